/*
 * Tests the coupon model against the Robolectric content resolver. Server JSON is parsed and
 * saved, queried by user id for valid rows or for one category, read back from a cursor and then
 * round-tripped through a Bundle.
 */
package com.jalrolor.app.coupon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponObjectTest {
	/**
	 * All saves and queries go through this one resolver, so rows saved first are visible to the
	 * later queries.
	 */
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/** The coupon id and background colour parts come under the blank keys the model reads. */
	private static JSONObject couponJson(long id, long end, String category) throws Exception {
		// uid 5 matches the uid queried below; endDate decides whether the coupon counts as valid.
		return new JSONObject().put("uid", 5).put("youhuistatus", 1).put("", id).put("startDate", 0).put("endDate", end)
				.put("code", "C" + id).put("quanShowValue", "10元").put("quanValue", 10.0).put("zsongfang", "shop")
				.put("logourl", "http://logo").put("background", "{\"\":200}").put("number", "N" + id).put("category", category);
	}

	/**
	 * Coupons from the server are stored once per coupon id, the valid ones listed (expired ones
	 * not), filtered by category, and handed to the order screen in a bundle.
	 */
	@Test
	public void storeListFilterAndBundle() throws Exception {
		// One day ahead, so coupons 1 and 2 are still valid when they are queried.
		long future = System.currentTimeMillis() + 86400000L;
		assertTrue(CouponObject.fromJson(couponJson(1, future, "2")).saveInDatabase(cr, null));
		// Saving coupon 1 a second time still returns true, yet only one row is kept, as the count
		// of 2 below shows.
		assertTrue(CouponObject.fromJson(couponJson(1, future, "2")).saveInDatabase(cr, null));
		assertTrue(CouponObject.fromJson(couponJson(2, future, "3")).saveInDatabase(cr, null));
		// An end time of 1000 ms after the epoch is long past, so coupon 3 is saved but is not
		// valid.
		assertTrue(CouponObject.fromJson(couponJson(3, 1000, "2")).saveInDatabase(cr, null));

		Cursor valid = CouponObject.queryValid(cr, 5);
		// Counts coupons 1 and 2: the duplicate of 1 is not counted twice and the expired 3 is
		// left out.
		assertEquals(2, valid.getCount());
		valid.close();
		Cursor category = CouponObject.queryByUid(cr, 5, CouponObject.selectionByCategory("2"));
		assertTrue(category.moveToFirst());
		// Category "2" holds coupons 1 and 3, but only one row comes back, so the expired coupon 3
		// is dropped here too.
		assertEquals(1, category.getCount());
		// fromCursor reads the current row, which is why moveToFirst must come before it.
		CouponObject coupon = CouponObject.fromCursor(category);
		category.close();
		assertEquals(1, coupon.couponId);
		assertEquals("N1", coupon.number);
		assertEquals(10.0, coupon.realCoinValue, 0);
		// The single value 200 in the background JSON is expected to come back as three equal
		// parts.
		assertEquals("200/200/200", coupon.sellerBg);
		assertTrue(coupon.isUsable());

		Bundle bundle = new Bundle();
		CouponObject.putToBundle(bundle, coupon);
		CouponObject back = CouponObject.fromBundle(bundle);
		// The row id and the coupon fields must survive the Bundle round trip unchanged.
		assertEquals(coupon.id, back.id);
		assertEquals(1, back.couponId);
		assertEquals("C1", back.code);
	}
}
