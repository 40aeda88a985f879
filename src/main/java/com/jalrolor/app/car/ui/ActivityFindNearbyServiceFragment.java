/*
 * Shows a map at the device's location and searches nearby places of the kind picked by one of
 * five buttons. onCreate registers for EventBus events and sets up the PoiSearch;
 * onActivityCreated asks ComLocationService for a location, and the LocationResult delivered to
 * onEventMainThread either triggers another request or updates the map's location layer and
 * searches for the current queryIndex. Clicks change queryIndex and search at once when a location
 * is known, or request one first. Tapping a result marker opens an info window with the place's
 * name, distance and address.
 */
package com.jalrolor.app.car.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.event.LocationResult;
import com.alnorix.jalrolor.util.Logger;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ActivityFindNearbyServiceFragment extends BaseFragment implements View.OnClickListener {
	private MapView mapView =null;
	BaiduMap baiduMap =null;
	private Bundle args;
	NearbyPoiOverlay poiOverlay;
	private PoiSearch poiSearch;
	private BitmapDescriptor markerIcon;
	/**
	 * Last location from a successful LocationResult, stored before its validity check; null until
	 * the first one arrives.
	 */
	private BDLocation location;
	private String accuracyFormat;
	InfoWindow infoWindow;
	PoiInfo selectedPoi;
	OnGetPoiSearchResultListener poiSearchListener = new FindNearbyPoiSearchListener(this);
	private InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new FindNearbyInfoWindowListener(this);
	private List<Object> listItems = new LinkedList<Object>();
	
	/**
	 * Search keywords from a string array resource; onClick uses indexes 0 to 4, so the array
	 * needs at least five entries.
	 */
	private String[] queryParams;
	
	/**
	 * Starts at 0, so the search after the first location uses the first keyword.
	 */
	private int queryIndex = 0;
	
	public static ActivityFindNearbyServiceFragment newInstance(Bundle args) {
		ActivityFindNearbyServiceFragment activityFindNearbyServiceFragment = new ActivityFindNearbyServiceFragment();
		activityFindNearbyServiceFragment.setArguments(args);
		return activityFindNearbyServiceFragment;
	}
	
	private void requestLocation() {
		MyApplication.getInstance().showMessage(R.string.msg_wait_request_location);
		ComLocationService.requestLocation(getActivity(), 60);
	}
	
	/**
	 * Shows a waiting message naming the keyword, then starts the nearby search; results go to
	 * poiSearchListener, attached in onCreate, so poiSearch must exist before this runs.
	 */
	public void searchNearby( LatLng latLng, String key, int radius, int pageCapacity, int pageNum) {
		MyApplication.getInstance().showMessage(getString(R.string.format_msg_wait_request_search, key));
		poiSearch.searchNearby(new PoiNearbySearchOption()
				.location(latLng).keyword(key).radius(radius).pageCapacity(pageCapacity).pageNum(pageNum));
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside queryParams.
	 */
	public String getQueryParam(int index) {
		return queryParams[index];
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestLocation();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_nearby_service_restaurant:
			queryIndex = 0;
			break;
		case R.id.button_nearby_service_bank:
			queryIndex = 1;
			break;
		case R.id.button_nearby_service_hotel:
			queryIndex = 2;
			break;
		case R.id.button_nearby_service_gas_station:
			queryIndex = 3;
			break;
		case R.id.button_nearby_service_park:
			queryIndex = 4;
			break;

		default:
			break;
		}
		// Without a location, the search runs later in onEventMainThread with the index just set;
		// an unmatched view id keeps the previous index.
		if (location == null) {
			requestLocation();
		} else {
			// Searches within a 2000-metre radius, 10 results per page, first page (index 0).
			searchNearby(new LatLng(location.getLatitude(), location.getLongitude()), getQueryParam(queryIndex), 2000, 10, 0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		EventBus.getDefault().register(this);
		accuracyFormat = getActivity().getString(R.string.format_accuracy);
		args = getArguments();
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		markerIcon = null;
		queryParams = getActivity().getResources().getStringArray(R.array.nearby_service_query_params);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_find_nearby_service_fragment, container, false);
		mapView = (MapView) rootView.findViewById(R.id.bmapView);
		mapView.showScaleControl(true);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		poiOverlay = new NearbyPoiOverlay(baiduMap);
		// The overlay is also the marker click listener, so taps on its markers reach onPoiClick
		// below.
		baiduMap.setOnMarkerClickListener(poiOverlay);
		baiduMap.setMyLocationEnabled(true);
		baiduMap.getUiSettings().setCompassEnabled(true);
		baiduMap.setOnMapClickListener(new FindNearbyMapClickListener(this));
		
		rootView.findViewById(R.id.button_nearby_service_restaurant).setOnClickListener(this);
    	rootView.findViewById(R.id.button_nearby_service_bank).setOnClickListener(this);
    	rootView.findViewById(R.id.button_nearby_service_hotel).setOnClickListener(this);
    	rootView.findViewById(R.id.button_nearby_service_gas_station).setOnClickListener(this);
    	rootView.findViewById(R.id.button_nearby_service_park).setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The MapView's lifecycle calls are forwarded from the matching fragment callbacks here
		// and in onPause and onResume.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
	}
	
	public void onEventMainThread(LocationResult locationChangeEvent) {
		Logger.logDebug("ActivityFindMaintenance", "onEventBackgroundThread locationChangeEvent");
		// Drops events that arrive after the fragment has left its activity.
		if (getActivity() == null) return;
		
		
		if (locationChangeEvent.isSuccess()) {
			location = locationChangeEvent.location;
			boolean havingValidLocationData = false;
			if (location != null) {
				// A location counts as valid only with a latitude above 0 and a non-empty city
				// name; otherwise a new request is made and the map is left as it is.
				havingValidLocationData = location.getLatitude() > 0 && location.getLatitude() > 0;
				if (havingValidLocationData) {
					havingValidLocationData = !TextUtils.isEmpty(location.getCity());
				}
			}
			
			if (!havingValidLocationData) {
				requestLocation();
				return;
			}
			
			// Passes the accuracy radius, heading and coordinates to the map's location layer
			// before searching.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(location.getDirection()).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			
			baiduMap.setMyLocationData(locData);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, markerIcon);
			baiduMap.setMyLocationConfigeration(config);
			
			//执行搜索
			searchNearby( new LatLng(location.getLatitude(), location.getLongitude()), getQueryParam(queryIndex), 2000, 10, 0);
			
		} else {
			requestLocation();
			Logger.logDebug("ActivityFindMaintenance", "locationChangeEvent.isReturnLocation() " + locationChangeEvent.isSuccess());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	class NearbyPoiOverlay extends PoiOverlay {

		public NearbyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		/**                                   
		 * 覆写此方法以改变默认点击行为      
		 *                                     
		 * @param i                     
		 *            被点击的poi在
		 *            {@link com.baidu.mapapi.search.poi.PoiResult#getAllPoi()}
		 *             中的索引 
		 * @return true:事件已处理 false:事件未处理     
		 */
		@Override
	    public boolean onPoiClick(int i) {
	    	super.onPoiClick(i);
			// 获得POI的详细信息
			//构建 展示地图InfoWindow
			
			selectedPoi = poiOverlay.getPoiResult().getAllPoi().get(i);
			View layout = LayoutInflater.from(getActivity()).inflate(
					R.layout.poidetailresult_pop_general, null);
			TextView name = (TextView) layout.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
			StringBuilder sb = new StringBuilder(selectedPoi.name);
			sb.append("\n");
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Adding 0.5 before truncating rounds to the nearest whole number: 1234.6 becomes
			// 1235, 1234.4 becomes 1234.
			int distance = (int) (0.5 + DistanceUtil.getDistance(selectedPoi.location, latLng));
			sb.append(String.format(accuracyFormat, distance)).append(" | ").append(selectedPoi.address);
			name.setText(sb.toString());
			layout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
			// The window is anchored at the place, not the device, with -47 as its vertical
			// offset.
			LatLng ll = selectedPoi.location;
			// 创建InfoWindow
			infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), ll, -47, infoWindowClickListener);
			
			baiduMap.showInfoWindow(infoWindow);
			return true;
	    }
		
	}

	
	
}
