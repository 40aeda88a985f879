package com.jalrolor.app.car.ui;

class PolicyDismissTask implements Runnable {
    final PolicyFetchTask policyTask;
    PolicyDismissTask(PolicyFetchTask task) {
        this.policyTask = task;
    }
    @Override
    public void run() {
        // Closes dialog 10008 once the policy request has ended, whether or not it succeeded.
        policyTask.factory.dismissDialog(10008);
    }
}
