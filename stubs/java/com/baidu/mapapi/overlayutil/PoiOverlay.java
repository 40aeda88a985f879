package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's PoiOverlay: one marker per place of a search result; a click
 * on a marker calls onPoiClick with the place's index in the result.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<Marker>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult result) {
        this.poiResult = result;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        // This forgets the earlier markers but leaves them on the map, unlike the SDK's overlay,
        // which removes its old markers before adding new ones.
        markers.clear();
        if (poiResult == null) {
            return;
        }
        for (PoiInfo poi : poiResult.getAllPoi()) {
            if (poi.location != null) {
                markers.add(baiduMap.addOverlay(new MarkerOptions().position(poi.location).title(poi.name)));
            } else {
                markers.add(null);
            }
        }
    }

    /** Centres the map on the middle of the places shown. */
    public void zoomToSpan() {
        // The current zoom is kept, so not every place may fit on screen, unlike the SDK's
        // zoomToSpan, which zooms to the bounds of the places.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        boolean any = false;
        for (Marker marker : markers) {
            if (marker != null) {
                LatLng p = marker.getPosition();
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
                any = true;
            }
        }
        if (any) {
            LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(centre).zoom(baiduMap.getMapStatus().zoom).build()));
        }
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
