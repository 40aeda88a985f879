/*
 * Finds a repair point near the device and offers a repair coupon. After the activity is created
 * it shows a waiting state and asks ComLocationService for a location. The answer comes back on
 * the main thread through EventBus as a LocationResult. A complete result fills locationInfo and
 * location, then starts AddressLookupTask, which sends the admin code and coordinates to the
 * nearby URL and fills the name, phone and address fields, or shows a retry message. Separately,
 * for registered accounts, LocalCouponTask shows a stored valid coupon as a card, or else reveals
 * a button whose CouponRequestTask fetches, saves and shows one. Each task lives in a field and is
 * cancelled before being replaced and again in onDestroy.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.coupon.model.CouponObject;
import com.jalrolor.app.coupon.widget.CouponCardView;
import com.jalrolor.app.event.LocationResult;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;
import com.alnorix.jalrolor.util.UrlBuilder;

import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRepairGoFragment extends BaseFragment implements OnClickListener {
    
    /**
     * Holds the name, tel and address fields that AddressLookupTask fills; it is visible only
     * after a successful lookup.
     */
    private View addressLayout;
    private Button couponButton;
    private FrameLayout couponLayout;
	/**
	 * Each task field is kept so a running task can be cancelled before a new one starts and in
	 * onDestroy.
	 */
	private CouponRequestTask couponRequestTask;

	private TextView addressInput;
	/**
	 * Created in onCreate and filled by the location event; AddressLookupTask reads its adminCode.
	 */
	private HomeObject locationInfo;
	/**
	 * Null until the first complete location event, which sets it just before starting
	 * AddressLookupTask, the only reader.
	 */
	private LatLng location;
	private AddressLookupTask addressTask;
	private TextView statusText;
	private TextView errorText;

	private LocalCouponTask localCouponTask;
	/**
	 * Read in onCreateView, so setEmbedded must be called before the view is created; false sets
	 * the activity title and hides the heading text.
	 */
	private boolean embedded = false;
	/**
	 * Taken from the arguments in onCreate and compared with model_repair_phone when building the
	 * coupon request.
	 */
	private int repairType = 0;
	public static PhoneRepairGoFragment newInstance(Bundle bundle) {
		PhoneRepairGoFragment fragment = new PhoneRepairGoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the bus registration below, so the location handler always has an object
		// to write into.
		locationInfo = new HomeObject();
		repairType = BundleFactory.getExtraType(getArguments());
		// register for location events on the event bus
		de.greenrobot.event.EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!embedded) {
			getActivity().setTitle(R.string.repair_recommend_network);
		}
		View view = inflater.inflate(R.layout.phone_repair_go_fragment, container, false);
		ImageView top = (ImageView)view.findViewById(R.id.top);
		top.setImageBitmap(null);
		int screenWidth = MyApplication.getInstance().displayMetrics.widthPixels;
		Bitmap topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone_repair_notice_top_bg);
		//根据原始图形的宽高比计算
		double topHeight = 1.0 * screenWidth / 720 * 189;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for a width of 1080, 1080 /
		// 720 * 189 = 283.5, which becomes 284.
		topBitmap = BitmapUtils.scale(topBitmap, screenWidth, (int)(topHeight + 0.5));
		top.setImageBitmap(topBitmap);
		
		TextView phoneRepairNoticeText = (TextView)view.findViewById(R.id.repair_recommend_network);
		// The reverse of the title rule above: the heading text shows only when embedded.
		phoneRepairNoticeText.setVisibility(embedded ? View.VISIBLE : View.GONE);
		TextView xybxPhoneNumberText = ((TextView)view.findViewById(R.id.xy_bxphone));
		xybxPhoneNumberText.setText(PhoneFormatter.formatPhone(getString(R.string.xy_bxphone)));
		couponButton = (Button) view.findViewById(R.id.get_coupon);
		couponButton.setOnClickListener(this);
		view.findViewById(R.id.xy_bxphone).setOnClickListener(this);
		couponLayout = (FrameLayout)view.findViewById(R.id.coupon_layout);
		// Starts the card area empty, so a card added later by a task is its only child and the
		// child count check in onClick is meaningful.
		couponLayout.removeAllViews();
		
		addressLayout = view.findViewById(R.id.address_layout);
		addressInput = (TextView)view.findViewById(R.id.address_input);
		addressInput.setOnClickListener(this);
		view.findViewById(R.id.error).setOnClickListener(this);
		
		statusText = ((TextView)view.findViewById(R.id.status_text_view));
		
		errorText = (TextView)view.findViewById(R.id.error);
		// Hidden until LocalCouponTask finds no stored coupon for a registered account; for an
		// unregistered account no task runs and the button stays hidden.
		couponButton.setVisibility(View.GONE);
        loadLocalCoupon();
        return view;
	}
	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xy_bxphone:
			PhoneUtils.dial(getActivity(), getString(R.string.xy_bxphone));
			break;
		case R.id.get_coupon:
			requestCoupon();
			break;
		// coupon_id is the id given to each coupon card, so a click on the card opens the wallet.
		case R.id.coupon_id:
			if (couponLayout.getChildCount() > 0) {
				WalletActivity.start(getActivity(), null);
			}
			break;
		// The error text also acts as the retry control: tapping it returns to the waiting state
		// and asks for a new location.
		case R.id.error:
			showWaiting(true);
			requestLocation();
			break;
		case R.id.address_input:
			String address = addressInput.getText().toString().trim();
			// A blank address does nothing; otherwise the trimmed text is appended to the geocoder
			// query and the link is opened through PhoneUtils.openUrl.
			if (!TextUtils.isEmpty(address)) {
				UrlBuilder urlBuilder= new UrlBuilder("http://api.map.baidu.com/geocoder?address=");
				urlBuilder.append(address).append("&output=html&src=yourCompanyName|yourAppName");
				PhoneUtils.openUrl(getActivity(), urlBuilder.toString());
			}
			break;
		}
	}
	/**
	 * Replaces the status and address areas with the message; showWaiting reverses this.
	 */
	private void showError(String errorMessage) {
		statusText.setVisibility(View.INVISIBLE);
		addressLayout.setVisibility(View.INVISIBLE);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(errorMessage);
	}
	/**
	 * Status, address and error areas are kept mutually exclusive: only one of the three is
	 * visible after either branch.
	 */
	private void showWaiting(boolean waiting) {
		if (waiting) {
			statusText.setText(R.string.msg_wait_find_nearby_maintenance_point);
			statusText.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.INVISIBLE);
			errorText.setVisibility(View.INVISIBLE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.INVISIBLE);
			errorText.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Placed here rather than in onCreate because requestLocation passes getActivity() to the
		// location service.
		showWaiting(true);
		requestLocation();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		// Each task is cancelled whether it is running, finished or was never created.
		TaskUtils.cancelTask(localCouponTask);
		TaskUtils.cancelTask(couponRequestTask);
		TaskUtils.cancelTask(addressTask);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void requestLocation() {
		// Gives no result directly; the answer arrives later in onEventMainThread, which may call
		// this again when the location is incomplete.
		ComLocationService.requestLocation(getActivity(), 60);
		// Overwrites the waiting text that showWaiting(true) sets just before every call.
		statusText.setText(R.string.msg_wait_request_location);
	}
	
	private void loadLocalCoupon() {
		// Only registered accounts get a task; otherwise localCouponTask keeps its last, already
		// cancelled value.
		TaskUtils.cancelTask(localCouponTask);
		if (AccountManager.getInstance().isRegistered()) {
			localCouponTask = new LocalCouponTask();
			localCouponTask.execute();
		}
	}
	
	private void requestCoupon() {
		// The progress dialog is dismissed in CouponRequestTask's onPostExecute or onCancelled.
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(couponRequestTask);
		couponRequestTask = new CouponRequestTask();
		couponRequestTask.execute();
	}
	
	private void startAddressLookup() {
		TaskUtils.cancelTask(addressTask);
		addressTask = new AddressLookupTask();
		addressTask.execute();
	}
	
	private void resetCouponView() {
	}
	
	private class LocalCouponTask extends BaseAsyncTask<Void, Void, CouponObject> {

		@Override
		protected CouponObject doInBackground(Void... params) {
			// Only the first row of the valid coupons for this uid is used; a null cursor or an
			// empty result yields null.
			Cursor cursor = CouponObject.queryValid(MyApplication.getInstance().getContentResolver(), AccountManager.getInstance().getUid());
			CouponObject coupon = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					coupon = CouponObject.fromCursor(cursor);
				}
				cursor.close();
			}
			return coupon;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(CouponObject result) {
			super.onPostExecute(result);
			// A stored coupon replaces the button with a card; no coupon shows the button only
			// while the account is still registered.
			if (result != null) {
				couponButton.setVisibility(View.GONE);
				// With attach set to true the card is added to couponLayout, and this fragment
				// handles its clicks through the coupon_id case.
				CouponCardView couponCardView = (CouponCardView)CouponCardView.inflateCard(getActivity(),  couponLayout, true);
				couponCardView.setCouponObject(result);
				couponCardView.setId(R.id.coupon_id);
				couponCardView.setOnClickListener(PhoneRepairGoFragment.this);
			} else {
				if (AccountManager.getInstance().isRegistered()) {
					couponButton.setVisibility(View.VISIBLE);
					resetCouponView();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			statusText.setText(R.string.msg_wait_find_nearby_maintenance_point);
		}
	}
	
	private class CouponRequestTask extends BaseAsyncTask<Void, Void, ApiResult> {
		/**
		 * Set on the background thread and read in onPostExecute; stays null when the response has
		 * no array or fromJson returns null.
		 */
		private CouponObject coupon;

		@Override
		protected ApiResult doInBackground(Void... params) {
			ApiResult apiResult = new ApiResult();
			InputStream in = null;
			try {
				final AccountManager accountManager = AccountManager.getInstance();
				JSONObject data = new JSONObject();
				data.put("uid", accountManager.getUidString());
				data.put("key", accountManager.getToken());
				data.put("leixing", getString(R.string.xzcp_13));
				data.put("category", "R");
				if (repairType == R.id.model_repair_phone) {
				}
				// Seconds since the epoch: 12345678 ms divided by 1000 gives 12345.
				data.put("timeSpan", new Date().getTime()/1000);
				String url = ApiUrls.buildCouponUrl("para", data.toString());
				in = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
				String response = StreamUtils.readString(in);
				apiResult = ApiResult.parse(response);
				// Only the first array element becomes the coupon; it is saved so later runs of
				// LocalCouponTask find it locally.
				if (apiResult.isSuccess() && apiResult.jsonArray != null) {
					Logger.logDebug("PhoneRepairGoFragment", "get coupon size "+ apiResult.jsonArray.length());
					coupon	=	CouponObject.fromJson(apiResult.jsonArray.getJSONObject(0));
					if(coupon!=null){
					coupon.saveInDatabase(MyApplication.getInstance().getContentResolver(), null);
				}
				}
				
			} catch (Exception e) {
				// On any failure, including JSON or stream errors, the result is given code 2 and
				// the application's error text for the exception.
				apiResult.code = 2;
				apiResult.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				// Runs on both paths; in is still null when the request failed before openStream
				// returned.
				StreamUtils.closeQuietly(in);
			}
			return apiResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			// A success with no coupon changes nothing on screen; a failure shows the message in a
			// dialog.
			if (result.isSuccess()) {
				if (coupon != null) {
					couponButton.setVisibility(View.GONE);
					CouponCardView couponCardView = (CouponCardView)CouponCardView.inflateCard(getActivity(), couponLayout, true);
					couponCardView.setId(R.id.coupon_id);
					couponCardView.setOnClickListener(PhoneRepairGoFragment.this);
					couponCardView.setCouponObject(coupon);
				}
			} else {
				DialogHelper.showMessageDialog(getActivity(), result.message);
			}
		}
	}
	
	private class AddressLookupTask extends BaseAsyncTask<Void, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(Void... params) {
			// When the request throws, the stack trace is printed and this freshly created result
			// is returned instead of a parsed one.
			ApiResult apiResult = new ApiResult();
			InputStream in = null;
			try {
				JSONObject data = new JSONObject();
				// adminCode comes from queryAdminCode and the coordinates from the location event
				// that started this task.
				data.put("admin_code", locationInfo.adminCode);
				data.put("lat", location.latitude);
				data.put("lng",location.longitude);
				data.put("timeSpan", new Date().getTime()/1000);
				String url = ApiUrls.buildNearbyUrl("para", data.toString());
				in = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
				String response = StreamUtils.readString(in);
				return ApiResult.parse(response);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return apiResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			// The task can finish after the fragment is detached, and getString and view access
			// need an attached fragment.
			if (!PhoneRepairGoFragment.this.isAdded()) {
				return;
			}
			if (result.isSuccess()) {
				showWaiting(false);
				TextView nameInput = (TextView)addressLayout.findViewById(R.id.usr_name_input);
				try {
					// Keys are read in order; a JSONException on one key leaves it and the fields
					// after it unchanged.
					nameInput.setText(result.data.getString("shoujianren"));
					((TextView)addressLayout.findViewById(R.id.usr_tel_input)).setText(result.data.getString("phone"));
					((TextView)addressLayout.findViewById(R.id.address_input)).setText(result.data.getString("sjaddress"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Joins the server message and the retry text; tapping the error view starts a new
				// location request.
				showError(result.message + "," + getString(R.string.button_retry_find_nearby_maintenance_point));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			statusText.setText(R.string.msg_wait_find_nearby_maintenance_point);
		}
	}
	/**
	 * EventBus delivers each posted LocationResult here on the main thread; nothing happens while
	 * the fragment has no activity.
	 */
	public void onEventMainThread(LocationResult locationChangeEvent) {
		Logger.logDebug("PhoneRepairGoFragment", "onEventBackgroundThread locationChangeEvent");
        Activity activity = getActivity();
        if (activity != null)
        {
            if (locationChangeEvent.isSuccess()) {
                // A successful event without a location returns early and leaves the waiting state
                // on screen.
                if (locationChangeEvent.location == null) {
                    return;
                }
                // Any missing province, city or district, or an empty address, triggers a new
                // location request rather than a lookup.
                if (locationChangeEvent.location.getProvince() == null || locationChangeEvent.location.getCity() == null
                        || locationChangeEvent.location.getDistrict() == null || TextUtils.isEmpty(locationChangeEvent.location.getAddrStr())) {
                    Logger.logDebug("PhoneRepairGoFragment", "locationChangeEvent getProvince() " + locationChangeEvent.location.getProvince() + ", getCity() "
                            + locationChangeEvent.location.getCity() + ", getDistrict() " + locationChangeEvent.location.getDistrict() + ", getAddrStr() "
                            + locationChangeEvent.location.getAddrStr());
                    requestLocation();
                } else {
                    locationInfo.address = locationChangeEvent.location.getAddrStr();
                    Logger.logDebug("PhoneRepairGoFragment", "locationChangeEvent getAdminCode " + locationInfo.adminCode + ",  getAddrStr() " + locationInfo.address);
                    if (!TextUtils.isEmpty(locationInfo.address)) {
                        // Every 省 or 市 character is removed before the names go to queryAdminCode,
                        // so 北京市 becomes 北京.
                        locationInfo.province = locationChangeEvent.location.getProvince().replaceAll("[省市]", "");
                        locationInfo.city = locationChangeEvent.location.getCity().replaceAll("[省市]", "");
                        locationInfo.district = locationChangeEvent.location.getDistrict();
                        locationInfo.adminCode = HomeObject.queryAdminCode(activity.getContentResolver(), locationInfo.province, locationInfo.city, locationInfo.district);
                        // Set before startAddressLookup because the task reads it on its
                        // background thread.
                        location = new LatLng(locationChangeEvent.location.getLatitude(), locationChangeEvent.location.getLongitude());
                        startAddressLookup();
                    } else {
                        requestLocation();
                    }
                }
            } else {
                // A failed location shows only the retry text, and tapping it asks again.
                showError(getString(R.string.button_retry_find_nearby_maintenance_point));
                Logger.logDebug("PhoneRepairGoFragment", "locationChangeEvent.isReturnLocation() " + locationChangeEvent.isSuccess());
            }
		}
	}
}
