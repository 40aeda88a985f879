/*
 * Shows locally kept records in a list and refreshes them from the server, with an optional
 * pull-to-refresh root. The adapter is made once in onCreate and attached to each view from
 * onCreateView; onActivityCreated then queries the local records, refreshes, or both. A refresh
 * sets isRefreshing and the spinner, runs RefreshTask to download, parse and replace the records,
 * then calls query, whose result clears isRefreshing and fires onLoadComplete. The hooks called
 * along this path let subclasses react at each step.
 */
package com.jalrolor.app.browser.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.AdapterHolder;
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
 * A fragment listing records kept locally (database or cache file). The list (android.R.id.list
 * in getLayoutResId, whose root may be a SwipeRefreshLayout) shows loadCursor. A refresh (pull,
 * forceRefresh, or on start when isForceRefreshNeeded) fetches buildRequest's URL, parses it with
 * parseResponse, and replaces the local records (clearCache, then saveItems) before the list is
 * queried again. The layout may hold an action button (android.R.id.button1).
 */
public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Typed as AbsListView, so the layout may hold a ListView or a GridView.
     */
    protected AbsListView listView;
    /**
     * Null when the layout root is not a SwipeRefreshLayout; every use here checks it.
     */
    public SwipeRefreshLayout refreshLayout;
    protected View actionButton;
    /** True while a refresh writes the records, so the adapter does not requery once per row. */
    protected volatile boolean skipContentChange;
    /** True from the start of a refresh until the list shows its result. */
    public boolean isRefreshing;
    /**
     * Query results reach this adapter only when it is a CursorAdapter.
     */
    private BaseAdapter listAdapter;
    /**
     * At most one query is kept; a new query cancels the one before it.
     */
    private AsyncTask<Void, Void, Cursor> queryTask;
    private RefreshTask refreshTask;

    protected abstract AdapterHolder<? extends BaseAdapter> createAdapter();

    protected abstract HttpRequest buildRequest();

    protected abstract List<? extends BaseEntity> parseResponse(InputStream in, LoadCallback callback);

    protected abstract Cursor loadCursor(ContentResolver resolver);

    /** Stores the records of a refresh; returns how many were stored. */
    protected abstract int saveItems(ContentResolver resolver, List<? extends BaseEntity> items);

    /** Whether the list fetches its records from the server when it starts. */
    protected abstract boolean isForceRefreshNeeded();

    /**
     * The default layout; subclasses override it for their own.
     */
    protected int getLayoutResId() {
        return R.layout.pull_to_refresh_page_activity;
    }

    /** Drops the local records before a refresh stores the new ones. */
    protected void clearCache() {
    }

    /** Whether local records exist to show before any refresh. */
    protected boolean hasCacheFile() {
        // Default true. A subclass returning false here and from isForceRefreshNeeded leaves the
        // list unloaded at start.
        return true;
    }

    /** Called once, before the first query of the local records. */
    protected void onPrepare() {
    }

    protected void onLoadStart() {
    }

    /** Called after each refresh whose answer was read and stored. */
    protected void onRefreshDone() {
    }

    /** Called when a refresh brought no records. */
    protected void onLoadEmpty() {
    }

    /** Called when a refresh has ended and the list shows its result. */
    protected void onLoadComplete() {
    }

    /** Called each time the list has been given a new cursor. */
    protected void updateEmptyState() {
    }

    /** Called when the page showing this fragment is selected. */
    protected void onPageSelected(int position) {
    }

    /** Called with a file the user picked. */
    protected void onFileResult(Uri uri, int requestCode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment, so it survives view recreation; onCreateView attaches it to each
        // new list.
        listAdapter = createAdapter().adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        View emptyView = view.findViewById(android.R.id.empty);
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        // Pull-to-refresh works only when the layout root itself is the SwipeRefreshLayout.
        if (view instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) view;
            refreshLayout.setOnRefreshListener(this);
        }
        actionButton = view.findViewById(android.R.id.button1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPrepare runs before any query or refresh is started.
        onPrepare();
        boolean refresh = isForceRefreshNeeded();
        // With local records, query shows them and chains the refresh when needed; without them, a
        // needed refresh starts directly and queries afterwards; with neither, nothing loads.
        if (hasCacheFile()) {
            query(refresh);
        } else if (refresh) {
            forceRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queryTask != null) {
            queryTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (listAdapter instanceof CursorAdapter) {
            ((CursorAdapter) listAdapter).changeCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        forceRefresh();
    }

    /**
     * Fetches the records from the server now, unless a refresh is already running.
     */
    public void forceRefresh() {
        // isRefreshing, not the task status, guards against overlap; it clears only when the query
        // after a refresh delivers.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        if (refreshLayout != null) {
            // Shows the spinner also for refreshes not started by a pull.
            refreshLayout.setRefreshing(true);
        }
        refreshTask = new RefreshTask();
        refreshTask.execute();
    }

    /** Queries the local records in the background and hands them to the list. */
    protected void query(final boolean refreshAfter) {
        if (queryTask != null) {
            queryTask.cancel(true);
        }
        // Requires an attached fragment, since getActivity() is read here on the main thread.
        final ContentResolver resolver = getActivity().getContentResolver();
        queryTask = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return loadCursor(resolver);
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                if (listAdapter instanceof CursorAdapter) {
                    ((CursorAdapter) listAdapter).changeCursor(cursor);
                }
                updateEmptyState();
                // Only a query after a refresh ends the refreshing state, so onLoadComplete runs
                // once per refresh; e.g. the first query with refreshAfter true sees isRefreshing
                // false, and its chained forceRefresh then sets it.
                if (isRefreshing) {
                    isRefreshing = false;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    onLoadComplete();
                }
                if (refreshAfter) {
                    forceRefresh();
                }
            }
        };
        queryTask.execute();
    }

    private class RefreshTask extends AsyncTask<Void, Void, String> {
        /**
         * getActivity() is read when the task is created, on the main thread.
         */
        private final ContentResolver resolver = getActivity().getContentResolver();
        /**
         * Count from saveItems, read by onPostExecute; it stays 0 after a failure, but onLoadEmpty
         * is called only on success.
         */
        private int saved;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            onLoadStart();
        }

        /** Returns null on success, else the message to show. */
        @Override
        protected String doInBackground(Void... params) {
            HttpRequest request = buildRequest();
            if (request.loadCallback == null) {
                request.loadCallback = new LoadCallback();
            }
            InputStream in = null;
            try {
                // As a phone's HTTP stack does, the characters a URL can't hold go percent-encoded.
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.encodeUrl(request.url)).openConnection();
                in = connection.getInputStream();
                List<? extends BaseEntity> items = parseResponse(in, request.loadCallback);
                // Set only after parsing succeeded, so an answer that fails to parse leaves the
                // local records untouched.
                skipContentChange = true;
                // Clearing first means records gone from the server do not remain next to the new
                // ones.
                clearCache();
                saved = saveItems(resolver, items);
                return null;
            } catch (IOException e) {
                return e.toString();
            } catch (RuntimeException e) {
                // parseResponse throws with the server's message when the answer is a failure.
                return String.valueOf(e.getMessage());
            } finally {
                // Reset in finally so an exception never leaves change notifications switched off.
                skipContentChange = false;
                StreamUtils.closeQuietly(in);
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // The fragment may be detached when the download ends; then no toast, hook or query
            // runs.
            if (getActivity() == null) {
                return;
            }
            if (error != null) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            } else {
                onRefreshDone();
                // e.g. a successful answer with no records gives saved 0, so onRefreshDone and
                // then onLoadEmpty run.
                if (saved == 0) {
                    onLoadEmpty();
                }
            }
            // Runs after success or failure; its result ends the refreshing state and shows the
            // current records.
            query(false);
        }
    }
}
