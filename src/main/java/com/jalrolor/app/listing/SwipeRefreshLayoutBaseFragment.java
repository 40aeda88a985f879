/*
 * Adds page-by-page loading to a list fragment that reads its records through query. LoadMoreTask
 * copies loadMoreTask and the current page when it is constructed, so both must be set before it
 * is created. It fetches one page on a background thread and saves its items. It then advances
 * pageInfo, clears needRequestAgain on the last page, requeries the list and clears isLoading
 * through loadData. onRefreshDone resets the page to 2 and drops the request, so paging restarts
 * after every refresh.
 */
package com.jalrolor.app.listing;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.browser.ui.BaseListFragment;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.LoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The paging side of BaseListFragment: a pull or forceRefresh loads the first page (replacing the
 * local records), and scrolling to the end of the list loads the next page of the same request
 * ("page" and "rows" added to its URL) and adds its records, until a page comes back short.
 */
public abstract class SwipeRefreshLayoutBaseFragment extends BaseListFragment {
	/** Whether the end of the list is in view. */
	boolean canLoadMore;
	/** True while a page is loading. */
	boolean isLoading;
	/** False once the last page has been loaded. */
	boolean needRequestAgain = true;
	/** The request of the pages; built on the first load-more after a refresh. */
	HttpRequest loadMoreTask;
	final PageInfo pageInfo = new PageInfo();

	/** The next page to load; the refresh loads page 1. */
	static class PageInfo {
		/**
		 * Starts one past the page the refresh already showed; onRefreshDone sets it back to this
		 * value.
		 */
		private int currentPage = 2;

		int getCurrentPage() {
			return currentPage;
		}
	}

	/** Records per page. */
	protected int getPageSize() {
		// Used both as the rows parameter and to detect the last page, so overriding it changes
		// both.
		return 20;
	}

	/** The request whose pages are loaded; the refresh's request by default. */
	HttpRequest createLoadMoreTask() {
		return buildRequest();
	}

	/** Marks a page load as running or ended; a message, if any, is shown. */
	void loadData(boolean loading, String message) {
		isLoading = loading;
		if (message != null && getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaces any scroll listener set on the list earlier, since a list holds only one.
		listView.setOnScrollListener(new LoadMoreScrollListener2(this));
	}

	@Override
	protected void onRefreshDone() {
		// After each refresh, paging goes back to page 2 with a fresh request, so the next load
		// continues right after the new first page rather than at the old position.
		pageInfo.currentPage = 2;
		needRequestAgain = true;
		loadMoreTask = null;
	}

	@Override
	protected void onPageSelected(int position) {
		// Only a list with no adapter or no rows is refreshed when its page is selected; a list
		// that already has rows keeps them.
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			listView.post(new RefreshRunnable2(this));
		}
	}

	/** Loads the page pageInfo names and adds its records to the local ones. */
	class LoadMoreTask extends AsyncTask<Void, Void, String> {
		/**
		 * These fields are captured on the creating thread when the task is built, so later
		 * changes to loadMoreTask or pageInfo do not affect a running task; getActivity must be
		 * non-null at that moment.
		 */
		private final ContentResolver resolver = getActivity().getContentResolver();
		private final HttpRequest request = loadMoreTask;
		private final int page = pageInfo.getCurrentPage();
		private int count;

		/** Returns null on success, else the message to show. */
		@Override
		protected String doInBackground(Void... params) {
			LoadCallback callback = request.loadCallback;
			// The callback is told which page it is parsing before the request is made.
			callback.setPageIndex(page);
			InputStream in = null;
			try {
				String url = ApiUrls.buildPagedUrl(request.url, page, getPageSize());
				in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
				List<? extends BaseEntity> items = parseResponse(in, callback);
				count = items.size();
				// skipContentChange is true only while saveItems runs; the finally block clears it
				// on every path, including exceptions.
				skipContentChange = true;
				saveItems(resolver, items);
				return null;
			} catch (IOException e) {
				// Errors become the message that loadData shows. An IOException's toString names
				// its class, and a RuntimeException without a message yields the text "null".
				return e.toString();
			} catch (RuntimeException e) {
				return String.valueOf(e.getMessage());
			} finally {
				skipContentChange = false;
				StreamUtils.closeQuietly(in);
			}
		}

		@Override
		protected void onPostExecute(String error) {
			// If the fragment was detached while the page loaded, the UI updates are skipped.
			if (getActivity() == null) {
				return;
			}
			if (error == null) {
				// The page advances only if no other load has moved it in the meantime, so two
				// tasks for the same page do not skip the next one.
				if (pageInfo.currentPage == page) {
					pageInfo.currentPage = page + 1;
				}
				long total = request.loadCallback.total;
				// This is the last page when a short page came back or the reported total is
				// reached. With 20 rows and a total of 45, page 3 covers 60 >= 45 and paging
				// stops; a total of 0 counts as unknown.
				if (count < getPageSize() || (total > 0 && (long) page * getPageSize() >= total)) {
					needRequestAgain = false;
				}
				// The list is requeried only after a successful page.
				query(false);
			}
			loadData(false, error);
		}
	}
}
