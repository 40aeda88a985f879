/*
 * Dialog button handler that cancels the DevicesPickerActivity's chooseDialog; the null and
 * isShowing checks skip the call when the dialog was never built or is already closed.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class DevicesPickerCancelListener implements DialogInterface.OnClickListener {
	final DevicesPickerActivity activity;

	DevicesPickerCancelListener(DevicesPickerActivity devicesPickerActivity) {
		activity = devicesPickerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.chooseDialog != null && activity.chooseDialog.isShowing()) {
			activity.chooseDialog.cancel();
		}
	}
}
