/*
 * Scroll listener installed for LoadMoreWithPageActivity that first forwards every scroll event to
 * the owner's other registered listeners, then records the owner's firstVisibleItem, needLoadMore
 * and atTop state. When scrolling comes to rest it calls loadMore, but only if the owner's
 * isNeedLoadMore check passes, no update is running and another request is allowed.
 */
package com.jalrolor.app.browser.ui;

import android.widget.AbsListView;

import com.alnorix.jalrolor.util.Logger;

import java.util.Iterator;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final LoadMoreWithPageActivity owner;
	LoadMoreScrollListener(LoadMoreWithPageActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
		// Forwarding happens before the owner's fields change, so the other listeners see the
		// state from the previous event.
		Iterator<AbsListView.OnScrollListener> it = owner.scrollListeners.iterator();
		while (it.hasNext()) {
			AbsListView.OnScrollListener l = it.next();
			l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		owner.firstVisibleItem = firstVisibleItem;
		// 计算判非加载更多的条件
		if (totalItemCount > 0) {
			// 全部数据都在一屏内
			if (firstVisibleItem == 0
					&& firstVisibleItem + visibleItemCount == totalItemCount) {
				owner.needLoadMore = true;
			}
			// 有效移动
			else if (firstVisibleItem + visibleItemCount < totalItemCount) {
				owner.needLoadMore = false;
			}
			// 其他的情况，置true
			else
			{
				owner.needLoadMore = true;
			}
		} else {
			// An empty list never asks for more.
			owner.needLoadMore = false;
		}
		owner.atTop = (firstVisibleItem == 0);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		Iterator<AbsListView.OnScrollListener> it = owner.scrollListeners.iterator();
		while (it.hasNext()) {
			AbsListView.OnScrollListener l = it.next();
			l.onScrollStateChanged(view, scrollState);
		}
		// 加载更多
		Logger.logDebug("LoadMoreWithPageActivity", "onScrollStateChanged() needLoadMore()=" + LoadMoreWithPageActivity.isNeedLoadMore(owner) + ",  mIsUpdate="
				+ owner.isUpdate + ", isNeedRequestAgain=" + owner.isNeedRequestAgain);
		// Checking only in the idle state means a fling triggers at most one load-more attempt,
		// when it stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && LoadMoreWithPageActivity.isNeedLoadMore(owner) && !owner.isUpdate && owner.isNeedRequestAgain) {

			Logger.logDebug("LoadMoreWithPageActivity", "we go to load more.");
			owner.loadMore();
		}

	}
}
