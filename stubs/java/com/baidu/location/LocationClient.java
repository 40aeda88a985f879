package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. It measures nothing: it reports the
 * position given by the system property "baidu.location", set by the run or by a test, in the form
 * "latitude,longitude,province,city,district[,street]" (for example
 * "39.9087,116.3975,北京市,北京市,东城区,东长安街"). Without the property, or with a malformed one,
 * a fix of type TypeServerError without position or address is reported. Fixes go to the
 * registered listeners on the main thread: one after start() and one for each requestLocation()
 * while started.
 */
public class LocationClient {
    public static final String POSITION_PROPERTY = "baidu.location";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored in this stub, while the SDK's client needs it to run its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is stored but never read here: no fixes repeat every scanSpan ms and neither
        // needAddress nor coorType changes the fix, unlike the SDK.
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    static BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        String value = System.getProperty(POSITION_PROPERTY);
        if (value == null) {
            return location;
        }
        String[] parts = value.split(",", 6);
        if (parts.length < 5) {
            return location;
        }
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        location.setAddress(parts[2].trim(), parts[3].trim(), parts[4].trim(), parts.length > 5 ? parts[5].trim() : null);
        location.setRadius(30);
        location.setLocType(BDLocation.TypeNetWorkLocation);
        return location;
    }
}
