/*
 * Finishes WXPayEntryActivity when its dialog is dismissed while payStatus is 0; any other status
 * keeps the activity open.
 */
package com.jalrolor.app.bjwarrantycard.wxapi;

import android.content.DialogInterface;

class PayDismissListener implements DialogInterface.OnDismissListener {


    final WXPayEntryActivity activity;

    PayDismissListener(WXPayEntryActivity activity) {

        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        if(activity.payStatus == 0) {
            activity.finish();
        }
    }
}
