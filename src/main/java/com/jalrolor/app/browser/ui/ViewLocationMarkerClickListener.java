/*
 * Marker click listener that returns false for every marker, so no click is reported as handled.
 */
package com.jalrolor.app.browser.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class ViewLocationMarkerClickListener implements BaiduMap.OnMarkerClickListener{

	final ActivityViewLocation activity;
	ViewLocationMarkerClickListener(ActivityViewLocation activity) {
		this.activity = activity;
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

}
