/*
 * Dialog button listener that, for any button pressed, hands control to the activity's
 * confirmInput so the activity applies the confirmation.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MainActivity20150104 activity;
	ConfirmClickListener(MainActivity20150104 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmInput();
	}

}
