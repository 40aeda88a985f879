/*
 * Eager singleton holding the connection flag; the flag is volatile, so a value written on the
 * callback thread is seen by screens that read it on the main thread.
 */
package com.jalrolor.app.rongcloud;

import android.content.Context;

/**
 * Keeps whether the IM connection is up. RongCloudService sets it from the connect callbacks;
 * the customer-service screens read it before opening a chat.
 */
public class RongCloudUtils {
	private static final RongCloudUtils INSTANCE = new RongCloudUtils();

	private Context context;
	private volatile boolean connected = false;

	private RongCloudUtils() {
	}

	public static RongCloudUtils getInstance() {
		return INSTANCE;
	}

	public void setContext(Context c) {
		context = c;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
