/*
 * Receives POI search results for ActivityFindMaintenance. On a successful search it draws the
 * results through the activity's overlay; detail results trigger no action.
 */
package com.jalrolor.app.browser.ui;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

class FindMaintenancePoiListener implements OnGetPoiSearchResultListener{
	final ActivityFindMaintenance activity;
	FindMaintenancePoiListener(ActivityFindMaintenance activity) {
		this.activity = activity;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing first removes earlier markers so successive searches do not stack. A failed
			// search leaves the map unchanged.
			activity.baiduMap.clear();
			activity.poiOverlay.setData(result);
			activity.poiOverlay.addToMap();
			activity.poiOverlay.zoomToSpan();
        }
	}

}
