/*
 * Dials the phone number of the fragment's selected POI when its map info window is tapped, only
 * when a POI is selected and its number is non-empty.
 */
package com.jalrolor.app.car.ui;

import android.text.TextUtils;

import com.baidu.mapapi.map.InfoWindow;
import com.alnorix.jalrolor.util.PhoneUtils;

class FindNearbyInfoWindowListener implements InfoWindow.OnInfoWindowClickListener {
	final ActivityFindNearbyServiceFragment fragment;
	FindNearbyInfoWindowListener(ActivityFindNearbyServiceFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onInfoWindowClick() {
		if (fragment.selectedPoi != null) {
			if (!TextUtils.isEmpty(fragment.selectedPoi.phoneNum)) {
				// Round brackets are stripped before dialling, so "(010)5550123" is dialled as
				// "0105550123".
				PhoneUtils.dial(fragment.getActivity(), fragment.selectedPoi.phoneNum.replaceAll("[\\(\\)]", ""));
			}
		}
	}
}
