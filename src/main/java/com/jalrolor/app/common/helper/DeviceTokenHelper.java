/*
 * A thin layer over PushManager. A device counts as registered when getDeviceToken returns a
 * non-empty string, and registerDeviceToken only forwards to PushManager.register.
 */
package com.jalrolor.app.common.helper;

import android.text.TextUtils;

/**
 * Registers the device with the push service until the push service hands out a device token.
 * UpdateService asks again every 30 seconds while no token is registered.
 */
public class DeviceTokenHelper {
	private static final DeviceTokenHelper INSTANCE = new DeviceTokenHelper();

	private DeviceTokenHelper() {
	}

	public static DeviceTokenHelper getInstance() {
		return INSTANCE;
	}

	public boolean isDeviceTokenRegistered() {
		// TextUtils.isEmpty treats null and "" alike, so both count as not registered.
		return !TextUtils.isEmpty(PushManager.getInstance().getDeviceToken());
	}

	public void registerDeviceToken() {
		PushManager.getInstance().register();
	}
}
