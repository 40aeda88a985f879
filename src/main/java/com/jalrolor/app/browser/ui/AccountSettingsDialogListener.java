/*
 * Any button of the dialog starts logout on the owning account settings activity, because which is
 * never read.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class AccountSettingsDialogListener implements DialogInterface.OnClickListener {
	final AccountSettingsPreferenceActivity activity;
	
	AccountSettingsDialogListener(AccountSettingsPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startLogout();
	}
}
