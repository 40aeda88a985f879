/*
 * Dialog button handler that shows the no_support string as a toast through the application
 * singleton, reading the text from the fragment's resources; the clicked dialog and button are
 * ignored.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

class MenuNoSupportListener implements android.content.DialogInterface.OnClickListener {
    final MenuFragment fragment;

    MenuNoSupportListener(MenuFragment menufragment) {
        this.fragment = menufragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        MyApplication.getInstance().showToast(fragment.getResources().getString(R.string.no_support));
    }
}
