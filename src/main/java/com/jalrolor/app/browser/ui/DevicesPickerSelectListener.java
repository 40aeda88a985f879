/*
 * Dialog click handler that, whatever button was pressed, opens the remote matching flow for the
 * activity's currently selectedDevice.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class DevicesPickerSelectListener implements DialogInterface.OnClickListener {
    final DevicesPickerActivity activity;

    DevicesPickerSelectListener(DevicesPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openMatchRemoteNew(activity.selectedDevice);
    }
}
