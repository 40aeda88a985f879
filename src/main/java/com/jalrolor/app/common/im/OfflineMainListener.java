/*
 * On the offline dialog's button click, launches the main screen through its static launch method
 * with a true flag, then finishes the dialog activity.
 */
package com.jalrolor.app.common.im;

import android.content.DialogInterface;

import com.jalrolor.app.browser.ui.MainActivity20150104;

class OfflineMainListener implements DialogInterface.OnClickListener {

    final OfflineDialogActivity activity;
    OfflineMainListener(OfflineDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity20150104.launch(activity.mContext, true);
        activity.finish();
    }
}
