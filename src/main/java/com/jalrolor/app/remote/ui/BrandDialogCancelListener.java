/*
 * Dialog button handler that cancels the activity's errorDialog. The null and isShowing checks
 * make the click do nothing when that dialog was never created or is already gone.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class BrandDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final MyChooseDeviceBrandActivity activity;

    BrandDialogCancelListener(MyChooseDeviceBrandActivity mychoosedevicebrandactivity) {
        this.activity = mychoosedevicebrandactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.errorDialog != null && activity.errorDialog.isShowing())
            activity.errorDialog.cancel();
    }
}
