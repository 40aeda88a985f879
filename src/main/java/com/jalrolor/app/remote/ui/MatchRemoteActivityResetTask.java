package com.jalrolor.app.remote.ui;

/**
 * Clears menuRefreshing before calling supportInvalidateOptionsMenu, so the rebuilt menu sees the
 * flag already reset.
 */
class MatchRemoteActivityResetTask implements Runnable {
    final MatchRemoteActivity activity;

    MatchRemoteActivityResetTask(MatchRemoteActivity ctx) {
        activity = ctx;
    }

    @Override
    public void run() {
        activity.menuRefreshing = false;
        activity.supportInvalidateOptionsMenu();
    }
}
