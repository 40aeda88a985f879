/*
 * Positive-button handler of the dialog raised when card loading fails with code 0, reaching the
 * activity through the finished task and its load task; it dials the product's bxPhone, or shows
 * the no-bxphone message when that number is null or empty.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;

class CardViewCallDialogListener implements DialogInterface.OnClickListener {
    final CardViewLoadFinishedTask parent;

    CardViewCallDialogListener(CardViewLoadFinishedTask parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(parent.task.activity.product.bxPhone)) {
            PhoneUtils.dial(parent.task.activity.mContext, parent.task.activity.product.bxPhone);
        } else {
            MyApplication.getInstance().showMessageRes(R.string.msg_no_bxphone);
        }
    }
}
