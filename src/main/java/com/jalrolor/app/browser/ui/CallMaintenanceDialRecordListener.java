/*
 * Dialog callback that dials the telephone number of one ServiceCenter when the positive button is
 * pressed; other buttons, dismissal and cancellation have no effect.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.bx.model.ServiceCenter;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.PhoneUtils;

class CallMaintenanceDialRecordListener implements DialogHelper.DialogListener {
    final CallMaintenanceActivity activity;
    /**
     * The center whose tel field is dialed, fixed when the listener is built for its dialog.
     */
    final ServiceCenter serviceCenter;

    CallMaintenanceDialRecordListener(CallMaintenanceActivity activity, ServiceCenter serviceCenter) {
        this.activity = activity;
        this.serviceCenter = serviceCenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PhoneUtils.dial(activity.mContext, serviceCenter.tel);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
