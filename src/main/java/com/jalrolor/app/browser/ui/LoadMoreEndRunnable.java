/*
 * Swaps a freshly loaded cursor into LoadMoreWithPageActivity's list adapter and, when no
 * particular message is targeted, scrolls the list to one end according to the load mode.
 */
package com.jalrolor.app.browser.ui;

import android.database.Cursor;

import com.alnorix.jalrolor.util.Logger;

class LoadMoreEndRunnable implements Runnable {
	final  Cursor cursor;
	private final LoadMoreWithPageActivity activity;

	LoadMoreEndRunnable(LoadMoreWithPageActivity loadMoreActivity, Cursor cursor) {
		activity = loadMoreActivity;
		this.cursor = cursor;
	}

	@Override
	public void run() {
		Logger.logDebug("LoadMoreWithPageActivity", "onLoadMoreEnd().RUN mCurrentMessageId=" + activity.currentMessageId + ", mFirstVisibleItem=" + activity.firstVisibleItem);
		activity.adapter.changeCursor(cursor);
		// A currentMessageId of -1 means there is no item to keep in view; e.g. in mode 1 a 20-row
		// cursor selects position 19, and other modes leave the position as it is.
		if (activity.currentMessageId == -1) {
			if (activity.loadMode == 1) {
				// jump to the last item
				activity.listView.setSelection(cursor.getCount() - 1);
			} else if (activity.loadMode == 2) {
				// jump to the first item
				activity.listView.setSelection(0);
			}
		}
	}
}
