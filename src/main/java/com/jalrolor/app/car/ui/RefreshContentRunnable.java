package com.jalrolor.app.car.ui;

class RefreshContentRunnable implements Runnable{

	final SupportViolationQueryCityPickerActivity activity;
	RefreshContentRunnable(SupportViolationQueryCityPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    // If a city is already chosen, its cities are reloaded; otherwise locating starts first.
	    if (activity.selectedCity != null) {
	    	activity.startLoadingCities();
	    } else {
	    	activity.startLocating();
	    }
	}

}
