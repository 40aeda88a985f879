/*
 * Process-wide singleton whose init keeps the application context rather than the one passed, so
 * an Activity given to init is not kept alive by it.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;

/**
 * Started by the Application with its context; nothing else in the app calls it yet.
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();
	private Context context;

	public static SessionManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
