/*
 * Calls the activity's updateLocation unless the activity is finishing, so a run that fires after
 * finish() does nothing.
 */
package com.jalrolor.app.browser.ui;

import com.alnorix.jalrolor.util.Logger;

class ViewLocationUpdateRunnable implements Runnable{
	final ActivityViewLocation activity;
	ViewLocationUpdateRunnable(ActivityViewLocation activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			Logger.logDebug("ActivityViewLocation", "mUpdateLocationRun run()");
			activity.updateLocation();
		}
		
	}

}
