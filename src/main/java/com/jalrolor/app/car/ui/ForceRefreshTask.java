/*
 * Runnable that calls forceRefresh on the held list fragment; onResume posts it after 250 ms.
 */
package com.jalrolor.app.car.ui;

class ForceRefreshTask implements Runnable {
	
	final Nearest4SMaintenancePointFragment fragment;
	
	ForceRefreshTask(Nearest4SMaintenancePointFragment actvity) {
		fragment = actvity;
	}

	@Override
	public void run() {
		fragment.forceRefresh();
	}
	
}
