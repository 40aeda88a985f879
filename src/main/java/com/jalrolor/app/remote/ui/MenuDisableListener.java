/*
 * Sets the fragment's priorityPower to false, then starts the match activity with the fragment's
 * deviceArgs; the flag is written before that call.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class MenuDisableListener implements android.content.DialogInterface.OnClickListener {
    final MenuFragment fragment;

    MenuDisableListener(MenuFragment menufragment) {
        this.fragment = menufragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        fragment.priorityPower = false;
        fragment.startMatchActivity(fragment.deviceArgs);
    }
}
