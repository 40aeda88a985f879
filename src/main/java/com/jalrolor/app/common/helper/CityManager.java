/*
 * An eager singleton that holds one volatile string. Only LocationManager, in the same package,
 * can write it through the package-private setter; everything else reads it. volatile lets a read
 * on any thread see the city from the latest fix.
 */
package com.jalrolor.app.common.helper;

/**
 * Keeps the city of the last location fix; LocationManager sets it on each fix that names a
 * city. Until the first fix it is the empty string.
 */
public class CityManager {
	private static final CityManager INSTANCE = new CityManager();

	private volatile String currentCity = "";

	private CityManager() {
	}

	public static CityManager getInstance() {
		return INSTANCE;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	void setCurrentCity(String city) {
		currentCity = city;
	}
}
