/*
 * One instance is created when the class loads; each init call overwrites the stored context,
 * which is null before the first call.
 */
package com.jalrolor.app.bx.privacy;

import android.content.Context;

/**
 * Started by MyApplication.onCreate in the main process; keeps the application context.
 */
public class PrivacyHelper {
	private static final PrivacyHelper INSTANCE = new PrivacyHelper();

	private Context context;

	private PrivacyHelper() {
	}

	public static PrivacyHelper getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		context = c;
	}
}
