/*
 * Reaches the service-centre directory the way a user does, through the first start and the home
 * page's repair tile, then waits for the list adapter. A search suggestion and a list row both
 * open a confirmation dialog. Its positive button starts a dial intent, which dialled waits for.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The service-centre directory from the home page's repair tile, on the list the first start puts
 * in place: search with suggestions and call, and call from the A–Z list.
 */
@RunWith(RobolectricTestRunner.class)
public class CallMaintenanceActivityTest {
	private AppBackend backend;
	private CallMaintenanceActivity directory;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		// The directory cache is cleared first, so the list comes from this first start and not
		// from an earlier test.
		CallMaintenanceActivity.clearCache();
		Activity main = AppRun.firstStart();
		main.findViewById(R.id.model_repair).performClick();
		directory = (CallMaintenanceActivity) AppRun.start(AppRun.nextStarted(main));
		assertTrue(AppRun.runUntil(() -> directory.listView.getAdapter() != null));
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	private Intent dialled() throws Exception {
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand out the intent it took. getNextStartedActivity
		// removes the intent from the queue, so it can be read only once.
		AppRun.runUntil(() -> (next[0] = shadowOf(directory).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void searchTheDirectoryAndCall() throws Exception {
		SearchView search = (SearchView) ((AppCompatActivity) directory).getSupportActionBar().getCustomView();
		// The pinyin query matches a single centre; passing false only fills the field and does
		// not submit it.
		search.setQuery("shang", false);
		assertTrue(AppRun.runUntil(() -> search.getSuggestionsAdapter().getCursor() != null));
		assertEquals(1, search.getSuggestionsAdapter().getCount());

		directory.onSuggestionClick(0);
		// The confirmation text joins the name and the number with no separator.
		assertEquals("上海服务中心021-0000-0002",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		AppRun.clickPositive();
		Intent dial = dialled();
		// ACTION_DIAL fills in the dialler and places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-0000-0002", dial.getDataString());
	}

	@Test
	public void callFromTheList() throws Exception {
		ListView list = directory.listView;
		// The first start provides three centres, and row 0 dials the first number.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppRun.clickPositive();
		assertEquals("tel:010-0000-0001", dialled().getDataString());
	}
}
