/*
 * Handles messages for the settings activity: what 2 refreshes the avatar and every other code
 * does nothing. Any message, whatever its what, resets pendingRequest to 0 afterwards.
 */
package com.jalrolor.app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.alnorix.jalrolor.util.Logger;

class SettingsHandler extends Handler {
	final SettingsPreferenceActivity activity;
	
	SettingsHandler(SettingsPreferenceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			Logger.logDebug("SettingsPreferenceActivity", "handleMessage() REQUEST_UPDATE_AVATOR");
			activity.updateAvatar();
			break;
		}
		activity.pendingRequest = 0;
	}
}
