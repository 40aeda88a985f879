package com.jalrolor.app.remote.ui;

/**
 * Calls showNextMatch on the activity reached through the owning FetchRemoteCodeTask.
 */
class MatchRemoteRefreshTaskB implements Runnable {
    final MatchRemoteActivity.FetchRemoteCodeTask owner;


    MatchRemoteRefreshTaskB(MatchRemoteActivity.FetchRemoteCodeTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.activity.showNextMatch();
    }
}
