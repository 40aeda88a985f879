/*
 * Hides the fragment's open info window when the map itself is tapped, and nulls the shared field
 * so later taps see no window. POI taps return false.
 */
package com.jalrolor.app.car.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class FindNearbyMapClickListener implements BaiduMap.OnMapClickListener {
	final ActivityFindNearbyServiceFragment fragment;

	FindNearbyMapClickListener(ActivityFindNearbyServiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapClick(LatLng po) {
		// 地图点击事件处理
		if (fragment.infoWindow != null) {
			fragment.baiduMap.hideInfoWindow();
			// Clearing the field matters because the null check above is the only record of
			// whether a window is currently shown.
			fragment.infoWindow = null;
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

}
