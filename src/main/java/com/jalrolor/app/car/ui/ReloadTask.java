package com.jalrolor.app.car.ui;

/**
 * Runs the fragment's static reload when posted.
 */
class ReloadTask implements Runnable {
	
	final NewQuickRepairFragmentForCar fragment;
	
	ReloadTask(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		NewQuickRepairFragmentForCar.reload(fragment);
	}
	
}
