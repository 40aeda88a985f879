/*
 * Runnable that turns on the held fragment's refresh spinner; requestLocation posts it 250 ms
 * after asking for a location.
 */
package com.jalrolor.app.car.ui;

class ShowRefreshingTask implements Runnable {
	
	final Nearest4SMaintenancePointFragment fragment;
	
	ShowRefreshingTask(Nearest4SMaintenancePointFragment actvity) {
		fragment = actvity;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
	}
	
}
