/*
 * Main screen: hosts the home page fragment chosen by the stored product favor and offers a
 * repair-line search by brand name, typed or spoken. Both inputs end in performSearch, which
 * writes the text into inputField. Typed text goes straight to confirmInput, while spoken text
 * first passes a confirm dialog. SearchTask reads its keyword from inputField, queries service
 * centers and offers a list to dial. voiceState records whether the current voice press was
 * cancelled or released.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.ServiceCenter;
import com.jalrolor.app.common.helper.SpeechRecognizerEngine;
import com.jalrolor.app.warranty.utils.MenuHelper;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：显示当前产品偏好（渠道）的主页，并可按品牌名称或拼音搜索维修电话（输入或语音）。
 */
public class MainActivity20150104 extends BaseActionbarActivity implements View.OnClickListener {
	EditText inputField;
	SearchTask searchTask;
	SpeechRecognizerEngine speechEngine;
	TextView tipText;
	View voiceLayout;
	/**
	 * Reset on every press; cancelled is set once the finger slides up or the gesture is
	 * cancelled, and released once it lifts.
	 */
	final VoiceState voiceState = new VoiceState();
	ImageView volumeView;
	private VoiceRecognizerListener recognizerListener;

	static class VoiceState {
		boolean cancelled;
		boolean released;
	}

	/**
	 * clearTop brings an open main screen back to the front and closes the screens above it.
	 */
	public static void launch(Context context, boolean clearTop) {
		Intent intent = new Intent(context, MainActivity20150104.class);
		if (clearTop) {
			// With clearTop, an existing main screen is reused and the screens above it are
			// closed; without it, a new instance is started.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		PhoneUtils.startIntent(context, intent);
	}

	/**
	 * 语音识别的文字先请用户确认，输入的文字直接搜索。
	 */
	static void performSearch(MainActivity20150104 activity, String text, boolean fromVoice) {
		// Empty text, spoken or typed, only shows the input prompt.
		if (TextUtils.isEmpty(text)) {
			MyApplication.getInstance().showPleaseInput(R.string.hint_search_for_pinpai);
			return;
		}
		// inputField carries the text on to SearchTask, which reads its keyword from it.
		activity.inputField.setText(text);
		if (fromVoice) {
			new AlertDialog.Builder(activity).setTitle(R.string.title_check_voice_search).setMessage(text)
					.setPositiveButton(android.R.string.ok, new ConfirmClickListener(activity))
					.setNegativeButton(android.R.string.cancel, null).show();
		} else {
			activity.confirmInput();
		}
	}

	void confirmInput() {
		// Runs the starter on the calling thread.
		new ReloadTaskStarter(this).run();
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// Accepts every intent, with or without extras.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The favor's theme is set before super.onCreate so it applies to the whole window.
		setTheme(ProductFavors.getInstance().getThemeStyle());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The main screen shows no up navigation.
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		inputField = (EditText) findViewById(R.id.voice_input_confirm);
		tipText = (TextView) findViewById(R.id.voice_input_status);
		volumeView = (ImageView) findViewById(R.id.voice_input_imageview);
		voiceLayout = findViewById(R.id.voice_input_layout);
		findViewById(R.id.button_search).setOnClickListener(this);
		findViewById(R.id.button_voice_input).setOnTouchListener(new VoiceTouchListener());
		// The engine is obtained with the application context, not this activity.
		speechEngine = SpeechRecognizerEngine.getInstance(getApplicationContext());
		recognizerListener = new VoiceRecognizerListener(this);
		// After a restore, the fragment manager keeps the existing home page.
		if (savedInstanceState == null) {
			ProductFavors favors = ProductFavors.getInstance();
			// The home page depends on the stored favor value and receives this intent's extras.
			Fragment homePage = favors.getFavorHomePage(favors.loadFavorValue(), getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homePage).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_search) {
			// A fresh EditText for each dialog; SearchDialogClickListener gets it along with this
			// activity.
			EditText input = new EditText(this);
			input.setHint(R.string.hint_search_for_pinpai);
			new AlertDialog.Builder(this).setTitle(R.string.menu_search).setView(input)
					.setPositiveButton(android.R.string.ok, new SearchDialogClickListener(this, input))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running when the screen is destroyed is cancelled.
		TaskUtils.cancelTask(searchTask);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.addMoreMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuHelper.updateMenuVisibility(menu, this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items of group 1000 other than menu_more are handled by MenuHelper; everything else
		// falls back to the default.
		if (item.getGroupId() == 1000 && item.getItemId() != R.string.menu_more) {
			MenuHelper.onMenuItemSelected(item, this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 按住语音按钮说话，手指上滑超过100像素取消，松开后由识别结果开始搜索。
	 */
	private class VoiceTouchListener implements View.OnTouchListener {
		/**
		 * Y of the press start, used to measure how far the finger slides up.
		 */
		private float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each press starts fresh: flags are cleared, old text is removed and the voice
				// panel is shown.
				voiceState.cancelled = false;
				voiceState.released = false;
				downY = event.getY();
				inputField.setText("");
				tipText.setText(R.string.msg_cancel_voice_input_down);
				voiceLayout.setVisibility(View.VISIBLE);
				// Stops any session still running before starting a new one.
				speechEngine.stopListening();
				speechEngine.startListening(recognizerListener);
				break;
			case MotionEvent.ACTION_MOVE:
				// Screen y shrinks upward, so downY minus y is the upward slide. A press at y 500
				// moved to 390 gives 110, past the threshold, so the recognizer is cancelled; only
				// the first crossing acts.
				if (!voiceState.cancelled && downY - event.getY() > 100) {
					voiceState.cancelled = true;
					tipText.setText(R.string.msg_cancel_voice_input_by_cancel);
					speechEngine.cancel();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceState.released = true;
				String text = inputField.getText().toString().trim();
				// A slide-up cancel and a system ACTION_CANCEL both discard the input, and the
				// flag is set in either case.
				if (voiceState.cancelled || event.getAction() == MotionEvent.ACTION_CANCEL) {
					voiceState.cancelled = true;
					voiceLayout.setVisibility(View.GONE);
					speechEngine.cancel();
				} else if (text.length() > 0) {
					voiceLayout.setVisibility(View.GONE);
					speechEngine.stopListening();
					performSearch(MainActivity20150104.this, text, true);
				} else {
					// Nothing recognised yet: the last result starts the search (VoiceRecognizerListener).
					speechEngine.stopListening();
				}
				break;
			}
			// Not consuming the event leaves the button's own touch handling in place.
			return false;
		}
	}

	class SearchTask extends BaseAsyncTask<Void, Void, List<ServiceCenter>> {
		/**
		 * Captured when the task is built, so edits made after it starts do not change the search.
		 */
		private final String keyword = inputField.getText().toString().trim();

		@Override
		protected List<ServiceCenter> runInBackground(Void... params) {
			List<ServiceCenter> centers = new ArrayList<ServiceCenter>();
			Cursor cursor = ServiceCenter.queryByKeyword(keyword);
			if (cursor != null) {
				// Every matching row becomes a ServiceCenter; a null cursor yields an empty list.
				while (cursor.moveToNext()) {
					centers.add(ServiceCenter.fromCursor(cursor));
				}
				cursor.close();
			}
			return centers;
		}

		@Override
		protected void onTaskCancelled() {
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(final List<ServiceCenter> centers) {
			removeDialog(DIALOG_PROGRESS);
			// No match shows a message naming the keyword instead of an empty list.
			if (centers.isEmpty()) {
				MyApplication.getInstance().showMessage(getString(R.string.format_msg_search_no_result, keyword));
				return;
			}
			String[] items = new String[centers.size()];
			for (int i = 0; i < items.length; i++) {
				// Each row shows name and phone; row i is center i, so the tap handler dials the
				// chosen center's number.
				items[i] = centers.get(i).name + " " + centers.get(i).tel;
			}
			new AlertDialog.Builder(MainActivity20150104.this).setTitle(keyword).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PhoneUtils.dial(MainActivity20150104.this, centers.get(which).tel);
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}
}
