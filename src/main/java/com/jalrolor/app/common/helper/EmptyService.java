/*
 * Started service with no binding (onBind returns null) whose create, start and destroy callbacks
 * only call the superclass and log a debug line under the EmptyService tag.
 */
package com.jalrolor.app.common.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnorix.jalrolor.util.Logger;

public class EmptyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logDebug("EmptyService", "onCreate()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug("EmptyService", "onDestroy()");
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		Logger.logDebug("EmptyService", "onStart()");
	}

}
