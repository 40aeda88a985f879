/*
 * Shows one warranty card's details and lets the user save it to their account or check a
 * product's secret code against the server. The card comes from the content provider when
 * checkIntent gets a positive id and uid, or else over the network through LoadCardTask. While
 * loading, the content is hidden behind a panel that shows either a spinner or a retry button.
 * Each of the three background tasks sends a JSON body with a "method" name and a stringified
 * "para" object to one API URL, then updates views or shows messages on the UI thread. Starting a
 * task cancels its earlier run, and onDestroy cancels all three.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AccountPoints;
import com.jalrolor.app.bx.model.WarrantyCard;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityCardDetailActivity extends BaseActionbarActivity implements View.OnClickListener {
	
	/**
	 * Null until filled from the database in checkIntent or by a successful load; a rowId above
	 * zero means the card is already stored, which skips the network load in onCreate and hides
	 * the save item.
	 */
	private WarrantyCard card;
	/**
	 * contentLayout holds the card itself; refreshWeatherLayout wraps progressLayout (spinner) and
	 * weatherRefreshLayout (retry button), and the show methods keep only one of content or
	 * wrapper visible.
	 */
	private View contentLayout, refreshWeatherLayout, weatherRefreshLayout,progressLayout;
	private LoadCardTask loadTask;
	private SaveCardTask saveTask;
	private EditText codeInput;
	private Button validateButton;
	private ImageView avatar;
	private LinearLayout top5Layout, otherLayout;
	private ValidateProductTask validateTask;
	
	/**
	 * Product key from the intent; checkIntent refuses an empty one, save and validate send it
	 * whole, and load sends a prefix.
	 */
	private String key = "";

	/**
	 * Needs setContentView to have run first; the retry button routes to onClick, which restarts
	 * the load.
	 */
	private void initRefreshLayout() {
		refreshWeatherLayout = findViewById(R.id.refresh_weather_layout);
		weatherRefreshLayout = findViewById(R.id.weather_refresh_layout);
		progressLayout = findViewById(R.id.progress_layout);
		
		refreshWeatherLayout.findViewById(R.id.button_weather_refresh).setOnClickListener(this);
	}

	
	/**
	 * Swaps the content for the wrapper and shows the spinner instead of the retry button, with
	 * strid as its status text.
	 */
	private void showProgress(int strid) {
		if (contentLayout.getVisibility() == View.VISIBLE) {
			contentLayout.setVisibility(View.GONE);
		}
		if (refreshWeatherLayout.getVisibility() == View.GONE) {
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		
		weatherRefreshLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		((TextView)(progressLayout.findViewById(R.id.progress_status))).setText(strid);
	}
	public static void launch(Context context, String key) {
		Intent inte = new Intent(context, QualityCardDetailActivity.class);
		inte.putExtra("key", key);
		context.startActivity(inte);
	}
	/**
	 * A positive id lets checkIntent read the stored card; launch without an id leaves the default
	 * -1, so the card is fetched.
	 */
	public static void launchWithId(Context context, String key, long id) {
		Intent inte = new Intent(context, QualityCardDetailActivity.class);
		inte.putExtra("key", key);
		inte.putExtra("id", id);
		context.startActivity(inte);
	}
	/**
	 * Always brings the content back into view, but redraws rows only when needloadimage is true
	 * and a card exists.
	 */
	private void updateView(boolean needloadimage) {
		if (contentLayout.getVisibility() == View.GONE) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (refreshWeatherLayout.getVisibility() == View.VISIBLE) {
			refreshWeatherLayout.setVisibility(View.GONE);
		}
		
		if (!needloadimage || card == null) {
			return;
		}
		if (!TextUtils.isEmpty(card.imagePath)) {
			PhotoManager.getInstance().displayPhoto("QualityCardDetailActivity", avatar, card.imagePath, null, PhotoManager.PhotoType.PinpaiImage);
		}
		
		// detailJson must be an array of objects with "eK" and "eV" strings; the first five rows
		// go to top5Layout and the rest to otherLayout. With 7 entries, indices 0 to 4 fill the
		// top and 5 and 6 the other list; with 3, the other list ends up empty.
		top5Layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 需要解析
		try {
			JSONArray jsonArray = new JSONArray(card.detailJson);
			
			final int maxLen = jsonArray.length();
			int len = Math.min(5, maxLen);
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				
				// The parent is passed only so the row gets layout params; false keeps the
				// inflater from attaching it, since addView does that.
				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.quality_card_detail_item, top5Layout, false);
				TextView key = (TextView)item.findViewById(R.id.key);
				key.setText(json.getString("eK") + ":");
				TextView value = (TextView)item.findViewById(R.id.value);
				value.setText(json.getString("eV"));
				value.setAutoLinkMask(Linkify.ALL);
				top5Layout.addView(item);
			}
			// Cleared only after the top rows parse, so a bad entry stops drawing partway and
			// shows the parser's message instead.
			otherLayout.removeAllViews();
			for (; len < maxLen; len++) {
				JSONObject json = jsonArray.getJSONObject(len);
				
				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.quality_card_detail_item, top5Layout, false);
				TextView key = (TextView)item.findViewById(R.id.key);
				key.setText(json.getString("eK") + ":");
				TextView value = (TextView)item.findViewById(R.id.value);
				value.setText(json.getString("eV"));
				value.setAutoLinkMask(Linkify.ALL);
				otherLayout.addView(item);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			MyApplication.getInstance().showMessage(e.getMessage());
		}
	}
	
	/**
	 * Cancelling first keeps an older load from overwriting card after the new one.
	 */
	private void startLoad() {
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadCardTask();
		loadTask.execute();
		showProgress(R.string.msg_quality_detail_progressdialog_wait);
	}
	
	/**
	 * The error text is shown on the retry button itself, so tapping the message retries the load.
	 */
	private void showRefreshError(int errorId) {
		if (contentLayout.getVisibility() == View.VISIBLE) {
			contentLayout.setVisibility(View.GONE);
		}
		if (refreshWeatherLayout.getVisibility() == View.GONE) {
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		weatherRefreshLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		((TextView)(weatherRefreshLayout.findViewById(R.id.button_weather_refresh))).setText(errorId);
	}
	
	/**
	 * Fetches the card by key; on success the parsed card replaces the field before the UI thread
	 * redraws.
	 */
	private class LoadCardTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(Void... params) {
			InputStream inputStream = null;
			ApiResult apiResult = new ApiResult();
			try {
				JSONObject json = new JSONObject();
				json.put("method", "getzhibaobykey");
				JSONObject paraJson = new JSONObject();
				// The lookup sends only the first 9 characters of the key; a shorter key is sent
				// whole.
				paraJson.put("key", key.substring(0, Math.min(9, key.length())));
				json.put("para", paraJson.toString());
				
				Logger.logDebug("QualityCardDetailActivity", "LoginAsyncTask queryObject " + json.toString());
				
				inputStream = StreamUtils.openStream(ApiUrls.buildUrl("para", json.toString()), null);
				apiResult = ApiResult.parse(StreamUtils.readString(inputStream));
				
				if (apiResult.isSuccess()) {
					// The card is built from the response array and keeps the full key, although
					// the request sent only the prefix.
					card = WarrantyCard.fromDetailArray(apiResult.jsonArray);
					card.key = key;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Code -2 marks a local failure such as a network or parse error, which
				// onPostExecute treats apart from a server-side refusal.
				apiResult.code = -2;
				apiResult.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				apiResult.code = -2;
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				apiResult.code = -2;
				apiResult.message = e.getMessage();
			} finally {
				StreamUtils.closeQuietly(inputStream);
			}
			return apiResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Shows the retry panel so a cancelled load does not leave the spinner up.
			showRefreshError(R.string.msg_update_weather_error);
		}

		@Override
		protected void onPostExecute(final ApiResult apiResult) {
			super.onPostExecute(apiResult);
			if (apiResult.isSuccess()) {
				updateView(true);
				// Re-runs onPrepareOptionsMenu so the save and call items reflect the card just
				// loaded.
				supportInvalidateOptionsMenu();
			} else {
				if (apiResult.code == -2) {
					// 只有在本地出错的情况下，才显示刷新提示
					showRefreshError(R.string.msg_update_weather_error);
				} 
				MyApplication.getInstance().showMessage(apiResult.message);
			}
		}
	}

	/**
	 * Adds the card to the signed-in user's list; the request also carries the app's request
	 * parameters.
	 */
	private class SaveCardTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(Void... params) {
			InputStream inputStream = null;
			ApiResult apiResult = new ApiResult();
			try {
				JSONObject json = new JSONObject();
				json.put("method", "addzhibao");
				JSONObject paraJson = new JSONObject();
				paraJson.put("key", key);
				paraJson.put("uid", AccountManager.getInstance().getUid());
				json.put("para", paraJson.toString());
				
				Logger.logDebug("QualityCardDetailActivity", "LoginAsyncTask queryObject " + json.toString());
				
				inputStream = StreamUtils.openStream(ApiUrls.buildUrl("para", json.toString()), MyApplication.getInstance().getRequestParams());
				apiResult = ApiResult.parse(StreamUtils.readString(inputStream));
				if (apiResult.isSuccess()) {
					// Flags the list screen to reload, since it is reopened right after a
					// successful save.
					QualityCardList.resetListFlag();
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				apiResult.code = -2;
				apiResult.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				apiResult.code = -2;
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				apiResult.code = -2;
				apiResult.message = e.getMessage();
			} finally {
				StreamUtils.closeQuietly(inputStream);
			}
			return apiResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(final ApiResult apiResult) {
			super.onPostExecute(apiResult);
			// The dialog is closed before the server's message is shown, for success or failure
			// alike.
			dismissDialog(DIALOG_PROGRESS);
			MyApplication.getInstance().showMessage(apiResult.message);
			if (apiResult.isSuccess()) {
				// Closes this screen and opens the card list, whose flag was reset in the
				// background.
				finish();
				QualityCardList.start(mContext);
			}
		}
	}
	
	private void startSave() {
		TaskUtils.cancelTask(saveTask);
		saveTask = new SaveCardTask();
		saveTask.execute();
		showDialog(DIALOG_PROGRESS);
	}

	public void startValidate(String code) {
		TaskUtils.cancelTask(validateTask);
		validateTask = new ValidateProductTask();
		validateTask.execute(code);
		showDialog(DIALOG_PROGRESS);
	}
	
	/**
	 * Unlike the other tasks this extends AsyncTask and leaves the result code as parsed, so
	 * failures carry only a message.
	 */
	private class ValidateProductTask extends AsyncTask<String, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(String... params) {
			ApiResult apiResult = new ApiResult();
			try {
				JSONObject json = new JSONObject();
				json.put("method", "checkproduct");
				
				JSONObject jsonpara = new JSONObject();
				jsonpara.put("productCode", key);
				jsonpara.put("secretkey", params[0]);
				// An unregistered user sends an empty uid instead of a number.
				jsonpara.put("uid", AccountManager.getInstance().isRegistered() ? AccountManager.getInstance()
						.getUidString() : "");
				json.put("para", jsonpara.toString());

				// 日志中隐藏防伪码
				Logger.logDebug("QualityCardDetailActivity", "ValidateProductTask queryObject " + json.toString().replace(params[0], "***"));

				apiResult = ApiResult.parse(StreamUtils.readString(StreamUtils.openStream(ApiUrls.buildUrl("para", json.toString()), MyApplication.getInstance().getRequestParams())));
				// A successful check returns the user's updated points under "jifen", which are
				// written back to the account; a missing object turns into the JSON error message.
				if (apiResult.isSuccess() ) {
					JSONObject agentJson = apiResult.data.getJSONObject("jifen");
					AccountPoints points = AccountPoints.fromJson(agentJson);
					points.saveToAccount();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				apiResult.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage() + ", " + e.getMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				apiResult.message = e.getMessage();
			}
			return apiResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(final ApiResult apiResult) {
			super.onPostExecute(apiResult);
			dismissDialog(DIALOG_PROGRESS);
			// No dialog is shown for a cancelled check.
			if (!isCancelled()) {
				DialogHelper.showMessageDialog(mContext, apiResult.message);
			}
		}
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		key = intent.getStringExtra("key");
		long id = intent.getLongExtra("id", -1L);
		long uid = AccountManager.getInstance().getUid();
		if (id > 0 && uid > 0) {
			card = WarrantyCard.findByUidAndId(getContentResolver(), uid, id);
		}
		return !TextUtils.isEmpty(key);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_weather_refresh:
			startLoad();
			break;
		case R.id.button_validate:
			// The typed code is trimmed, and a blank one is ignored without any message.
			String secrekey = codeInput.getText().toString().trim();
			if (!TextUtils.isEmpty(secrekey)) {
				startValidate(secrekey);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The photo token is made before any displayPhoto call under the same name and removed in
		// onDestroy.
		PhotoManager.getInstance().createTaskToken("QualityCardDetailActivity");
		setContentView(R.layout.activity_quality_card_detail);
		contentLayout = findViewById(R.id.content_layout);
		codeInput = (EditText) findViewById(R.id.code_input);
		validateButton = (Button) findViewById(R.id.button_validate);
		validateButton.setOnClickListener(this);
		avatar = (ImageView) findViewById(R.id.avator);
		top5Layout = (LinearLayout) findViewById(R.id.top5);
		otherLayout = (LinearLayout) findViewById(R.id.other);
		// Both lists start empty so no layout placeholders show before updateView fills them.
		top5Layout.removeAllViews();
		otherLayout.removeAllViews();
		initRefreshLayout();
		// A card from the database is drawn at once; otherwise, or with no card, it is fetched by
		// key.
		if (card == null || card.rowId <= 0) {
			startLoad();
		} else {
			updateView(true);
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource ids double as item ids, which onOptionsItemSelected and
		// onPrepareOptionsMenu match on.
		MenuItemCompat.setShowAsAction(menu.add(0, R.string.menu_kefu_tel, 1, R.string.menu_kefu_tel), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItemCompat.setShowAsAction(menu.add(0, R.string.menu_save, 1, R.string.menu_save), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoManager.getInstance().removeToken("QualityCardDetailActivity");
		// Cancelling here stops any running task from touching this activity after it is gone.
		TaskUtils.cancelTask(loadTask);
		TaskUtils.cancelTask(saveTask);
		TaskUtils.cancelTask(validateTask);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.string.menu_save:
			// Repeats the visibility rule for the save item's card and registration checks before
			// saving.
			if (card != null && AccountManager.getInstance().isRegistered()) {
				startSave();
			}
			break;
		case R.string.menu_kefu_tel:
			if (card != null) {
				// Dials the dealer number carried by the loaded card.
				PhoneUtils.dial(mContext, card.dealerPhone);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.string.menu_save);
		if (item != null) {
			// Save shows only for a loaded card not yet stored (rowId zero or below) and a
			// registered user; call shows only when the card has a dealer phone.
			item.setVisible(card != null && card.rowId <= 0 && AccountManager.getInstance().isRegistered());
		}
		item = menu.findItem(R.string.menu_kefu_tel);
		if (item != null) {
			item.setVisible(card != null && !TextUtils.isEmpty(card.dealerPhone));
		}
		return true;
	}

}
