/*
 * Update dialog handler on the welcome screen. It opens the intent from
 * UpdateActivity.createIntent and finishes WelcomeActivity, so the delayed main-screen start is
 * skipped.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.update.UpdateActivity;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;
    UpdateDialogClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }
    /**
     * 进入更新界面
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.context.startActivity(UpdateActivity.createIntent(activity.context));
        activity.finish();
    }
}
