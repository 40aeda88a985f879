/*
 * Lists nearby service points or dealers, each row with its distance, a call or map icon and a
 * booking icon. onCreate reads the arguments; for R.id.model_my_car_card the first onResume either
 * requests a location or, when use_default_home is set, posts ForceRefreshTask. The location
 * arrives in onEventMainThread, which stores it and calls forceRefresh. buildRequest sends
 * position, credentials and car fields, and parseResponse turns the JSON rows into NearbyPoint
 * entities. saveItems, loadCursor and clearCache keep those entities in one table under a "type"
 * equal to tags. PointAdapter binds the rows and routes icon clicks to onClick, which dials, opens
 * a map link or starts RepairActivity.
 */
package com.jalrolor.app.car.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.browser.ui.BaseListFragment;
import com.jalrolor.app.browser.ui.RepairActivity;
import com.jalrolor.app.warranty.utils.NearbyPoint;
import com.jalrolor.app.warranty.utils.ShopDataParser;
import com.jalrolor.app.car.data.PreferredStore;
import com.jalrolor.app.event.LocationResult;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近服务点, 共用
 */
public class Nearest4SMaintenancePointFragment extends BaseListFragment implements View.OnClickListener {
	/**
	 * Layout id from the "extra_type" argument that selects the behaviour; only
	 * R.id.model_my_car_card loads, saves and shows points, while other values give empty results
	 * and leave the request URL unset.
	 */
	private int extraType = -1;
	/**
	 * From the "tags" argument, defaulting to "4S"; it picks the name field in parseResponse and
	 * the URL in buildRequest, and it is the "type" value that stored rows are saved, queried and
	 * deleted by.
	 */
	private String tags;
	private PointAdapter pointAdapter;
	/**
	 * Cleared on the first onResume, so the initial location request or refresh happens once per
	 * fragment instance.
	 */
	private boolean needsLoad = true;
	/**
	 * Place the search refers to: the account's first home in default-home mode, otherwise filled
	 * from each complete LocationResult.
	 */
	private HomeObject locationInfo;
	private boolean useDefaultHome = false;
	private CarInfo carInfo;
	/**
	 * Last location taken from a LocationResult; buildRequest and PointAdapter.bindView both read
	 * it, so it must be set before either runs.
	 */
	private BDLocation location;
	private Bundle arguments;
	private AdapterView.OnItemClickListener itemClickListener;
	private HttpRequest request;
	/**
	 * From the "showYuyue" argument, default true; controls whether each row's yuyue icon is
	 * visible.
	 */
	private boolean showYuyue = true;
	private boolean forceRefreshFlag = false;
	/**
	 * onCreate reads its fields from these arguments without a null check, so data must not be
	 * null.
	 */
	public static Nearest4SMaintenancePointFragment newInstance(Bundle data) {
		
		Nearest4SMaintenancePointFragment fragment = new Nearest4SMaintenancePointFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	
	/**
	 * Asks ComLocationService for a location, shows a notice and posts ShowRefreshingTask 250 ms
	 * later; the result comes back as a LocationResult in onEventMainThread.
	 */
	private void requestLocation() {
		
		MyApplication.getInstance().showMessage(R.string.pull_to_refresh_locationing_label);
		ComLocationService.requestLocation(getActivity(), 60);
		//收到位置消息之后再处理查询结果
		MyApplication.getInstance().postDelayed(new ShowRefreshingTask(this), 250L);
		
	}
	
	/**
	 * Saves each parsed entity with the same ContentValues and returns how many saves reported
	 * success; null results give 0.
	 */
	@Override
	protected int saveItems(ContentResolver cr, List<? extends BaseEntity> results) {
		
		int retCount = 0;
		if (results != null) {
			// For the car-card type the values carry "type" = tags, which lets loadCursor and
			// clearCache find exactly these rows.
			ContentValues values = new ContentValues();
			switch (extraType) {
			case R.id.model_my_car_card:
				values.put("type", tags);
				break;

			default:
				break;
			}
			for (BaseEntity be : results) {
				if (be.saveInDatabase(cr, values)) {
					retCount++;
				}
			}
		}
		return retCount;
	}

	/**
	 * Returns the stored points of the current tags value in the columns of
	 * NearbyPoint.PROJECTION; every other type returns null.
	 */
	@Override
	protected Cursor loadCursor(ContentResolver cr) {
		Cursor c = null;
		switch (extraType) {
		case R.id.model_my_car_card:
			c = cr.query(AccountTable.NearbyPointTable.CONTENT_URI, NearbyPoint.PROJECTION, "type=?", new String[]{tags}, null);
			break;

		default:
			break;
		}
		return c;
	}

	/**
	 * For R.id.model_my_car_card, reads the whole stream as an ApiResult; on success data.total
	 * goes into handler.total and each element of data.rows becomes one NearbyPoint. Any other
	 * type gets an empty list.
	 */
	@Override
	protected List<? extends BaseEntity> parseResponse(InputStream is, LoadCallback handler) {
		List<BaseEntity> entities = null;
		switch (extraType) {
		case R.id.model_my_car_card:
			entities = new ArrayList<BaseEntity>();
			ApiResult ar = new ApiResult();
			try {
				ar = ApiResult.parse(StreamUtils.readString(is));
				if (ar.isSuccess()) {
					handler.total = ar.data.getLong("total");
					JSONArray pointsJSONArray = ar.data.getJSONArray("rows");
					NearbyPoint point;
					String name;
					JSONObject pointJSONObject;
					for(int index = 0, count = pointsJSONArray.length(); index < count; index++) {
						point = new NearbyPoint();
						pointJSONObject = pointsJSONArray.getJSONObject(index);
						
						// The name comes from "fuwushang" for tags "4S" and from "jingxiaoshang"
						// for "dealers"; any other tags value leaves the name unset.
						if ("4S".equals(tags)) {
							name = pointJSONObject.getString("fuwushang");
							point.setName(name);
						} else if ("dealers".equals(tags)) {
							name = pointJSONObject.getString("jingxiaoshang");
							point.setName(name);
						}
						point.setAddress(pointJSONObject.getString("address"));
						// Hyphens are stripped, so "010-1234" is stored as "0101234"; an empty
						// phone later hides the call icon in bindView.
						point.setPhone(pointJSONObject.getString("cell").replaceAll("-", ""));
						point.latitude = pointJSONObject.getDouble("lat");
						point.longitude = pointJSONObject.getDouble("lng");
						point.id = pointJSONObject.getLong("_id");
						entities.add(point);
					}
				} else {
					// An unsuccessful result and any JSON error, such as a key missing from one
					// row, both end the whole parse with IllegalStateException, so no partial list
					// is returned.
					throw new IllegalStateException(ar.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new IllegalStateException(e.getMessage());
			}
			break;

		default:
			entities = new ArrayList<BaseEntity>();
			break;
		}
		
		return entities;
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	

	/**
	 * Returns false for R.id.model_my_car_card and R.id.model_my_card and true for every other
	 * type; the car-card list is refreshed through explicit forceRefresh calls instead.
	 */
	@Override
	protected boolean isForceRefreshNeeded() {
		boolean needsRefresh = true;
		switch (extraType) {
		case R.id.model_my_car_card:
		case R.id.model_my_card:
			needsRefresh = false;
		}
		return needsRefresh;
	}
	
	/**
	 * Reports the list as unpaged to the base class.
	 */
	protected boolean isPaged() {
		return false;
	}

	/** The stored points are those near the last position: the list is queried once a position has come. */
	@Override
	protected boolean hasCacheFile() {
		return false;
	}

	@Override
	protected AdapterHolder<? extends BaseAdapter> createAdapter() {
		// The adapter starts with no cursor and uses the application as its context.
		pointAdapter = new PointAdapter(MyApplication.getInstance(), null, false);
		AdapterHolder<PointAdapter> holder = new AdapterHolder<PointAdapter>(pointAdapter);
		return holder;
	}
	
	/**
	 * Builds a new HttpRequest with a new LoadCallback on each call; for types other than
	 * R.id.model_my_car_card the url stays unset. It reads location and carInfo, so both must be
	 * set by then.
	 */
	@Override
	protected HttpRequest buildRequest() {
		request = new HttpRequest();
		request.loadCallback = new LoadCallback();
		JSONObject paraJSONObject;
		switch (extraType) {
		case R.id.model_my_car_card:
			paraJSONObject = new JSONObject();
			try {
				paraJSONObject.put("uid", AccountManager.getInstance().getUidString());  
				paraJSONObject.put("key", AccountManager.getInstance().getToken());
				// Current time in whole seconds since the epoch.
				paraJSONObject.put("timeSpan", (new Date().getTime()/1000));
				paraJSONObject.put("lng", location.getLongitude());
				paraJSONObject.put("lat", location.getLatitude());
				// The code is sent only when it is longer than five characters: "ABC12" sends "",
				// while "ABC123" is sent as is; a null or empty code also sends "".
				paraJSONObject.put("code", TextUtils.isEmpty(carInfo.code) ? "" : ((carInfo.code.length() > 5) ? carInfo.code : "" ));
				paraJSONObject.put("pinpai", carInfo.brand);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.logDebug("Nearest4SMaintenancePointFragment", "param " + paraJSONObject.toString());
			// tags "dealers" picks the dealers URL, and "4S" or any other value picks the 4S URL;
			// both carry the JSON as the "para" parameter.
			if ("dealers".equals(tags)) {
				request.url = ApiUrls.getNearestDealersUrl("para", paraJSONObject.toString());
			} else {
				request.url = ApiUrls.getNearest4SUrl("para", paraJSONObject.toString());
			}
			break;

		default:
			break;
		}
		return request;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.pull_to_refresh_page_activity;
	}

	
	@Override
	protected void onLoadEmpty() {
	}
	
	@Override
	protected void clearCache() {
		// Passes tags to ShopDataParser.deleteByType, the same value that saveItems stores as
		// "type".
		switch (extraType) {
		case R.id.model_my_car_card:
			ShopDataParser.deleteByType(MyApplication.getInstance().getContentResolver(), tags);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		// Each of the three row icons carries its PointViewHolder as its tag (set in bindView),
		// and its point is the NearbyPoint shown in that row.
		PointViewHolder holder = (PointViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.mal_point_tel:
			if (!TextUtils.isEmpty(holder.point.getPhone())) {
				PhoneUtils.dial(getActivity(), holder.point.getPhone());
			} else {
				MyApplication.getInstance().showMessage(R.string.no_tel_tips);
			}
			break;
		case R.id.mal_point_location:
			StringBuilder url = new StringBuilder();
			// Builds "lat,lng&title=name&content=address&src=xygj", for example starting
			// "39.9,116.4&title=", and hands it to PhoneUtils.openUrl.
			url.append(holder.point.latitude).append(",").append(holder.point.longitude);
			url.append("&title=").append(holder.point.getName()).append("&content=").append(holder.point.getAddress()).append("&src=").append("xygj");
			PhoneUtils.openUrl(getActivity(), url.toString());
			break;
		case R.id.mal_point_yuyue:
			// Copies the arguments so the booking screen gets the same car and type fields plus
			// the store, while this fragment's own bundle is left unchanged.
			Bundle b = new Bundle(getArguments());
			PreferredStore store = new PreferredStore();
			store.storeName = holder.point.getName();
			store.storePhone = holder.point.getPhone();
			store.storeAddress = holder.point.getAddress();
			store.storeId = holder.point.id;
			store.toBundle(b);
			RepairActivity.start(getActivity(), b);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Sets every argument-driven field before super.onCreate runs, so those fields are in place by
	 * the time the base class's onCreate executes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Logger.logDebug("Nearest4SMaintenancePointFragment", "onCreate() savedInstanceState == null, getArguments() mBundle=" + arguments);
		} else {
			Logger.logDebug("Nearest4SMaintenancePointFragment", "onCreate() savedInstanceState != null, restore mBundle=" + arguments);
		}
		
		arguments = getArguments();
		showYuyue = arguments.getBoolean("showYuyue", true);
		useDefaultHome = arguments.getBoolean("use_default_home", false);
		extraType = arguments.getInt("extra_type");
		tags = arguments.getString("tags");
		forceRefreshFlag = arguments.getBoolean("force_refresh", false);
		// A missing "tags" argument means the 4S list.
		if (tags == null) {
			tags = "4S";
		}
		// Registration with the EventBus happens only on this branch and is undone in onDestroy under
		// the same condition; keep the two in step.
		if (!useDefaultHome) {
			de.greenrobot.event.EventBus.getDefault().register(this);
			locationInfo = new HomeObject();;
		} else {
			// Default-home mode uses the account's first home, so the account must have at least
			// one; its admin code is looked up from province, city and district.
			locationInfo = AccountManager.getInstance().getAccount().homes.get(0);
			locationInfo.adminCode = HomeObject.queryAdminCode(MyApplication.getInstance().getContentResolver(), locationInfo.province, locationInfo.city, locationInfo.district);
		}
		switch (extraType) {
		case R.id.model_my_car_card:
			// Only the car-card type needs CarInfo; buildRequest reads its code and brand.
			carInfo = CarInfo.fromBundle(arguments);
			break;
		default:
			break;
		}
		
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!useDefaultHome) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}
	}
	/**
	 * Holds the views of one row plus the point last bound to it; it is set as the tag of the row
	 * and of its three icons so that onClick can find the point.
	 */
	public static class PointViewHolder {
		public TextView name;
		public TextView detail;
		public TextView distance;
		public ImageView telView;
		public ImageView locationView;
		public ImageView yuyueView;
		public NearbyPoint point;
	}
	
	/**
	 * Cursor adapter over stored NearbyPoint rows; row views are reused, so bindView resets every
	 * icon's visibility, tag and listener.
	 */
	public class PointAdapter extends CursorAdapter {

		private Context context;

		private PointAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			this.context = context;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			PointViewHolder holder = (PointViewHolder) view.getTag();
			holder.point = ShopDataParser.fromCursor(cursor);
			holder.name.setText(holder.point.getName());
			holder.detail.setText(holder.point.getAddress());
			LatLng point = new LatLng(holder.point.latitude, holder.point.longitude);
			LatLng locationPoint = new LatLng(location.getLatitude(), location.getLongitude());
			// Straight-line distance from the current location to the point, formatted by
			// MyApplication.formatDistance.
			holder.distance.setText(MyApplication.formatDistance(DistanceUtil.getDistance(locationPoint, point)));
			
			String phone = holder.point.getPhone();
			holder.telView.setTag(holder);
			holder.telView.setOnClickListener(Nearest4SMaintenancePointFragment.this);
			// Exactly one of the call and map icons is visible: the call icon when the point has a
			// phone, the map icon when it has none.
			holder.telView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
			
			holder.locationView.setVisibility(TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
			holder.locationView.setTag(holder);
			if (TextUtils.isEmpty(phone)) {
				holder.locationView.setOnClickListener(Nearest4SMaintenancePointFragment.this);
			} else {
				// Clearing the listener matters because a recycled row may still hold the listener
				// set for a phone-less point.
				holder.locationView.setOnClickListener(null);
			}
			
			holder.yuyueView.setTag(holder);
			holder.yuyueView.setVisibility(showYuyue ? View.VISIBLE : View.GONE);
			holder.yuyueView.setOnClickListener(Nearest4SMaintenancePointFragment.this);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Logger.logDebug("Nearest4SMaintenancePointFragment", "MalPointAdapter newView context = " + context + ", cursor = " + cursor +", parent = " + parent);
			// Inflates with the context given to the constructor (the application, in
			// createAdapter), not the one passed to newView.
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			final View view = mInflater.inflate(R.layout.nearest_4s_point_list_item, parent, false);

			PointViewHolder holder = new PointViewHolder();
			holder.name = (TextView) view.findViewById(R.id.mal_point_name);
			holder.detail = (TextView) view.findViewById(R.id.mal_point_detail);
			holder.distance = (TextView) view.findViewById(R.id.mal_point_distance);
			holder.telView = (ImageView) view.findViewById(R.id.mal_point_tel);
			holder.locationView = (ImageView) view.findViewById(R.id.mal_point_location);
			holder.yuyueView = (ImageView) view.findViewById(R.id.mal_point_yuyue);
			view.setTag(holder);
			return view;
		}

	}


	/**
	 * Receives location results while registered, which happens only outside default-home mode. A
	 * complete result fills locationInfo and location and triggers forceRefresh, an incomplete one
	 * asks again, and a failed one stops the spinner. A successful result with a null location
	 * does nothing.
	 */
	public void onEventMainThread(LocationResult event) {
		Logger.logDebug("Nearest4SMaintenancePointFragment", "onEventBackgroundThread locationChangeEvent");
		// A detached fragment ignores the event, because the steps below need an Activity.
		if (getActivity() == null) {
			return;
		}
		if (event.isSuccess()) {
			if (event.location != null) {
				// Province, city and district must be non-null and the address non-empty;
				// otherwise the values are logged and the location is requested again, repeating
				// until a complete result arrives.
				if (event.location.getProvince() != null && event.location.getCity() != null && event.location.getDistrict() != null && !TextUtils.isEmpty(event.location.getAddrStr())) {
					locationInfo.address = event.location.getAddrStr();
					Logger.logDebug("Nearest4SMaintenancePointFragment", "locationChangeEvent getAdminCode " + locationInfo.adminCode + ",  getAddrStr() " + locationInfo.address);
					 
					if (TextUtils.isEmpty(locationInfo.address)) {
						 requestLocation();
					} else {
						// Removes every 省 or 市 character, so "北京市" becomes "北京", before the
						// admin-code lookup.
						locationInfo.province = event.location.getProvince().replaceAll("[省市]", "");;
						locationInfo.city = event.location.getCity().replaceAll("[省市]", "");
						locationInfo.district = event.location.getDistrict();
						locationInfo.adminCode = HomeObject.queryAdminCode(getActivity().getContentResolver(), locationInfo.province, locationInfo.city, locationInfo.district);
						location = event.location;
						MyApplication.getInstance().showMessage(getString(R.string.format_msg_wait_request_search, arguments.getString("extra_title")));
						forceRefresh();
					}
				} else {
					Logger.logDebug("Nearest4SMaintenancePointFragment", "locationChangeEvent getProvince() " + event.location.getProvince() 
							+ ", getCity() " + event.location.getCity() 
							+ ", getDistrict() " + event.location.getDistrict()
							+ ", getAddrStr() " + event.location.getAddrStr());
					requestLocation();
				}
			}
		} else {
			// A failure turns off the spinner that ShowRefreshingTask turned on, and no retry is
			// made.
			refreshLayout.setRefreshing(false);
			Logger.logError("Nearest4SMaintenancePointFragment", "locationChangeEvent.isReturnLocation() " + event.isSuccess());
		}
		
	}
	/**
	 * Forwards item clicks to the listener given in setItemClickListener; without one, clicks do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the car-card type starts loading here, and only on the first resume.
		switch (extraType) {
		case R.id.model_my_car_card:
			if (needsLoad) {
				needsLoad = false;
				if (!useDefaultHome) {
					requestLocation();
				} else {
					// Default-home mode skips the location request and refreshes 250 ms later
					// through ForceRefreshTask.
					MyApplication.getInstance().postDelayed(new ForceRefreshTask(Nearest4SMaintenancePointFragment.this), 250L);
				}
			}
			break;

		default:
			break;
		}

	}
}
