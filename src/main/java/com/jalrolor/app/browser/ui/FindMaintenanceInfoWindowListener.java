/*
 * Handles taps on a map info window by dialling the phone number of the activity's selected POI.
 */
package com.jalrolor.app.browser.ui;

import android.text.TextUtils;

import com.baidu.mapapi.map.InfoWindow;
import com.alnorix.jalrolor.util.PhoneUtils;

class FindMaintenanceInfoWindowListener implements InfoWindow.OnInfoWindowClickListener{
	final ActivityFindMaintenance activity;
	FindMaintenanceInfoWindowListener(ActivityFindMaintenance activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoWindowClick() {
		// Nothing happens when no POI is selected or its number is empty. Parentheses are stripped
		// before dialling, so "(12)345" becomes "12345".
		if (activity.mSelectedPoi != null && !TextUtils.isEmpty(activity.mSelectedPoi.phoneNum)) {
			PhoneUtils.dial(activity.mContext, activity.mSelectedPoi.phoneNum.replaceAll("[\\(\\)]", ""));
		}
		
	}

}
