package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.BxOrder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONObject;

public class ActivityViewLocation extends BaseActionbarActivity implements View.OnClickListener {

	public static void start(Context context, Bundle extras) {

		Intent intent = new Intent(context, ActivityViewLocation.class);
		intent.putExtras(extras);
		context.startActivity(intent);
	}
	private Bundle extras;
	private int iconWidth, iconHeight;
	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		orderInfo = BxOrder.findOrder(com.jalrolor.app.bx.model.AccountManager.getInstance().getUid(), extras.getString("orderno"));
		return extras != null|true;
	}
	
	private BxOrder orderInfo;
	private String accuracyFormat;
	private MapView mapView = null;
	private BitmapDescriptor markerIcon;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_maintenance);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		iconWidth = iconHeight = (int) (48 * dm.density);
		
		ImageView menu_location = (ImageView) findViewById(R.id.ic_location_more);
		if (menu_location != null) {
			menu_location.setVisibility(View.GONE);
		}
		accuracyFormat = mContext.getString(R.string.format_accuracy);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showScaleControl(true);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		//设置marker覆盖物点击事件监听者
		baiduMap.setOnMarkerClickListener(new ViewLocationMarkerClickListener(this));
		baiduMap.setMyLocationEnabled(false);
		baiduMap.getUiSettings().setCompassEnabled(true);
		markerIcon = null;
		baiduMap.setOnMapClickListener(new ViewLocationMapClickListener(this));
		baiduMap.setOnMapStatusChangeListener(new ViewLocationMapStatusListener(this));
		refreshTask.run();
	}
	
	BaiduMap baiduMap = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		TaskUtils.cancelTask(locationTask);
		MyApplication.getInstance().removeCallbacks(refreshTask);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	BDLocation currentLocation;
	PoiInfo poiInfo;
	Bitmap poiAvatar;
	final void updateLocation() {
		TaskUtils.cancelTask(locationTask);
		locationTask = new UpdateLocationTask();
		locationTask.execute();
	}
	private UpdateLocationTask locationTask;
	private class UpdateLocationTask extends BaseAsyncTask<Void, Void, ApiResult> {

		@Override
		protected ApiResult runInBackground(Void... params) {
			InputStream inputStream = null;
			ApiResult apiResult = new ApiResult();
			try {
				JSONObject queryJson = new JSONObject();
				queryJson.put("timeSpan", new Date().getTime()/1000);
				queryJson.put("count", 1);
				queryJson.put("orderno", orderInfo.orderNo);
				
				Logger.logDebug("ActivityViewLocation", "UpdateLocationTask queryJson "+ queryJson.toString());
				String url = ApiUrls.buildLocationQueryUrl("para", queryJson.toString());
				inputStream = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
				String body = StreamUtils.readString(inputStream);
				apiResult = ApiResult.parse(body);
				if (apiResult.isSuccess()) {
					JSONObject jsonObject = apiResult.jsonArray.getJSONObject(0);
					BDLocation newPoint = new BDLocation();
					newPoint.setLatitude(jsonObject.getDouble("lat"));
					newPoint.setLongitude(jsonObject.getDouble("lng"));
					if (currentLocation == null) {
						currentLocation = newPoint;
					} else {
						//两次定位点之间的距离不超过10M的不做更新
						if (DistanceUtil.getDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),  new LatLng(newPoint.getLatitude(), newPoint.getLongitude())) > 10) {
							Logger.logDebug("ActivityViewLocation", "UpdateLocationTask getDistance > 10, need display new location");
							currentLocation = newPoint;
						} else {
							apiResult.code = 2;
							Logger.logDebug("ActivityViewLocation", "UpdateLocationTask getDistance < 10, ignore new location");
							return apiResult;
						}
					}
					
					
					if (poiAvatar == null) {
						//准备头像数据
						if (!TextUtils.isEmpty(orderInfo.avatarUrl)) {
							String fileName = MyApplication.getInstance().buildFileName(orderInfo.avatarUrl); 
							File localImage = MyApplication.getInstance().getFileInDirectory(orderInfo.storageKey, fileName);
							if (!localImage.exists()) {
								StreamUtils.closeQuietly(inputStream);
								inputStream = StreamUtils.openStream(orderInfo.avatarUrl, MyApplication.getInstance().getRequestParams());
								if (inputStream != null) {
									FileUtils.saveStream(inputStream, localImage);
								}
							}
							poiAvatar = BitmapUtils.decodeFile(localImage.getAbsolutePath(), iconWidth, iconHeight);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				apiResult.code = -1;
				apiResult.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(inputStream);
			}
			
			return apiResult;
		}

		@Override
		protected void onPrepare() {
			super.onPrepare();
		}

		@Override
		protected void onTaskFinished(ApiResult apiResult) {
			super.onTaskFinished(apiResult);
			if (apiResult.isSuccess()) {
				if (currentLocation == null) {
					MyApplication.getInstance().showMessage(R.string.msg_no_new_location);
				} else {
					baiduMap.clear();
					animateToLocation(currentLocation, 250);
				}
			}
			MyApplication.getInstance().postDelayed(refreshTask, 10000);
		}
	}
	
	/**
	 * 移动到新位置,动画状态中
	 * @param newPoint
	 * @param offsetTime
	 */
	private void animateToLocation(BDLocation newPoint, int offsetTime) {
		LatLng latLng = new LatLng(newPoint.getLatitude(), newPoint.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16).build());
		baiduMap.animateMapStatus(u, offsetTime);
		MyApplication.getInstance().postDelayed(new ViewLocationRefreshRunnable(this), offsetTime+50);
	}
	/**
	 * 在新位置添加带头像的标记
	 * @param newPoint
	 * @param avatar
	 */
	private void addMarker(BDLocation newPoint, Bitmap avatar) {
		LatLng latLng = new LatLng(newPoint.getLatitude(), newPoint.getLongitude());
		
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.fuwubing_poi_view, mapView, false);
		contentView.setDrawingCacheEnabled(true);
		if (avatar != null) {
			ImageView imageView = (ImageView) contentView.findViewById(R.id.avator);
			imageView.setImageBitmap(avatar);
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromView(contentView);
		
		MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(icon);
		//在地图上添加Marker，并显示
		baiduMap.addOverlay(overlayOptions);
	}
	
	private Runnable refreshTask = new ViewLocationUpdateRunnable(this);
	private InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new ViewLocationInfoWindowListener(this);
	InfoWindow infoWindow;
	
}
