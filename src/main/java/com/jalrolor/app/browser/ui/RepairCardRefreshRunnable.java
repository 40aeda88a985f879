package com.jalrolor.app.browser.ui;

/**
 * Wraps startCompress so the fragment can schedule it as a Runnable.
 */
class RepairCardRefreshRunnable implements Runnable {
	final NewRepairCardFragment fragment;
	
	RepairCardRefreshRunnable(NewRepairCardFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.startCompress();
	}
	
}
