/*
 * One instance is created when the class loads; init stores the given context, replacing any
 * earlier one, and the field stays null until init runs.
 */
package com.jalrolor.app.bx.privacy;

import android.content.Context;

/**
 * Started by MyApplication.onCreate in the main process; keeps the application context.
 */
public class PrivacyConsent {
	private static final PrivacyConsent INSTANCE = new PrivacyConsent();

	private Context context;

	private PrivacyConsent() {
	}

	public static PrivacyConsent getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		context = c;
	}
}
