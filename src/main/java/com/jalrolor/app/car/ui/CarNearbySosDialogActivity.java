/*
 * Shows a car brand's official rescue phone and a list of nearby rescue points, each with a dial
 * icon and its distance from the user. onCreate registers on the EventBus and asks for a location.
 * onEventMainThread takes the LocationResult and asks again until province, city, district and
 * address are all present; it then stores the fix and starts LoadSosPointsTask. The task posts the
 * coordinates and car data to the server, and on the main thread it swaps the parsed points into
 * nearbyPoints, which SosPointAdapter renders. statusView serves as both status text and retry
 * button: its view id switches between status_view and button_go, and onClick dispatches on that
 * id.
 */
package com.jalrolor.app.car.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.warranty.utils.NearbyPoint;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.jalrolor.app.event.LocationResult;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CarNearbySosDialogActivity extends BaseActionbarActivity implements View.OnClickListener {
	/**
	 * The running search. Before a new one replaces it, the previous task is handed to
	 * TaskUtils.cancelTask.
	 */
	private LoadSosPointsTask loadTask;
	
	private ListView listView;
	
	
	private SosPointAdapter adapter;
	/**
	 * Backing list for SosPointAdapter. It is filled only in onTaskFinished of a task started
	 * after location was set, so getView can read location.
	 */
	private List<NearbyPoint> nearbyPoints = new ArrayList<NearbyPoint>();
	private CarInfo carInfo;
	private Bundle extras;
	private HomeObject regionQuery;
	/**
	 * Shows locating, searching, retry or no-result text. While its id is button_go, a tap
	 * restarts location.
	 */
	private TextView statusView;
	


	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, CarNearbySosDialogActivity.class);
		if (extras != null)
			intent.putExtras(extras);
		context.startActivity(intent);
	}
	


	/**
	 * Keeps the intent's extras for onCreate, which builds carInfo from them. Returns false only
	 * when the intent carries no extras.
	 */
	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		if (extras == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the view id rather than on the view itself. statusView therefore acts as a
		// retry button only while onTaskFinished or onTaskCancelled has set its id to button_go.
		switch (view.getId()) {
		case R.id.button_go:
			// The id is reset first, so further taps while locating match no case and do nothing.
			statusView.setId(R.id.status_view);
			startLocation();
			break;
		case R.id.official_sos_phone:
		case R.id.sos_phone:
			// The official number and each row's call icon both carry their phone number as the
			// view tag, set in onCreate and in getView.
			String phoneNumber = (String) view.getTag();
			PhoneUtils.dial(mContext, phoneNumber);
			break;
		}

	}

	/**
	 * Last accepted location fix, set before each search. Both the server request and the distance
	 * column read it.
	 */
	private BDLocation location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sos_dialog);
		carInfo = CarInfo.fromBundle(extras);
		((TextView) findViewById(R.id.title1)).setText(mContext.getString(R.string.format_car_sos, carInfo.brand));
		((TextView) findViewById(R.id.title2)).setText(PhoneFormatter.formatPhone(carInfo.sosPhone));
		
		View officialSosView = findViewById(R.id.official_sos_phone);
		officialSosView.setOnClickListener(this);
		// The tag keeps the raw sosPhone for dialing, while the title shows the formatted number.
		officialSosView.setTag(carInfo.sosPhone);
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new SosPointAdapter();
		listView.setAdapter(adapter);
		statusView = (TextView)findViewById(R.id.status_view);
		statusView.setOnClickListener(this);
		regionQuery = new HomeObject();
		
		// Paired with unregister in onDestroy. While registered, EventBus delivers each
		// LocationResult to onEventMainThread on the main thread.
		de.greenrobot.event.EventBus.getDefault().register(this);
		startLocation();
	
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * Accepts a fix only when province, city and district are non-null and the address is
	 * non-empty; a partial fix triggers another location request instead of a search. A failed
	 * result is only logged, and the status text stays on the locating label.
	 */
	public void onEventMainThread(LocationResult event) {
		Logger.logDebug("CarNearbySosDialogActivity", "onEventBackgroundThread locationChangeEvent");
		if (event.isSuccess()) {
			if (event.location == null) {
				return;
			}
			if (event.location.getProvince() != null 
					&& event.location.getCity() != null  
					&& event.location.getDistrict() != null && !TextUtils.isEmpty(event.location.getAddrStr())) {
				regionQuery.address = event.location.getAddrStr();
				Logger.logDebug("CarNearbySosDialogActivity", "locationChangeEvent getAdminCode " + regionQuery.adminCode + ",  getAddrStr() " + regionQuery.address);
				if (TextUtils.isEmpty(regionQuery.address)) {
					startLocation();
				} else {
					// Strips every 省 and 市 character, as in the trailing samples, before the names
					// are passed to HomeObject.queryAdminCode.
					regionQuery.province = event.location.getProvince().replaceAll("[省市]", "");//广西省
					regionQuery.city = event.location.getCity().replaceAll("[省市]", "");//防城港市
					regionQuery.district = event.location.getDistrict();//防城区
					regionQuery.adminCode = HomeObject.queryAdminCode(mContext.getContentResolver(), regionQuery.province, regionQuery.city, regionQuery.district);
					// Stored before searchNearbyPoints, because its task reads the coordinates off
					// the main thread.
					this.location = event.location;
					searchNearbyPoints();
				}
			} else {
				Logger.logDebug("CarNearbySosDialogActivity", "locationChangeEvent getProvince() " + event.location.getProvince() 
						+ ", getCity() " + event.location.getCity()
						+ ", getDistrict() " + event.location.getDistrict()
						+ ", getAddrStr() " + event.location.getAddrStr());
				startLocation();
			}
		} else {
			Logger.logError("CarNearbySosDialogActivity", "locationChangeEvent.isReturnLocation() " + event.isSuccess());
		}
	}

	

	private void startLocation() {
		statusView.setText(R.string.pull_to_refresh_locationing_label);
		ComLocationService.requestLocation(mContext, 60);
	}
	
	private void searchNearbyPoints() {
		statusView.setText(getString(R.string.format_msg_wait_request_search, getString(R.string.button_nearby_staff_for_4s)));
		// The old task goes to TaskUtils.cancelTask before loadTask is replaced, so each search
		// starts from a fresh task object.
		TaskUtils.cancelTask(loadTask);
		// 刷新列表
		loadTask = new LoadSosPointsTask();
		loadTask.execute();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView nameView, addressView, phoneView ,distanceView;
		private ImageView callIcon;
	}

	private class SosPointAdapter extends BaseAdapter {
		public NearbyPoint getPoint(int position) {
			return nearbyPoints.get(position);
		}

		@Override
		public int getCount() {
			return nearbyPoints != null ? nearbyPoints.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getPoint(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag; a new row inflates the layout
			// and stores a fresh holder.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.car_sos_dialog_item, parent, false);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.title1);
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.title2);
				viewHolder.phoneView = (TextView) convertView.findViewById(R.id.title3);
				viewHolder.distanceView = (TextView) convertView.findViewById(R.id.title4);
				viewHolder.callIcon = (ImageView) convertView.findViewById(R.id.sos_phone);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NearbyPoint point = getPoint(position);
			viewHolder.nameView.setText(point.getName());
			viewHolder.addressView.setText(point.getPhone());
			viewHolder.phoneView.setText(point.getAddress());
			viewHolder.callIcon.setTag(point.getPhone());
			// A tap on the icon reaches onClick with id sos_phone, which dials the number tagged
			// here.
			viewHolder.callIcon.setOnClickListener(CarNearbySosDialogActivity.this);
			
			
			// The distance runs from the stored fix to the point, is measured by DistanceUtil, and
			// is formatted by MyApplication.formatDistance.
			LatLng point_A = new LatLng(point.latitude, point.longitude);
			LatLng point_B = new LatLng(location.getLatitude(), location.getLongitude());
			
			viewHolder.distanceView.setText(MyApplication.formatDistance(DistanceUtil.getDistance(point_B , point_A)));

			return convertView;
		}
	}

	private class LoadSosPointsTask extends BaseAsyncTask<Void, Void, ApiResult> {
		private List<NearbyPoint> loadedPoints;

		@Override
		protected ApiResult runInBackground(Void... params) {
			// Starts as an empty result so the catch block always has an object to put the error
			// message on.
			ApiResult cardResult = new ApiResult();

			InputStream inputStream = null;
			try {
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("uid", AccountManager.getInstance().getAccount().uid);
				jsonObject.put("key", AccountManager.getInstance().getToken());
				// Seconds since the epoch: for example, 1,700,000,000,000 ms becomes
				// 1,700,000,000.
				jsonObject.put("timeSpan", new Date().getTime()/1000);
				jsonObject.put("lng", location.getLongitude());
				jsonObject.put("lat", location.getLatitude());

				// Sends the car code only when it is longer than five characters. Null, empty and
				// a five-character code such as "12345" are all sent as "".
				jsonObject.put("code", TextUtils.isEmpty(carInfo.code) ? "" : carInfo.code.length() > 5 ? carInfo.code : "");
				jsonObject.put("pinpai", carInfo.brand);

				// The whole JSON object travels as the "para" parameter of the URL built by
				// ApiUrls.
				inputStream = StreamUtils.openStream(ApiUrls.getNearbySosPointsUrl("para", jsonObject.toString()), MyApplication.getInstance().getRequestParams());

				String resultString = StreamUtils.readString(inputStream);

				cardResult = ApiResult.parse(resultString);
				
				// Started before the success check, so a failed response leaves an empty list. A
				// parse error part-way through keeps the points added so far.
				loadedPoints = new ArrayList<NearbyPoint>();
				if (cardResult.isSuccess()) {
					int length = cardResult.jsonArray.length();
					for (int i = 0; i < length; i++) {
						NearbyPoint point = new NearbyPoint();
						JSONObject server_json = cardResult.jsonArray.getJSONObject(i);
						point.setName(server_json.getString("fuwushang"));
						point.setAddress(server_json.getString("address"));
						// Dashes are removed before storing, so "0771-1234567" is kept and dialed
						// as "07711234567".
						point.setPhone(server_json.getString("cell").replaceAll("-", ""));
						point.latitude = server_json.getDouble("lat");
						point.longitude = server_json.getDouble("lng");
					
						
						loadedPoints.add(point);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				cardResult.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				// Runs on success and on failure alike, so the stream is closed after any
				// exception too.
				StreamUtils.closeQuietly(inputStream);
			}

			return cardResult;

		}
		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			// On cancel, shows the retry text and switches the id, so a tap starts location again.
			statusView.setText(R.string.button_retry_find_nearby_maintenance_point);
			statusView.setId(R.id.button_go);
		}
		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			// loadedPoints stays null only when an exception came before it was created; the list
			// already on screen is then kept.
			if (loadedPoints != null) {
				nearbyPoints.clear();
				nearbyPoints.addAll(loadedPoints);
				adapter.notifyDataSetChanged();
			}
			if (result.isSuccess()) {
				adapter.notifyDataSetChanged();
			} else {
				// On failure, shows the retry text and sets the id to button_go, so tapping
				// restarts location.
				statusView.setText(R.string.button_retry_find_nearby_maintenance_point);
				statusView.setId(R.id.button_go);
			}
			
			// This runs after either branch above. An empty list after a successful search shows
			// the no-results text; after a failed one the retry stays.
			if (adapter.getCount() > 0 ) {
				listView.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				if (result.isSuccess()) {
				statusView.setId(R.id.status_view);
				statusView.setText(R.string.msg_no_find_nearby_4s_point);
				}
			}
		}

	}
	


}
