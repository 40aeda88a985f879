package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrolor.app.bjwarrantycard.R;

import io.rong.database.ConversationDatabase;
import io.rong.database.Draft;
import io.rong.database.DraftDao;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Stand-in for the RongCloud IM kit's chat screen fragment (io.rong.imkit.fragment.ConversationFragment),
 * which cannot be had. For the conversation named by the host's URI (rong://PACKAGE/conversation/TYPE?targetId=ID)
 * it lists the messages that {@link RongIMClient} keeps, sends the typed text as a TextMessage, refreshes
 * when a message of this conversation is received, and keeps unsent text as the conversation's draft.
 * Its views are found by id (R.id.rc_list, rc_edit_text, rc_send), so a subclass's own layout gets
 * the same work when it holds views with those ids.
 */
public class ConversationFragment extends DispatchResultFragment implements RongIMClient.OnReceiveMessageListener {

	private static final String TAG = "ConversationFragment";

	private Conversation.ConversationType mConversationType;
	private String mTargetId;
	private ArrayAdapter<String> mAdapter;
	private EditText mInput;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void initFragment(Uri uri) {
		if (uri != null) {
			mConversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
			mTargetId = uri.getQueryParameter("targetId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		list.setId(R.id.rc_list);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout inputBar = new LinearLayout(context);
		EditText input = new EditText(context);
		input.setId(R.id.rc_edit_text);
		inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		ImageButton send = new ImageButton(context);
		send.setId(R.id.rc_send);
		send.setImageResource(android.R.drawable.ic_menu_send);
		inputBar.addView(send);
		root.addView(inputBar);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.rc_list);
		if (list != null) {
			list.setAdapter(mAdapter);
		}
		mInput = (EditText) view.findViewById(R.id.rc_edit_text);
		View send = view.findViewById(R.id.rc_send);
		if (send != null) {
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendInput();
				}
			});
		}
	}

	private void sendInput() {
		if (mInput == null || mConversationType == null) {
			return;
		}
		String text = mInput.getText().toString();
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		RongIMClient.getInstance().sendMessage(mConversationType, mTargetId, TextMessage.obtain(text), new RongIMClient.ResultCallback<Message>() {
			@Override
			public void onSuccess(Message message) {
				mInput.setText("");
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// The text stays in the input.
				Log.w(TAG, "send failed: " + errorCode);
			}
		});
	}

	private void refresh() {
		if (mAdapter == null || mConversationType == null) {
			return;
		}
		mAdapter.clear();
		for (Message message : RongIMClient.getInstance().getLatestMessages(mConversationType, mTargetId, Integer.MAX_VALUE)) {
			// Content that is not a TextMessage is shown as its String.valueOf text here. The kit
			// instead draws each message type with its own item view.
			mAdapter.add(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : String.valueOf(message.getContent()));
		}
	}

	@Override
	public boolean onReceived(Message message, int left) {
		if (message.getConversationType() == mConversationType && TextUtils.equals(message.getTargetId(), mTargetId)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.getInstance().addOnReceiveMessageListener(this);
		refresh();
		if (mInput != null && mConversationType != null && mInput.length() == 0) {
			Draft draft = ConversationDatabase.getDraftDao().load(Integer.valueOf(mConversationType.getValue()), mTargetId);
			if (draft != null) {
				mInput.setText(draft.getContent());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		RongIMClient.getInstance().removeOnReceiveMessageListener(this);
		if (mInput != null && mConversationType != null) {
			DraftDao dao = ConversationDatabase.getDraftDao();
			Integer type = Integer.valueOf(mConversationType.getValue());
			if (mInput.length() > 0) {
				dao.insertOrReplace(new Draft(mTargetId, type, mInput.getText().toString()));
			} else {
				dao.queryBuilder().a(DraftDao.Properties.Type.a(type), DraftDao.Properties.Id.a(mTargetId)).b().b();
			}
		}
	}
}
