/*
 * Seeds the backend's place list with four entries, opens the map screen and waits until markers
 * appear. Only two of the four are expected as markers, with the first marker at latitude 39.90.
 * tearDown takes the activity through pause, stop and destroy before it stops the backend.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The repair shops within 2 km of the location fix, as markers on the map. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFindMaintenanceTest {
	private AppBackend backend;
	private ActivityController<ActivityFindMaintenance> map;

	/**
	 * Each place is keyed and named by the same string, with an empty address and tag and a fixed
	 * phone number.
	 */
	private void place(String name, double lat, double lng) throws Exception {
		backend.places.places.add(new JSONObject().put("uid", name).put("name", name).put("address", "")
				.put("telephone", "010-5555").put("lat", lat).put("lng", lng).put("tag", ""));
	}

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		// Ends the map activity's lifecycle before the backend is stopped.
		map.pause().stop().destroy();
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void theMapShowsRepairShopsNearTheLocation() throws Exception {
		place("王府井汽车维修", 39.912, 116.41);
		place("前门汽车维修站", 39.90, 116.398);
		place("天津汽车维修", 39.13, 117.20);
		place("王府井书店", 39.911, 116.41);
		map = Robolectric.buildActivity(ActivityFindMaintenance.class).setup();
		ActivityFindMaintenance activity = map.get();
		// runUntil's boolean result is asserted, so markers that never arrive fail here and not on
		// the count below.
		assertTrue(AppRun.runUntil(() -> !activity.baiduMap.getMarkers().isEmpty()));

		assertEquals(2, activity.baiduMap.getMarkers().size());
		Marker nearest = activity.baiduMap.getMarkers().get(0);
		assertEquals(39.90, nearest.getPosition().latitude, 1e-6);
	}
}
