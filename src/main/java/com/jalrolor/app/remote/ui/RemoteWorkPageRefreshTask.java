/*
 * Clears menuVisible, then invalidates the options menu so it is rebuilt from the cleared flag.
 */
package com.jalrolor.app.remote.ui;

class RemoteWorkPageRefreshTask implements Runnable {
    final RemoteWorkPageActivity activity;

    RemoteWorkPageRefreshTask(RemoteWorkPageActivity handler) {
        activity = handler;
    }

    @Override
    public void run() {
        activity.menuVisible = false;
        activity.supportInvalidateOptionsMenu();
    }
}
