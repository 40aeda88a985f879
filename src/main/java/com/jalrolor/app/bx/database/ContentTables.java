/*
 * Gives nearby shops the same URI object as the nearby-points table, so both names address one
 * table.
 */
package com.jalrolor.app.bx.database;

import android.net.Uri;

/**
 * Nearby shops are the nearby-points table (AccountTable.NearbyPointTable).
 */
public class ContentTables {
	public static class NearbyShop {
		public static final Uri CONTENT_URI = AccountTable.NearbyPointTable.CONTENT_URI;
	}
}
