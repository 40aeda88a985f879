/*
 * Cancels the activity's confirmDialog when clicked. The null and isShowing checks make the click
 * do nothing if the dialog was never created or is already gone.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class PinPaiDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final MyChoosePinPaiActivity activity;

    PinPaiDialogCancelListener(MyChoosePinPaiActivity mychoosepinpaiactivity) {
        this.activity = mychoosepinpaiactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.confirmDialog != null && activity.confirmDialog.isShowing())
            activity.confirmDialog.cancel();
    }
}
