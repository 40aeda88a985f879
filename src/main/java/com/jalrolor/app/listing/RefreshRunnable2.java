/*
 * Runnable that calls forceRefresh on the given fragment, so a refresh can be posted to run later.
 */
package com.jalrolor.app.listing;

class RefreshRunnable2 implements Runnable {

    final SwipeRefreshLayoutBaseFragment fragment;

    RefreshRunnable2(SwipeRefreshLayoutBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.forceRefresh();
    }
}
