/*
 * Tests the appliance repair booking form against the fake backend, using the real login flow and
 * RepairActivity's own start path. The helpers match the order in which the form requires its
 * input: pickAddress answers the address picker's result, pickDate drives the date dialog, send
 * also sets the time and confirms the save, and submit waits for the form to close. The tests
 * cover a stored booking, a booking opened from a card's bundle, validation messages, a date the
 * rules refuse, a rotation during sending, and a fault photo reaching the order's detail screen.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.warranty.utils.BundleFactory;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Booking an appliance repair on the quick-repair form, and a date the booking rules refuse. */
@RunWith(RobolectricTestRunner.class)
public class RepairBookingTest {
	private AppBackend backend;
	private Activity repair;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		backend.accounts.add("13800000011", "赵六", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000011")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		AppRun.runUntil(login::isFinishing);
		assertTrue(AccountManager.getInstance().isRegistered());
		// The app's appliance-repair entry (the card's service page and the device picker).
		repair = openForm(BundleFactory.createRepairApplianceBundle(login));
	}

	/**
	 * Starts the form through RepairActivity.start from a bare host activity, then launches the
	 * intent that the host recorded. This way the test covers the extras that start puts together,
	 * not an intent the test builds itself.
	 */
	private static Activity openForm(Bundle extras) throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		RepairActivity.start(from, extras);
		return AppRun.start(AppRun.nextStarted(from));
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/**
	 * Clicking the date field opens a DatePickerDialog. The test sets the requested day on it and
	 * presses OK, so the form's own date rules decide whether the day is accepted.
	 */
	private void pickDate(Calendar day) throws Exception {
		repair.findViewById(R.id.date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is always true, so this wait is used only to let queued work run before
		// the caller reads the result or a toast.
		AppRun.runUntil(() -> true);
	}

	/** The address comes back from the home picker. */
	private void pickAddress() {
		// Clicking the address button starts a picker for a result. The test answers with a
		// HomeObject written into a bundle under the key "HomeObject", and the form later sends
		// its four parts joined with no separator.
		repair.findViewById(R.id.button_buy_address).performClick();
		Intent picker = shadowOf(repair).getNextStartedActivityForResult().intent;
		HomeObject home = new HomeObject();
		home.province = "北京市";
		home.city = "北京市";
		home.district = "海淀区";
		home.address = "中关村大街1号";
		Bundle homeBundle = new Bundle();
		home.writeToBundle(homeBundle);
		shadowOf(repair).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("HomeObject", homeBundle));
	}

	/** Picks the address, tomorrow at 10:00, and submits the form. */
	private void submit() throws Exception {
		// send alone leaves the form open. The rotation test uses it for exactly that reason,
		// while submit also requires the form to finish.
		send();
		assertTrue(AppRun.runUntil(repair::isFinishing));
	}

	private void send() throws Exception {
		pickAddress();
		Calendar tomorrow = Calendar.getInstance();
		// Tomorrow is used because a date of today is refused with a toast, as
		// todayIsRefusedWithItsMessage shows.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(tomorrow);
		// The time field's id comes from the R class of a different module, not from the app's own
		// R.
		repair.findViewById(com.jalrolor.app.rongimuikit.R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		repair.findViewById(R.id.button_save).performClick();
		// Saving asks for a confirmation, and the booking is sent only after the positive button
		// is pressed.
		AppRun.clickPositive();
	}

	/** The form is left (rotated) while the booking is being sent: the cancelled send ends quietly. */
	@Test
	public void rotatingWhileTheBookingIsSentDoesNotCrash() throws Exception {
		// A fresh controller replaces the activity opened in setUp, because only a controller can
		// recreate the activity as a rotation would.
		ActivityController<RepairActivity> controller = Robolectric.buildActivity(RepairActivity.class, repair.getIntent()).setup();
		repair = controller.get();
		((EditText) repair.findViewById(R.id.product_type_input)).setText("空调");
		((EditText) repair.findViewById(R.id.product_brand_input)).setText("格力");
		// A slow network: the send waits behind a task that ends only after the rotation.
		CountDownLatch slowNetwork = new CountDownLatch(1);
		// Occupies the AsyncTask serial executor until the latch opens. Any send queued on that
		// same executor has to wait, which keeps the booking in flight across the rotation.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slowNetwork.await();
			} catch (InterruptedException e) {
			}
		});
		send();
		// Running the main looper lets the save and confirmation clicks finish their work before
		// the activity is torn down.
		ShadowLooper.idleMainLooper();
		// The old instance is destroyed while its send is still blocked. Opening the latch only
		// afterwards makes the send complete after the rotation.
		controller.recreate();
		slowNetwork.countDown();
		AppRun.drain();
		// The recreated instance must stay open. If the late result of the old send closed it,
		// this assertion would fail.
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void bookAnApplianceRepairAndFindTheOrderStored() throws Exception {
		((EditText) repair.findViewById(R.id.product_type_input)).setText("空调");
		((EditText) repair.findViewById(R.id.product_brand_input)).setText("格力");
		((EditText) repair.findViewById(R.id.product_ask_online_input)).setText("不制冷");
		submit();

		assertEquals(1, backend.repair.orders.size());
		JSONObject sent = backend.repair.orders.get(0);
		assertEquals("格力", sent.getString("brandname"));
		assertEquals("空调", sent.getString("typename"));
		// The default form sends note T02. The card-bundle test, with the maintenance radio
		// checked, sends T15 instead.
		assertEquals("T02", sent.getString("note"));
		// The address is province + city + district + street, joined directly with nothing between
		// the parts.
		assertEquals("北京市北京市海淀区中关村大街1号", sent.getString("address"));
		BxOrder stored = BxOrder.findOrder(AccountManager.getInstance().getUid(), sent.getString("orderno"));
		assertNotNull(stored);
		// The backend keeps points keyed by the uid as a string. After this single booking it
		// holds exactly 10.
		assertEquals(Integer.valueOf(10), backend.repair.points.get(String.valueOf(AccountManager.getInstance().getUid())));
	}

	@Test
	public void bookARepairForAProductCardAndFindTheOrderStored() throws Exception {
		// A card's self-service entry hands on the card's bundle.
		Bundle card = BundleFactory.createMyCardBundle(repair);
		card.putString("productType", "冰箱");
		card.putString("brand", "海尔");
		card.putString("xinghao", "BCD-216");
		card.putString("ky", "20511");
		repair = openForm(card);
		// The model field is filled in from the bundle's "xinghao" value before the user types
		// anything.
		assertEquals("BCD-216", ((EditText) repair.findViewById(R.id.product_xinghao_input)).getText().toString());
		((android.widget.RadioButton) repair.findViewById(R.id.radio_maintenance)).setChecked(true);
		submit();

		JSONObject sent = backend.repair.orders.get(0);
		assertEquals("海尔", sent.getString("brandname"));
		assertEquals("BCD-216", sent.getString("modelname"));
		assertEquals("T15", sent.getString("note"));
		assertNotNull(BxOrder.findOrder(AccountManager.getInstance().getUid(), sent.getString("orderno")));
	}

	@Test
	public void missingBrandOrDateIsAskedForAndNothingIsSent() throws Exception {
		((EditText) repair.findViewById(R.id.product_type_input)).setText("空调");
		// The brand is checked first. With only the type entered, the toast asks for the brand.
		repair.findViewById(R.id.button_save).performClick();
		AppRun.runUntil(() -> true);
		assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());

		((EditText) repair.findViewById(R.id.product_brand_input)).setText("格力");
		// With the brand and address given but no date, the next check asks for the date. No order
		// reaches the backend at either step.
		pickAddress();
		repair.findViewById(R.id.button_save).performClick();
		AppRun.runUntil(() -> true);
		assertEquals("请输入日期", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.repair.orders.isEmpty());
	}

	@Test
	public void todayIsRefusedWithItsMessage() throws Exception {
		// The text is captured first so the test can show that a refused day leaves the field
		// exactly as it was.
		TextView date = (TextView) repair.findViewById(R.id.date);
		String before = date.getText().toString();
		pickDate(Calendar.getInstance());
		assertEquals("所选日期不在服务时间内", ShadowToast.getTextOfLatestToast());
		assertEquals(before, date.getText().toString());
		// Without a date the time can't be picked.
		repair.findViewById(com.jalrolor.app.rongimuikit.R.id.time).performClick();
		AppRun.runUntil(() -> true);
		assertEquals(repair.getString(R.string.msg_select_date), ShadowToast.getTextOfLatestToast());
	}

	/** The fault photo taken on the form goes with the booking; the order's detail shows it. */
	@Test
	public void aBookingsFaultPhotoOpensFromTheOrdersDetail() throws Exception {
		((EditText) repair.findViewById(R.id.product_type_input)).setText("空调");
		((EditText) repair.findViewById(R.id.product_brand_input)).setText("格力");
		// The capture button starts the camera for a result and names an output file in
		// EXTRA_OUTPUT. The test writes a 40×30 PNG there and answers RESULT_OK with no data, so
		// the form has to read the photo from the file it named.
		repair.findViewById(R.id.button_capture).performClick();
		Intent camera = shadowOf(repair).getNextStartedActivityForResult().intent;
		android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath());
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, null);
		submit();

		String orderNo = backend.repair.orders.get(0).getString("orderno");
		// The order detail screen is opened by order number, with extra_type 1, the way the orders
		// list would open it.
		Activity detail = AppRun.start(new Intent(repair, com.jalrolor.app.bx.order.BXOrderDetailActivity.class)
				.putExtra("extra_id", orderNo).putExtra("extra_type", 1));
		// the screens started before (the address picker) are behind
		while (shadowOf(detail).getNextStartedActivity() != null) {
		}
		detail.findViewById(R.id.fault_image).performClick();
		Intent viewer = AppRun.nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The viewer must point at a non-empty file, showing that the photo bytes travelled with
		// the booking.
		assertTrue(new java.io.File(viewer.getData().getPath()).length() > 0);
	}
}
