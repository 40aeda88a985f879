package com.jalrolor.app.browser.ui;

/**
 * Wraps startCompress so the fragment can schedule it as a Runnable.
 */
class QuickRepairRefreshRunnable implements Runnable {
	final NewQuickRepairFragment fragment;
	
	QuickRepairRefreshRunnable(NewQuickRepairFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.startCompress();
	}
	
}
