/*
 * Singleton wrapper around the default SharedPreferences; init must run before getBoolean or
 * putBoolean, since both use the field it sets, and putBoolean writes with commit, which blocks
 * the calling thread until the value is stored.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences; BackgroundWorker.onCreate calls init.
 */
public class Preferences {
	private static final Preferences instance = new Preferences();
	public SharedPreferences sharedPreferences;

	public static Preferences getInstance() {
		return instance;
	}

	public void init(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
