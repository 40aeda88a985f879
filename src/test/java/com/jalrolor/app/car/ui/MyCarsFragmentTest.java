/*
 * Drives the car list fragment and the screens it opens against an AppBackend started for each
 * test, with CarTests.login run before each test and device settings cleared after. A seeded car
 * JSON goes through CarTests.openCarList to a list row, whose progress bars, shop-phone dialog and
 * item click are then checked. Edits travel back both to the backend's JSON and to the local car
 * record read by CarInfo.queryCar. Adding a card from the list's menu runs through the new-card
 * form and a relaunch of the list, and the fragment is also hosted directly with no arguments.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.common.view.RightPercentProgressBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCarsFragmentTest {
	/**
	 * The L makes DAY a long, so products such as 699 * DAY are computed in long and do not
	 * overflow int.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private AppBackend backend;
	private CarHandlers car;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		// car keeps the backend's car handlers so tests can seed cars and read them back by user
		// id.
		car = backend.cars;
		CarTests.login();
	}

	@After
	public void tearDown() {
		backend.stop();
		// clearDeviceSettings undoes settings applied during a test, such as those from
		// AppRun.deviceSettings.
		AppRun.clearDeviceSettings();
	}

	@Test
	public void theCarListShowsTheUsersCarWithItsMaintenanceInsuranceAndInspectionDays() throws Exception {
		// now is read once and every date is offset from it. The extra half day on each offset
		// keeps each remaining count off a whole-day edge, so a short delay before the fragment
		// reads its own clock does not change the number shown: insurance 45.5 days ahead shows
		// 45.
		long now = System.currentTimeMillis();
		View row = CarTests.openCarList(car, new JSONObject().put("id", 31).put("brand", "Foton").put("model", "View")
				.put("buydate", String.valueOf(now - 100 * DAY)).put("maintenancemonths", 3)
				.put("lastmaintenancedate", String.valueOf(now - 29 * DAY - DAY / 2))
				.put("insurancedate", String.valueOf(now + 45 * DAY + DAY / 2))
				.put("inspectiondate", String.valueOf(now - 699 * DAY - DAY / 2)));

		assertEquals("Foton-View", CarTests.text(row, com.jalrolor.app.rongimuikit.R.id.title));
		String days = RuntimeEnvironment.getApplication().getString(R.string.progress_unit_day);
		RightPercentProgressBar maintenance = (RightPercentProgressBar) row.findViewById(R.id.car_product_baoyan_progress);
		assertEquals(60, maintenance.getProgress());
		// The label is the day count followed by the localized day unit string.
		assertEquals("60" + days, maintenance.getProgressLabel());
		assertEquals(45, ((RightPercentProgressBar) row.findViewById(R.id.car_product_baoxian_progress)).getProgress());
		assertEquals(30, ((RightPercentProgressBar) row.findViewById(R.id.car_product_nianjian_progress)).getProgress());
	}

	@Test
	public void anEmptyShopPhoneIsEnteredAndStoredOnTheServerAndTheCar() throws Exception {
		// served is the object the backend serves, so the test can later see the backend write
		// shop4sphone into it.
		JSONObject served = new JSONObject().put("id", 35).put("brand", "Foton").put("model", "View");
		View row = CarTests.openCarList(car, served);
		row.findViewById(R.id.car_product_4s_shop_title).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// OK stays disabled until the input holds text, so an empty phone cannot be sent.
		assertFalse(ok.isEnabled());
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("020-8888");
		assertTrue(ok.isEnabled());
		ok.performClick();

		// The backend record and the local car row for id 35 must both end up with the entered
		// number; each is polled because the saves complete asynchronously.
		CarTests.waitFor(() -> "020-8888".equals(served.optString("shop4sphone")));
		CarTests.waitFor(() -> "020-8888".equals(CarInfo.queryCar(RuntimeEnvironment.getApplication().getContentResolver(), CarTests.UID, 35).shop4sPhone));
	}

	@Test
	public void aCarsDetailIsTitledWithItsBrandAndModelAndShowsItsCardInfo() throws Exception {
		View row = CarTests.openCarList(car, new JSONObject().put("id", 36).put("brand", "Foton").put("model", "View").put("cardkey", "K36"));
		android.widget.ListView list = (android.widget.ListView) ((android.app.Activity) row.getContext()).findViewById(android.R.id.list);
		// The first row is clicked with its own item id from the list, as a tap would.
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		android.app.Activity detail = AppRun.start(AppRun.nextStarted((android.app.Activity) row.getContext()));
		// The detail title joins brand and model with a space, while the list row joins them with
		// a hyphen.
		assertEquals("Foton View", CarTests.text(detail.getWindow().getDecorView(), R.id.card_title));
		// The card info the backend holds for the car's key enables its policy.
		assertTrue(AppRun.runUntil(detail.findViewById(R.id.button_baoxiu_policy)::isEnabled));
	}

	@Test
	public void aCarCardAddedFromTheListsMenuIsListedByItsBrandAndModel() throws Exception {
		android.app.Activity cars = (android.app.Activity) CarTests.openCarList(car, new JSONObject().put("id", 37).put("brand", "Foton").put("model", "View")).getContext();
		shadowOf(cars).clickMenuItem(R.id.model_my_car_card);
		com.jalrolor.app.browser.ui.NewCardActivity form = (com.jalrolor.app.browser.ui.NewCardActivity) AppRun.start(AppRun.nextStarted(cars));
		// instantiateItem on the current position returns the pager's fragment for that page,
		// whose view holds the inputs.
		View page = ((android.support.v4.app.Fragment) form.pager.getAdapter().instantiateItem(form.pager, form.pager.getCurrentItem())).getView();
		((EditText) page.findViewById(R.id.card_category_input)).setText("汽车");
		((EditText) page.findViewById(R.id.card_brand_input)).setText("福田");
		((EditText) page.findViewById(R.id.card_model_input)).setText("Sauvana");
		((EditText) page.findViewById(R.id.car_product_chepai_input)).setText("京A12345");
		((EditText) page.findViewById(R.id.car_product_chejia_input)).setText("LVX123");
		((EditText) page.findViewById(R.id.car_product_fadongji_input)).setText("E999");
		page.findViewById(R.id.button_save).performClick();
		// The form finishing marks a completed save.
		assertTrue(AppRun.runUntil(form::isFinishing));
		// Index 1 is the new car, because the seeded car with id 37 sits at index 0.
		JSONObject added = car.cars.get(CarTests.UID).get(1);
		assertEquals("Sauvana 京A12345 LVX123 E999", added.getString("model") + " " + added.getString("platenumber")
				+ " " + added.getString("framenumber") + " " + added.getString("enginenumber"));
		// The brand's service phone goes with the car, so the list's refresh keeps it.
		assertEquals("400-000-0701", added.getString("servicephone"));
		// The card key the backend assigned is also stored locally on the car row that has the new
		// id.
		assertEquals(added.getString("cardkey"), CarInfo.queryCar(cars.getContentResolver(), CarTests.UID, added.getLong("id")).cardKey);

		// Relaunching the list from its own intent makes it fetch again, so the new car must
		// appear alongside the seeded one.
		android.widget.ListView list = (android.widget.ListView) AppRun.start(cars.getIntent()).findViewById(android.R.id.list);
		assertTrue(AppRun.runUntil(() -> list.getAdapter().getCount() == 2));
		// A set is used because row order is not asserted, only that the new car's "brand-model"
		// title is among the two.
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (int i = 0; i < 2; i++) {
			titles.add(CarTests.text(list.getAdapter().getView(i, null, list), com.jalrolor.app.rongimuikit.R.id.title));
		}
		assertTrue(titles.toString(), titles.contains("福田-Sauvana"));
	}

	@Test
	public void theCarListMadeWithoutArgumentsListsTheUsersCar() throws Exception {
		// The car is put straight into the backend for the test user, without going through
		// openCarList.
		car.addCar(CarTests.UID, new JSONObject().put("id", 38).put("brand", "Foton").put("model", "View").put("uid", CarTests.UID));
		AppRun.deviceSettings();
		com.jalrolor.app.browser.ui.MyChooseCarCardsActivity host = org.robolectric.Robolectric.buildActivity(
				com.jalrolor.app.browser.ui.MyChooseCarCardsActivity.class, new android.content.Intent().putExtra("extra_name", "")).setup().get();
		// newInstance(null) gives the fragment no arguments; commitNow attaches it at once so its
		// list can be found right away.
		host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, MyCarsFragment.newInstance(null)).commitNow();
		android.widget.ListView list = (android.widget.ListView) host.findViewById(android.R.id.list);
		// The adapter is null until the fragment sets it, so the poll checks for null before
		// reading the count.
		assertTrue(AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
	}
}
