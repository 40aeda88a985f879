/*
 * Tests three separate parts of the remote screens: RegionRecord.parseRegions turns brand cursor
 * rows into records, RemoteIndexEntry.parseList turns match-candidate JSON into entries, and
 * CustomRemoteImageView swaps its background while a touch is held.
 */
package com.jalrolor.app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalrolor.app.bjwarrantycard.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteRecordsTest {

	@Test
	public void brandRowsBecomeRegionRecords() {
		// Column names as parseRegions reads them; every value, including the ids, is given as a
		// string.
		MatrixCursor cursor = new MatrixCursor(
				new String[] {"_id", "Code", "TEL", "PID", "PinYin", "sortid", "PName", "wy", "XID"});
		cursor.addRow(new Object[] {"1", "201", "400", "0", "haier", "1", "Haier", "5", "17"});
		// The empty TEL shows that a blank field does not cause the row to be dropped.
		cursor.addRow(new Object[] {"2", "205", "", "0", "gree", "2", "Gree", "6", "18"});

		List<RegionRecord> brands = RegionRecord.parseRegions(cursor);
		cursor.close();

		assertEquals(2, brands.size());
		// Checks the second row, so the cursor order must be kept in the list.
		assertEquals("Gree", brands.get(1).getPName());
		assertEquals("205", brands.get(1).getCode());
		assertEquals("gree", brands.get(1).getPinYin());
		assertEquals("18", brands.get(1).getXid());
	}

	@Test
	public void matchCandidatesOfType6CarryTheIndexBytesBeforeTheCode() throws Exception {
		// The two entries share mindex and code and differ only in did.
		JSONArray array = new JSONArray()
				.put(new JSONObject().put("_xid", 3).put("did", 6).put("mindex", 0x1A02).put("ma", "00 FF"))
				.put(new JSONObject().put("_xid", 4).put("did", 5).put("mindex", 0x1A02).put("ma", "00 FF"));

		List<RemoteIndexEntry> list = RemoteIndexEntry.parseList(array);

		// For did 6, mindex 0x1A02 is split into high byte 0x1a and low byte 0x02, written as
		// lowercase unpadded hex "1a" and "2" and put before the code with commas; did 5 gets the
		// code alone.
		assertEquals("1a,2,00 FF", list.get(0).getMac());
		assertEquals("00 FF", list.get(1).getMac());
		// An empty array gives null rather than an empty list, so callers must check for null.
		assertNull(RemoteIndexEntry.parseList(new JSONArray()));
	}

	@Test
	public void remoteButtonShowsThePressedBackgroundWhileHeld() {
		// The two colours come in as attributes of an AttributeSet, the same way a layout supplies
		// them.
		CustomRemoteImageView view = new CustomRemoteImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet()
						.addAttribute(R.attr.normalBackground, "#ff0000")
						.addAttribute(R.attr.pressedBackground, "#00ff00").build());
		Drawable normal = view.getBackground();

		// Both events share the same timestamps and position; only the action differs.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Drawable pressed = view.getBackground();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));

		assertEquals(0xffff0000, ((android.graphics.drawable.ColorDrawable) normal).getColor());
		assertEquals(0xff00ff00, ((android.graphics.drawable.ColorDrawable) pressed).getColor());
		// assertSame: releasing the touch restores the very same drawable object, not a new one of
		// the same colour.
		assertSame(normal, view.getBackground());
	}
}
