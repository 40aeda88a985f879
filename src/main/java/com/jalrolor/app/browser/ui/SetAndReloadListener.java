/*
 * Dialog button handler that closes remoteTipDialog if it is showing, sets priorityPower to true
 * and then calls openMatchRemote for selectedDevice, mirroring ResetAndReloadListener with the
 * flag reversed.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class SetAndReloadListener implements DialogInterface.OnClickListener {
	final DevicesPickerActivity activity;

	SetAndReloadListener(DevicesPickerActivity devicesPickerActivity) {
		activity = devicesPickerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.remoteTipDialog != null && activity.remoteTipDialog.isShowing()) {
			activity.remoteTipDialog.cancel();
		}
		activity.priorityPower = true;
		activity.openMatchRemote(activity.selectedDevice);
	}
}
