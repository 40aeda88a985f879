/*
 * Scroll listener for the conversation list. Both of its callbacks are empty, so scrolling does
 * nothing beyond keeping a reference to the activity.
 */
package com.jalrolor.app.common.im;

import android.widget.AbsListView;

class ConversationScrollListener implements AbsListView.OnScrollListener {
    final ConversationListActivity activity;
    ConversationScrollListener(ConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
