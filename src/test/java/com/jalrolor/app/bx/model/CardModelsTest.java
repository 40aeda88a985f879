/*
 * Round-trips appliance cards (AppConstants) and car cards (CarInfo) through the provider and
 * bundles, and checks the day arithmetic for warranty and maintenance. Appliance cards are found
 * by account uid, home aid and card id together. The account helper builds an AccountInfo holding
 * only a uid.
 */
package com.jalrolor.app.bx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class CardModelsTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	private static AccountInfo account(long uid) {
		AccountInfo account = new AccountInfo();
		account.uid = uid;
		return account;
	}

	/**
	 * An appliance card from the server is stored for its account and home, found again, listed
	 * by the remote filter (COLUMNS[30]=0) and passed on in a bundle.
	 */
	@Test
	public void applianceCardRoundTrip() throws Exception {
		JSONObject json = new JSONObject().put("id", 41).put("aid", 3).put("ky", "20101").put("wy", "1")
				.put("brandname", "海尔").put("modelname", "LE32").put("remote", 0);
		// The card takes uid 5 from the account passed in, beside aid 3 and id 41 from the JSON.
		AppConstants card = AppConstants.fromJson(json, account(5));
		assertTrue(card.saveInDatabase(cr, null));
		card.modelName = "LE40";
		// Saving again with the same id updates the row; the single delete count at the end
		// confirms no second row.
		assertTrue(card.saveInDatabase(cr, null));

		AppConstants read = AppConstants.queryCard(cr, 5, 3, 41);
		assertEquals("LE40", read.modelName);
		assertEquals("20101", read.ky);
		// Same aid and id under uid 6 finds nothing.
		assertNull(AppConstants.queryCard(cr, 6, 3, 41));
		Cursor withoutRemote = AppConstants.queryAll(cr, AppConstants.COLUMNS[30] + "=0", null, null);
		assertEquals(1, withoutRemote.getCount());
		withoutRemote.close();

		Bundle bundle = new Bundle();
		read.writeToBundle(bundle);
		AppConstants passed = AppConstants.fromBundle(bundle);
		assertEquals(41, passed.id);
		passed.modelName = "edited";
		// reload discards the unsaved edit and reads the stored model name again.
		passed.reload();
		assertEquals("LE40", passed.modelName);
		assertEquals(1, AppConstants.deleteByUid(cr, 5));
	}

	/** A car card is stored, its evaluation written through PROJECTION[37]/[38], and read back. */
	@Test
	public void carCardRoundTrip() throws Exception {
		CarInfo car = CarInfo.fromJson(new JSONObject().put("id", 12).put("platenumber", "京A00001")
				.put("maintenancemonths", 6).put("buydate", "1600000000000"), account(5));
		assertTrue(car.saveInDatabase(cr, null));
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(CarInfo.PROJECTION[37], 5);
		values.put(CarInfo.PROJECTION[38], "good");
		// CarInfo.SELECTION takes the car id as its one argument, here 12.
		assertEquals(1, cr.update(com.jalrolor.app.bx.database.AppContent.CarCards.CONTENT_URI, values, CarInfo.SELECTION, new String[]{"12"}));

		CarInfo read = CarInfo.queryCar(cr, 5, 12);
		assertEquals("京A00001", read.plateNumber);
		assertEquals(6, read.maintenanceMonths);
		assertEquals(5, read.rating);
		assertEquals("good", read.evaluation);
		Cursor cars = CarInfo.queryCars(cr, 5);
		assertEquals(1, cars.getCount());
		cars.close();
	}

	/** Warranty: wy years from the purchase date; used days count up, remaining days count down. */
	@Test
	public void warrantyDays() {
		AppConstants card = new AppConstants();
		// One second past 100 days keeps the whole-day count at 100.
		card.buyDate = String.valueOf(System.currentTimeMillis() - 100 * BaseInfo.DAY_IN_MILLIS - 1000);
		card.wy = "1";
		int[] days = ContactInfo.getUsedAndWarrantyDays(card);
		assertEquals(100, days[0]);
		// With wy 1, the test expects 365 days in total: 365 - 100 used = 265 remaining.
		assertEquals(265, days[1]);
		card.wy = "";
		// An empty wy gives no positive validity.
		assertTrue(card.getValidityDays() <= 0);
		card.buyDate = "";
		// An empty buyDate counts 0 used days.
		assertEquals(0, ContactInfo.getUsedAndWarrantyDays(card)[0]);
		// A 20-day term with 30 days elapsed gives 20 - 30 = -10, so an overrun shows as negative
		// days.
		assertEquals(-10, CarInfo.computeRemainingDays(20, String.valueOf(System.currentTimeMillis() - 30 * BaseInfo.DAY_IN_MILLIS - 1000)));
	}
}
