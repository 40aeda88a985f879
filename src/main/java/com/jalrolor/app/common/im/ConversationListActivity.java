/*
 * checkIntent fills conversation from the intent's extras or from its URI before onCreate builds
 * the screen. onCreate returns early when the activity is finishing and leaves handler null;
 * otherwise it loads the message cursor and registers for provider changes, for EventBus
 * connection events, and for the IMService binding. Messages written by sendTextMessage or by
 * IMService change the provider, and the observer then sends code 11000 to the
 * ConversationHandler. A connect event sends 1000 and a failure sends 1002. onResume, onPause and
 * onDestroy look at handler and imService before they touch anything onCreate set up.
 */
package com.jalrolor.app.common.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.bx.database.DatabaseContent;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.service.IMService;
import com.jalrolor.app.common.helper.SpeechRecognizerEngine;
import com.jalrolor.app.rongcloud.event.ConnectCallbackEvent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A local IM conversation with one user: the stored messages, typed or spoken text sent through
 * the IM client, failed messages resent or deleted on a tap, and the IM connection state on top.
 */
public class ConversationListActivity extends BaseActionbarActivity implements View.OnClickListener {

	/** The conversation on screen: the other user's IM id and the title. */
	static class ConversationInfo {
		String targetId;
		String title;
	}

	/**
	 * One row's views, plus the message last bound into that row.
	 */
	static class MessageHolder {
		ImMessage message;
		TextView contentView;
		TextView dateView;
	}

	public static void start(Context context, String targetId, String title) {
		// Sets the same extra keys that checkIntent reads.
		Intent intent = new Intent(context, ConversationListActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * Final and filled in by checkIntent before onCreate uses the title.
	 */
	final ConversationInfo conversation = new ConversationInfo();
	/**
	 * Null until the service connection delivers the service, and null again if setup was skipped,
	 * so onPause checks it first.
	 */
	IMService imService;
	TextView statusView;
	/**
	 * Stays null when onCreate returns early; onResume and onDestroy use that as the sign that
	 * setup never happened.
	 */
	Handler handler;
	MessageAdapter adapter;
	/**
	 * True between onResume and onPause.
	 */
	boolean isShowing;
	ListView listView;
	EditText inputEdit;
	ImageView volumeView;
	EditText voiceInputEdit;
	View voicePanel;
	private TextView voiceStatusView;
	/** The hold-to-talk button's touch state; it is also told when the speech ends. */
	VoiceInput voiceTouchState;
	/**
	 * The same object as voiceTouchState.
	 */
	VoiceInput voiceHelper;
	private SpeechRecognizerEngine recognizer;
	private VoiceRecognizerListener recognizerListener;
	private ImServiceConnection serviceConnection;
	private ResendItemClickListener resendListener;
	/**
	 * 24-hour clock, so 2:05 pm shows as 14:05; used only on the main thread while binding rows.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * new Handler() binds to the main looper, because the activity is created on the main thread,
	 * so onChange runs there.
	 */
	private final ContentObserver messageObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// handler is assigned in onCreate before this observer is registered, so it is never
			// null when a change arrives.
			handler.sendEmptyMessage(11000);
		}
	};

	@Override
	protected boolean checkIntent(Intent intent) {
		// The extras come first; the URI query (?targetId=u1&title=Bob) is read only when no
		// targetId extra is given, and then it also replaces the title.
		conversation.targetId = intent.getStringExtra("targetId");
		conversation.title = intent.getStringExtra("title");
		Uri data = intent.getData();
		if (TextUtils.isEmpty(conversation.targetId) && data != null) {
			conversation.targetId = data.getQueryParameter("targetId");
			conversation.title = data.getQueryParameter("title");
		}
		// A missing or empty id rejects the intent, and onCreate's isFinishing check then skips
		// all setup.
		return !TextUtils.isEmpty(conversation.targetId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here leaves handler null, which onResume and onDestroy test.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_view_remote_conversation);
		// Without a title the activity keeps its default title.
		if (!TextUtils.isEmpty(conversation.title)) {
			setTitle(conversation.title);
		}
		handler = new ConversationHandler(this);
		statusView = (TextView) findViewById(R.id.status_view);
		listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(android.R.id.empty));
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ConversationScrollListener(this));
		resendListener = new ResendItemClickListener(this);

		inputEdit = (EditText) findViewById(R.id.input);
		inputEdit.setOnEditorActionListener(new InputSubmitListener(this));
		findViewById(R.id.button_send).setOnClickListener(this);
		findViewById(R.id.button_voice_icon).setOnClickListener(this);
		findViewById(R.id.button_text_icon).setOnClickListener(this);
		findViewById(R.id.button_add_icon).setVisibility(View.GONE);

		voicePanel = findViewById(R.id.voice_input_layout);
		voiceStatusView = (TextView) findViewById(R.id.voice_input_status);
		volumeView = (ImageView) findViewById(R.id.voice_input_imageview);
		voiceInputEdit = (EditText) findViewById(R.id.voice_input_confirm);
		voiceTouchState = new VoiceInput();
		// The same object, so its touch handler and its speech-end handling share one cancelled
		// and released state.
		voiceHelper = voiceTouchState;
		findViewById(R.id.button_voice).setOnTouchListener(voiceTouchState);
		recognizer = SpeechRecognizerEngine.getInstance(getApplicationContext());
		recognizerListener = new VoiceRecognizerListener(this);
		// The screen opens in text mode: the input field and send button are shown and the
		// hold-to-talk button is hidden.
		setTextInputMode(true);

		// The messages are loaded once before the observer is registered; later changes reload
		// them through code 11000.
		adapter.refresh();
		getContentResolver().registerContentObserver(DatabaseContent.ImMessages.CONTENT_URI, true, messageObserver);
		EventBus.getDefault().register(this);
		serviceConnection = new ImServiceConnection(this);
		// BIND_AUTO_CREATE creates IMService if it is not running; imService stays null until
		// ImServiceConnection receives it.
		bindService(new Intent(this, IMService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (handler == null) {
			return;
		}
		isShowing = true;
		// Every return to the screen marks this conversation's stored messages read.
		ImMessageUtils.markConversationRead(getContentResolver(), conversation.targetId);
		// Code 1000 is also what a successful connect sends.
		handler.sendEmptyMessage(1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowing = false;
		if (imService != null) {
			// setChatActive only clears the active chat when this target is still the active one,
			// so a newer chat screen keeps its state.
			imService.setChatActive(false, conversation.targetId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips cleanup when onCreate registered nothing.
		if (handler == null) {
			return;
		}
		EventBus.getDefault().unregister(this);
		getContentResolver().unregisterContentObserver(messageObserver);
		unbindService(serviceConnection);
		// CursorAdapter.changeCursor closes the old cursor, so this releases the conversation
		// query.
		adapter.changeCursor(null);
	}

	public void onEventMainThread(ConnectCallbackEvent event) {
		// 1000 when connected, 1002 when the connection failed.
		handler.sendEmptyMessage(event.mIsConnect ? 1000 : 1002);
	}

	/**
	 * true shows the input field, the send button and the voice icon, and hides the hold-to-talk
	 * button and the text icon; false swaps both sets.
	 */
	private void setTextInputMode(boolean text) {
		inputEdit.setVisibility(text ? View.VISIBLE : View.GONE);
		findViewById(R.id.button_send).setVisibility(text ? View.VISIBLE : View.GONE);
		findViewById(R.id.button_voice_icon).setVisibility(text ? View.VISIBLE : View.GONE);
		findViewById(R.id.button_voice).setVisibility(text ? View.GONE : View.VISIBLE);
		findViewById(R.id.button_text_icon).setVisibility(text ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_send) {
			// The send button reuses the dialog's send listener, passing a null dialog and the
			// positive button.
			new SendTextDialogListener(this, inputEdit).onClick(null, DialogInterface.BUTTON_POSITIVE);
		} else if (id == R.id.button_voice_icon) {
			setTextInputMode(false);
		} else if (id == R.id.button_text_icon) {
			setTextInputMode(true);
		}
	}

	/** Stores the text as an outgoing message and sends it to the conversation's user. */
	void sendTextMessage(String text) {
		// Empty text stores and sends nothing.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		final ImMessage message = new ImMessage();
		message.uid = AccountManager.getInstance().getUidString();
		message.target = conversation.targetId;
		// The sender is the user's own uid, which marks the message as outgoing.
		message.sender = message.uid;
		message.content = text;
		message.date = System.currentTimeMillis();
		message.seen = ImMessage.READ;
		// Saved before sending, so the message shows at once through the provider observer.
		message.save(getContentResolver());
		// The input is cleared even when the text came from voice input or a resend.
		inputEdit.setText("");
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, conversation.targetId,
				TextMessage.obtain(text), new RongIMClient.ResultCallback<Message>() {
					@Override
					public void onSuccess(Message result) {
						// Success updates and saves the same ImMessage object again with the IM id
						// and the sent state.
						message.msgId = result.getMessageId();
						message.state = ImMessage.STATE_SENT;
						message.save(getContentResolver());
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// Failure saves the failed state, and bindView then shows the failure text
						// and makes the row tappable.
						message.state = ImMessage.STATE_FAILED;
						message.save(getContentResolver());
					}
				});
	}

	/** Sends a failed message's text again, as a new message. */
	void resendMessage(ImMessage message) {
		// The failed row stays as it is; the text goes out as a new row that is stored and sent.
		sendTextMessage(message.content);
	}

	void handleVoiceResult(String text) {
		// Trimmed first, so speech that gives only spaces becomes empty and is dropped.
		sendTextMessage(text.trim());
	}

	class MessageAdapter extends CursorAdapter {
		MessageAdapter(Context context) {
			// Starts with no cursor and no auto-requery; refresh supplies the cursor and the
			// observer triggers reloads.
			super(context, null, false);
		}

		void refresh() {
			// The query runs on the calling thread, and changeCursor closes the cursor it
			// replaces.
			changeCursor(ImMessageUtils.queryConversation(getContentResolver(), conversation.targetId));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_remote_conversation_item, parent, false);
			MessageHolder holder = new MessageHolder();
			holder.contentView = (TextView) view.findViewById(R.id.content);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			MessageHolder holder = (MessageHolder) view.getTag();
			// Read again from the cursor on every bind, so the holder always matches the row
			// shown.
			holder.message = ImMessage.fromCursor(cursor);
			holder.contentView.setText(holder.message.content);
			String time = timeFormat.format(holder.message.date);
			if (holder.message.state == ImMessage.STATE_FAILED) {
				// A failed row shows its time inside the failure text and sends taps to the resend
				// listener.
				holder.dateView.setText(getString(R.string.im_send_failed, time));
				view.setOnClickListener(resendListener);
			} else {
				holder.dateView.setText(time);
				// Both calls are needed because the view may be a recycled failed row:
				// setOnClickListener(null) leaves the view clickable, so setClickable(false) turns
				// that off.
				view.setOnClickListener(null);
				view.setClickable(false);
			}
		}
	}

	/**
	 * Hold the voice button to talk: sliding up more than 100 px cancels, releasing hands the
	 * recognised text on (VoiceRecognizerListener.onResult).
	 */
	class VoiceInput implements View.OnTouchListener {
		/**
		 * Set when the slide-up or a system cancel abandons the speech.
		 */
		boolean cancelled;
		/**
		 * Set when the finger lifts or the gesture is cancelled; reset on each press.
		 */
		boolean released;
		private float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cancelled = false;
				released = false;
				downY = event.getY();
				voicePanel.setVisibility(View.VISIBLE);
				voiceStatusView.setText(R.string.msg_cancel_voice_input_down);
				voiceInputEdit.setText("");
				volumeView.setImageResource(R.drawable.voice_input_listen);
				// Stops any earlier session before starting a new one for this press.
				recognizer.stopListening();
				recognizer.startListening(recognizerListener);
				break;
			case MotionEvent.ACTION_MOVE:
				// Pressing at y=500 and moving to y=390 is 110 px up, which cancels; the cancelled
				// check makes this run once per press.
				if (!cancelled && downY - event.getY() > 100) {
					cancelled = true;
					voiceStatusView.setText(R.string.msg_cancel_voice_input_by_cancel);
					volumeView.setImageResource(R.drawable.voice_cancel);
					recognizer.cancel();
				}
				break;
			// A system cancel counts as both a cancel and a release, and it hides the panel right
			// away.
			case MotionEvent.ACTION_CANCEL:
				cancelled = true;
				released = true;
				voicePanel.setVisibility(View.GONE);
				recognizer.cancel();
				break;
			case MotionEvent.ACTION_UP:
				released = true;
				recognizer.stopListening();
				// The text comes from the confirm field that the recognizer's listener fills.
				String text = voiceInputEdit.getText().toString().trim();
				if (cancelled) {
					voicePanel.setVisibility(View.GONE);
				} else if (text.length() > 0) {
					voicePanel.setVisibility(View.GONE);
					handleVoiceResult(text);
				}
				break;
			}
			// Returning false leaves the touch event unconsumed, so the button still gets its
			// normal touch handling.
			return false;
		}

		/** The speaker stopped: the panel waits for the recogniser's text. */
		void onSpeechEnd() {
			voiceStatusView.setText(R.string.hint_voice_input_wait);
		}
	}
}
