/*
 * Opens a car's repair tabs, switches to the nearby-services tab and delivers a position. It then
 * checks which backend places get a map marker, and that the marker's info window dials the place.
 * The backend is started and the user logged in before the test; afterwards the backend is stopped
 * and device settings are cleared.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.PlaceHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.TabActivityRepair;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.warranty.utils.BundleFactory;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityFindNearbyServiceFragmentTest {
	private AppBackend backend;
	private PlaceHandlers place;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		place = backend.places;
		CarTests.login();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/**
	 * Builds a place whose address is the name plus " Rd" and whose phone, (020)1234, carries
	 * brackets.
	 */
	private static JSONObject place(String name, String tag, double lat, double lng) throws Exception {
		return new JSONObject().put("uid", name).put("name", name).put("tag", tag).put("address", name + " Rd")
				.put("telephone", "(020)1234").put("lat", lat).put("lng", lng);
	}

	@Test
	public void restaurantsNearThePositionAreMarkedAndTheirWindowDials() throws Exception {
		// Lotus is a restaurant next to the delivered position. Far Away is a restaurant about
		// 0.17 degrees of latitude off. ICBC is a bank right beside the position. Only Lotus is
		// expected to be marked.
		place.places.add(place("Lotus", "餐厅", 23.130, 113.266));
		place.places.add(place("Far Away", "餐厅", 23.30, 113.50));
		place.places.add(place("ICBC", "银行", 23.130, 113.265));
		CarInfo carInfo = new CarInfo();
		carInfo.brand = RuntimeEnvironment.getApplication().getString(R.string.pinpai_foton);
		Bundle extras = BundleFactory.createCarCardBundle(RuntimeEnvironment.getApplication());
		carInfo.writeToBundle(extras);
		// The car info and card bundle travel as the tab activity's extras.
		TabActivityRepair tabs = Robolectric.buildActivity(TabActivityRepair.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivityRepair.class).putExtras(extras)).setup().get();
		// the car's third tab: nearby services
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		// Runs the tab switch queued on the main looper.
		ShadowLooper.idleMainLooper();

		// A comma-separated position whose first two fields are latitude 23.1291 and longitude
		// 113.2644.
		CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
		final MapView map = (MapView) tabs.findViewById(R.id.bmapView);
		CarTests.waitFor(() -> map.getMap().getMarkers().size() == 1);
		ArrayList<View> marker = new ArrayList<View>();
		// The marker view is found by its content description, which is the place's name.
		map.findViewsWithText(marker, "Lotus", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		marker.get(0).performClick();
		// The info window opened by the marker tap is taken as the map's last child.
		map.getChildAt(map.getChildCount() - 1).performClick();
		// The dial URI keeps only the digits of (020)1234.
		assertEquals("tel:0201234", shadowOf(tabs).getNextStartedActivity().getData().toString());
	}
}
