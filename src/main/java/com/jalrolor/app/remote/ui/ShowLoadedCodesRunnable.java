/*
 * Runnable that calls showMatchStep on the activity held by a LoadCodeFileTask, so the step change
 * runs on whichever thread the runnable is posted to.
 */
package com.jalrolor.app.remote.ui;

/**
 * After the codes are read from the local file, moves the task's activity on to its match step.
 */
class ShowLoadedCodesRunnable implements Runnable {
    final MatchRemoteWANNENGActivity.LoadCodeFileTask task;

    ShowLoadedCodesRunnable(MatchRemoteWANNENGActivity.LoadCodeFileTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showMatchStep();
    }
}
