/*
 * When run, calls showMatchStep on the activity that the given FetchCodesTask refers to.
 */
package com.jalrolor.app.remote.ui;

class MatchWannengRunnable implements Runnable {
    final MatchRemoteWANNENGActivity.FetchCodesTask task;

    MatchWannengRunnable(MatchRemoteWANNENGActivity.FetchCodesTask fetchcodestask) {
        task = fetchcodestask;
    }

    @Override
    public void run() {
        task.activity.showMatchStep();
    }
}
