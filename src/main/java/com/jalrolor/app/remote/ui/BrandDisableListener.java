/*
 * Clears the activity's priorityPower flag, then calls openMatch with the activity's current
 * remoteDevice, so the flag is already false when that call runs.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class BrandDisableListener implements android.content.DialogInterface.OnClickListener {
    final MyChooseDeviceBrandActivity activity;

    BrandDisableListener(MyChooseDeviceBrandActivity mychoosedevicebrandactivity) {
        this.activity = mychoosedevicebrandactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.priorityPower = false;
        activity.openMatch(activity.remoteDevice);
    }
}
