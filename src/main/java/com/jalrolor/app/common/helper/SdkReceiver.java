/*
 * Broadcast receiver that logs each received intent at debug level; the checks for the two error
 * actions take no further action.
 */
package com.jalrolor.app.common.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnorix.jalrolor.util.Logger;

public class SdkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.logDebug("BaiduSDKReceiver", "onReceive intent=" + intent);

		if (action.equals("permission check error")) {

		} else if (action.equals("network error")) {
		}
	}
}
