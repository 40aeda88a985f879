/*
 * Opens a car card's SOS action from the car list and checks the rescue points listed once a
 * position arrives. Far points are left out, the rest come nearest first, and phone numbers are
 * reduced to digits. A second test makes the points request fail with status 500 and checks that
 * the retry button searches again. The backend is started and the user logged in before each test;
 * afterwards both are undone.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.warranty.utils.NearbyPoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarNearbySosDialogActivityTest {
	private AppBackend backend;
	private CarHandlers car;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		car = backend.cars;
		CarTests.login();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/**
	 * Builds a rescue point whose address is the name plus " Rd 1" and whose phone is 020-1234.
	 */
	private static JSONObject point(String name, double lat, double lng) throws Exception {
		return new JSONObject().put("fuwushang", name).put("address", name + " Rd 1").put("cell", "020-1234").put("lat", lat).put("lng", lng);
	}

	@Test
	public void rescuePointsNearThePositionComeNearestFirst() throws Exception {
		// The delivered position is 23.1291, 113.2644. Tianhe is about 0.001 and 0.006 degrees
		// off, Baiyun about 0.07 and 0.04, and Chaoyang over 16 degrees north. So two points are
		// listed, Tianhe first.
		car.sosPoints.add(point("Baiyun", 23.20, 113.30));
		car.sosPoints.add(point("Tianhe", 23.13, 113.27));
		car.sosPoints.add(point("Chaoyang", 39.92, 116.44));
		View row = CarTests.openCarList(car, new JSONObject().put("id", 33).put("brand", "Foton").put("model", "View")
				.put("sosphone", "4008101999"));
		row.findViewById(R.id.car_card_item_sos).performClick();
		// The SOS screen's start request is read from the application, not from an activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CarNearbySosDialogActivity sos = Robolectric.buildActivity(CarNearbySosDialogActivity.class, intent).setup().get();

		CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
		final ListView list = (ListView) sos.findViewById(R.id.listview);
		CarTests.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Tianhe", ((NearbyPoint) list.getAdapter().getItem(0)).getName());
		assertEquals("Baiyun", ((NearbyPoint) list.getAdapter().getItem(1)).getName());
		// The phone 020-1234 is listed as 0201234.
		assertEquals("0201234", ((NearbyPoint) list.getAdapter().getItem(0)).getPhone());
	}

	@Test
	public void aFailedSearchOffersARetryThatSearchesAgain() throws Exception {
		// From here the points request answers 500 for any call.
		backend.server.handle("www.warranty.example", "/V3/NearbySosPoints.ashx", request -> BackendServer.Response.text(500, "down"));
		View row = CarTests.openCarList(car, new JSONObject().put("id", 34).put("brand", "Foton").put("model", "View")
				.put("sosphone", "4008101999"));
		row.findViewById(R.id.car_card_item_sos).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CarNearbySosDialogActivity sos = Robolectric.buildActivity(CarNearbySosDialogActivity.class, intent).setup().get();

		CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
		// The retry button only exists after the failure, so the wait checks for the view itself.
		CarTests.waitFor(() -> sos.findViewById(R.id.button_go) != null);
		TextView retry = (TextView) sos.findViewById(R.id.button_go);
		assertEquals(sos.getString(R.string.button_retry_find_nearby_maintenance_point), retry.getText().toString());

		// Registering the car handlers again gives a fresh set serving one point, so the next
		// request succeeds.
		CarHandlers.register(backend.server).sosPoints.add(point("Tianhe", 23.13, 113.27));
		retry.performClick();
		// A second position is delivered for the new search, and the list then holds the one
		// point.
		CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
		final ListView list = (ListView) sos.findViewById(R.id.listview);
		CarTests.waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
