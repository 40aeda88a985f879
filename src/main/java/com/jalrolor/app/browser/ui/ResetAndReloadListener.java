/*
 * Dialog button handler that clears the activity's priorityPower flag and then reopens remote
 * matching for selectedDevice; SetAndReloadListener does the same with the flag set.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class ResetAndReloadListener implements DialogInterface.OnClickListener {
	final DevicesPickerActivity activity;

	ResetAndReloadListener(DevicesPickerActivity devicesPickerActivity) {
		activity = devicesPickerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.priorityPower = false;
		activity.openMatchRemote(activity.selectedDevice);
	}
}
