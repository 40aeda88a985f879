package com.jalrolor.app.browser.ui;

import android.support.v7.a.k;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.ApiResult;

class CardViewLoadFinishedTask implements Runnable {
    final CardViewLoadTask task;
    final ApiResult result;

    CardViewLoadFinishedTask(CardViewLoadTask task, ApiResult result) {
        this.task = task;
        this.result = result;
    }
    @Override
    public void run() {
        // Progress dialog 10008 is closed before any outcome is handled.
        task.activity.dismissDialog(10008);
        if (result.isSuccess()) {
            task.activity.bindViews();
        } else {
            // Code 0 offers to call; code 2 shows the network error message. Any other failure
            // code shows nothing.
            if (result.code == 0) {
                k.a alertDialog = new k.a(task.activity.mContext);
                alertDialog.b(R.string.must_haier_confirm_yuyue)
                        .a(android.R.string.ok,
                                new CardViewCallDialogListener(CardViewLoadFinishedTask.this))
                        .b(android.R.string.cancel, null)
                        .c();
            } else if (result.code == 2) {
                DialogHelper.showMessageDialog(task.activity.mContext, result.message);
            }
        }
    }
}
