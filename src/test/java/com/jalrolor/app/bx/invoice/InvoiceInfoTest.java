/*
 * Stores invoices built from server-style JSON, then reads them back through InvoiceInfo's query,
 * cursor and delete helpers. The checks cover replacement by record id and filtering by account
 * uid and invoice type.
 */
package com.jalrolor.app.bx.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvoiceInfoTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Every invoice belongs to uid 5 with bxkID 41. The record id is also appended to rtime, so
	 * each rid gets its own time.
	 */
	private static JSONObject invoice(String rid, String name, String type) throws Exception {
		return new JSONObject().put("imgaddr", "i").put("rtime", "1700000000" + rid).put("hasdeal", "0").put("uid", "5")
				.put("rid", rid).put("price", "99").put("name", name).put("fapiaoType", type).put("xinghao", "m").put("bxkID", "41");
	}

	/** Invoices are stored under their record id, listed per type, and replaced when saved again. */
	@Test
	public void storeListAndReplace() throws Exception {
		assertTrue(InvoiceInfo.saveInvoice(cr, InvoiceInfo.fromJson(invoice("11", "tv", "0"), null)));
		// Same rid 11 with a new name; the second save must replace the first.
		assertTrue(InvoiceInfo.saveInvoice(cr, InvoiceInfo.fromJson(invoice("11", "tv set", "0"), null)));
		assertTrue(InvoiceInfo.saveInvoice(cr, InvoiceInfo.fromJson(invoice("12", "car", "1"), null)));

		Cursor homeInvoices = InvoiceInfo.queryInvoices(cr, "5", "0");
		// Type 0 lists one row: rid 11 kept once after its replacement, while rid 12 is type 1.
		assertEquals(1, homeInvoices.getCount());
		homeInvoices.moveToFirst();
		InvoiceInfo read = InvoiceInfo.fromCursor(homeInvoices);
		homeInvoices.close();
		assertEquals("tv set", read.getName());
		assertEquals("11", read.getRecordId());
		assertEquals("41", read.getBxkId());
		// Deleting type 1 for account 5 removes only rid 12.
		assertEquals(1, InvoiceInfo.deleteInvoicesForAccount(cr, 5, "1"));
	}
}
