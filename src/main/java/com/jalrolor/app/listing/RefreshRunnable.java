/*
 * Wraps the owner's forceRefresh in a Runnable, so anything that runs Runnables can trigger a
 * refresh.
 */
package com.jalrolor.app.listing;

 class RefreshRunnable implements Runnable {
    final SwipeRefreshLayoutBaseFragment owner;

    RefreshRunnable(final SwipeRefreshLayoutBaseFragment swiperefreshlayoutbasefragment) {
    this.owner = swiperefreshlayoutbasefragment;
    }

    @Override
    public void run() {
        owner.forceRefresh();
    }
}
