/*
 * Dismisses the progress dialog of the factory held by a PolicyFetchTask. That task posts it once
 * its request has finished.
 */
package com.jalrolor.app.car.ui;

import com.jalrolor.app.browser.ui.BaseFragment;
class PolicyDismissTask implements Runnable {
    final PolicyFetchTask policyTask;
    PolicyDismissTask(PolicyFetchTask task) {
        this.policyTask = task;
    }
    @Override
    public void run() {
        policyTask.factory.dismissDialog(BaseFragment.DIALOG_PROGRESS);
    }
}
