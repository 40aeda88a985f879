/*
 * Singleton whose only job is starting IMService once the IM connection is up. If the application
 * instance is not yet set, nothing starts. Repeated calls go through startService each time, which
 * delivers a new start command to a running service rather than creating a second one.
 */
package com.jalrolor.app.rongcloud;

import android.content.Intent;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.service.IMService;

/**
 * The app's IM listeners beyond the connection itself. Once the connection is up,
 * setOtherListener starts the local IM service, which listens for the messages the IM client
 * receives and keeps them for the conversation screens, whether one is open or not.
 */
public class RongCloudEvent {
	private static final RongCloudEvent INSTANCE = new RongCloudEvent();

	public static RongCloudEvent getInstance() {
		return INSTANCE;
	}

	public void setOtherListener() {
		MyApplication context = MyApplication.getInstance();
		if (context != null) {
			context.startService(new Intent(context, IMService.class));
		}
	}
}
