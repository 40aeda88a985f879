package com.jalrolor.app.bx.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's CRUD helper over DatabaseProvider, and the content URIs of its tables.
 */
public class AccountTable {
	/**
	 * This must equal the authority the provider is registered under, or every URI built here
	 * resolves to nothing.
	 */
	public static final String AUTHORITY = "com.jalrolor.app.bjwarrantycard.database";

	static Uri contentUri(String table) {
		return Uri.parse("content://" + AUTHORITY + "/" + table);
	}

	/**
	 * The resolver of the application the provider runs in, for models called without one.
	 */
	public static ContentResolver getContentResolver() {
		// This relies on the DatabaseHelper singleton already holding a context.
		return DatabaseHelper.getInstance().getContext().getContentResolver();
	}

	public static int update(ContentResolver cr, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return cr.update(uri, values, selection, selectionArgs);
	}

	public static int delete(ContentResolver cr, Uri uri, String selection, String[] selectionArgs) {
		return cr.delete(uri, selection, selectionArgs);
	}

	public static Uri insert(ContentResolver cr, Uri uri, ContentValues values) {
		return cr.insert(uri, values);
	}

	/**
	 * _id of the first matching row, or -1 when none matches.
	 */
	public static long queryId(ContentResolver cr, Uri uri, String selection, String[] selectionArgs) {
		long id = -1;
		// Only _id is fetched, and with no sort order "first" means whichever row the provider
		// returns first.
		Cursor cursor = cr.query(uri, new String[]{"_id"}, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		return id;
	}

	public static class AccountUri {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.ACCOUNTS);
	}

	public static class Accounts {
		/** Removes every stored account. */
		public static int deleteAll(ContentResolver cr) {
			// A null selection matches every row; the number of deleted rows is returned.
			return cr.delete(AccountUri.CONTENT_URI, null, null);
		}
	}

	public static class HomeUri {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.HOMES);
	}

	public static class CardUri {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.CARDS);
	}

	public static class AdminRegion {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.ADMIN_REGIONS);
	}

	public static class BrandTable {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.BRANDS);
	}

	public static class CouponTable {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.COUPONS);
	}

	public static class Invoice {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.INVOICES);
	}

	public static class NearbyPointTable {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.NEARBY_POINTS);
	}

	public static class OrderUri {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.ORDERS);
	}

	public static class PayOrderContent {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.PAY_ORDERS);
	}

	public static class WarrantyCardContent {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.WARRANTY_CARDS);
	}

	public static class ServiceCenterContent {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.SERVICE_CENTERS);
		/**
		 * The catalog is a separate table from the service centers, with its own URI.
		 */
		public static final Uri CATALOG_URI = contentUri(DatabaseHelper.Tables.SERVICE_CATALOG);
	}

	public static class RemoteDevices {
		public static final Uri CONTENT_URI = contentUri(DatabaseHelper.Tables.REMOTE_DEVICES);
	}
}
