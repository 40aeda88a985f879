/*
 * Runnable that passes the cursor given at construction to the remote conversation adapter's
 * changeCursor. This lets a cursor obtained elsewhere be applied later by posting the runnable.
 */
package com.jalrolor.app.browser.ui;

import android.database.Cursor;

class RemoteConversationCursorUpdater implements Runnable {
    final ViewRemoteConversationListActivity activity;
    final Cursor cursor;
    RemoteConversationCursorUpdater(ViewRemoteConversationListActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }
    @Override
    public void run() {
        activity.adapter.changeCursor(cursor);
    }
}
