/*
 * Logs the map position while the map status changes. Latitude and longitude are written at the
 * start of a change and at each change step; the finish callback does nothing.
 */
package com.jalrolor.app.browser.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.alnorix.jalrolor.util.Logger;

class ViewLocationMapStatusListener implements BaiduMap.OnMapStatusChangeListener {

	final ActivityViewLocation activity;
	ViewLocationMapStatusListener(ActivityViewLocation activity) {
		this.activity = activity;
	}
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		LatLng target = mapStatus.target;
		// Logged under the ActivityViewLocation tag, so these lines appear alongside that
		// activity's own log output.
		Logger.logDebug("ActivityViewLocation", "onMapStatusChange "+target.latitude+","+target.longitude);
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		LatLng target = mapStatus.target;
		Logger.logDebug("ActivityViewLocation", "onMapStatusChangeStart "+target.latitude+","+target.longitude);
	}

}
