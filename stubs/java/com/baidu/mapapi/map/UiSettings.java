package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings.
 */
public class UiSettings {
    boolean compassEnabled;

    public void setCompassEnabled(boolean enabled) {
        // This only records the flag; in the SDK it shows or hides the map's compass.
        compassEnabled = enabled;
    }
}
