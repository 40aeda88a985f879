/*
 * Tracks the remote conversation list's scroll position and sets flags the handler reads. canSend
 * decides whether new rows are followed, and isPaused is true whenever the first row is at the
 * top.
 */
package com.jalrolor.app.browser.ui;

import android.widget.AbsListView;

class RemoteConversationScrollListener implements AbsListView.OnScrollListener {
    final ViewRemoteConversationListActivity activity;
    RemoteConversationScrollListener(ViewRemoteConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.firstVisibleItem = firstVisibleItem;
        // With 10 rows: first 0 showing all 10 gives true, first 3 showing 5 (3+5<10) gives false,
        // and first 5 showing 5 reaches the end and gives true. First 0 showing 5 also falls to
        // true. An empty list gives false.
        if (totalItemCount > 0) {
            if ((firstVisibleItem == 0) && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                activity.canSend = true;
            } else if ((firstVisibleItem > 0) && (firstVisibleItem + visibleItemCount < totalItemCount)) {
                activity.canSend = false;
            } else {
                activity.canSend = true;
            }
        } else {
            activity.canSend = false;
        }

        // Check if list is scroll to top
        activity.isPaused = (firstVisibleItem == 0);
    }
}
