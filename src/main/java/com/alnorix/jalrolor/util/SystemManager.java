/*
 * Process-wide singleton; init stores context.getApplicationContext(), so whatever context is
 * passed, the one kept lives as long as the process.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;

/**
 * Started by the Application with its context; nothing else in the app calls it yet.
 */
public class SystemManager {
	private static final SystemManager instance = new SystemManager();
	private Context context;

	public static SystemManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
