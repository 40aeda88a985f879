/*
 * Shows records from local storage in a list and refreshes them from the server in the background.
 * onCreate wires the layout's list to the subclass adapter and, after the login check, runs query,
 * which loads a cursor off the main thread and may chain a refresh. RefreshTask downloads and
 * parses the answer, replaces the stored records, then shows any error and runs query again so the
 * list shows what is now stored. onDestroy cancels both tasks and releases the cursor.
 */
package com.jalrolor.app.browser.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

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
 * A screen listing records kept in the local database. The list (android.R.id.list in
 * getLayoutId) shows queryCursor; a refresh fetches buildQuery's URL, parses the answer with
 * parseResponse and replaces the stored records (deleteAll, then saveItems) before the list is
 * queried again. The layout may hold an action button (android.R.id.button1) and an avatar view
 * (android.R.id.icon).
 */
public abstract class BaseListActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {
    /**
     * Set to this activity in onCreate; RefreshTask uses it for its toast.
     */
    protected Context context;
    protected ListView listView;
    /**
     * Both views are null when the layout lacks their ids, so subclasses must check before use.
     */
    protected View actionButton;
    protected View avatarView;
    /** True while a refresh writes the records, so the adapter does not requery once per row. */
    protected volatile boolean mSuppressContentChanged;
    /**
     * Query results reach this adapter only when it is a CursorAdapter.
     */
    private BaseAdapter listAdapter;
    /**
     * At most one query is kept; a new query cancels the one before it.
     */
    private AsyncTask<Void, Void, Cursor> queryTask;
    /**
     * Kept so forceRefresh can skip a second refresh while one runs and onDestroy can cancel it.
     */
    private RefreshTask refreshTask;

    protected abstract int getLayoutId();

    protected abstract AdapterHolder<? extends BaseAdapter> createAdapter();

    protected abstract HttpRequest buildQuery();

    protected abstract List<? extends BaseEntity> parseResponse(InputStream in, LoadCallback callback);

    protected abstract Cursor queryCursor(ContentResolver resolver);

    /** Stores the records of a refresh; returns how many were stored. */
    protected abstract int saveItems(ContentResolver resolver, List<? extends BaseEntity> items);

    /** Drops the stored records before a refresh stores the new ones. */
    protected abstract void deleteAll();

    /** Without a login the list stays empty and nothing is loaded. */
    protected abstract boolean isLoggedIn();

    /** Whether the screen fetches the records from the server when it opens. */
    protected abstract boolean canRefresh();

    /** Called each time the list has been given a new cursor. */
    protected void onDataReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        listView = (ListView) findViewById(android.R.id.list);
        actionButton = findViewById(android.R.id.button1);
        avatarView = findViewById(android.R.id.icon);
        // createAdapter is called once, and its adapter is attached before any query can hand it a
        // cursor.
        listAdapter = createAdapter().adapter;
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        View emptyView = findViewById(android.R.id.empty);
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        // When logged out nothing is queried, so the list shows only its empty view.
        if (isLoggedIn()) {
            // canRefresh decides whether the first query chains a server refresh, so the stored
            // records appear first while the new ones load.
            query(canRefresh());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither task touches
        // the destroyed screen.
        if (queryTask != null) {
            queryTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        // changeCursor(null) closes the cursor the adapter held.
        if (listAdapter instanceof CursorAdapter) {
            ((CursorAdapter) listAdapter).changeCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Fetches the records from the server now, unless a refresh is already running.
     */
    public void forceRefresh() {
        // A PENDING or RUNNING task blocks a new one; only a FINISHED task is replaced.
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        refreshTask = new RefreshTask();
        refreshTask.execute();
    }

    /** Queries the stored records in the background and hands them to the list. */
    private void query(final boolean refreshAfter) {
        // Cancelling the older query keeps its result from replacing a newer one.
        if (queryTask != null) {
            queryTask.cancel(true);
        }
        // The resolver is read on the main thread and captured for doInBackground.
        final ContentResolver resolver = getContentResolver();
        queryTask = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return queryCursor(resolver);
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                // changeCursor closes the cursor shown before.
                if (listAdapter instanceof CursorAdapter) {
                    ((CursorAdapter) listAdapter).changeCursor(cursor);
                }
                onDataReady();
                // The refresh starts only after the stored records are on screen.
                if (refreshAfter) {
                    forceRefresh();
                }
            }
        };
        queryTask.execute();
    }

    private class RefreshTask extends AsyncTask<Void, Void, String> {
        /**
         * Read when the task is created, on the main thread.
         */
        private final ContentResolver resolver = getContentResolver();

        /** Returns null on success, else the message to show. */
        @Override
        protected String doInBackground(Void... params) {
            HttpRequest request = buildQuery();
            // Subclasses may leave loadCallback null; a default one is set so parseResponse always
            // gets a callback.
            if (request.loadCallback == null) {
                request.loadCallback = new LoadCallback();
            }
            InputStream in = null;
            try {
                // A plain GET on request.url with default connection settings; the body is read as
                // a stream.
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                in = connection.getInputStream();
                List<? extends BaseEntity> items = parseResponse(in, request.loadCallback);
                // Set only after parsing succeeded, so an answer that fails to parse leaves the
                // stored records untouched.
                mSuppressContentChanged = true;
                // Deleting first means records gone from the server do not remain next to the new
                // ones.
                deleteAll();
                saveItems(resolver, items);
                return null;
            } catch (IOException e) {
                // e.g. a failed connection shows the exception's class name and message as the
                // toast text.
                return e.toString();
            } catch (RuntimeException e) {
                // parseResponse throws with the server's message when the answer is a failure.
                return String.valueOf(e.getMessage());
            } finally {
                // Reset in finally so an exception never leaves change notifications switched off.
                mSuppressContentChanged = false;
                StreamUtils.closeQuietly(in);
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike: it shows the new records or re-reads what is
            // still stored.
            query(false);
        }
    }
}
