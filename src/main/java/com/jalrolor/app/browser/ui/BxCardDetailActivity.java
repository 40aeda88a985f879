/*
 * Loads and shows the details of a card read from a QR code. checkIntent rebuilds a QrParseResult
 * from the intent bundle, and onCreate binds the views and calls loadCardData. loadCardData starts
 * CardQueryTask, which fetches and parses the card off the main thread into cardInfo. On success,
 * updateCardViews fills the key/value rows and toggles the action buttons, and the options menu is
 * invalidated so its save and phone items reflect cardInfo. showProgress and showWeatherError
 * switch between the content area and a shared panel that holds either a progress message or a
 * retry button.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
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
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.qrcode.content.QrParseResult;
import com.jalrolor.app.common.qrcode.content.QrPatterns;
import com.google.zxing.BarcodeFormat;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * One onClick handles every registered view and dispatches on the view id; ids with no case fall
 * to the default and do nothing.
 */
public class BxCardDetailActivity extends BaseActionbarActivity implements View.OnClickListener {

	/**
	 * Set once in checkIntent. It decides which source CardQueryTask queries, which card class is
	 * created, and whether the NX button is shown.
	 */
	private QrParseResult parsedResult;
	private LinearLayout top5Container, otherContainer;
	private ImageView avatorView;
	/**
	 * Null until the first load runs. It is assigned on the background thread before parsing, and
	 * the click, menu and view code read it afterwards.
	 */
	private ContactInfo cardInfo;
	private View contentLayout, refreshWeatherLayout, weatherRefreshLayout, progressLayout;

	private Button validateButton;
	private TextView zolEvaluateView, zolTechSpecView, priceGuideView,nxView;

	/**
	 * Only the most recent task is kept. loadCardData cancels the previous one before replacing
	 * it, and onDestroy cancels whatever is left.
	 */
	private CardQueryTask loadTask;
	
	/**
	 * Stores the bundle under "key", the same extra name that checkIntent reads back.
	 */
	public static void start(Context context, Bundle data) {
		Intent intent = new Intent(context, BxCardDetailActivity.class);
		intent.putExtra("key", data);
		context.startActivity(intent);
	}
	
	/**
	 * Hides the content and shows the refresh panel with its retry button labelled by the given
	 * message. Clicking that button reaches onClick and reloads the card.
	 */
	private void showWeatherError(final int errorMessageId) {
		if (contentLayout.getVisibility() == View.VISIBLE) {
			contentLayout.setVisibility(View.GONE);
		}
		if (refreshWeatherLayout.getVisibility() == View.GONE) {
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		weatherRefreshLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		TextView refreshButton = (TextView) weatherRefreshLayout.findViewById(R.id.button_weather_refresh);
		refreshButton.setText(errorMessageId);
	}
	
	/**
	 * Uses the same panel as showWeatherError but shows the progress half instead of the retry
	 * button, so only one of the two is visible at a time.
	 */
	private void showProgress(final int progressMessageId) {
		if (contentLayout.getVisibility() == View.VISIBLE) {
			contentLayout.setVisibility(View.GONE);
		}
		if (refreshWeatherLayout.getVisibility() == View.GONE) {
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		weatherRefreshLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		TextView progressStatus = (TextView) progressLayout.findViewById(R.id.progress_status);
		progressStatus.setText(progressMessageId);
	}

	/**
	 * The content area is shown and the panel hidden even when hasNetworkData is false. Rows are
	 * filled only when it is true and cardInfo is non-null, in a fixed order: type, brand, model,
	 * wy, number, price. Each row appears only if its field is non-empty.
	 */
	private void updateCardViews(boolean hasNetworkData) {
		if (contentLayout.getVisibility() == View.GONE) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (refreshWeatherLayout.getVisibility() == View.VISIBLE) {
			refreshWeatherLayout.setVisibility(View.GONE);
		}
		if (hasNetworkData) {
			final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			if (cardInfo != null) {

				//主要设置头像
				if (!TextUtils.isEmpty(cardInfo.avatarKey)) {
					// The photo is requested under the token created in onCreate, which onDestroy
					// removes again.
					PhotoManager.getInstance().displayPhoto("BxCardDetailActivity", avatorView, cardInfo.avatarKey, null, PhotoManager.PhotoType.HOME_DEVICE_AVATOR);
				} else {
					avatorView.setImageResource(R.drawable.ky_default);
				}
				

				// Clearing first keeps a reload from adding a second copy of every row.
				top5Container.removeAllViews();
				RelativeLayout item;
				TextView key;
				TextView value;
				if (!TextUtils.isEmpty(cardInfo.typeName)) {
					item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Container, false);
					key = (TextView) item.findViewById(R.id.key);
					key.setText(R.string.bx_detail_leixing);
					value = (TextView) item.findViewById(R.id.value);
					value.setText(cardInfo.typeName);
					top5Container.addView(item);
				}

				if (!TextUtils.isEmpty(cardInfo.brandName)) {
					item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Container, false);
					key = (TextView) item.findViewById(R.id.key);
					key.setText(R.string.bx_detail_pinpai);
					value = (TextView) item.findViewById(R.id.value);
					value.setText(cardInfo.brandName);
					// Link detection is turned off for the brand value, while the model value
					// below links web URLs.
					value.setAutoLinkMask(0);
					top5Container.addView(item);
				}

				if (!TextUtils.isEmpty(cardInfo.modelName)) {
					item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Container, false);
					key = (TextView) item.findViewById(R.id.key);
					key.setText(R.string.bx_detail_xinghao);
					value = (TextView) item.findViewById(R.id.value);
					value.setText(cardInfo.modelName);
					value.setAutoLinkMask(Linkify.WEB_URLS);
					top5Container.addView(item);
				}

				if (!TextUtils.isEmpty(cardInfo.wyInfo)) {
					item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Container, false);
					key = (TextView) item.findViewById(R.id.key);
					key.setText(R.string.bx_detail_wy);
					value = (TextView) item.findViewById(R.id.value);
					value.setText(cardInfo.wyInfo);
					top5Container.addView(item);
				}

				if (!TextUtils.isEmpty(cardInfo.cardNumber)) {
					item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Container, false);
					key = (TextView) item.findViewById(R.id.key);
					key.setText(R.string.bx_detail_bianhao);
					value = (TextView) item.findViewById(R.id.value);
					value.setText(cardInfo.cardNumber);
					top5Container.addView(item);
				}
				// The price row styles both its label and its value red at 14sp so it stands out
				// from the other rows.
				if (!TextUtils.isEmpty(cardInfo.buyPrice)) {
					item = (RelativeLayout) layoutInflater.inflate(R.layout.quality_card_detail_item, top5Container, false);
					key = (TextView) item.findViewById(R.id.key);
					key.setText(R.string.bx_detail_buy_price);
					key.setTextColor(Color.RED);
					key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					value = (TextView) item.findViewById(R.id.value);
					value.setText(cardInfo.buyPrice);
					value.setTextColor(Color.RED);
					value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					top5Container.addView(item);
				}
				// This container is emptied here but no rows are added to it in this method.
				otherContainer.removeAllViews();
				// The two zol buttons are visible only when zolId is present; onClick checks zolId
				// again before opening a page.
				if (!TextUtils.isEmpty(cardInfo.zolId)) {
					zolEvaluateView.setVisibility(View.VISIBLE);
					zolTechSpecView.setVisibility(View.VISIBLE);
				} else {
					zolEvaluateView.setVisibility(View.GONE);
					zolTechSpecView.setVisibility(View.GONE);
				}
				//只要有串码就显示客服按钮
				if (!TextUtils.isEmpty(parsedResult.getSerialNumber())) {
					nxView.setVisibility(View.VISIBLE);
				} else {
					nxView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns false when the bundle cannot be turned into a QrParseResult and logs the bundle for
	 * diagnosis.
	 */
	@Override
	protected boolean checkIntent(Intent intent) {
		Bundle bundle = intent.getBundleExtra("key");
		parsedResult = QrParseResult.fromBundle(bundle);
		if (parsedResult == null) {
			Logger.logError("BxCardDetailActivity", "checkIntent mHaierParsedResult null from Bundle=" + bundle);
		}
		return parsedResult != null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_zol_evaluate:
			if (!TextUtils.isEmpty(cardInfo.zolId)) {
				SameHobbyBrowserActivity.open(mContext, ApiUrls.getZolEvaluateUrl(cardInfo.zolId), getString(R.string.button_zol_evaluate));
			}
			break;
		case R.id.button_zol_tech_spec:
			if (!TextUtils.isEmpty(cardInfo.zolId)) {
				SameHobbyBrowserActivity.open(mContext, ApiUrls.getZolTechSpecUrl(cardInfo.zolId), getString(R.string.button_zol_tech_spec));
			}
			break;
		case R.id.button_nx:
			// Dials only for NX cards that have a serial number, which is passed to the dialer as
			// the number.
			if(parsedResult.getCardType() == QrParseResult.CardType.NX && !TextUtils.isEmpty(parsedResult.getSerialNumber())) {
				PhoneUtils.dial(mContext, parsedResult.getSerialNumber());
			}
			break;
		case R.id.button_baoxiucard_price_guide:
			MyApplication.getInstance().showUnsupportedMessage();
			break;
		// The retry button on the error panel starts a fresh load.
		case R.id.button_weather_refresh:
			loadCardData();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The token must exist before any displayPhoto call that names it, and updateCardViews
		// makes such a call.
		PhotoManager.getInstance().createTaskToken("BxCardDetailActivity");
		
		setContentView(R.layout.activity_quality_card_detail);
		contentLayout = findViewById(R.id.content_layout);
		// The content stays hidden until the task succeeds or reports a parse error, and the code
		// layout stays hidden on this screen.
		contentLayout.setVisibility(View.GONE);
		findViewById(R.id.code_layout).setVisibility(View.GONE);
		
		validateButton = (Button) findViewById(R.id.button_validate);
		validateButton.setOnClickListener(this);
		avatorView = (ImageView) findViewById(R.id.avator);
		
		top5Container = (LinearLayout) findViewById(R.id.top5);
		otherContainer = (LinearLayout) findViewById(R.id.other);
		top5Container.removeAllViews();
		otherContainer.removeAllViews();

		findViewById(R.id.button_actions_layout).setVisibility(View.VISIBLE);
		zolEvaluateView = (TextView) findViewById(R.id.button_zol_evaluate);
		zolTechSpecView = (TextView) findViewById(R.id.button_zol_tech_spec);
		priceGuideView = (TextView) findViewById(R.id.button_baoxiucard_price_guide);
		nxView = (TextView) findViewById(R.id.button_nx);
		
		zolEvaluateView.setOnClickListener(this);
		zolTechSpecView.setOnClickListener(this);
		priceGuideView.setOnClickListener(this);
		nxView.setOnClickListener(this);
		// findViews must run before loadCardData, because showProgress uses the refresh and
		// progress layouts it looks up.
		findViews();
		
		loadCardData();
	}

	private void findViews() {
		refreshWeatherLayout = findViewById(R.id.refresh_weather_layout);
		weatherRefreshLayout = findViewById(R.id.weather_refresh_layout);
		progressLayout = findViewById(R.id.progress_layout);
		refreshWeatherLayout.findViewById(R.id.button_weather_refresh).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item uses a string resource id as its item id, which the menu handlers match on.
		// The value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
		MenuItemCompat.setShowAsAction(menu.add(0, R.string.menu_baoxiu_tel, 1, R.string.menu_kefu_tel), 2);
		MenuItemCompat.setShowAsAction(menu.add(0, R.string.menu_save, 1, R.string.menu_create_card), 2);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The token is removed and the running task cancelled so that neither outlives the
		// activity.
		PhotoManager.getInstance().removeToken("BxCardDetailActivity");
		TaskUtils.cancelTask(loadTask);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.menu_baoxiu_tel:
			if (cardInfo != null) {
				PhoneUtils.dial(mContext, cardInfo.servicePhone);
			}
			return true;
		case R.string.menu_save: {
			// An unregistered user gets the login prompt and the card is not opened for saving.
			if (!AccountManager.getInstance().isRegistered()) {
				MyApplication.getInstance().showLoginRequired(mContext);
				return true;
			}
			Bundle data = null;
			// The uid is stored on cardInfo before writeToBundle so the bundle carries the current
			// user.
			long userId = AccountManager.getInstance().getUid();
			cardInfo.uid = userId;
			long homeId = AccountManager.getInstance().getHomeId(0);
			// A CarInfo goes into a car-card bundle. An AppConstants card also gets the home id as
			// "aid", both on the object and in the bundle, before it writes itself into it.
			if (cardInfo instanceof CarInfo) {
				data = BundleFactory.createCarCardBundle(mContext);
				((CarInfo) cardInfo).writeToBundle(data);
				data.putLong("uid", cardInfo.uid);
			}else if(cardInfo instanceof AppConstants) {
				data = BundleFactory.createMyCardBundle(mContext);
				((AppConstants) cardInfo).aid = homeId;
				data.putLong("aid", homeId);
				data.putLong("uid", cardInfo.uid);
				((AppConstants) cardInfo).writeToBundle(data);
			}
			NewCardActivity.start(mContext, data);
		}
		return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Save is visible once cardInfo exists, and the phone item only when servicePhone is also
		// non-empty. onPostExecute invalidates the menu after a successful load so this runs
		// again.
		MenuItem item = menu.findItem(R.string.menu_save);
		if (item != null) {
			item.setVisible(cardInfo != null);
		}
		item = menu.findItem(R.string.menu_baoxiu_tel);
		if (item != null) {
			item.setVisible(cardInfo != null && !TextUtils.isEmpty(cardInfo.servicePhone));
		}
		return true;
	}


	/**
	 * Fetches the card for parsedResult in the background and reports through an ApiResult. A code
	 * of -2 marks a network or parse error and 1 marks success.
	 */
	private class CardQueryTask extends BaseAsyncTask<Void, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream cardStream = null;
			try {
				// For Haier cards, a CODE_128 barcode selects the first endpoint and any other
				// format selects the second. In both cases the QR content is passed as the oid
				// value.
				if (parsedResult.getCardType() == QrParseResult.CardType.Haier) {
					boolean isOld = parsedResult.getBarcodeFormat() == BarcodeFormat.CODE_128;
					cardStream = StreamUtils.openStream(isOld ? "http://www.warranty.example/app/transone.ashx?oid=" : "http://www.warranty.example/V2/TransCode.ashx?oid=",
							parsedResult.getContent(), MyApplication.getInstance().getRequestParams());
				} else if (parsedResult.getCardType() == QrParseResult.CardType.General) {
					cardStream = StreamUtils.openStream(ApiUrls.getGeneralUrl(),
							parsedResult.getContent(), MyApplication.getInstance().getRequestParams());
				} else if (parsedResult.getCardType() == QrParseResult.CardType.NX) {
					// NX takes two requests. The serial number is opened as the first address, and
					// the page it returns is searched with recordNumPattern; the captured JSON's
					// recordNum becomes NXid for a second request built by buildParamUrl.
					cardStream = StreamUtils.openStream(parsedResult.getSerialNumber(),
							MyApplication.getInstance().getRequestParams());
					// Without a first response there is nothing to search, so the task returns
					// early with the network error message.
					if (cardStream == null) {
						result.code = -2;
						result.message = MyApplication.getInstance().getNetworkErrorMessage();
						return result;
					}
					String serialNumber = null;
					String streamString = StreamUtils.readString(cardStream);
					// The first stream is closed here because cardStream is reassigned below, and
					// the finally block closes only the last stream.
					StreamUtils.closeQuietly(cardStream);
					Logger.logDebug("parseRecordNum", streamString);
					if (streamString.length() > 0) {
						Matcher m = QrPatterns.recordNumPattern.matcher(streamString);
						if (m.find()) {
							Logger.logDebug("parseRecordNum", m.group(1));
							JSONObject jsonObject = new JSONObject(m.group(1));
							serialNumber = jsonObject.getString("recordNum");
							Logger.logDebug("parseRecordNum", serialNumber);
						}
					}
					// If the pattern found nothing, serialNumber stays null, and JSONObject.put
					// with a null value stores no key, so the request is sent with "{}".
					JSONObject object = new JSONObject();
					object.put("NXid", serialNumber);
					cardStream = StreamUtils.openStream(ApiUrls.buildParamUrl("para", object.toString()),
							MyApplication.getInstance().getRequestParams());
				}
				
				//根据二维码内容选择卡片类型
				if (parsedResult.getContent().startsWith("7")) {
					cardInfo = new CarInfo();
				}else {
					cardInfo = new AppConstants();
				}
				// The parser returns null on success and an error message otherwise, filling
				// cardInfo as it reads.
				String errorMessage = QrParseResult.QrResultParser.parse(cardStream, cardInfo);
				if (errorMessage == null) {
					result.code = 1;
					if (TextUtils.isEmpty(cardInfo.avatarKey)) {
						// The avatar key falls back to a value derived from the QR content: strip
						// the host text, then keep at most the first 9 characters. For example,
						// "c.warranty.example/123456789ABC" becomes "123456789ABC", and then
						// "123456789".
						String avatarKey = parsedResult.getContent().replaceAll("c.warranty.example/", "");
						cardInfo.avatarKey = avatarKey.substring(0, Math.min(9, avatarKey.length()));
					}
				} else {
					result.code = -2;
					result.message = errorMessage;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.message = MyApplication.getInstance().getErrorMessage(e);
			}finally {
				StreamUtils.closeQuietly(cardStream);
			}
			return result;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			// A cancelled load leaves the retry panel showing so the user can start again.
			showWeatherError(R.string.msg_update_weather_error);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				updateCardViews(true);
				supportInvalidateOptionsMenu();
			} else {
				// A -2 result reveals the content area and hides the panel. Any other failure
				// shows the retry panel instead. Both cases show the message in a dialog.
				if (result.code == -2) {
					if (contentLayout.getVisibility() == View.GONE) {
						contentLayout.setVisibility(View.VISIBLE);
					}
					if (refreshWeatherLayout.getVisibility() == View.VISIBLE) {
						refreshWeatherLayout.setVisibility(View.GONE);
					}
				} else {
					showWeatherError(R.string.msg_update_weather_error);
				}
				DialogHelper.showMessageDialog(mContext, result.message);
			}
		}
	}
	
	/**
	 * The progress panel is set after execute returns. onPostExecute runs later on the main
	 * thread, so it still replaces the progress view afterwards.
	 */
	private void loadCardData() {
		TaskUtils.cancelTask(loadTask);
		loadTask = new CardQueryTask();
		loadTask.execute();
		showProgress(R.string.msg_quality_detail_progressdialog_wait);
	}
}
