/*
 * Shows one remote channel's conversation and lets the user send to it, backed by a local content
 * provider of messages and an HTTP API. onCreate checks the extras through checkIntent, builds
 * remoteChannel from them and fixes the query on its key. Both background tasks write messages
 * through saveMessage, which skips duplicates, and both move mLatestTime forward under lock; the
 * load request sends that time to the server. Input is typed into the edit box, or spoken by
 * holding the voice button, in which case the recognized text goes to a confirm dialog before
 * sending. Refreshes are driven by delayed handler messages 11000, 11001 and 12000.
 */
package com.jalrolor.app.browser.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.DatabaseContent;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.model.ConversationMessage;
import com.jalrolor.app.common.helper.SpeechRecognizerEngine;
import com.iflytek.cloud.RecognizerListener;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewRemoteConversationListActivity extends BaseActionbarActivity implements OnClickListener{

    private static final String TAG = "ViewRemoteConversationListActivity";
	private Bundle extras;
	/**
	 * Stays -1 until onCreate reads "extra_type", which is matched against layout ids to choose
	 * how remoteChannel is built.
	 */
	private int channelType = -1;
	/**
	 * Its key identifies the conversation in local queries (queryArgs) and as "cid" in every
	 * request body.
	 */
	private ContactInfo remoteChannel;
    /**
     * Connectivity read once in onCreate; onResume schedules message 12000 only while this is
     * true.
     */
    boolean loggedIn = false;
	
	private TextView statusView;
    /**
     * Set true right after loadNewMessages starts a task and cleared when that task finishes.
     */
    boolean loadingMessages = false;

    private TextView sendButton;
    private Button voiceButton;
    private EditText inputEdit;
    protected ContentResolver contentResolver;
    protected ListView listView;
    MessageCursorAdapter adapter;
    protected TextView emptyView;
    
    /**
     * Written by ScrollListener on every scroll and only read for logging in loadMoreMessages.
     */
    protected int firstVisibleItem = -1;
    Handler handler;
    /**
     * Guards mLatestTime in the places where the send and load tasks update or read it from their
     * worker threads.
     */
    private Object lock = new Object();
    /**
     * Set in onCreate so that the first LoadNewMessagesTask reads local messages before asking the
     * server, giving the server query a starting time.
     */
    private boolean firstLoad = false;
    
    /**
     * Shared formatter used only by bindView to print each message's time as hours, minutes and
     * seconds.
     */
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * The bundle must carry "extra_KY", "channel_title" and "channel_sub_title", or checkIntent
	 * throws once the activity starts.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, ViewRemoteConversationListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Called when a voice press ends with text; nothing is sent here, the user first confirms or
	 * edits the text in a dialog.
	 */
	final void doVoiceQuery(String text) {
		Logger.logDebug(TAG, "doVoiceQuery() query="+text);
		showVoiceConfirmDialog(text);
	}

	private ImageView voiceIcon;
	private ImageView textIcon;
	/**
	 * true shows the edit box and send button plus the voice icon for switching; false shows the
	 * hold-to-talk button plus the text icon. The two sets are never visible together.
	 */
	private void setTextInputMode(boolean text) {
		if (text) {
			voiceIcon.setVisibility(View.VISIBLE);
			textIcon.setVisibility(View.GONE);
			voiceButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			voiceIcon.setVisibility(View.GONE);
			textIcon.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 保存消息，已存在相同消息时不再插入
	 * @return 插入成功返回true
	 */
	private boolean saveMessage(ConversationMessage message) {
		// The lookup matches data1 against remoteKey and data3 against serverId, so a message the
		// server returns again is not stored twice; false means it was a duplicate or the insert
		// returned no uri. Column 8 gets the local save time, column 7 the message time.
		boolean saved = false;
		ContentValues values = new ContentValues();
		values.put(ConversationMessage.columns[1], message.uid);
		values.put(ConversationMessage.columns[2], message.userName);
		values.put(ConversationMessage.columns[3], message.target);
		values.put(ConversationMessage.columns[9], message.extra);
		values.put(ConversationMessage.columns[4], message.serverId);
		values.put(ConversationMessage.columns[5], message.remoteKey);
		values.put(ConversationMessage.columns[6], message.content);
		values.put(ConversationMessage.columns[7], message.time);
		values.put(ConversationMessage.columns[8], new Date().getTime());
		if (com.jalrolor.app.bx.database.AccountTable.queryId(contentResolver, DatabaseContent.RemoteMessages.CONTENT_URI, "data1=? and data3=?",
				new String[]{message.remoteKey, String.valueOf(message.serverId)}) <= 0) {
			Uri uri = contentResolver.insert(DatabaseContent.RemoteMessages.CONTENT_URI, values);
			Logger.logDebug(TAG, "saveInDatebase insert " + message.content + ", uri=" + uri);
			saved = uri != null;
		}
		return saved;
	}

    @Override
	protected boolean checkIntent(Intent intent) {
    	// No extras gives a logged false, while extras lacking any of the three required keys
    	// throws. "extra_type" is not checked; getInt returns 0 when it is absent.
    	extras = intent.getExtras();
    	if (extras == null) {
    		Logger.logError(TAG, "checkIntent failed, you must supply Bundles");
    		return false;
    	}
    	if (!extras.containsKey("extra_KY") || !extras.containsKey("channel_title") || !extras.containsKey("channel_sub_title")) {
    		throw new RuntimeException("checkIntent failed, you must supply Intents.EXTRA_KY and EXTRA_TITLE and EXTRA_SUB_TITLE");
    	}
    	return true;
	}

	protected int getLayoutId() {
		return R.layout.activity_view_remote_conversation;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class may already have finished the activity, in which case no view or listener
		// is set up.
		if (isFinishing()) {
			return;
		}
		setContentView(getLayoutId());
		firstLoad = true;

        contentResolver = getContentResolver();
        
        emptyView = (TextView) findViewById(android.R.id.empty);
        
        listView = (ListView) findViewById(R.id.listview);
        // Starts with no cursor; loadMoreMessages later passes a fresh cursor to
        // RemoteConversationCursorUpdater on the UI thread.
        adapter = new MessageCursorAdapter(this, null, true);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new ScrollListener());
        
        handler = new RemoteConversationHandler(this);
        initViews();
        channelType = extras.getInt("extra_type");
        // Car and card types build the channel from the bundle through their model classes; the
        // remote type takes only the key and also fills the title and subtitle views.
        switch(channelType) {
        case R.id.model_my_car_card:
        	remoteChannel = CarInfo.fromBundle(extras);
        	break;
        case R.id.model_my_card:
        	remoteChannel = AppConstants.fromBundle(extras);
        	break;
        case R.id.model_my_remote:
        	remoteChannel = new ContactInfo.Builder();
        	remoteChannel.key = extras.getString("extra_KY");
        	setTitle(extras.getString("channel_title"));
        	TextView tView = (TextView) findViewById(R.id.sub_title);
        	tView.setText(extras.getString("channel_sub_title"));
        	break;
        default:
        	break;
        }

        // Fixed for the activity's lifetime; queryMessages filters rows with data1 equal to this
        // key.
        queryArgs =new String[]{remoteChannel.key};
		loggedIn  = NetworkMonitor.getInstance().isConnected();
		// Registered here and removed in onDestroy.
		NetworkMonitor.getInstance().addListener(loginListener);
	
        if (!loggedIn) {
        	MyApplication.getInstance().createNoNetworkDialog(mContext).show();
        }
    }
    
    private String[] queryArgs;
	View voiceInputLayout;
	private TextView voiceInputStatus;
	EditText voiceInputConfirm;
	ImageView voiceInputImage;
	SpeechRecognizerEngine voiceRecognizer;
	VoiceTouchListener voiceTouchListener;
	
	/**
	 * Returns every stored message of this channel in the provider's default order, since no sort
	 * order is given. The projection is ConversationMessage.columns, so column index 7 is the
	 * message time.
	 */
	protected Cursor queryMessages(ContentResolver contentResolver) {
		return contentResolver.query(DatabaseContent.RemoteMessages.CONTENT_URI, ConversationMessage.columns, "data1=?", queryArgs, null);
	}
    
    private static class MessageViewHolder {
    	private TextView contentView;
		private TextView dateView;
		private ConversationMessage message;
    }
    
    /**
     * Newest message time known locally or from the server, sent as "time" in load requests; -1
     * until anything is known.
     */
    private long mLatestTime = -1;
    /**
     * Called from LoadNewMessagesTask.doInBackground, so it runs on a worker thread: it takes the
     * last row's time as the starting point and posts the cursor to the UI thread. With no rows
     * mLatestTime stays -1.
     */
    protected void loadMoreMessages() {
    	Cursor cursor = queryMessages(contentResolver);
    	if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
    		mLatestTime = cursor.getLong(7);
    	}
    	Logger.logDebug(TAG, "onLoadMoreStart mLatestTime="+mLatestTime+", mFirstVisibleItem="+firstVisibleItem);
    	runOnUiThread(new RemoteConversationCursorUpdater(this, cursor));
    }

    /**
     * autoRequery is true, but onContentChanged is emptied so provider changes do not requery by
     * themselves; a refresh happens only through notifyChanged.
     */
    class MessageCursorAdapter extends CursorAdapter {

		public MessageCursorAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		// 内容变化时不自动刷新，由notifyChanged()触发
		@Override
		protected void onContentChanged() {
		}
		
		/**
		 * Runs the base requery that the override of onContentChanged suppresses.
		 */
		final void notifyChanged() {
			super.onContentChanged();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Relies on the holder that newView set as the tag; the message is rebuilt from the
			// cursor on every bind.
			MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
			viewHolder.message = ConversationMessage.fromCursor(cursor);
			viewHolder.contentView.setText(viewHolder.message.content);
			viewHolder.dateView.setText(timeFormat.format(viewHolder.message.time));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates one row and caches its two text views in a holder, so bindView does no
			// lookups.
			MessageViewHolder viewHolder = new MessageViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.view_remote_conversation_item, parent, false);
			viewHolder.contentView = (TextView) view.findViewById(R.id.content);
			viewHolder.dateView = (TextView) view.findViewById(R.id.date);
			view.setTag(viewHolder);
			return view;
		}
    }


    protected boolean canSend = false;
    protected boolean isPaused = false;

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.setOnEditorActionListener(new MessageEditorListener());

    	voiceButton = (Button)findViewById(R.id.button_voice);
    	
        textIcon = (ImageView)findViewById(R.id.button_text_icon);
        textIcon.setOnClickListener(this);

        voiceIcon = (ImageView)findViewById(R.id.button_voice_icon);
        voiceIcon.setOnClickListener(this);
        
        sendButton = (TextView)findViewById(R.id.button_send);
        sendButton.setOnClickListener(this);
        
        findViewById(R.id.button_add_icon).setOnClickListener(this);

        statusView = (TextView) findViewById(R.id.status_view);
        statusView.setOnClickListener(this);
        
        // Views must already be found above, since setTextInputMode touches all of them;
        // initVoiceViews then attaches the touch listener to voiceButton.
        setTextInputMode(true);
        //声音输入
        initVoiceViews();
    }
    
	/**
	 * 按住语音按钮说话，手指上滑超过100像素取消语音输入，松开后确认识别出的文字
	 */
	class VoiceTouchListener implements OnTouchListener {
    	/**
    	 * Only downY is used; cancellation depends only on upward distance, not sideways movement.
    	 */
    	private float downX = 0;
		private float downY = 0;
		/**
		 * true while the finger sits more than 100 pixels above where it went down, or after the
		 * system cancelled the gesture.
		 */
		boolean cancelled = false;
		boolean released = false;

		private VoiceTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				cancelled = true;
				voiceInputLayout.setVisibility(View.GONE);
				voiceInputStatus.setText(R.string.msg_cancel_voice_input_by_cancel);
				voiceRecognizer.stopListening();
				break;
			// Any earlier recognition session is stopped before a new one starts, and the confirm
			// text is cleared for the new press.
			case MotionEvent.ACTION_DOWN:
				cancelled = false;
				released = false;
				voiceInputLayout.setVisibility(View.VISIBLE);
				downX = event.getX();
				downY = event.getY();
				voiceInputStatus.setText(R.string.msg_cancel_voice_input_down);
				voiceInputConfirm.setText("");
				voiceInputConfirm.setHint(R.string.hint_voice_input);
				voiceInputImage.setImageResource(R.drawable.voice_input_listen);
				voiceRecognizer.stopListening();
				voiceRecognizer.startListening(recognizerListener);
				 break;
			case MotionEvent.ACTION_MOVE:
				float upX = event.getX();
				float upY = event.getY();
				// Example: down at y=500, move to y=380 gives 120 > 100, so recognition is
				// cancelled; sliding back to y=450 (50) with cancelled set restarts listening with
				// a fresh session.
				if (downY - upY > 100) {
					cancelled = true;
					voiceInputStatus.setText(R.string.msg_cancel_voice_input_by_cancel);
					voiceRecognizer.stopListening();
					voiceRecognizer.cancel();
					voiceInputImage.setImageResource(R.drawable.voice_cancel);
					voiceInputConfirm.setText("");
					voiceInputConfirm.setHint(R.string.hint_voice_input_canceled);
				} else if (cancelled) {
					voiceInputStatus.setText(R.string.msg_cancel_voice_input_down);
					cancelled = false;
					voiceInputConfirm.setHint(R.string.hint_voice_input);
					voiceRecognizer.stopListening();
					voiceRecognizer.startListening(recognizerListener);
					voiceInputImage.setImageResource(R.drawable.voice_input_listen);
				}
				break;
			// Uses whatever text is in voiceInputConfirm at release; a cancelled press discards it
			// and only non-empty text goes on to the confirm dialog.
			case MotionEvent.ACTION_UP:
				released  = true;
				String text = voiceInputConfirm.getText().toString().trim();
				voiceRecognizer.stopListening();
				if (cancelled) {
					voiceInputLayout.setVisibility(View.GONE);
					voiceRecognizer.cancel();
				} else if (text.length() > 0) {
					voiceInputLayout.setVisibility(View.GONE);
					doVoiceQuery(text);
				}
				break;
				
			}
			// Returning false leaves the button's own touch handling in place.
			return false;
		}
    }
	
    /**
     * The keyboard's send action takes the same path as the send button; other actions are left to
     * the default handling.
     */
    class MessageEditorListener implements OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch(actionId) {
			case EditorInfo.IME_ACTION_SEND:
		    	sendInputText();
	            return true;
			}
			return false;
		}
    }
    
    private SendMessageTask sendTask;
    /**
     * Cancels any send still running so only one is in flight; the progress dialog shown here is
     * dismissed in onPostExecute.
     */
    final void sendMessage(String content) {
    	TaskUtils.cancelTask(sendTask);
    	showDialog(DIALOG_PROGRESS);
    	sendTask = new SendMessageTask();
    	sendTask.execute(content);
    }
	/**
	 * Offline shows a network error; empty text after trimming does nothing; more than 512
	 * characters is refused, so 600 characters is rejected while 512 is sent.
	 */
	final void sendInputText() {
    	if (!NetworkMonitor.getInstance().isConnected()) {
    		MyApplication.getInstance().showMessage(MyApplication.getInstance().getNetworkErrorMessage());
    	} else {
    		String text = inputEdit.getText().toString().trim();
    		if (!TextUtils.isEmpty(text)) {
    			if (text.length() > 512) {
    				// 限制禁止随意键入长文本
    				MyApplication.getInstance().showMessage(R.string.msg_too_long_text_for_conversation);
    			} else {
    				sendMessage(text);
    			}
    		}
    	}
    }
    private class SendMessageTask extends BaseAsyncTask<String, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(String... params) {
			ApiResult result = new ApiResult();
			
			InputStream inputStream = null;
			try {
				JSONObject jsonBody = new JSONObject();
				jsonBody.put("cid", remoteChannel.key);
				jsonBody.put("time", new Date().getTime());
				jsonBody.put("content", params[0]);
				inputStream = StreamUtils.openStream(ApiUrls.buildPostUrl("para", jsonBody.toString()), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(inputStream));
				if (result.isSuccess()) {
					JSONObject msgJsonObject = result.data;
					ConversationMessage message = new ConversationMessage();
					message.remoteKey = remoteChannel.key;
					message.content = params[0];
					message.time = msgJsonObject.optLong("time", new Date().getTime());
					message.serverId = msgJsonObject.getLong("_id");
					boolean success = saveMessage(message);
					synchronized (lock) {
						mLatestTime = Math.max(mLatestTime, message.time);
						Logger.logDebug(TAG, "SendMessageTask reset mLatestTime="+mLatestTime);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			}finally {
				// Runs on every path, including exceptions, so the stream opened for the request
				// is always passed to closeQuietly.
				StreamUtils.closeQuietly(inputStream);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    	
		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			// Clears the input and posts message 11001 after 250 ms, first removing a pending one
			// so quick repeated sends trigger one refresh.
			if (result.isSuccess()) {
				inputEdit.getText().clear();
                handler.removeMessages(11001);
                handler.sendEmptyMessageDelayed(11001, 250);
			} else {
				MyApplication.getInstance().showMessage(result.message);
			}
		}
    	
    }
    
    private class LoadNewMessagesTask extends BaseAsyncTask<Void, Void, ApiResult> {

    	private int newMessageCount = 0;
		@Override
		protected ApiResult doInBackground(Void... params) {
			if (firstLoad) {
				firstLoad = false;
				loadMoreMessages();
			}
			ApiResult result = new ApiResult();
			
			InputStream inputStream = null;
			try {
				JSONObject jsonBody = new JSONObject();
				jsonBody.put("cid", remoteChannel.key);
				synchronized (lock) {
					jsonBody.put("time", mLatestTime);
				}
				inputStream = StreamUtils.openStream(ApiUrls.buildPagedUrl(ApiUrls.buildParamUrl("para", jsonBody.toString()), 1, 30),MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(inputStream));
				if (result.isSuccess() && result.jsonArray != null) {
					final int count = result.jsonArray.length();
					long latestTime = mLatestTime;
					Logger.logDebug(TAG, "LoadNewMessageAsyncTask save new messages.....");
					for(int i =0; i <count; i++) {
						JSONObject msgJsonObject = result.jsonArray.getJSONObject(i);
						ConversationMessage message = new ConversationMessage();
						message.remoteKey = remoteChannel.key;
						message.content = msgJsonObject.getString("cotent");
						message.serverId = msgJsonObject.getLong("_id");
						message.time = msgJsonObject.optLong("time", new Date().getTime());
						boolean success = saveMessage(message);
						if (success) {
							newMessageCount++;
						}
						latestTime = Math.max(latestTime, message.time);
					}
					synchronized (lock) {
						mLatestTime = latestTime;
						Logger.logDebug(TAG, "LoadNewMessageAsyncTask reset mLatestTime="+mLatestTime);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			}finally {
				StreamUtils.closeQuietly(inputStream);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingMessages = false;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			if (!result.isSuccess()) {
				MyApplication.getInstance().showMessage(result.message);
			}
			// Only rows actually inserted trigger message 11000, so a page of duplicates causes no
			// refresh.
			if (newMessageCount > 0) {
	            handler.removeMessages(11000);
	            handler.sendEmptyMessageDelayed(11000, 250);
			}
			loadingMessages = false;
		}
    	
    }

    private LoadNewMessagesTask loadTask;
    /**
     * Cancels a running load before starting another, so at most one load started here is in
     * flight.
     */
    final void loadNewMessages() {
    	Logger.logDebug(TAG, "start loadNewMessagesAsync.....");
    	TaskUtils.cancelTask(loadTask);
    	loadTask = new LoadNewMessagesTask();
    	loadTask.execute();
    	loadingMessages = true;
    }
    
    /**
     * Created with the field initializers, before onCreate registers it.
     */
    NetworkMonitor.StateListener loginListener = new RemoteConversationConnectionListener(this);
	
	/**
	 * Records the first visible position on each scroll; scroll state changes are ignored.
	 */
	class ScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int first, int count, int total) {
			firstVisibleItem = first;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

    /**
     * Passed to startListening on every press and on each resume after a swipe-up cancel.
     */
    private RecognizerListener recognizerListener = new RemoteConversationVoiceListener(this);
    
	/**
	 * Disables the dialog's positive button (BUTTON1) while the trimmed text is empty and enables
	 * it otherwise.
	 */
	class VoiceInputTextWatcher implements TextWatcher {
		AlertDialog dialog;
		public VoiceInputTextWatcher(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString().trim();
			if (str.length() == 0) {
				this.dialog.getButton(AlertDialog.BUTTON1).setEnabled(false);
			} else {
				this.dialog.getButton(AlertDialog.BUTTON1).setEnabled(true);
			}
		}

	}
    
    /**
     * Lets the user edit the recognized text; the caret is placed at its end and OK is handled by
     * RemoteConversationSendClickListener with this edit box. The watcher is added after setText
     * and the dialog shows afterwards, so it only reacts to edits made while the dialog is open.
     */
    private void showVoiceConfirmDialog(String str) {
    	
		EditText editText = new EditText(mContext);
		editText.setText(str);
		editText.setSelection(str.length());
    	AlertDialog dialog = new AlertDialog.Builder(mContext)
    	.setMessage(R.string.text_check_voice_title_for_im_send)
    	.setView(editText)
    	.setPositiveButton(android.R.string.ok, new RemoteConversationSendClickListener(this, editText))
    	.setNegativeButton(android.R.string.cancel, null)
    	.create();
    	
    	editText.addTextChangedListener(new VoiceInputTextWatcher(dialog));
    	dialog.show();
    }

    /**
     * The voice panel starts hidden and appears only during a press; the recognizer comes from
     * SpeechRecognizerEngine.getInstance rather than being created per screen.
     */
    private void initVoiceViews() {
    	voiceInputLayout = findViewById(R.id.voice_input_layout);
    	voiceInputLayout.setVisibility(View.GONE);
    	voiceInputStatus = (TextView) findViewById(R.id.voice_input_status);
    	voiceTouchListener = new VoiceTouchListener();
    	voiceButton.setOnTouchListener(voiceTouchListener);
    	voiceInputConfirm = (EditText) findViewById(R.id.voice_input_confirm);
    	voiceInputImage = (ImageView) findViewById(R.id.voice_input_imageview);
        voiceRecognizer = SpeechRecognizerEngine.getInstance(mContext);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		if (loggedIn) {
            handler.sendEmptyMessageDelayed(12000, 250);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		NetworkMonitor.getInstance().removeListener(loginListener);
        handler.removeMessages(12000);
        TaskUtils.cancelTask(loadTask);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_text_icon:
			setTextInputMode(true);
			break;
		case R.id.button_voice_icon:
			setTextInputMode(false);
			break;
		case R.id.button_send:
			sendInputText();
		}
	}
}
