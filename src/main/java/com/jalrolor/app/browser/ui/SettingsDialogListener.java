/*
 * Any dialog button runs doLogout on the settings activity, because which is never read.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener {
	final SettingsPreferenceActivity activity;
	
	SettingsDialogListener(SettingsPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.doLogout();
	}
}
