/*
 * Scroll listener that uses the list position to decide whether a SwipeRefreshLayoutBaseFragment
 * may load its next page, and starts that load once scrolling stops.
 */
package com.jalrolor.app.listing;

import android.widget.AbsListView;

import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;

class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {

    final SwipeRefreshLayoutBaseFragment fragment;

    LoadMoreScrollListener2(SwipeRefreshLayoutBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets canLoadMore from the visible window: false for an empty list or while the last item is
     * still below the screen, true otherwise. First 0, visible 8, total 20 gives false; first 12,
     * visible 8, total 20 reaches the end and gives true.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (totalItemCount > 0) {
            // 如果既在开头，又所有item都已经显示出来，就可以加载更多
            if (firstVisibleItem == 0
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                fragment.canLoadMore = true;
            } else if (firstVisibleItem >= 0
                    && (firstVisibleItem + visibleItemCount < totalItemCount)) {
                // 还没有滚动到底部，就不应该加载更多
                fragment.canLoadMore = false;
            } else {
                // 其他情况都可以加载更多
                fragment.canLoadMore = true;
            }
        } else {
            fragment.canLoadMore = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果加载已经结束，就触发加载更多，不让正在加载的时候执行加载更多操作
        // 并且现在状态需要空闲
        if (SCROLL_STATE_IDLE == scrollState && fragment.canLoadMore && !fragment.isLoading) {
            Logger.logNotice("SwipeRefreshLayoutBaseFragment", "we go to load more.");
            // Runs only while the fragment still expects more data. It reloads through
            // loadData(true, null), then lazily builds loadMoreTask with a LoadCallback holding
            // the current page, then executes a new inner LoadMoreTask instance.
            if(fragment.needRequestAgain) {
                fragment.loadData(true, null);
                if (fragment.loadMoreTask == null) {
                    fragment.loadMoreTask = fragment.createLoadMoreTask();
                    if (fragment.loadMoreTask.loadCallback == null) {
                        fragment.loadMoreTask.loadCallback = new LoadCallback();
                    }
                    int page = fragment.pageInfo.getCurrentPage();
                    fragment.loadMoreTask.loadCallback.setPageIndex(page);
                }
                fragment.new LoadMoreTask().execute();
            } else {
                Logger.logNotice("SwipeRefreshLayoutBaseFragment", "isNeedRequestAgain is false, we not need to load more");
            }
        }
    }
}
