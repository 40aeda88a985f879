package com.jalrolor.app.car.ui;

class RefreshContentRunnable implements Runnable{

	final SupportViolationQueryCityPickerActivity activity;
	RefreshContentRunnable(SupportViolationQueryCityPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    // If the location matched a city, the list is reloaded and shows it; a location that
	    // matches no city is not requested again, the user picks from the list.
	    if (activity.selectedCity != null) {
	    	activity.startLoadingCities();
	    }
	}

}
