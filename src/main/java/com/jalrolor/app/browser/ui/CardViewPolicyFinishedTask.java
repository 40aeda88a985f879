/*
 * Main-thread step posted by CardViewPolicyTask whose only work is closing the progress dialog.
 */
package com.jalrolor.app.browser.ui;

class CardViewPolicyFinishedTask implements Runnable {
    final CardViewPolicyTask task;

    CardViewPolicyFinishedTask(CardViewPolicyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
    }
}
