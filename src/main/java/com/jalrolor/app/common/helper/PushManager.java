/*
 * init and setAppPackage only store their arguments, and register only sets registered to true;
 * none of them fetch anything. deviceToken is never assigned in this class. DeviceTokenHelper
 * reads getDeviceToken to decide whether to register again.
 */
package com.jalrolor.app.common.helper;

import android.content.Context;

/**
 * The app's push registration. MyApplication.onCreate sets it up in the main and ":push"
 * processes; AppAboutActivity shows the device token. No push service is wired in this build,
 * so no token is handed out and getDeviceToken stays null.
 */
public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	private Context context;
	private String appPackage;
	private String deviceToken;
	private boolean registered = false;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		context = c;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void register() {
		registered = true;
	}

	public String getDeviceToken() {
		return deviceToken;
	}
}
