package com.jalrolor.app.listing;

import android.widget.AbsListView;

import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;

 /**
  * Tracks on every scroll whether the list end is visible, and starts a load-more task once
  * scrolling stops there.
  */
 class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final SwipeRefreshBaseFragment owner;

    LoadMoreScrollListener(final SwipeRefreshBaseFragment swiperefreshlayoutbasefragment) {
    this.owner = swiperefreshlayoutbasefragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (totalItemCount > 0) {
            int lastItem = firstVisibleItem + visibleItemCount;
            if (firstVisibleItem == 0 && lastItem == totalItemCount) {
                //如果ListView完全显示在屏幕上
                owner.isAtBottom = true;
            } else if (firstVisibleItem > 0 && lastItem < totalItemCount) {
                //如果ListView没有完全显示在屏幕上
                owner.isAtBottom = false;
            } else {
                owner.isAtBottom = true;
            }
        } else {
            // An empty list never counts as at bottom, so no load-more starts on it.
            owner.isAtBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //到达最底部，并且没有正在加载数据的
        if (scrollState == SCROLL_STATE_IDLE && owner.isAtBottom && !owner.isLoading) {
            Logger.logNotice("SwipeRefreshLayoutBaseFragment", "we go to load more.");
            if (owner.isNeedRequestAgain) {
                // Marked as loading before the task starts, so later idle events skip a second
                // request.
                owner.setLoadingStatus(true, null);
                if (owner.pageData ==null) {
                    // Page data is built only once; the page index below is set only then.
                    owner.pageData = owner.createPageData();

                    if (owner.pageData.callback == null) {
                        owner.pageData.callback = new LoadCallback();
                    }
                    //设置为N页
                    int nextPage = owner.pageHelper.getPageIndex();
                    owner.pageData.callback.setPageIndex(nextPage);
                }
                owner.new LoadMoreTask().execute();
            } else {
                Logger.logNotice("SwipeRefreshLayoutBaseFragment", "isNeedRequestAgain is false, we not need to load more");
            }
        }
    }
}
