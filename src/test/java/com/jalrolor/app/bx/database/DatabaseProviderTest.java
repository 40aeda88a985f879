/*
 * Runs basic provider operations through the AccountTable helpers on every URI in TABLES. For each
 * table, a text column known to exist is chosen. The row is inserted, found by selection, updated,
 * read back through its row URI, and deleted. The second test checks that a row URI combined with
 * a selection reaches only that row.
 */
package com.jalrolor.app.bx.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * A table added here without a uid column also needs its own branch in the column choice
	 * below.
	 */
	private static final Uri[] TABLES = {
		AccountTable.AccountUri.CONTENT_URI, AccountTable.HomeUri.CONTENT_URI, AccountTable.CardUri.CONTENT_URI,
		AppContent.CarCards.CONTENT_URI, AccountTable.OrderUri.CONTENT_URI, AccountTable.PayOrderContent.CONTENT_URI,
		AccountTable.WarrantyCardContent.CONTENT_URI, AccountTable.CouponTable.CONTENT_URI, AccountTable.Invoice.CONTENT_URI,
		ContentTables.NearbyShop.CONTENT_URI, DatabaseContent.RemoteMessages.CONTENT_URI, AccountTable.RemoteDevices.CONTENT_URI,
		AccountTable.BrandTable.CONTENT_URI, AccountTable.ServiceCenterContent.CONTENT_URI,
		AccountTable.ServiceCenterContent.CATALOG_URI, AccountTable.AdminRegion.CONTENT_URI,
	};

	/** Every table the jobs use takes an insert, a query by selection, an update and a delete. */
	@Test
	public void crudThroughEveryTable() {
		for (Uri table : TABLES) {
			// Most tables are reached through uid; the others get a column they do have, such as
			// PName, name, city or address.
			String column = table.equals(AccountTable.BrandTable.CONTENT_URI) || table.equals(AccountTable.ServiceCenterContent.CONTENT_URI)
					|| table.equals(AccountTable.ServiceCenterContent.CATALOG_URI) ? "PName"
					: table.equals(ContentTables.NearbyShop.CONTENT_URI) ? "name"
					: table.equals(AccountTable.AdminRegion.CONTENT_URI) ? "city"
					: table.equals(AccountTable.RemoteDevices.CONTENT_URI) ? "name"
					: table.equals(AccountTable.HomeUri.CONTENT_URI) ? "address" : "uid";
			ContentValues values = new ContentValues();
			values.put(column, "a");
			Uri row = AccountTable.insert(cr, table, values);
			assertNotNull(table.toString(), row);
			long id = ContentUris.parseId(row);
			// queryId must return the same id that the insert URI ends with.
			assertEquals(table.toString(), id, AccountTable.queryId(cr, table, column + "=?", new String[]{"a"}));

			values.put(column, "b");
			// Exactly one row matches "a", so update must report 1.
			assertEquals(1, AccountTable.update(cr, table, values, column + "=?", new String[]{"a"}));
			Cursor c = cr.query(row, new String[]{column}, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals("b", c.getString(0));
			c.close();

			assertEquals(1, AccountTable.delete(cr, row, null, null));
			// With no selection, -1 means the table has no rows left. This relies on each table
			// being empty before its insert.
			assertEquals(-1, AccountTable.queryId(cr, table, null, null));
		}
	}

	/** A row URI narrows the caller's selection to that row only. */
	@Test
	public void rowUriKeepsToItsRow() {
		ContentValues values = new ContentValues();
		values.put("uid", 7);
		Uri first = AccountTable.insert(cr, AccountTable.AccountUri.CONTENT_URI, values);
		// Two rows share uid 7, so the selection alone would match both.
		AccountTable.insert(cr, AccountTable.AccountUri.CONTENT_URI, values);
		values.put("data1", 5);
		// A count of 1, not 2, shows the row id in the URI is combined with the caller's
		// selection.
		assertEquals(1, AccountTable.update(cr, first, values, "uid=?", new String[]{"7"}));
		// deleteAll reporting 2 confirms that the second row still exists.
		assertEquals(2, AccountTable.Accounts.deleteAll(cr));
	}
}
