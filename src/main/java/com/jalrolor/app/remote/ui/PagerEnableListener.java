/*
 * Cancels the fragment's dialog if it is showing, sets priorityPower to true, then calls
 * openMatchActivity, so the match activity is opened with the flag already true.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class PagerEnableListener implements android.content.DialogInterface.OnClickListener {
    final NewMutchViewPagerFragment fragment;

    PagerEnableListener(NewMutchViewPagerFragment newmutchviewpagerfragment) {
        this.fragment = newmutchviewpagerfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (fragment.dialog != null && fragment.dialog.isShowing())
            fragment.dialog.cancel();
        fragment.priorityPower = true;
        fragment.openMatchActivity();
    }
}
