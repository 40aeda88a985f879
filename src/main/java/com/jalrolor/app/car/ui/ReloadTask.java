package com.jalrolor.app.car.ui;

/**
 * Processes the fragment's captured image when posted.
 */
class ReloadTask implements Runnable {
	
	final NewQuickRepairFragmentForCar fragment;
	
	ReloadTask(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.processCaptureImage();
	}
	
}
