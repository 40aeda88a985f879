/*
 * Dialog button handler for a DevicesPickerActivity that cancels the activity's noDeviceDialog,
 * and does nothing when that dialog is null or already hidden, so repeated clicks are harmless.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class CancelSecondDialogListener implements DialogInterface.OnClickListener {
	final DevicesPickerActivity activity;

	CancelSecondDialogListener(DevicesPickerActivity devicesPickerActivity) {
		activity = devicesPickerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.noDeviceDialog != null && activity.noDeviceDialog.isShowing()) {
			activity.noDeviceDialog.cancel();
		}
	}
}
