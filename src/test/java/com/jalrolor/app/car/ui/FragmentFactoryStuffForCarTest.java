/*
 * Tests the maintenance tabs of a car card. The warranty policy button opens the page the server
 * names for the car. The 4S station picker returns a station, listed nearest first to the
 * delivered position, and a repair booking then sends that station to the server. setUp saves a
 * home under the test uid and logs in. carTabs builds the tab screen straight from a CarInfo
 * bundle, while the policy test reads the car back from the local store after the car list has
 * synced it. Results of screens started for a result are handed back by hand with receiveResult.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BrowserActivity;
import com.jalrolor.app.browser.ui.RepairActivity;
import com.jalrolor.app.browser.ui.TabActivityRepair;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.warranty.utils.BundleFactory;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryStuffForCarTest {
	private AppBackend backend;
	private CarHandlers car;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		car = backend.cars;
		HomeObject home = new HomeObject();
		home.uid = CarTests.UID;
		home.province = "广东";
		home.city = "广州";
		home.district = "天河区";
		home.address = "天河路 1";
		home.detail = "天河路 1";
		// Saved before login, under the same uid that the account and the cars use.
		home.save(RuntimeEnvironment.getApplication().getContentResolver());
		CarTests.login();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/** The maintenance tabs of a Foton View car card. */
	private static TabActivityRepair carTabs(long id, String ky) {
		CarInfo carInfo = new CarInfo();
		carInfo.id = id;
		carInfo.uid = CarTests.UID;
		carInfo.brand = "Foton";
		carInfo.model = "View";
		carInfo.ky = ky;
		// The car's fields are written into the bundle BundleFactory prepares, so the tabs get the
		// card extras and this car together.
		Bundle extras = BundleFactory.createCarCardBundle(RuntimeEnvironment.getApplication());
		carInfo.writeToBundle(extras);
		// setup takes the activity through create, start and resume, so its views can be clicked
		// at once.
		return Robolectric.buildActivity(TabActivityRepair.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivityRepair.class).putExtras(extras)).setup().get();
	}

	/**
	 * The date and time pickers and the save confirmation are framework AlertDialogs; the idle
	 * lets the click's effects reach the form.
	 */
	private static void clickPositive(Dialog dialog) {
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theListedCarsPolicyOpensFromItsServiceTab() throws Exception {
		// The policy id CP9 on the car below ties the car to this page.
		backend.repair.policies.put("CP9", "http://www.warranty.example/policy/cp9.html");
		CarTests.openCarList(car, new JSONObject().put("id", 36).put("brand", "Foton").put("model", "View").put("ky", "701001")
				.put("policyid", "CP9"));
		Bundle extras = BundleFactory.createCarCardBundle(RuntimeEnvironment.getApplication());
		// Reads car 36 back from the local store, which the car list filled from the server, so
		// its policyid comes from the synced record.
		CarInfo.queryCar(RuntimeEnvironment.getApplication().getContentResolver(), CarTests.UID, 36).writeToBundle(extras);
		TabActivityRepair tabs = Robolectric.buildActivity(TabActivityRepair.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivityRepair.class).putExtras(extras)).setup().get();

		tabs.findViewById(R.id.button_warranty_policy).performClick();
		Intent page = AppRun.nextStarted(tabs);
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The page address travels in the extra_address extra.
		assertEquals("http://www.warranty.example/policy/cp9.html", page.getStringExtra("extra_address"));
	}

	@Test
	public void aPicked4SStationTakesTheCarRepairBooking() throws Exception {
		// Two 4S stores. The first lies about 0.002 degrees from the position delivered below and
		// the second about 0.07, so the first must be listed at index 0.
		car.stores.add(new JSONObject().put("_id", 501).put("kind", "4S").put("name", "Tianhe 4S").put("address", "Tianhe Rd 9")
				.put("cell", "020-5555").put("lat", 23.131).put("lng", 113.266));
		car.stores.add(new JSONObject().put("_id", 502).put("kind", "4S").put("name", "Baiyun 4S").put("address", "Baiyun Rd 2")
				.put("cell", "020-6666").put("lat", 23.20).put("lng", 113.30));
		// Car 34 with ky 701001, built directly without going through the car list.
		TabActivityRepair tabs = carTabs(34, "701001");

		// choose the 4S station: the picker lists the stations near the position, nearest first
		tabs.findViewById(R.id.button_choose_4s).performClick();
		// The picker is opened for a result, and the test builds it from that intent.
		Intent pick = shadowOf(tabs).getNextStartedActivityForResult().intent;
		CarNearbySosPickerActivity picker = Robolectric.buildActivity(CarNearbySosPickerActivity.class, pick).setup().get();
		// The picker lists stations only after it has a position, so the location is delivered
		// once the picker exists.
		CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
		final ListView stations = (ListView) picker.findViewById(android.R.id.list);
		CarTests.waitFor(() -> stations.getAdapter().getCount() == 2);
		stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
		// The picker's result is not passed on automatically, so the tabs receive it here with the
		// picker's own code and data.
		shadowOf(tabs).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Tianhe 4S", CarTests.text(tabs.getWindow().getDecorView(), R.id.yuyue_4s_name_input));

		// book the repair there
		tabs.findViewById(R.id.button_customer_service_self_yue).performClick();
		Intent book = shadowOf(tabs).getNextStartedActivity();
		assertEquals(RepairActivity.class.getName(), book.getComponent().getClassName());
		RepairActivity form = Robolectric.buildActivity(RepairActivity.class, book).setup().get();
		// A date one day after the current one is chosen for the booking.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		form.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		clickPositive(date);
		form.findViewById(R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 0);
		clickPositive(time);
		form.findViewById(R.id.button_save).performClick();
		// Saving asks for confirmation, and its positive button sends the order.
		clickPositive(ShadowDialog.getLatestDialog());

		@SuppressWarnings("unchecked")
		final List<JSONObject> orders = (List<JSONObject>) backend.server.state.get("orders");
		// The booking is sent in the background, so the test waits until the server has it and
		// then until the form closes.
		CarTests.waitFor(() -> orders.size() == 1);
		assertEquals("Tianhe 4S", orders.get(0).getString("shopname"));
		assertEquals(CarTests.UID, orders.get(0).getLong("uid"));
		CarTests.waitFor(() -> form.isFinishing());
		assertTrue(form.isFinishing());
		// the booked order's detail names the station
		android.app.Activity detail = AppRun.start(new Intent(form, com.jalrolor.app.bx.order.BXOrderDetailActivity.class)
				.putExtra("extra_id", orders.get(0).getString("orderno")).putExtra("extra_type", 1));
		// The detail is opened by order number with extra_type 1, and its station row must be
		// shown as well as filled in.
		assertTrue(detail.findViewById(R.id.yuyue_4s_name_input).isShown());
		assertEquals("Tianhe 4S", CarTests.text(detail.getWindow().getDecorView(), R.id.yuyue_4s_name_input));
	}

	/** The station picker opened again, with the stations of the first search stored, waits for the position before listing. */
	@Test
	public void theStationPickerOpensAgainAfterAPick() throws Exception {
		// Only one store, so each search lists one row.
		car.stores.add(new JSONObject().put("_id", 503).put("kind", "4S").put("name", "Tianhe 4S").put("address", "Tianhe Rd 9")
				.put("cell", "020-5555").put("lat", 23.131).put("lng", 113.266));
		// This car has no ky.
		TabActivityRepair tabs = carTabs(37, null);
		// Two rounds, so the second opening of the picker happens after a pick has already been
		// made and stored.
		for (int i = 0; i < 2; i++) {
			tabs.findViewById(R.id.button_choose_4s).performClick();
			Intent pick = shadowOf(tabs).getNextStartedActivityForResult().intent;
			CarNearbySosPickerActivity picker = Robolectric.buildActivity(CarNearbySosPickerActivity.class, pick).setup().get();
			// the screen is drawn for a while before the position comes
			for (int frame = 0; frame < 10; frame++) {
				// Ten rounds of idling 50 ms and sleeping 20 ms let the picker run for a while
				// without a position.
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
			CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
			final ListView stations = (ListView) picker.findViewById(android.R.id.list);
			// The second round must also wait for the delivered position and then list the one
			// store.
			CarTests.waitFor(() -> stations.getAdapter().getCount() == 1);
			stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
			shadowOf(tabs).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		// After two picks the tab still names the store.
		assertEquals("Tianhe 4S", CarTests.text(tabs.getWindow().getDecorView(), R.id.yuyue_4s_name_input));
	}
}
