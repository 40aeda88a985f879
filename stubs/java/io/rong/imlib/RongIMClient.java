package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), which cannot be had.
 * An in-memory client: it connects with a token (a non-empty token connects, and, with no IM
 * server to resolve it, also serves as the user id; an empty one is refused), keeps the groups,
 * conversations and messages, and hands each sent message to the local receive listeners.
 */
public class RongIMClient {

	private static final RongIMClient instance = new RongIMClient();

	private String mUserId;
	private int mLastMessageId;
	private final Map<String, Group> mGroups = new LinkedHashMap<String, Group>();
	private final Map<String, Conversation> mConversations = new LinkedHashMap<String, Conversation>();
	private final Map<String, List<Message>> mMessages = new LinkedHashMap<String, List<Message>>();
	private final List<OnReceiveMessageListener> mReceiveListeners = new CopyOnWriteArrayList<OnReceiveMessageListener>();

	public static RongIMClient getInstance() {
		return instance;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type + "/" + targetId;
	}

	/**
	 * The callback runs on the caller's thread before connect returns. The SDK instead connects
	 * over the network and answers later. An empty token goes to onError here, and
	 * onTokenIncorrect is never called.
	 */
	public void connect(String token, ConnectCallback callback) {
		if (TextUtils.isEmpty(token)) {
			synchronized (this) {
				mUserId = null;
			}
			callback.onError(ErrorCode.RC_NAVI_RESOURCE_ERROR);
			return;
		}
		synchronized (this) {
			mUserId = token;
		}
		callback.onSuccess(token);
	}

	/** Disconnects and drops what the logged-out user kept here. */
	public synchronized void logout() {
		mUserId = null;
		mGroups.clear();
		mConversations.clear();
		mMessages.clear();
	}

	public void syncGroup(List<Group> groups, OperationCallback callback) {
		boolean connected;
		synchronized (this) {
			connected = mUserId != null;
			if (connected) {
				mGroups.clear();
				for (Group group : groups) {
					mGroups.put(group.getId(), group);
				}
			}
		}
		if (!connected) {
			callback.onError(ErrorCode.RC_NOT_CONNECTED);
		} else {
			callback.onSuccess();
		}
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, ResultCallback<Message> callback) {
		Message message;
		synchronized (this) {
			if (mUserId == null) {
				message = null;
			} else {
				String key = key(type, targetId);
				if (!mConversations.containsKey(key)) {
					Conversation conversation = new Conversation();
					conversation.setConversationType(type);
					conversation.setTargetId(targetId);
					mConversations.put(key, conversation);
				}
				List<Message> messages = mMessages.get(key);
				if (messages == null) {
					messages = new ArrayList<Message>();
					mMessages.put(key, messages);
				}
				message = new Message(++mLastMessageId, type, targetId, mUserId, content, System.currentTimeMillis());
				messages.add(message);
			}
		}
		if (message == null) {
			callback.onError(ErrorCode.RC_NOT_CONNECTED);
			return;
		}
		callback.onSuccess(message);
		// The SDK's receive listeners get only incoming messages. Here every message the user
		// sends also reaches them, after the sender's onSuccess and always with left 0.
		for (OnReceiveMessageListener listener : mReceiveListeners) {
			listener.onReceived(message, 0);
		}
	}

	/** The last {@code count} messages of the conversation, oldest first. */
	public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
		List<Message> messages = mMessages.get(key(type, targetId));
		if (messages == null) {
			return new ArrayList<Message>();
		}
		return new ArrayList<Message>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
	}

	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(mConversations.values());
	}

	/** Removes the conversation with its messages; false when there was none. */
	public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
		mMessages.remove(key(type, targetId));
		return mConversations.remove(key(type, targetId)) != null;
	}

	public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		synchronized (this) {
			List<Message> messages = mMessages.get(key(type, targetId));
			if (messages != null) {
				messages.clear();
			}
		}
		callback.onSuccess(Boolean.TRUE);
	}

	public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
		mReceiveListeners.add(listener);
	}

	public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
		mReceiveListeners.remove(listener);
	}

	public enum ErrorCode {
		/** The token names no user: it is empty. */
		RC_NAVI_RESOURCE_ERROR(1001),
		/** The operation needs a connected user. */
		RC_NOT_CONNECTED(1002);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	public interface OperationCallback {
		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	public interface ResultCallback<T> {
		void onSuccess(T result);

		void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** @param left how many received messages follow this one */
		boolean onReceived(Message message, int left);
	}
}
