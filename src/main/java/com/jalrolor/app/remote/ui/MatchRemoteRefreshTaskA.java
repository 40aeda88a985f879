package com.jalrolor.app.remote.ui;

/**
 * Calls showNextMatch on the activity reached through the owning LoadLocalCodeTask.
 */
class MatchRemoteRefreshTaskA implements Runnable {
    final MatchRemoteActivity.LoadLocalCodeTask owner;


    MatchRemoteRefreshTaskA(MatchRemoteActivity.LoadLocalCodeTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.activity.showNextMatch();
    }
}
