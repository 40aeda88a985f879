/*
 * Process-wide singleton that keeps only the application context from init, never the Activity or
 * Service that was passed in.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;

/**
 * Started by the Application with its context; nothing else in the app calls it yet.
 */
public class SyncManager {
	private static final SyncManager instance = new SyncManager();
	private Context context;

	public static SyncManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
