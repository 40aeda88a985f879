/*
 * Maps content URIs straight onto DatabaseHelper's tables: the first path segment names the table
 * and an optional second one a row _id, which is ANDed into the caller's selection. Writes notify
 * observers of the given URI only when a row was inserted or changed.
 */
package com.jalrolor.app.bx.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The app's one content provider. content://AUTHORITY/&lt;table&gt; addresses a table of
 * DatabaseHelper, content://AUTHORITY/&lt;table&gt;/&lt;id&gt; one of its rows.
 */
public class DatabaseProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		DatabaseHelper.init(getContext());
		return true;
	}

	private static SQLiteDatabase db() {
		// Fetched on every call, so the helper swapped in by reopen is picked up.
		return DatabaseHelper.getInstance().getWritableDatabase();
	}

	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.isEmpty() || segments.size() > 2) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(0);
	}

	/** Adds "_id=<id>" for a row URI to the caller's selection. */
	private static String where(Uri uri, String selection) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2) {
			return selection;
		}
		// A non-numeric id throws NumberFormatException; orders/7 with selection "uid=?" gives
		// "_id=7 AND (uid=?)", the brackets keeping an OR in the selection inside the row filter.
		String byId = "_id=" + Long.parseLong(segments.get(1));
		return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db().query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		// Lets this cursor be told of notifyChange calls for the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/" + table(uri) : "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(table(uri), null, values);
		if (id < 0) {
			// SQLiteDatabase.insert returns -1 when the row is not written; then nothing is
			// notified.
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(table(uri), values, where(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db().delete(table(uri), where(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}
}
