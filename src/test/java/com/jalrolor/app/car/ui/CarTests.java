/*
 * Helpers shared by the car screen tests. login stores a fixed account through AccountManager.
 * openCarList gives the backend one car and walks from the first start to the car list.
 * deliverLocation answers the location requests that are waiting, and waitFor polls the main
 * looper while background threads finish. Call login before openCarList, since the car is stored
 * under UID and the list loads for the logged-in account; text reads a TextView under any root
 * view.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.MyChooseCarCardsActivity;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.service.ComLocationService;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared steps of the car screen tests: a logged-in account, the location the screens ask for,
 * and waiting for their background tasks.
 */
class CarTests {
	/**
	 * Every car, home and order the tests create is keyed by this uid, so the stored account and
	 * the server's data match.
	 */
	static final long UID = 7;

	static AccountInfo login() {
		Application app = RuntimeEnvironment.getApplication();
		AccountInfo account = new AccountInfo();
		account.uid = UID;
		account.registerId = UID;
		account.name = "Li";
		account.tel = "13800000000";
		account.userName = "li";
		account.password = "secret";
		account.tokenPrefix = "a";
		account.tokenSuffix = "b";
		AccountManager.getInstance().switchAccount(app.getContentResolver(), account);
		// Returns what AccountManager now holds rather than the object built above, so callers see
		// the account as it was stored.
		return AccountManager.getInstance().getAccount();
	}

	/**
	 * Sets the position the location stand-in reports and runs the location requests the screens
	 * made, so their LocationResult arrives on the EventBus.
	 */
	static void deliverLocation(String position) throws Exception {
		// Set first, so the requests run below report this position.
		System.setProperty(LocationClient.POSITION_PROPERTY, position);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent service;
		// Takes every service start queued so far and builds and starts each one, so requests made
		// by several screens are all answered.
		while ((service = app.getNextStartedService()) != null) {
			Robolectric.buildService(ComLocationService.class, service).create().startCommand(0, 1);
		}
		// Results posted to the main thread are only handled once the looper idles.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 250 rounds with a 20 ms sleep, about five seconds, before the test fails.
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/**
	 * From the app's first start, the main screen's car tile opens the user's car list; the server
	 * holds the one car given. Returns that car's row.
	 */
	static View openCarList(CarHandlers car, JSONObject carJson) throws Exception {
		// JSONObject.put returns the same object, so the caller's carJson now carries the uid and
		// is the object handed to the backend.
		car.addCar(UID, carJson.put("uid", UID));
		AppRun.deviceSettings();
		Activity main = AppRun.firstStart();
		main.findViewById(R.id.model_my_car_card).performClick();
		Intent started = AppRun.nextStarted(main);
		assertEquals(MyChooseCarCardsActivity.class.getName(), started.getComponent().getClassName());
		Activity cars = AppRun.start(started);
		final ListView list = (ListView) cars.findViewById(android.R.id.list);
		// One row, because the backend holds only the car added above.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Builds a fresh row view from the adapter for position 0, not the one drawn on screen.
		return list.getAdapter().getView(0, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
