/*
 * Clears the activity's priorityPowerEnabled, then calls openMatchRemote with its current
 * remoteDevice, so matching starts with the flag already false.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class PinPaiDisableListener implements android.content.DialogInterface.OnClickListener {
    final MyChoosePinPaiActivity activity;

    PinPaiDisableListener(MyChoosePinPaiActivity mychoosepinpaiactivity) {
        this.activity = mychoosepinpaiactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.priorityPowerEnabled = false;
        activity.openMatchRemote(activity.remoteDevice);
    }
}
