/*
 * Round-trips repair orders between server JSON, the order table and BxOrder objects. fromJson
 * then saveInDatabase writes a row, and findOrder reads it back by uid and order number. update
 * writes ContentValues keyed by PROJECTION entries. isPayExpired is decided from state and
 * lastModifiedTime alone.
 */
package com.jalrolor.app.bx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalrolor.app.bx.database.AccountTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BxOrderTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Every order from here has state 3, two progress steps and one order-info item, which the
	 * checks below count.
	 */
	private static JSONObject orderJson(long uid, String orderNo) throws Exception {
		return new JSONObject().put("uid", uid).put("orderno", orderNo).put("state", 3).put("categorycode", "T02")
				.put("repairfee", 120.5).put("paymethod", "AliPay").put("lastmodifiedtime", 1700000000000L)
				.put("progressjson", "[{\"status\":\"a\"},{\"status\":\"d\"}]").put("billid", "B7")
				.put("orderinfo", "{\"items\":[{\"index\":1}]}");
	}

	/** The server's order is stored, found again by uid and number, and read back whole. */
	@Test
	public void jsonRowCursorRoundTrip() throws Exception {
		BxOrder order = BxOrder.fromJson(orderJson(9, "R100"));
		assertTrue(order.saveInDatabase(cr, null));

		BxOrder read = BxOrder.findOrder(9, "R100");
		assertEquals("R100", read.orderNo);
		assertEquals(3, read.state);
		assertEquals("T02", read.categoryCode);
		assertEquals(120.5, read.repairFee, 0);
		assertEquals("AliPay", read.payMethod);
		assertEquals(1700000000000L, read.lastModifiedTime);
		// The bill file name is derived from billid B7.
		assertEquals(AppConstants.getFaPiaoFileName("B7"), read.getBillFileName());
		assertEquals(2, OrderProgress.parse(new JSONArray(read.progressJson)).steps.size());
		assertEquals(1, CleaningItem.OrderInfoParser.parse(read.orderInfo).getItems().length());
		// Same order number but a different uid finds nothing, so lookup is keyed by both.
		assertNull(BxOrder.findOrder(10, "R100"));
	}

	/**
	 * Evaluating writes rating, evaluation and state through the PROJECTION indexes the order
	 * screen uses; only that user's order changes, and saving again updates instead of adding.
	 */
	@Test
	public void updateByProjectionIndexes() throws Exception {
		BxOrder.fromJson(orderJson(9, "R200")).saveInDatabase(cr, null);
		// A second user's order with the same number, used to show the update touches only uid 9.
		BxOrder.fromJson(orderJson(8, "R200")).saveInDatabase(cr, null);
		ContentValues values = new ContentValues();
		values.put(BxOrder.PROJECTION[46], 4);
		values.put(BxOrder.PROJECTION[20], "fast");
		// State 5 is written here; isEvaluated is then expected to be true.
		values.put(BxOrder.PROJECTION[2], 5);
		assertTrue(BxOrder.update(cr, values, 9, "R200"));

		BxOrder read = BxOrder.findOrder(9, "R200");
		assertEquals(4, read.rating);
		assertEquals("fast", read.evaluation);
		assertTrue(read.isEvaluated());
		// The other user's order keeps its original state 3.
		assertEquals(3, BxOrder.findOrder(8, "R200").state);

		read.payAmount = "99";
		assertTrue(read.saveInDatabase(cr, null));
		Cursor all = cr.query(AccountTable.OrderUri.CONTENT_URI, null, "uid=?", new String[]{"9"}, null);
		// Saving the read object again updates its row, so uid 9 still has one order.
		assertEquals(1, all.getCount());
		all.close();
		assertEquals("99", BxOrder.findOrder(9, "R200").payAmount);
	}

	/** An order waits for payment for 30 minutes after its last change. */
	@Test
	public void payExpiresAfterThirtyMinutes() {
		BxOrder order = new BxOrder();
		order.state = 3;
		// 10 minutes since the last change is within the 30-minute window.
		order.lastModifiedTime = System.currentTimeMillis() - 10 * 60 * 1000L;
		assertFalse(order.isPayExpired());
		order.lastModifiedTime = System.currentTimeMillis() - 31 * 60 * 1000L;
		// 31 minutes is past the window.
		assertTrue(order.isPayExpired());
		order.state = 4;
		// In state 4 the order is never treated as expired, whatever its time.
		assertFalse(order.isPayExpired());
	}
}
