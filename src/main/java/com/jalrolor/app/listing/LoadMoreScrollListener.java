/*
 * Watches a list's scrolling to decide when the owning fragment may fetch another page, and starts
 * that fetch once scrolling stops. onScroll keeps the owner's canLoadMore flag current from the
 * visible positions. onScrollStateChanged reads that flag together with isLoading and
 * needRequestAgain, creates and configures the owner's loadMoreTask on first use, then runs a new
 * LoadMoreTask. All state is shared through the owner.
 */
package com.jalrolor.app.listing;

import android.widget.AbsListView;

import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;

 class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final SwipeRefreshLayoutBaseFragment owner;

    LoadMoreScrollListener(final SwipeRefreshLayoutBaseFragment swiperefreshlayoutbasefragment) {
    this.owner = swiperefreshlayoutbasefragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (totalItemCount > 0) {
            // One past the last visible index; e.g. first 10, 5 visible, total 15 gives 15, so the
            // end is on screen.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (firstVisibleItem == 0 && lastItem == totalItemCount) {
                //如果ListView完全显示在屏幕上
                owner.canLoadMore = true;
            } else if (lastItem < totalItemCount) {
                //如果ListView没有完全显示在屏幕上
                owner.canLoadMore = false;
            } else {
                owner.canLoadMore = true;
            }
        } else {
            // An empty list has nothing to page through.
            owner.canLoadMore = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //到达最底部，并且没有正在加载数据的
        if (scrollState == SCROLL_STATE_IDLE && owner.canLoadMore && !owner.isLoading) {
            Logger.logNotice("SwipeRefreshLayoutBaseFragment", "we go to load more.");
            if (owner.needRequestAgain) {
                owner.loadData(true, null);
                if (owner.loadMoreTask ==null) {
                    owner.loadMoreTask = owner.createLoadMoreTask();

                    if (owner.loadMoreTask.loadCallback == null) {
                        owner.loadMoreTask.loadCallback = new LoadCallback();
                    }
                    //设置为N页
                    int nextPage = owner.pageInfo.getCurrentPage();
                    owner.loadMoreTask.loadCallback.setPageIndex(nextPage);
                }
                // A fresh LoadMoreTask runs on every trigger, separate from the stored
                // loadMoreTask.
                owner.new LoadMoreTask().execute();
            } else {
                Logger.logNotice("SwipeRefreshLayoutBaseFragment", "isNeedRequestAgain is false, we not need to load more");
            }
        }
    }
}
