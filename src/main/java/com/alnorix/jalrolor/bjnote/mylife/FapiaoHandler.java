/*
 * Reacts to every message, whatever its contents, by asking the activity to load fapiao data from
 * the camera on the handler's thread.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.os.Handler;
import android.os.Message;

import com.alnorix.jalrolor.util.Logger;

class FapiaoHandler extends Handler {

	final MyLifeMainActivity activity;

	FapiaoHandler(MyLifeMainActivity a) {
		this.activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Logger.logDebug("MyLifeMainActivity", "handleMessage() loadFapiaoFromCameraAsync");
		activity.loadFapiaoFromCameraAsync();
	}
};
