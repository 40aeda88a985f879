package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map.
 */
public class MapPoi {
    public String name;
    public LatLng position;
}
