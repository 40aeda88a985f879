/*
 * Runs the mail-in phone repair screen, from the user's location to a submitted order. onCreate
 * registers for EventBus events, onCreateView binds the views and onActivityCreated asks
 * ComLocationService for a fix. The LocationResult handler fills areaInfo and location, then
 * starts NearbyPointTask, which fills the recipient and courier-phone fields from the server. The
 * commit button turns the form into the shared order field through buildOrder, and SubmitOrderTask
 * posts it, saves the returned order and opens its detail screen. Each task is cancelled before
 * being replaced, and both are cancelled in onDestroy.
 */
package com.jalrolor.app.browser.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AccountPoints;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.order.BXOrdersListActivity;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.jalrolor.app.event.LocationResult;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮寄修机
 *
 */
public class PhoneRepairPostFragment extends BaseFragment implements View.OnClickListener{
	private View addressLayout;
	private TextView addressInput, usrNameInput, usrTelInput;
	private EditText kuaidiNameInput, kuaidiNoInput;
	private TextView kuaidiPhoneInput;
	//是否通知模式
	private boolean noticeMode = false;
	private Button commitButton;
	private FrameLayout couponLayout;
	private TextView statusTextView, errorTextView;
	/**
	 * Held so a new request and onDestroy can cancel the one still running.
	 */
	private NearbyPointTask nearbyPointTask;
	/**
	 * Set from the location fix just before NearbyPointTask starts, which reads it on its
	 * background thread.
	 */
	private LatLng location;
	/**
	 * Created in onCreate; address, province, city, district and adminCode are filled by the
	 * location handler and read by buildOrder and NearbyPointTask.
	 */
	private HomeObject areaInfo;
	
	/**
	 * 要提交的订单
	 * @see PhoneRepairPostFragment#buildOrder()
	 */
	private BxOrder order;
	private SubmitOrderTask submitTask;
	
	private static final int DIALOG_SUBMIT_PROGRESS_ID = 10008;
	
	public static PhoneRepairPostFragment newInstance(Bundle bundle) {
		PhoneRepairPostFragment fragment = new PhoneRepairPostFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The result comes back later as a LocationResult event in onEventMainThread, not as a return
	 * value.
	 */
	private void requestLocation() {
		ComLocationService.requestLocation(getActivity(), 60);
		statusTextView.setText(R.string.msg_wait_request_location);
	}
	
	/**
	 * The error text view also acts as the retry button, since onClick on R.id.error restarts
	 * location.
	 */
	private void showError(String error) {
		statusTextView.setVisibility(View.INVISIBLE);
		addressLayout.setVisibility(View.INVISIBLE);
		errorTextView.setVisibility(View.VISIBLE);
		errorTextView.setText(error);
	}
	
	private void requestNearbyPoints() {
		// The old task is passed to TaskUtils.cancelTask before the field is pointed at a new
		// task, so one reference is kept per request.
		TaskUtils.cancelTask(nearbyPointTask);
		nearbyPointTask = new NearbyPointTask();
		nearbyPointTask.execute();
	}
	
	/**
	 * 获取到了维修点信息后取消等待显示维修点的界面
	 */
	private void showLoading(boolean loading) {
		if (loading) {
			statusTextView.setText(R.string.msg_wait_find_nearby_maintenance_point);
			statusTextView.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.INVISIBLE);
			errorTextView.setVisibility(View.INVISIBLE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			statusTextView.setVisibility(View.INVISIBLE);
			errorTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 构建订单，准备提交
	 */
	private boolean buildOrder() {
		// The result becomes true only when the account is registered, a location address is known
		// and the recipient name is non-empty. Each failed check shows its own message or the
		// login prompt and returns false, and no order is built.
		boolean result = false;
		//请求操作都需要判断账号的登陆状况，若已经登陆才能进一步操作
		if (AccountManager.getInstance().isRegistered()) {
			//提交订单的时候需要判断地址是否有效
			if (TextUtils.isEmpty(areaInfo.address)) {
				MyApplication.getInstance().showMessage(R.string.msg_cant_get_usr_location);
			} else {
				// The recipient name is filled by NearbyPointTask, so an empty name means the
				// repair point lookup has not succeeded yet.
				if (TextUtils.isEmpty(usrNameInput.getText().toString())) {
					MyApplication.getInstance().showMessage(R.string.msg_cant_get_post_address);
				} else {
					// A new BxOrder replaces any earlier one, so SubmitOrderTask always sends the
					// form as it was at this click.
					this.order = new BxOrder();
					order.clrName = usrNameInput.getText().toString().trim();
					order.clrPhone = usrTelInput.getText().toString().trim();
					order.clrAddress = addressInput.getText().toString().trim();
					order.typeName = getString(R.string.xzcp_13);
					order.kuaidiName = kuaidiNameInput.getText().toString().trim();
					order.kuaidiNo = kuaidiNoInput.getText().toString().trim();
					order.uid = AccountManager.getInstance().getUid();
					order.orderSource = "1";
					result = true;
				}
			}
		} else {
			MyApplication.getInstance().showLoginRequired(getActivity());
		}
		
		return result;
	}
	
	/**
	 * 提交订单并显示等待对话框
	 */
	private void submitOrder() {
		// submitOrder must run only after buildOrder returned true, since the task reads the order
		// field on its background thread.
		TaskUtils.cancelTask(submitTask);
		submitTask = new SubmitOrderTask();
		submitTask.execute();
		showDialog(DIALOG_SUBMIT_PROGRESS_ID);
	}

	/**
	 * 为true时显示通知文字，否则隐藏它
	 */
	public void setNoticeMode(boolean noticeMode) {
		this.noticeMode = noticeMode;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading(true);
		requestLocation();
	}

	@Override
	public void onClick(View v) {
		// Commit goes through buildOrder first and submits only on success. The error view
		// restarts the whole location and lookup chain.
		switch (v.getId()) {
		case R.id.button_commit:
			if (buildOrder()) {
				submitOrder();
			}
			break;
		case R.id.error:
			showLoading(true);
			requestLocation();
			break;
		case R.id.xy_bxphone:
			PhoneUtils.dial(getActivity(), getString(R.string.xy_bxphone));
			break;
		case R.id.kuaidi_phone_input:
			String kuaidiPhone = kuaidiPhoneInput.getText().toString().trim();
			if (!TextUtils.isEmpty(kuaidiPhone)) {
				// Hyphens are stripped before dialing, so a displayed "400-123-4567" is dialed as
				// "4001234567".
				PhoneUtils.dial(getActivity(), kuaidiPhone.replaceAll("[-]", ""));
			}
			break;
		case R.id.button_privacy:
			PhoneUtils.openUrl(getActivity(), "http://www.warranty.example/V2/ysbh.html");
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaInfo = new HomeObject();
		// Paired with the unregister in onDestroy. Registering here means location events can
		// arrive once the activity has been created.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Outside notice mode the fragment sets the host activity's title itself.
		if (!noticeMode) {
			getActivity().setTitle(R.string.repair_post_notice);
		}
		View contentView = inflater.inflate(R.layout.phone_repair_post_fragment, container, false);
		
		ImageView infoTop = (ImageView) contentView.findViewById(R.id.top);
		infoTop.setImageBitmap(null);
		//设置图片，图片使用的是分辨率为720x189的，保持宽高比的图片
		final int infoTopWidth = MyApplication.getInstance().displayMetrics.widthPixels;
		// The height keeps the 720:189 ratio of the source image at screen width. For a 1080 px
		// wide screen: 189 * (1080/720) = 283.5, plus 0.5 is 284.0, and the int cast gives 284.
		final int infoTopHeight = (int) (189.0 * (infoTopWidth*1.0d/720) + 0.5);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone_repair_notice_top_bg);
		infoTop.setImageBitmap(BitmapUtils.scale(bitmap, infoTopWidth, infoTopHeight));
		
		TextView  servicePhone = (TextView) contentView.findViewById(R.id.repair_post_notice);
		// The notice text is shown only in notice mode; otherwise it takes no layout space.
		servicePhone.setVisibility(noticeMode ? View.VISIBLE : View.GONE);
		TextView xyPhone = (TextView) contentView.findViewById(R.id.xy_bxphone);
		xyPhone.setText(PhoneFormatter.formatPhone(getString(R.string.xy_bxphone)));
		
		commitButton = (Button) contentView.findViewById(R.id.button_commit);
		commitButton.setOnClickListener(this);
		//调用客服电话
		contentView.findViewById(R.id.xy_bxphone).setOnClickListener(this);
		
		couponLayout = (FrameLayout) contentView.findViewById(R.id.coupon_layout);
		
		addressLayout = contentView.findViewById(R.id.address_layout);
		addressInput = (TextView) addressLayout.findViewById(R.id.address_input);
		usrNameInput = (TextView) addressLayout.findViewById(R.id.usr_name_input);
		usrTelInput = (TextView) addressLayout.findViewById(R.id.usr_tel_input);
		contentView.findViewById(R.id.error).setOnClickListener(this);
		statusTextView = (TextView) contentView.findViewById(R.id.status_text_view);
		errorTextView = (TextView) contentView.findViewById(R.id.error);
		
		contentView.findViewById(R.id.button_privacy).setOnClickListener(this);
		kuaidiNameInput = (EditText) contentView.findViewById(R.id.kuaidi_name_input);
		kuaidiNoInput = (EditText) contentView.findViewById(R.id.kuaidi_no_input);
		kuaidiPhoneInput = (TextView) contentView.findViewById(R.id.kuaidi_phone_input);
		kuaidiPhoneInput.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Both tasks are cancelled so neither posts results to views that are being destroyed.
		TaskUtils.cancelTask(nearbyPointTask);
		TaskUtils.cancelTask(submitTask);
	}

	/**
	 * 根据定位结果来查找最接近的位置
	 */
	public void onEventMainThread(LocationResult locationResult) {
		Logger.logDebug("PhoneRepairGoFragment", "onEventBackgroundThread locationChangeEvent");
		//确保Fragment已经依附于Activity
		if (getActivity() == null) {
			return;
		}
		// A success with a null location updates nothing and leaves the loading text showing, with
		// no retry.
		if (locationResult.isSuccess()) {
			//定位成功
			if (locationResult.location != null) {
				//获得相关信息,确保关键信息能够获取到
				if (locationResult.location.getProvince() != null && locationResult.location.getCity() != null && locationResult.location.getDistrict() != null
						&& !TextUtils.isEmpty(locationResult.location.getAddrStr())) {
					areaInfo.address = locationResult.location.getAddrStr();
					Logger.logDebug("PhoneRepairGoFragment", "locationChangeEvent getAdminCode " + areaInfo.adminCode + ",  getAddrStr() " + areaInfo.address);
					if (TextUtils.isEmpty(areaInfo.address)) {
						//再次定位，直到获取到地址位置位置
						requestLocation();
					} else {
						//根据名字查询CODE
						areaInfo.province = locationResult.location.getProvince().replaceAll("[省市]", "");
						areaInfo.city = locationResult.location.getCity().replaceAll("[省市]", "");
						areaInfo.district = locationResult.location.getDistrict();
						// The admin code is looked up from the three names through the content
						// resolver. It is sent with the coordinates in NearbyPointTask.
						areaInfo.adminCode = HomeObject.queryAdminCode(getActivity().getContentResolver(), areaInfo.province, areaInfo.city, areaInfo.district);
						location = new LatLng(locationResult.location.getLatitude(), locationResult.location.getLongitude());
						//获取到定位地址的时候才开始寻找维修点
						requestNearbyPoints();
					}
					
				} else {
					Logger.logDebug("PhoneRepairGoFragment", "locationChangeEvent getProvince() " + locationResult.location.getProvince() + ", getCity() " + locationResult.location.getCity()
							+ ", getDistrict() " + locationResult.location.getDistrict() + ", getAddrStr() " + locationResult.location.getAddrStr());
					//再次定位，直到获取到地址位置位置
					requestLocation();
				}
			}
			
		} else {
			//定位失败，提示点击
			showError(getString(R.string.button_retry_find_nearby_maintenance_point));
			Logger.logDebug("PhoneRepairGoFragment", "locationChangeEvent.isReturnLocation() " + locationResult.isSuccess());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	//请求寻找维修点信息
	private class NearbyPointTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult doInBackground(Void... arg0) {
			// If any step throws, this default ApiResult is returned, so onPostExecute's isSuccess
			// check decides which branch runs.
			ApiResult result =  new ApiResult();
			InputStream response = null;
			try {
				JSONObject datajson = new JSONObject();
				datajson.put("admin_code", areaInfo.adminCode);
				datajson.put("lat", location.latitude);
				datajson.put("lng", location.longitude);
				// The timestamp is whole seconds since the epoch; the division truncates, so
				// 12,999 ms gives 12.
				long timeSpan = (new Date()).getTime()/1000;
				datajson.put("timeSpan", timeSpan);
				String url = ApiUrls.buildPostUrlAlt("para", datajson.toString());
				response = StreamUtils.openStream(url,MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(response));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(response);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			// The address layout is shown before the fields are filled. Because getString throws
			// on a missing key, the fields set before that key keep their new values and the later
			// ones stay unset.
			if (result.isSuccess()) {
				showLoading(false);
				try {
					usrNameInput.setText(result.data.getString("shoujianren"));
					usrTelInput.setText(result.data.getString("phone"));
					addressInput.setText(result.data.getString("sjaddress"));
					String tel = result.data.getString("kdphone");
					
					kuaidiPhoneInput.setText(PhoneFormatter.formatPhone(tel));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The server message and the retry hint are shown together in the clickable error
				// view.
				showError(result.message + "," + getString(R.string.button_retry_find_nearby_maintenance_point));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			statusTextView.setText(R.string.msg_wait_find_nearby_maintenance_point);
		}
	}
	class SubmitOrderTask extends BaseAsyncTask<Void, Void, ApiResult>{
		final PhoneRepairPostFragment fragment = PhoneRepairPostFragment.this;

		private SubmitOrderTask() {
		}

		@Override
		protected ApiResult doInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream response = null;
			try {
				JSONObject datajson = new JSONObject();
				datajson.put("kdno", order.kuaidiNo);
				datajson.put("kdname", order.kuaidiName);

				datajson.put("uid", order.uid);
				datajson.put("clrname", order.clrName);
				datajson.put("clrphone", order.clrPhone);
				datajson.put("clraddress", order.clrAddress);
				datajson.put("leixing", order.typeName);
				datajson.put("xh", order.model);
				datajson.put("servicetype", "T02");

				
				// The account token is sent in the request body as "key" together with the order
				// fields.
				datajson.put("key", AccountManager.getInstance().getToken());
				long timeSpan = (new Date()).getTime()/1000;
				datajson.put("timeSpan", timeSpan);
				
				String url = ApiUrls.buildPostUrl("para", datajson.toString());
				response = StreamUtils.openStream(url,MyApplication.getInstance().getRequestParams());
				
				result = ApiResult.parse(StreamUtils.readString(response));
				// Points are updated only when the response carries a "jifen" object. A missing
				// "order" object throws here after result was already parsed as a success, so the
				// order built from the form is kept.
				if (result.isSuccess()) {
					JSONObject jifen = result.data.optJSONObject("jifen");
					if (jifen != null) {
						//更新下积分
						AccountPoints points = AccountPoints.fromJson(jifen);
						points.saveToAccount();
					}
					
					JSONObject orderJson = result.data.getJSONObject("order");
					// The server's order replaces the field, and its orderNo is used later to open
					// the detail screen.
					order = BxOrder.fromJson(orderJson);
					// On a failed local save the orders list is told to fetch the order
					// instead.
					if (!order.saveInDatabase(MyApplication.getInstance().getContentResolver(), null)) {
						//下单成功但本地保存失败时，在订单列表请求订单信息
						BXOrdersListActivity.notifyDataChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(response);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The progress dialog is dismissed on cancellation too, so cancelling in onDestroy
			// leaves no dialog behind.
			dismissDialog(DIALOG_SUBMIT_PROGRESS_ID);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any message or follow-up, on success and on failure
			// alike.
			dismissDialog(DIALOG_SUBMIT_PROGRESS_ID);
			if (!result.isSuccess()) {
				new PhoneRepairPostRunnable(this, result).run();
			}
			// The server message is shown as a toast whether the submission failed or succeeded.
			MyApplication.getInstance().showToast(result.message);
			// Runs only when submission succeeded, 250 ms after the toast; order is the
			// server's copy only when the response carried one, otherwise the one built from the
			// form.
			if (result.isSuccess()) {
				// The delayed start goes through the application instance, so it does not need the
				// fragment's activity.
				MyApplication.getInstance().postDelayed(new Runnable(){
					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putString("extra_id", order.orderNo);
						com.jalrolor.app.bx.order.BXOrderDetailActivity.start(MyApplication.getInstance(), bundle);
					}
				}, 250L);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The status text is updated just before the submit request starts.
			statusTextView.setText(R.string.msg_wait_find_nearby_maintenance_point);
		}
		
	}
}
