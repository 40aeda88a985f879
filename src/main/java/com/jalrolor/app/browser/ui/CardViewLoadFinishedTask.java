/*
 * Main-thread completion of CardViewLoadTask: after closing the progress dialog it binds the views
 * on success. A failure with code 0 asks the user to confirm, and OK leads to a call to the
 * product's bxPhone. Code 2 shows the message in a dialog, and any other failure code shows
 * nothing.
 */
package com.jalrolor.app.browser.ui;

import android.support.v7.app.AlertDialog;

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
        task.activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
        if (result.isSuccess()) {
            task.activity.bindViews();
        } else {
            if (result.code == 0) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(task.activity.mContext);
                alertDialog.setMessage(R.string.must_haier_confirm_yuyue)
                        .setPositiveButton(android.R.string.ok,
                                new CardViewCallDialogListener(CardViewLoadFinishedTask.this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else if (result.code == 2) {
                DialogHelper.showMessageDialog(task.activity.mContext, result.message);
            }
        }
    }
}
