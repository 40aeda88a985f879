/*
 * Dialog callback that dials the telephone number of the contact held by one list row, and only
 * when the positive button is pressed; dismissing or cancelling the dialog does nothing.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.PhoneUtils;

class CallMaintenanceDialListener implements DialogHelper.DialogListener {
    final CallMaintenanceActivity activity;
    final CallMaintenanceActivity.ViewHolder item;
    CallMaintenanceDialListener(CallMaintenanceActivity activity, CallMaintenanceActivity.ViewHolder item) {
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative, neutral or any other button value closes the dialog without dialing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PhoneUtils.dial(activity.mContext, item.contact.tel);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
