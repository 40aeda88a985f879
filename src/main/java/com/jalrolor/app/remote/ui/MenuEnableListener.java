/*
 * Cancels confirmDialog if it is showing, sets priorityPower to true, then starts the match
 * activity with deviceArgs, so the flag is already true when that call runs.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class MenuEnableListener implements android.content.DialogInterface.OnClickListener {
    final MenuFragment fragment;

    MenuEnableListener(MenuFragment menufragment) {
        this.fragment = menufragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (fragment.confirmDialog != null && fragment.confirmDialog.isShowing())
            fragment.confirmDialog.cancel();
        fragment.priorityPower = true;
        fragment.startMatchActivity(fragment.deviceArgs);
    }
}
