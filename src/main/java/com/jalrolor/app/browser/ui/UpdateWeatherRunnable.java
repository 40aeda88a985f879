/*
 * Runnable that refreshes the home page weather through updateWeather, but only when the
 * fragment's weatherLayout is non-null; otherwise it does nothing.
 */
package com.jalrolor.app.browser.ui;

import com.alnorix.jalrolor.util.Logger;

class UpdateWeatherRunnable implements Runnable {
	private final FavorHomePageFragmentImpl fragment;

	UpdateWeatherRunnable(FavorHomePageFragmentImpl fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.weatherLayout != null) {
			Logger.logDebug("HomePageFragmentImpl", "mUpdateWeatherRunnable run");
			fragment.updateWeather();
		}
	}
}
