/*
 * Re-syncs the activity's drawer toggle indicator with the drawer's current open or closed state
 * when it runs.
 */
package com.jalrolor.app.car.ui;

class ShowCityPickerRunnable implements Runnable{
	final SupportViolationQueryCityPickerActivity activity;
	ShowCityPickerRunnable(SupportViolationQueryCityPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.drawerToggle.syncState();
	}

}
