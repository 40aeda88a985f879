/*
 * Shows the car details behind a scanned QR card: it reads the parsed QR result from the launch
 * intent, fetches the car record in a background task, and fills a list of labelled rows. While
 * loading, the content area is hidden and a shared panel shows either a progress message or a
 * retry button. The loaded carInfo is shared by the view-filling code, the click handlers and the
 * options menu, whose save and phone items stay hidden until it exists. Photo loads are tied to
 * one tag string, whose token is created in onCreate and removed in onDestroy together with
 * cancelling the load task.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.qrcode.content.QrParseResult;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;

public class BxCarCardDetailActivity extends BaseActionbarActivity implements View.OnClickListener {

	/**
	 * Built in checkIntent from the bundle that launch stores under "key"; the load task reads its
	 * card type and id.
	 */
	private QrParseResult parsedResult;
	
	/**
	 * refreshWeatherLayout holds the progress panel and the retry panel, and only one of the two
	 * is shown at a time.
	 */
	private View contentLayout, refreshWeatherLayout, weatherRefreshLayout, progressLayout;
	private Button validateButton;
	private ImageView avatarImage;
	private LinearLayout top5Layout, otherLayout;
	
	/**
	 * Set by the load task before parsing, so after a failed parse it can be non-null but only
	 * partly filled.
	 */
	private CarInfo carInfo;
	private CarCardLoadTask loadTask;

	private void initRefreshLayout() {
		refreshWeatherLayout = findViewById(R.id.refresh_weather_layout);
		weatherRefreshLayout = findViewById(R.id.weather_refresh_layout);
		progressLayout = findViewById(R.id.progress_layout);
		refreshWeatherLayout.findViewById(R.id.button_weather_refresh).setOnClickListener(this);
	}

	/**
	 * Hides the content and shows the progress panel with the given message; showRefreshError does
	 * the same switch but shows the retry panel.
	 */
	private void showProgress(int messageResId) {
		if (contentLayout.getVisibility() == View.VISIBLE) {
			contentLayout.setVisibility(View.GONE);
		}
		if (refreshWeatherLayout.getVisibility() == View.GONE) {
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		weatherRefreshLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		((TextView) progressLayout.findViewById(R.id.progress_status)).setText(messageResId);
	}

	public static void launch(Context context, Bundle bundle) {
		Intent intent = new Intent(context, BxCarCardDetailActivity.class);
		intent.putExtra("key", bundle);
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the rows from scratch on each call, adding one row for each non-empty field in the
	 * order brand, model, frame number, engine number, so there are at most four rows.
	 */
	private void populateDetails(boolean success) {
		if (contentLayout.getVisibility() == View.GONE) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (refreshWeatherLayout.getVisibility() == View.VISIBLE) {
			refreshWeatherLayout.setVisibility(View.GONE);
		}

		// On failure the content area is still made visible, but the old rows and photo are left
		// as they were.
		if (success && carInfo != null) {
			if (!TextUtils.isEmpty(carInfo.avatarUrl)) {
				PhotoManager.getInstance().displayPhoto("BxCardDetailActivity", avatarImage,
						carInfo.avatarUrl, null,
						PhotoManager.PhotoType.HOME_DEVICE_AVATOR);
			} else {
				// Falls back to a bundled default image when there is no avatar URL.
				avatarImage.setImageResource(R.drawable.ky_default);
			}
			top5Layout.removeAllViews();
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			if (!TextUtils.isEmpty(carInfo.brand)) {
				RelativeLayout item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Layout, false);
				((TextView) item.findViewById(R.id.key)).setText(R.string.bx_detail_pinpai);
				((TextView) item.findViewById(R.id.value)).setText(carInfo.brand);
				top5Layout.addView(item);
			}
			if (!TextUtils.isEmpty(carInfo.model)) {
				RelativeLayout item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Layout, false);
				((TextView) item.findViewById(R.id.key)).setText(R.string.bx_detail_xinghao);
				((TextView) item.findViewById(R.id.value)).setText(carInfo.model);
				top5Layout.addView(item);
			}
			if (!TextUtils.isEmpty(carInfo.frameNumber)) {
				RelativeLayout item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Layout, false);
				((TextView) item.findViewById(R.id.key)).setText(R.string.bx_detail_chejia);
				((TextView) item.findViewById(R.id.value)).setText(carInfo.frameNumber);
				top5Layout.addView(item);
			}
			if (!TextUtils.isEmpty(carInfo.engineNumber)) {
				RelativeLayout item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Layout, false);
				((TextView) item.findViewById(R.id.key)).setText(R.string.bx_detail_fadongji);
				TextView textView = ((TextView) item.findViewById(R.id.value));
				textView.setText(carInfo.engineNumber);
				// Only the engine number row gets web-URL auto-linking on its value.
				textView.setAutoLinkMask(Linkify.WEB_URLS);
				top5Layout.addView(item);
			}
			
			// The second list is cleared and left empty.
			otherLayout.removeAllViews();
		}
	}
	

	private void showRefreshError(int messageResId) {
		if (contentLayout.getVisibility() == View.VISIBLE) {
			contentLayout.setVisibility(View.GONE);
		}
		if (refreshWeatherLayout.getVisibility() == View.GONE) {
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		weatherRefreshLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		((TextView) weatherRefreshLayout.findViewById(R.id.button_weather_refresh)).setText(messageResId);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		Bundle bundle = intent.getBundleExtra("key");
		parsedResult = QrParseResult.fromBundle(bundle);
		// A missing or unreadable bundle gives false, which is logged together with the bundle for
		// debugging.
		if (parsedResult == null) {
			Logger.logDebug("BxCardDetailActivity", "checkIntent mHaierParsedResult null from Bundle=" + bundle);
		}
		return parsedResult != null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_baoxiucard_price_guide:
			MyApplication.getInstance().showUnsupportedMessage();
			break;
		case R.id.button_zol_evaluate:
			// The evaluation and spec buttons only open a page when the car record has a non-empty
			// zolId.
			if(!TextUtils.isEmpty(carInfo.zolId)) {
				SameHobbyBrowserActivity.open(mContext, ApiUrls.getZolEvaluateUrl(carInfo.zolId), getString(R.string.button_zol_evaluate));
			}
			break;
		case R.id.button_zol_tech_spec:
			if(!TextUtils.isEmpty(carInfo.zolId)) {
				SameHobbyBrowserActivity.open(mContext, ApiUrls.getZolTechSpecUrl(carInfo.zolId), getString(R.string.button_zol_tech_spec));
			}
			break;
		case R.id.button_weather_refresh:
			// The retry button starts a fresh load.
			loadCarCard();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same tag string is passed to displayPhoto and removeToken, which links photo loads
		// to this activity's lifetime.
		PhotoManager.getInstance().createTaskToken("BxCardDetailActivity");
		setContentView(R.layout.activity_quality_card_detail);

		contentLayout = findViewById(R.id.content_layout);
		contentLayout.setVisibility(View.GONE);
		// The code section of the shared layout is never shown on this screen.
		findViewById(R.id.code_layout).setVisibility(View.GONE);
		validateButton = (Button) findViewById(R.id.button_validate);
		validateButton.setOnClickListener(this);
		findViewById(R.id.button_zol_evaluate).setOnClickListener(this);
		findViewById(R.id.button_zol_tech_spec).setOnClickListener(this);
		findViewById(R.id.button_baoxiucard_price_guide).setOnClickListener(this);

		avatarImage = (ImageView) findViewById(R.id.avator);

		top5Layout = (LinearLayout) findViewById(R.id.top5);
		otherLayout = (LinearLayout) findViewById(R.id.other);
		top5Layout.removeAllViews();
		otherLayout.removeAllViews();
		
		// Must run before loadCarCard, because showProgress uses the refresh views and
		// contentLayout set up here.
		initRefreshLayout();

		loadCarCard();
	}

	private void loadCarCard() {
		// Cancels any earlier load, so repeated retry taps leave only one task writing carInfo.
		TaskUtils.cancelTask(loadTask);
		loadTask = new CarCardLoadTask();
		loadTask.execute();
		// The progress panel is set after the task has started.
		showProgress(R.string.msg_quality_detail_progressdialog_wait);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// String resource ids double as menu item ids, and onOptionsItemSelected and
		// onPrepareOptionsMenu look items up by the same ids.
		MenuItem telItem = menu.add(Menu.NONE, R.string.menu_baoxiu_tel, 1, R.string.menu_kefu_tel);
		MenuItemCompat.setShowAsAction(telItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem saveItem = menu.add(Menu.NONE, R.string.menu_save, 1, R.string.menu_create_card);
		MenuItemCompat.setShowAsAction(saveItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoManager.getInstance().removeToken("BxCardDetailActivity");
		TaskUtils.cancelTask(loadTask);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.menu_baoxiu_tel:
			if (carInfo != null) {
				PhoneUtils.dial(mContext, carInfo.servicePhone);
			}
			return true;
		case R.string.menu_save:
			// Unregistered users get a login prompt instead of the card editor.
			if(!AccountManager.getInstance().isRegistered()) {
				MyApplication.getInstance().showLoginRequired(mContext);
			} else {
				
				Bundle bundle = null;
				final long uid = AccountManager.getInstance().getUid();
				// Stamps the current account uid on the car record before it is copied into the
				// bundle.
				carInfo.uid = uid;
				// Holds whenever carInfo is non-null, so the bundle is built from the car record
				// and the uid is also stored under "uid".
				if (carInfo instanceof CarInfo) {
					bundle = BundleFactory.createCarCardBundle(mContext);
					carInfo.writeToBundle(bundle);
					bundle.putLong("uid", carInfo.uid);
				}
				NewCardActivity.start(mContext, bundle);
			}
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.string.menu_save);
		if (item != null) {
			// Save appears only once carInfo is set; the phone item also needs a non-empty service
			// phone.
			item.setVisible(carInfo != null);
		}
		item = menu.findItem(R.string.menu_baoxiu_tel);
		if (item != null) {
			item.setVisible(carInfo != null && !TextUtils.isEmpty(carInfo.servicePhone));
		}
		return true;
	}
	
	
	private class CarCardLoadTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(Void... params) {
			ApiResult apiResult = new ApiResult();
			InputStream inputStream = null;
			try {
				// Only the CAR_FOR_FOTON card type triggers a fetch; for other types the default
				// ApiResult is returned untouched.
				if (parsedResult.getCardType() == QrParseResult.CardType.CAR_FOR_FOTON) {
					inputStream = StreamUtils.openStream(ApiUrls.getCarCardUrl(parsedResult.getId()), MyApplication.getInstance().getRequestParams());
					carInfo = new CarInfo();
					// A null parse result marks the load as failed with code 1, and the finally
					// block still closes the stream on that early return.
					if (QrParseResult.QrResultParser.parse(inputStream, carInfo) == null) {
						apiResult.code = 1;
						return apiResult;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions give a result that carries a message readable by the user instead of
				// throwing.
				apiResult.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(inputStream);
			}
			return apiResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showRefreshError(R.string.msg_update_weather_error);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				populateDetails(true);
				// Re-runs onPrepareOptionsMenu so the save and phone items become visible now that
				// carInfo exists.
				supportInvalidateOptionsMenu();
			} else {
				// For code -2 the content area is shown instead of the retry panel; both failure
				// paths then show the message in a dialog.
				if (result.code == -2) {
					if (contentLayout.getVisibility() == View.GONE) {
						contentLayout.setVisibility(View.VISIBLE);
					}
					if (refreshWeatherLayout.getVisibility() == View.VISIBLE) {
						refreshWeatherLayout.setVisibility(View.GONE);
					}
				} else {
					showRefreshError(R.string.msg_update_weather_error);
				}
				DialogHelper.showMessageDialog(mContext, result.message);
			}
		}

	}
}
