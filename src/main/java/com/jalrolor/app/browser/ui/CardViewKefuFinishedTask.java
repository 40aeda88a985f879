/*
 * Main-thread step run after CardViewKefuTask that closes the progress dialog and acts on the
 * query result. On success it opens a private chat with the kefu's uid and username when the chat
 * connection is up, otherwise it performs the button_kefu action again. On failure it offers a
 * retry dialog whose positive button reruns queryKefu.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.alnorix.jalrolor.util.ApiResult;

import io.rong.imkit.RongIM;

class CardViewKefuFinishedTask implements Runnable{
    final CardViewKefuTask task;
    final ApiResult result;

    CardViewKefuFinishedTask(CardViewKefuTask task, ApiResult result) {
        this.task = task;
        this.result = result;
    }
    @Override
    public void run() {
        task.activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
        if (result.isSuccess()) {
            if (RongCloudUtils.getInstance().isConnected()) {
                RongIM.getInstance().startPrivateChat(task.activity.mContext, task.activity.kefu.uid, task.activity.kefu.username);
            } else {
                // Goes through the activity's own button_kefu handling instead of starting a chat
                // while disconnected.
                task.activity.performAction(R.id.button_kefu, null);
            }
        } else {
            DialogHelper.showConfirmDialog(task.activity.mContext, result.message, task.activity.getString(R.string.button_retry), task.activity.getString(R.string.button_cancel), new CardViewKefuRetryListener(CardViewKefuFinishedTask.this));
        }
    }
}
