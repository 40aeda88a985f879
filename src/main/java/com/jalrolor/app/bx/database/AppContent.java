/*
 * Gives the car-card table its URI, built the same way as the other table URIs in AccountTable.
 */
package com.jalrolor.app.bx.database;

import android.net.Uri;

/**
 * URI of the car-card table; reads and writes go through AccountTable.
 */
public class AppContent {
	public static class CarCards {
		public static final Uri CONTENT_URI = AccountTable.contentUri(DatabaseHelper.Tables.CAR_CARDS);
	}
}
