/*
 * Stops as soon as each start arrives; start() is the way callers launch it.
 */
package com.alnorix.jalrolor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started on boot and on unlock next to the update check. Nothing in the app hands it work, so a
 * start only runs and ends it; it is not kept alive.
 */
public class TimeService extends Service {

	public static void start(Context context) {
		context.startService(new Intent(context, TimeService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) ends the service only if no later start came in, and START_NOT_STICKY
		// keeps the system from recreating it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
