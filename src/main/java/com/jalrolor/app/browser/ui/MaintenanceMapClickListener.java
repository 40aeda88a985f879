/*
 * Baidu map click handler for the maintenance finder. A tap on the map closes any open info
 * window, while POI taps are left to the map.
 */
package com.jalrolor.app.browser.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MaintenanceMapClickListener implements BaiduMap.OnMapClickListener {
    final ActivityFindMaintenance activity;
    MaintenanceMapClickListener(ActivityFindMaintenance activity) {
        this.activity = activity;
    }
    /**
     * 地图单击事件回调函数
     * @param point 点击的地图位置经纬度坐标
     */
    @Override
    public void onMapClick(LatLng point) {
        // Clearing infoWindow after hiding it makes later taps skip the hide call when no window
        // is open.
        if (activity.infoWindow != null) {
            activity.baiduMap.hideInfoWindow();
            activity.infoWindow = null;
        }
    }
    /**
     * 地图内 Poi 单击事件回调函数
     * @param poi 点击的 poi 信息
     */
    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // False reports the POI tap as not consumed.
        return false;
    }
}
