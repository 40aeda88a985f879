/*
 * Handles taps on the map info window by dialling the phone number of the activity's poiInfo.
 */
package com.jalrolor.app.browser.ui;

import android.text.TextUtils;

import com.baidu.mapapi.map.InfoWindow;
import com.alnorix.jalrolor.util.PhoneUtils;

class ViewLocationInfoWindowListener implements InfoWindow.OnInfoWindowClickListener{
	final ActivityViewLocation activity;
	ViewLocationInfoWindowListener(ActivityViewLocation activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoWindowClick() {
		// Skipped when poiInfo is null or has no number. Parentheses are removed first, so
		// "(12)345" is dialled as "12345".
		if (activity.poiInfo != null && !TextUtils.isEmpty(activity.poiInfo.phoneNum)) {
			PhoneUtils.dial(activity.mContext, activity.poiInfo.phoneNum.replaceAll("[\\(\\)]", ""));
		}
		
	}

}
