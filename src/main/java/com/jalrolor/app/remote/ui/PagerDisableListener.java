/*
 * Sets the fragment's priorityPower to false, then calls openMatchActivity, so the flag is in
 * place when that call runs. The dialog itself is left as it is.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class PagerDisableListener implements android.content.DialogInterface.OnClickListener {
    final NewMutchViewPagerFragment fragment;

    PagerDisableListener(NewMutchViewPagerFragment newmutchviewpagerfragment) {
        this.fragment = newmutchviewpagerfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        fragment.priorityPower = false;
        fragment.openMatchActivity();
    }
}
