/*
 * When run, adds a marker at the activity's currentLocation using its poiAvatar.
 */
package com.jalrolor.app.browser.ui;

class ViewLocationRefreshRunnable implements Runnable{
	final ActivityViewLocation activity;
	ViewLocationRefreshRunnable(ActivityViewLocation activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.addMarker(activity.currentLocation, activity.poiAvatar);
	}

}
