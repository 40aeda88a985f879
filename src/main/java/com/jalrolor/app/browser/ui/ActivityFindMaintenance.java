/*
 * Shows a map, locates the device and searches nearby places for the keyword returned by
 * getSearchKeyword; tapping a result shows its name, distance and address. onCreate sets up the
 * map, a POI search and an SDK broadcast receiver, then calls startLocating, which registers
 * LocationHandler with the shared LocationManager. onLocationChanged stops locating, centres the
 * map on the fix and calls searchNearby. Search results go to FindMaintenancePoiListener, and
 * marker taps go to PoiClickOverlay, which measures the distance from currentLocation. onDestroy
 * undoes the locating, map and receiver set-up.
 */
package com.jalrolor.app.browser.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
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
import com.jalrolor.app.common.helper.LocationManager;
import com.jalrolor.app.common.helper.SdkReceiver;
import com.alnorix.jalrolor.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class ActivityFindMaintenance extends BaseActionbarActivity implements View.OnClickListener{

	private MapView mapView = null;
	BaiduMap baiduMap = null;

	private BitmapDescriptor markerIcon;

	private String accuracyFormat;

	/**
	 * The last fix passed to isLocationChanged, stored even when that fix is rejected; onPoiClick
	 * measures distances from it.
	 */
	private BDLocation currentLocation;
	
	private ImageView locateButton;
	
	/**
	 * 检索模块
	 */
	private PoiSearch poiSearch;
	/**
	 * Receives the results of every poiSearch.searchNearby call.
	 */
	OnGetPoiSearchResultListener poiSearchListener = new FindMaintenancePoiListener(this);
	PoiClickOverlay poiOverlay;
	
	
	
	/**
	 *  在地图上给用户显示售后的信息在这里哦
	 */
	PopupWindow popupWindow;
	
	/**
	 * The POI last tapped and the info window built for it in onPoiClick.
	 */
	PoiInfo mSelectedPoi;
	InfoWindow infoWindow;
	private InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new FindMaintenanceInfoWindowListener(this);


	private List<Object> list = new LinkedList<Object>();
	
	private SdkReceiver networkReceiver;
	private Bundle extra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_maintenance);
		locateButton = (ImageView) findViewById(R.id.ic_location_more);
		locateButton.setOnClickListener(this);
		// A format string filled with the rounded distance in onPoiClick.
		accuracyFormat = mContext.getString(R.string.format_accuracy);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		
		// 地图初始化
		mapView = (MapView) findViewById(R.id.bmapView);

		mapView.showScaleControl(true);

		mapView.showZoomControls(false);
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// The receiver gets these two actions; it is unregistered in onDestroy, so the two calls
		// stay paired.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		networkReceiver = new SdkReceiver();
		registerReceiver(networkReceiver, iFilter);
		
		baiduMap = mapView.getMap();

		// The overlay is also the marker click listener, so taps on result markers reach
		// onPoiClick.
		poiOverlay = new PoiClickOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(poiOverlay);
		
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		// 打开指南针
		baiduMap.getUiSettings().setCompassEnabled(true);
		
		// Created before startLocating, which registers it with LocationManager.
		locationHandler = new LocationHandler();
		// 自定义定位图标显示
		markerIcon = null;
		
		
		baiduMap.setOnMapClickListener(new MaintenanceMapClickListener(this));

		// 开始定位
		startLocating();

	}
	
	final void showLocateButton() {
		locateButton.setVisibility(View.VISIBLE);
	}
	
	private LocationHandler locationHandler;

	class PoiClickOverlay extends PoiOverlay {
		public PoiClickOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index refers to the overlay's full result list.
			mSelectedPoi  = poiOverlay.getPoiResult().getAllPoi().get(index);
			View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.poidetailresult_pop_general, null);
			TextView nameTv = (TextView) popupView.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
			StringBuilder text = new StringBuilder(mSelectedPoi.name).append("\n");
			//计算距离
			LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			double dist = DistanceUtil.getDistance(mSelectedPoi.location, latLng);
			// Adding 0.5 before truncating rounds a positive distance to the nearest whole unit:
			// 1234.6 becomes 1235 and 1234.4 becomes 1234.
			int distvalue = (int)(0.5 + dist);
			text.append(String.format(accuracyFormat, distvalue)).append(" | ").append(mSelectedPoi.address);
			nameTv.setText(text.toString());
			ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupView.setLayoutParams(lp);
			LatLng ll = mSelectedPoi.location;
			// The window is drawn from popupView, anchored at the POI's location, and taps on it
			// go to infoWindowClickListener.
			infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupView), ll, -47, infoWindowClickListener);
			baiduMap.showInfoWindow(infoWindow);
			return true;
		}

	}
	
	final private void startLocating() {
		locateButton.setVisibility(View.GONE);
		LocationManager.getInstance().addLocationCallback(locationHandler);
		// Sets a scan interval of 1000, starts the client and asks for a location right away; a
		// toast tells the user to wait.
		LocationManager.getInstance().setScanInterval(1000);
		LocationManager.getInstance().locationClient.start();
		LocationManager.getInstance().locationClient.requestLocation();
		MyApplication.getInstance().showMessage(R.string.msg_wait_request_location);
	}

	private class LocationHandler implements LocationManager.LocationCallback {
		@Override
		public boolean isLocationChanged(BDLocation location) {
			Logger.logDebug("ActivityFindMaintenance", "isLocationChanged location " + location);
			boolean isLocationChanged = false;
			currentLocation = location;
			
			// A fix is accepted only with a positive latitude and a non-empty city; otherwise this
			// returns false.
			boolean isOk = currentLocation != null && currentLocation.getLatitude() > 0 && currentLocation.getLatitude() > 0;
			if (isOk) {
				isOk = !TextUtils.isEmpty(currentLocation.getCity());
			}
			isLocationChanged = isOk;
			return isLocationChanged;
		}
		@Override
		public boolean onLocationChanged(BDLocation location) {
			// Locating stops first, so one accepted fix leads to a single centring and a single
			// search.
			stopLocating();
			locateButton.setVisibility(View.VISIBLE);
			
			// 构造定位数据
			MyLocationData d = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			baiduMap.setMyLocationData(d);
			MyLocationConfiguration finalConfig = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, markerIcon);
			// NORMAL mode with direction shown, using markerIcon.
			baiduMap.setMyLocationConfigeration(finalConfig);
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			// Centres on the fix at zoom 16, animated over 1000 ms.
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(ll).zoom(16)
							.build());
			baiduMap.animateMapStatus(u, 1000);
			
			//开始检索
			searchNearby(new LatLng(location.getLatitude(), location.getLongitude()), getSearchKeyword(), 2000, 30, 0);
			return true;
		}
		
	}
	

	final private void stopLocating() {
		LocationManager.getInstance().locationClient.stop();
		// Removing the callback stops further fixes from reaching locationHandler; onDestroy
		// relies on this too.
		LocationManager.getInstance().removeLocationCallback(locationHandler);
	}
	
	final private void showPopup() {
		locateButton.setVisibility(View.GONE);
		FrameLayout parentView = ((FrameLayout) findViewById(R.id.root));
		// The popup is built once and reused: it is as wide as the root view, 200 high, focusable,
		// and its background drawable lets outside taps dismiss it.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.after_service_layout, parentView, false);
			popupWindow = new PopupWindow(contentView, parentView.getWidth(), 200);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new FindMaintenanceDismissListener(this));
		}
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	public String getSearchKeyword() {
		return "汽车维修";
	}

	/**
	 * 开始检索
	 */
	public void searchNearby(LatLng latLng, String searchKey, int radius, int pageSize, int pageIndex) {
		// Tells the user which keyword is being searched; the results arrive later through
		// poiSearchListener.
		MyApplication.getInstance().showMessage(getString(R.string.format_msg_wait_request_search, searchKey));
		// 附近检索，location 表示搜索的中心点，radius 表示搜索半径
		poiSearch.searchNearby((new PoiNearbySearchOption())
				.location(latLng)
				.keyword(searchKey)
				.radius(radius)
				.pageCapacity(pageSize)
				.pageNum(pageIndex));
	}
	@Override
	protected void onDestroy() {
		// Locating stops before the rest of the teardown, so LocationManager no longer calls into
		// this activity.
		stopLocating();
		super.onDestroy();
		// The my-location layer is switched off before mapView.onDestroy releases the map.
		baiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		unregisterReceiver(networkReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ic_location_more:
			// The locate button opens the popup, and showPopup hides the button.
			showPopup();
			break;
		
		}
	}
	@Override
	protected boolean checkIntent(Intent intent) {
		extra = intent.getExtras();
		// Keeps the intent's extras in extra; the OR with true makes the result true whether or
		// not extras exist.
		return extra != null | true;
	}
}
