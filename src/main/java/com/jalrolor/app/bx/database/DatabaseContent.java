/*
 * Holds the content URIs of the remote-message and IM-message tables, each built once by
 * AccountTable.contentUri from the table name DatabaseHelper defines.
 */
package com.jalrolor.app.bx.database;

import android.net.Uri;

/**
 * URI of the remote-service conversation messages; reads and writes go through AccountTable.
 */
public class DatabaseContent {
	public static class RemoteMessages {
		public static final Uri CONTENT_URI = AccountTable.contentUri(DatabaseHelper.Tables.REMOTE_MESSAGES);
	}

	/** The messages of the local IM conversations (common.im.ImMessage). */
	public static class ImMessages {
		public static final Uri CONTENT_URI = AccountTable.contentUri(DatabaseHelper.Tables.IM_MESSAGES);
	}
}
