/*
 * A tap on the map hides any open info window and clears the activity's reference to it. POI taps
 * return false and are not handled.
 */
package com.jalrolor.app.browser.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class ViewLocationMapClickListener implements BaiduMap.OnMapClickListener{

	final ActivityViewLocation activity;
	ViewLocationMapClickListener(ActivityViewLocation activity) {
		this.activity = activity;
	}
	@Override
	public void onMapClick(LatLng latLng) {
		if (activity.infoWindow != null) {
			activity.baiduMap.hideInfoWindow();
			// Nulling the reference lets later taps skip the hide call until a new window is
			// shown.
			activity.infoWindow = null;
		}
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

}
