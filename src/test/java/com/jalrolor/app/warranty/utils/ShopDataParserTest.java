/*
 * Round-trips one parsed search result through the NearbyPointTable content provider under
 * Robolectric, checking that saves are keyed by type, read back intact and deleted per type.
 */
package com.jalrolor.app.warranty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalrolor.app.bx.database.AccountTable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopDataParserTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Search results are stored under the list's type tag, read back from the table, and cleared
	 * by tag without touching another list's points.
	 */
	@Test
	public void pointsStoredReadAndClearedByType() throws Exception {
		// One result in the shape parseList reads: name, telephone, detail_info.distance and
		// location lat/lng.
		JSONArray results = new JSONArray().put(new JSONObject().put("name", "4S").put("telephone", "010")
				.put("detail_info", new JSONObject().put("distance", 120)).put("location", new JSONObject().put("lat", 39.9).put("lng", 116.3)));
		List<NearbyPoint> points = ShopDataParser.parseList(results);
		ContentValues tag = new ContentValues();
		tag.put("type", "4s");
		assertTrue(points.get(0).saveInDatabase(cr, tag));
		// Saving again under the same type must not add a row: the query below finds one 4s row.
		assertTrue(points.get(0).saveInDatabase(cr, tag));
		// The same ContentValues is reused; only its type changes, so a second row is stored under
		// sos.
		tag.put("type", "sos");
		assertTrue(points.get(0).saveInDatabase(cr, tag));

		Cursor cursor = cr.query(AccountTable.NearbyPointTable.CONTENT_URI, NearbyPoint.PROJECTION, "type=?", new String[]{"4s"}, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// fromCursor reads the current row, hence moveToFirst before it.
		NearbyPoint read = ShopDataParser.fromCursor(cursor);
		cursor.close();
		assertEquals("4S", read.getName());
		assertEquals("010", read.getPhone());
		assertEquals(39.9, read.latitude, 1e-9);

		assertEquals(1, ShopDataParser.deleteByType(cr, "4s"));
		// queryId gives -1 when no row matches; the positive id for sos shows the other list
		// survived.
		assertEquals(-1, AccountTable.queryId(cr, AccountTable.NearbyPointTable.CONTENT_URI, "type=?", new String[]{"4s"}));
		assertTrue(AccountTable.queryId(cr, AccountTable.NearbyPointTable.CONTENT_URI, "type=?", new String[]{"sos"}) > 0);
	}
}
