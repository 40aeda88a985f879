/*
 * Saves shop orders and warranty cards through the application's content resolver and reads them
 * back by uid. The tests check that saving the same key twice keeps one row, and that stored
 * fields come back converted. Both tests share the one resolver of the Robolectric application, so
 * each test writes into that application's store.
 */
package com.jalrolor.app.bx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/** Shop orders are keyed by uid and AliID: a second save updates, the list is newest first. */
	@Test
	public void payOrdersSavedOnceNewestFirst() throws Exception {
		// Two orders whose AliID and lrtime are both 100 and then 300; lrtime 300 is the later
		// one, so O300 is expected at the top.
		for (long lrtime : new long[]{100, 300}) {
			JSONObject vout = new JSONObject().put("AliID", lrtime).put("pkey", "k").put("pinpai", "b").put("shangjia", "s")
					.put("shangjiaphone", "p").put("price", "12.5").put("buycount", 3).put("paytime", "")
					.put("orderno", "O" + lrtime).put("EXPRESS_NAME", "null").put("EXPRESS_NO", "1").put("orderstatus", 2);
			PayOrder order = PayOrder.fromJson(new JSONObject().put("vout", vout).put("imgaddr", "i").put("lrtime", lrtime));
			order.uid = 5;
			assertTrue(order.saveInDatabase(cr, null));
			// The repeated save of the same uid and AliID must still report success yet leave one
			// row per order, which gives the count of 2 below.
			assertTrue(order.saveInDatabase(cr, null));
		}
		Cursor cursor = PayOrder.queryByUid(cr, 5);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		PayOrder newest = PayOrder.fromCursor(cursor);
		cursor.close();
		assertEquals("O300", newest.orderNo);
		// EXPRESS_NAME was sent as the text "null", and the read-back turns it into an empty
		// string.
		assertEquals("", newest.expressName);
		// A price of 12.5 times a buycount of 3 gives 37.5.
		assertEquals("37.5", newest.getTotalPrice());
	}

	/** Warranty cards are keyed by uid and SID and read back with their detail list. */
	@Test
	public void warrantyCardRoundTrip() throws Exception {
		JSONArray detail = new JSONArray().put(new JSONObject().put("eK", "品牌").put("eV", " 海尔 "))
				.put(new JSONObject().put("eK", "电话").put("eV", "400"));
		JSONObject json = new JSONObject().put("DETAIL", detail).put("KEY", "K1").put("SID", 77).put("SCAN_DATE", 5)
				.put("DEALER_BUY", "u").put("PINPAI_IMAGE", "img").put("PINPAI_DEALER", "d").put("PINPAI_PRICE", "99")
				.put("DEALER_CELL", "400").put("PINPAI_NAME", "海尔");
		WarrantyCard card = WarrantyCard.fromJson(json);
		card.uid = 5;
		assertTrue(card.saveInDatabase(cr, null));
		// Saving the same card a second time still leaves one row for uid 5.
		assertTrue(card.saveInDatabase(cr, null));

		Cursor cursor = WarrantyCard.queryByUid(cr, 5);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// The listed row's first column is passed as the id to load the full card.
		WarrantyCard read = WarrantyCard.findByUidAndId(cr, 5, cursor.getLong(0));
		cursor.close();
		assertEquals(77, read.sid);
		assertEquals("99", read.price);
		assertEquals(1, new JSONArray(read.detailJson).length());
	}
}
