/*
 * Main-thread completion of CardViewListTask: closes the progress dialog, then shows the order
 * list on success or a message dialog with the result's text on failure.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.ApiResult;

class CardViewListFinishedTask implements Runnable {
    final CardViewListTask task;
    final ApiResult result;

    CardViewListFinishedTask(CardViewListTask task, ApiResult result) {
        this.task = task;
        this.result = result;
    }
    @Override
    public void run() {
        task.activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
        if (result.isSuccess()) {
            task.activity.showOrderList();
        } else {
            DialogHelper.showMessageDialog(task.activity.mContext, result.message);
        }
    }
}
