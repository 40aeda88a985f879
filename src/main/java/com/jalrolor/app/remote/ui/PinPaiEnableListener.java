/*
 * Cancels remoteDialog if it is showing, sets priorityPowerEnabled to true, then calls
 * openMatchRemote with the activity's remoteDevice, so the flag is set before matching starts.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class PinPaiEnableListener implements android.content.DialogInterface.OnClickListener {
    final MyChoosePinPaiActivity activity;

    PinPaiEnableListener(MyChoosePinPaiActivity mychoosepinpaiactivity) {
        this.activity = mychoosepinpaiactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.remoteDialog != null && activity.remoteDialog.isShowing())
            activity.remoteDialog.cancel();
        activity.priorityPowerEnabled = true;
        activity.openMatchRemote(activity.remoteDevice);
    }
}
