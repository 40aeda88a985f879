/*
 * Cancels unsupportedDialog if it is showing, sets priorityPower to true, then calls openMatch
 * with the current remoteDevice. The flag is written before openMatch, so it is already true when
 * that call runs.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class BrandEnableListener implements android.content.DialogInterface.OnClickListener {
    final MyChooseDeviceBrandActivity activity;

    BrandEnableListener(MyChooseDeviceBrandActivity mychoosedevicebrandactivity) {
        this.activity = mychoosedevicebrandactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.unsupportedDialog != null && activity.unsupportedDialog.isShowing())
            activity.unsupportedDialog.cancel();
        activity.priorityPower = true;
        activity.openMatch(activity.remoteDevice);
    }
}
