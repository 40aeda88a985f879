/*
 * Runs one location request as a started service. requestLocation puts the timeout in the intent,
 * and onStartCommand arms the timer on the main looper, registers this service with
 * LocationManager and asks its client for a fix. Whichever comes first, the first fix in
 * onLocationChanged or the timer, calls stopLocating, which cancels the timer and unregisters. The
 * service then stops itself and posts a LocationResult. lastLocation is static, so the previous
 * fix outlives each service instance and goes into the next result.
 */
package com.jalrolor.app.bx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.jalrolor.app.common.helper.LocationManager;
import com.jalrolor.app.event.LocationResult;

import de.greenrobot.event.EventBus;

/**
 * Locates once through LocationManager and posts the outcome as a LocationResult on the
 * EventBus, then stops. With a timeout above 0, a fix that has not come within that many
 * seconds ends the request with a failed result.
 */
public class ComLocationService extends Service implements LocationManager.LocationCallback {
	private static final String EXTRA_TIMEOUT = "extra_timeout";
	/** statusCode of a LocationResult whose request timed out. */
	private static final int STATUS_TIMEOUT = 408;

	/**
	 * Static so it survives from one service instance to the next; it is null until the first fix
	 * arrives, so the first result's lastLocation is null.
	 */
	private static BDLocation lastLocation;

	/**
	 * Bound to the main looper, so the timeout runs on the same thread as onStartCommand and the
	 * lifecycle calls that read the locating flag.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			LocationResult result = new LocationResult();
			result.statusCode = STATUS_TIMEOUT;
			result.lastLocation = lastLocation;
			// Unregisters before posting, so a fix that arrives after the timeout never reaches
			// this service and cannot post a second result.
			stopLocating();
			stopSelf();
			EventBus.getDefault().post(result);
		}
	};
	private boolean locating = false;

	public static void requestLocation(Context context, int timeoutSeconds) {
		Intent intent = new Intent(context, ComLocationService.class);
		intent.putExtra(EXTRA_TIMEOUT, timeoutSeconds);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives 0, which arms no timer, so the request then waits
		// for a fix with no limit.
		int timeoutSeconds = intent == null ? 0 : intent.getIntExtra(EXTRA_TIMEOUT, 0);
		// A repeated request restarts the timer instead of adding a second one: asking with 10 s
		// and then 5 s later with 5 s fires once, 5 s after the second call.
		handler.removeCallbacks(timeoutRunnable);
		if (timeoutSeconds > 0) {
			handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L);
		}
		// The flag keeps a repeated request from registering the callback twice or starting the
		// client while it already runs.
		if (!locating) {
			locating = true;
			LocationManager.getInstance().addLocationCallback(this);
			LocationManager.getInstance().locationClient.start();
		}
		// Every start command asks for a fresh fix, including one that arrives while a request is
		// already running.
		LocationManager.getInstance().locationClient.requestLocation();
		return START_NOT_STICKY;
	}

	@Override
	public boolean isLocationChanged(BDLocation location) {
		// Accepts any non-null fix; the first one accepted ends the request.
		return location != null;
	}

	@Override
	public boolean onLocationChanged(BDLocation location) {
		LocationResult result = new LocationResult();
		result.location = location;
		// The previous fix goes into the result before the static is replaced, so the result
		// carries both the new and the old location.
		result.lastLocation = lastLocation;
		lastLocation = location;
		stopLocating();
		stopSelf();
		EventBus.getDefault().post(result);
		return true;
	}

	private void stopLocating() {
		handler.removeCallbacks(timeoutRunnable);
		if (locating) {
			locating = false;
			LocationManager.getInstance().removeLocationCallback(this);
			LocationManager.getInstance().locationClient.stop();
		}
	}

	@Override
	public void onDestroy() {
		// Also covers a stop that does not come from onLocationChanged or the timeout, so the
		// client is not left running with this callback registered.
		stopLocating();
		super.onDestroy();
	}
}
