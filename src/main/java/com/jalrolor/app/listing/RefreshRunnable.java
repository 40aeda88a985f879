package com.jalrolor.app.listing;

 /**
  * Lets the owner's reload be posted as a Runnable.
  */
 class RefreshRunnable implements Runnable {
    final SwipeRefreshBaseFragment owner;

    RefreshRunnable(final SwipeRefreshBaseFragment swiperefreshlayoutbasefragment) {
    this.owner = swiperefreshlayoutbasefragment;
    }

    @Override
    public void run() {
        owner.reload();
    }
}
