/*
 * Keeps the IM state that outlives the conversation screen. onCreate subscribes to the IM client's
 * incoming messages and to EventBus, and onDestroy removes both. The conversation screen binds
 * through LocalBinder and reports through setChatActive which chat is on screen. onReceived reads
 * that activeTarget under the same lock to mark stored messages read, and the connection event
 * handler reads it to decide whether to raise the offline dialog.
 */
package com.jalrolor.app.bx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.common.helper.LoginStateManager;
import com.jalrolor.app.common.im.ImMessage;
import com.jalrolor.app.common.im.ImMessageUtils;
import com.jalrolor.app.common.im.OfflineDialogActivity;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.jalrolor.app.rongcloud.event.ConnectCallbackEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The local IM service the conversation screen binds to. It stores the private text messages the
 * IM client receives (read at once when their conversation is on screen), says whether the IM
 * connection is up, and when the connection fails while a chat is open, marks the user offline and
 * shows the offline dialog.
 */
public class IMService extends Service implements RongIMClient.OnReceiveMessageListener {

	/**
	 * Returns the service object itself, so a client can call it directly only when it runs in the
	 * same process as the service.
	 */
	public class LocalBinder extends Binder {
		public IMService getService() {
			return IMService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	/**
	 * The IM id of the conversation on screen, or null when none is; setChatActive writes it and
	 * onReceived reads it, both under the service's lock.
	 */
	private String activeTarget;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RongIM.getInstance().getRongIMClient().removeOnReceiveMessageListener(this);
		EventBus.getDefault().unregister(this);
	}

	public boolean isConnected() {
		return RongCloudUtils.getInstance().isConnected();
	}

	/** Records which conversation is on screen (active) or that it left the screen. */
	public synchronized void setChatActive(boolean active, String targetId) {
		if (active) {
			activeTarget = targetId;
		} else if (targetId != null && targetId.equals(activeTarget)) {
			activeTarget = null;
		}
	}

	private synchronized boolean isChatActive(String targetId) {
		return targetId != null && targetId.equals(activeTarget);
	}

	@Override
	public boolean onReceived(Message message, int left) {
		// Returns false without storing for group or other non-private messages, for non-text
		// content, and for a message id already stored; it returns true only after a new row is
		// saved.
		if (message.getConversationType() != Conversation.ConversationType.PRIVATE
				|| !(message.getContent() instanceof TextMessage)
				|| ImMessageUtils.exists(getContentResolver(), message.getMessageId())) {
			return false;
		}
		ImMessage imMessage = new ImMessage();
		imMessage.uid = AccountManager.getInstance().getUidString();
		imMessage.target = message.getTargetId();
		imMessage.sender = message.getSenderUserId();
		imMessage.content = ((TextMessage) message.getContent()).getContent();
		imMessage.date = message.getSentTime();
		imMessage.msgId = message.getMessageId();
		// Incoming messages are stored as sent, the same state an outgoing message gets once the
		// IM client confirms it.
		imMessage.state = ImMessage.STATE_SENT;
		// A message for the chat now on screen is stored as read, so it never counts as unread.
		imMessage.seen = isChatActive(imMessage.target) ? ImMessage.READ : ImMessage.UNREAD;
		imMessage.save(getContentResolver());
		return true;
	}

	public void onEventMainThread(ConnectCallbackEvent event) {
		if (event.mIsConnect) {
			LoginStateManager.getInstance().setOfflineState(false);
		} else if (activeTarget != null && !LoginStateManager.getInstance().isOffline()) {
			LoginStateManager.getInstance().setOfflineState(true);
			Intent intent = new Intent(this, OfflineDialogActivity.class);
			// Needed because the activity is started from a Service context, which has no task of
			// its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
