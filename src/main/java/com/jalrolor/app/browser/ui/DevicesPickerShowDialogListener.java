/*
 * Dialog click handler that, for any button, shows the activity's remoteTipDialog, which the
 * activity must already have built.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class DevicesPickerShowDialogListener implements DialogInterface.OnClickListener {
    final DevicesPickerActivity activity;

    DevicesPickerShowDialogListener(DevicesPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.remoteTipDialog.show();
    }
}
