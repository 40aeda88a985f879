/*
 * Drives the traffic violation form for a car whose preselected city needs the last six characters
 * of the engine number. Submitting with the field empty is refused with a toast. Once the number
 * is entered, the record screen totals only that city's records and the server request carries
 * those characters. setUp starts the backend and logs in, and tearDown stops the backend and
 * clears device settings, so tests share no server or device state.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alnorix.jalrolor.util.Preferences;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.bjwarrantycard.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarTrafficViolationQueryActivityV2Test {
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
	 * One violation record as the backend returns it; only the city, points (fen) and money vary
	 * between records.
	 */
	private static JSONObject record(String city, int fen, int money) throws Exception {
		return new JSONObject().put("city", city).put("date", "2026-11-02").put("area", "Tianhe Rd").put("act", "speeding")
				.put("code", "1303").put("fen", fen).put("money", money).put("handled", "0");
	}

	@Test
	public void aCityThatNeedsTheEngineNumberRefusesWithoutItAndListsTheRecordsWithIt() throws Exception {
		CarHandlers.Vehicle vehicle = car.vehicle("粤A12345", "EN654321", "");
		// Two records for GD_GZ and one for BJ. The form queries GD_GZ, so the expected totals are
		// 2 records, 3 + 2 = 5 points and 200 + 100 = 300 money, and the BJ record must not count.
		vehicle.records.add(record("GD_GZ", 3, 200));
		vehicle.records.add(record("GD_GZ", 2, 100));
		vehicle.records.add(record("BJ", 6, 50));
		// Stored before the form opens, so the form starts with this city selected; its engineno
		// of 6 is the length the toast below names.
		Preferences.getInstance().sharedPreferences.edit().putString("lastViolationQueryCity",
				"{\"city_name\":\"广州\",\"city_code\":\"GD_GZ\",\"engine\":1,\"engineno\":6,\"classa\":0,\"classno\":0}").commit();
		View row = CarTests.openCarList(car, new JSONObject().put("id", 32).put("brand", "Foton").put("model", "View")
				.put("platenumber", "粤A12345"));
		// the car's violation entry opens the form (V1's start opens V2)
		row.findViewById(R.id.car_product_query_traffic_violation_title).performClick();
		Intent formIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CarTrafficViolationQueryActivityV2 form = Robolectric.buildActivity(CarTrafficViolationQueryActivityV2.class, formIntent).setup().get();

		form.findViewById(R.id.button_commit).performClick();
		ShadowLooper.idleMainLooper();
		// With the engine field empty the commit is refused: the toast asks for 6 characters and
		// no screen is started.
		assertEquals(form.getString(R.string.hint_format_fadongji_number, 6), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.car_product_fadongji_input)).setText("EN654321");
		form.findViewById(R.id.button_commit).performClick();
		// With the number entered, the same commit starts the record query screen.
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(CarTrafficViolationRecordQueryActivity.class.getName(), next.getComponent().getClassName());
		final CarTrafficViolationRecordQueryActivity records = Robolectric.buildActivity(CarTrafficViolationRecordQueryActivity.class, next).setup().get();
		final View root = records.getWindow().getDecorView();
		// The records load on a background thread, so the test waits for the count before reading
		// the other totals.
		CarTests.waitFor(() -> "2".equals(CarTests.text(root, R.id.total_record_input)));
		assertEquals("5", CarTests.text(root, R.id.total_fen_input));
		assertEquals("300", CarTests.text(root, R.id.total_money_input));
		assertEquals("粤A12345-广州违章记录", records.getTitle().toString());
		JSONObject sent = null;
		// Keeps the last ViolationQuery request the server saw; the form must have sent 654321,
		// the last six characters of EN654321.
		for (BackendServer.Request request : backend.server.requests) {
			if (request.path.endsWith("/ViolationQuery.ashx")) {
				sent = request.para();
			}
		}
		assertEquals("654321", sent.getString("engineno"));
	}
}
