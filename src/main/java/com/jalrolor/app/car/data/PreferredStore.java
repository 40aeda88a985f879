/*
 * Holds a preferred store's name, phone, address and id, and keeps it either in the app's shared
 * preferences or in a Bundle nested under "Prefer4SObject"; both use the same four key names.
 */
package com.jalrolor.app.car.data;

import android.os.Bundle;

import com.alnorix.jalrolor.util.Preferences;

public class PreferredStore {
	public String storeName = "";
	public String storePhone = "";
	public String storeAddress = "";
	/**
	 * -1 is also what loadFromPreferences falls back to when no id is saved.
	 */
	public long storeId = -1;
	public static PreferredStore loadFromPreferences() {
		PreferredStore store = new PreferredStore();
		store.storeName = Preferences.getInstance().sharedPreferences.getString("4s_store_name", "");
		store.storePhone = Preferences.getInstance().sharedPreferences.getString("4s_store_phone", "");
		store.storeAddress = Preferences.getInstance().sharedPreferences.getString("4s_store_address", "");
		store.storeId = Preferences.getInstance().sharedPreferences.getLong("4s_store_id", -1);
		return store;
	}
	
	/**
	 * Returns null without the nested bundle; an absent id inside it reads as 0, not -1.
	 */
	public static PreferredStore fromBundle(Bundle args) {
		Bundle bundle = args.getBundle("Prefer4SObject");
		PreferredStore object = null;
		if (bundle != null) {
			object =  new PreferredStore();
			object.storeName = bundle.getString("4s_store_name");
			object.storePhone = bundle.getString("4s_store_phone");
			object.storeAddress = bundle.getString("4s_store_address");
			object.storeId = bundle.getLong("4s_store_id");
		}
		return object;
	}
	public void toBundle(Bundle outBundle) {
		Bundle bundle = new Bundle();
		bundle.putString("4s_store_name", storeName);
		bundle.putString("4s_store_phone", storePhone);
		bundle.putString("4s_store_address", storeAddress);
		bundle.putLong("4s_store_id", storeId);
		outBundle.putBundle("Prefer4SObject", bundle);
	}
	
	/**
	 * Writes all four values in one edit and uses commit, so it blocks until written and returns
	 * whether the write succeeded.
	 */
	public boolean saveToPreferences() {
		return Preferences.getInstance().sharedPreferences.edit()
		.putString("4s_store_name", storeName)
		.putString("4s_store_phone", storePhone)
		.putString("4s_store_address", storeAddress)
		.putLong("4s_store_id", storeId)
		.commit();
	}
}
