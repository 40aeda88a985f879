/*
 * Runnable posted back to the match activity; clearing menuRefreshing before invalidating lets the
 * rebuilt menu drop its refreshing state instead of showing it again.
 */
package com.jalrolor.app.remote.ui;

/**
 * Ends the menu's refreshing state of the all-purpose match screen and rebuilds the menu.
 */
class MenuRefreshRunnable implements Runnable {
    final MatchRemoteWANNENGActivity activity;

    MenuRefreshRunnable(MatchRemoteWANNENGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuRefreshing = false;
        activity.supportInvalidateOptionsMenu();
    }
}
