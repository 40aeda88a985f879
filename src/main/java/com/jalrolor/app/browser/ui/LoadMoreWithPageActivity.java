/*
 * Base for paged list screens. onContentChanged, which runs after setContentView, attaches a
 * LoadMoreScrollListener to android.R.id.list. The flags here are state shared by that listener,
 * the subclass's loadMore and LoadMoreEndRunnable, which applies the next cursor on the UI thread.
 */
package com.jalrolor.app.browser.ui;

import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen whose list (android.R.id.list) loads its next page when scrolling stops at the end.
 * Subclasses fetch the page in loadMore and hand the new cursor to onLoadMoreEnd.
 */
public abstract class LoadMoreWithPageActivity extends BaseActionbarActivity {
    /** Also told of every scroll of the list. */
    final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();
    int firstVisibleItem;
    boolean needLoadMore;
    boolean atTop;
    /** True while a page is being loaded. */
    boolean isUpdate;
    /** False once the last page has arrived. */
    boolean isNeedRequestAgain = true;
    /** -1 moves the list after a load: to the last row in loadMode 1, to the first in loadMode 2. */
    long currentMessageId = -1;
    int loadMode;
    ListView listView;
    CursorAdapter adapter;

    static boolean isNeedLoadMore(LoadMoreWithPageActivity activity) {
        return activity.needLoadMore;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        listView = (ListView) findViewById(android.R.id.list);
        // Layouts without android.R.id.list get no load-more listener.
        if (listView != null) {
            listView.setOnScrollListener(new LoadMoreScrollListener(this));
        }
    }

    protected abstract void loadMore();

    protected void onLoadMoreEnd(Cursor cursor) {
        // isUpdate is cleared on the calling thread, before the cursor is applied; the runnable
        // then applies it on the UI thread.
        isUpdate = false;
        runOnUiThread(new LoadMoreEndRunnable(this, cursor));
    }
}
