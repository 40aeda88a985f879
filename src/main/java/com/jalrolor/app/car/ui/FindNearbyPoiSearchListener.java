/*
 * Handles POI search results for the fragment. A successful list search replaces everything drawn
 * on the map with the results through the fragment's shared poiOverlay, then zooms to fit them.
 * Failed searches and detail results leave the map as it was.
 */
package com.jalrolor.app.car.ui;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

class FindNearbyPoiSearchListener implements OnGetPoiSearchResultListener {
	final ActivityFindNearbyServiceFragment fragment;

	FindNearbyPoiSearchListener(ActivityFindNearbyServiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		} else {
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing first removes markers from any earlier search, so only the new result set
			// is shown.
			fragment.baiduMap.clear();
			fragment.poiOverlay.setData(result);
			fragment.poiOverlay.addToMap();
			fragment.poiOverlay.zoomToSpan();
		}
	}
}
