/*
 * init builds the LocationClient once and registers a listener that sends every fix to
 * dispatchLocation. Callers add a callback, start locationClient and request fixes; each fix first
 * updates CityManager and is then offered to the callbacks. The callback list is the only shared
 * state, and every access to it holds the list's own lock, since fixes and registrations can come
 * from different threads.
 */
package com.jalrolor.app.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one location source: holds the Baidu LocationClient and hands each fix to the
 * registered callbacks. A callback gets onLocationChanged only for a fix its isLocationChanged
 * accepts. ComLocationService locates through it too.
 */
public class LocationManager {
	public interface LocationCallback {
		boolean isLocationChanged(BDLocation location);

		boolean onLocationChanged(BDLocation location);
	}

	private static final LocationManager INSTANCE = new LocationManager();

	/**
	 * Public and null until init runs, so any use of it before init, including setScanInterval,
	 * throws NullPointerException.
	 */
	public LocationClient locationClient;
	private Context context;
	private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

	private LocationManager() {
	}

	public static LocationManager getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		// Only the first init builds the client; later calls, even with another context, are
		// ignored.
		if (context == null) {
			context = c;
			locationClient = new LocationClient(c);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					dispatchLocation(location);
				}
			});
		}
	}

	public void addLocationCallback(LocationCallback callback) {
		synchronized (callbacks) {
			// Adding the same callback twice keeps a single entry, so it is still called once per
			// fix.
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeLocationCallback(LocationCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/**
	 * Milliseconds between fixes while the client runs.
	 */
	public void setScanInterval(int interval) {
		// A new option object is built on each call, and only its scan span is set here.
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(interval);
		locationClient.setLocOption(option);
	}

	void dispatchLocation(BDLocation location) {
		// A null fix, or one with no city, leaves the last known city unchanged.
		if (location != null && !TextUtils.isEmpty(location.getCity())) {
			CityManager.getInstance().setCurrentCity(location.getCity());
		}
		List<LocationCallback> copy;
		synchronized (callbacks) {
			// A callback may remove itself while handling the fix.
			copy = new ArrayList<LocationCallback>(callbacks);
		}
		for (LocationCallback callback : copy) {
			// The value returned by onLocationChanged is ignored; every callback that accepts the
			// fix is called.
			if (callback.isLocationChanged(location)) {
				callback.onLocationChanged(location);
			}
		}
	}
}
