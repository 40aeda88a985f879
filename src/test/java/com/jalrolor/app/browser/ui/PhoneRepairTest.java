/*
 * Tests the phone repair paths that start from the repair notice screen: walking in at a service
 * point with a repair coupon, and mailing the phone to a service point. setUp seeds the fake
 * backend with two service points and one account, then logs in through the real login screen. The
 * notice screen is built only after login has finished, because its bundle is made from the login
 * activity. Each test then follows one button on the notice screen and checks what the form shows
 * and what reaches the backend. Both tests expect the first seeded point to be chosen as the
 * nearest one.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.warranty.utils.BundleFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Phone repair: walk in at the service point nearest the location fix (with a repair coupon), or
 * mail the phone there with a courier.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRepairTest {
	private AppBackend backend;
	/**
	 * Kept as a controller rather than an activity so that tearDown can drive the notice screen
	 * through pause, stop and destroy before the backend stops.
	 */
	private ActivityController<PhoneRepairNoticeActivity> notice;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		// There are two points far apart, and each holds the name, phone, address and coordinates
		// the forms read back. The assertions expect the first one to be chosen, which only works
		// if the location set up by the device settings lies nearer to it.
		backend.repair.servicePoints.add(new JSONObject().put("shoujianren", "城东维修点").put("phone", "010-1111")
				.put("sjaddress", "东城区东长安街2号").put("kdphone", "400-800-0000").put("lat", 39.91).put("lng", 116.40));
		backend.repair.servicePoints.add(new JSONObject().put("shoujianren", "上海维修点").put("phone", "021-2222")
				.put("sjaddress", "浦东新区1号").put("kdphone", "400-800-0001").put("lat", 31.23).put("lng", 121.47));
		backend.accounts.add("13800000041", "吴九", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000041")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		// A finished login activity is the sign that the login succeeded. If this fails, the
		// notice screen below would be built without a logged-in account.
		assertTrue(AppRun.runUntil(login::isFinishing));
		notice = Robolectric.buildActivity(PhoneRepairNoticeActivity.class,
				new Intent().putExtras(BundleFactory.createRepairPhoneBundle(login))).setup();
	}

	@After
	public void tearDown() {
		notice.pause().stop().destroy();
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void walkInPointNearbyAndItsRepairCoupon() throws Exception {
		// The coupon template is keyed "R" and has category "R". Its end date is the current time
		// plus 86,400,000 ms (24 × 60 × 60 × 1000), which is one day, so the coupon is still valid
		// while the test runs.
		backend.repair.couponTemplates.put("R", new JSONObject().put("youhuistatus", 1).put("", 2).put("startDate", 0)
				.put("endDate", System.currentTimeMillis() + 86400000L).put("code", "R1").put("quanShowValue", "30元")
				.put("quanValue", 30.0).put("zsongfang", "维修").put("logourl", "").put("background", "{\"\":200}")
				.put("category", "R"));
		Activity activity = notice.get();
		activity.findViewById(R.id.button_repair_go).performClick();
		// The result of this wait is not checked. The waits that follow are the ones that fail the
		// test if the walk-in form never fills in.
		AppRun.runUntil(() -> activity.findViewById(R.id.get_coupon) != null);
		TextView point = (TextView) activity.findViewById(R.id.usr_name_input);
		assertTrue(AppRun.runUntil(() -> point.getText().length() > 0));
		assertEquals("城东维修点", point.getText().toString());
		assertEquals("010-1111", ((TextView) activity.findViewById(R.id.usr_tel_input)).getText().toString());

		activity.findViewById(R.id.get_coupon).performClick();
		ViewGroup coupons = (ViewGroup) activity.findViewById(R.id.coupon_layout);
		assertTrue(AppRun.runUntil(() -> coupons.getChildCount() == 1));
		// The backend records a given coupon as uid + "/" + template key. For example, uid 7
		// taking template "R" is recorded as "7/R".
		assertTrue(backend.repair.couponsGiven.contains(AccountManager.getInstance().getUid() + "/R"));
	}

	@Test
	public void mailInToTheNearestServicePoint() throws Exception {
		Activity activity = notice.get();
		activity.findViewById(R.id.button_repair_post).performClick();
		AppRun.runUntil(() -> activity.findViewById(R.id.usr_name_input) != null);
		TextView recipient = (TextView) activity.findViewById(R.id.usr_name_input);
		assertTrue(AppRun.runUntil(() -> recipient.getText().length() > 0));
		assertEquals("城东维修点", recipient.getText().toString());
		assertEquals("东城区东长安街2号", ((TextView) activity.findViewById(R.id.address_input)).getText().toString());

		((EditText) activity.findViewById(R.id.kuaidi_name_input)).setText("顺丰");
		((EditText) activity.findViewById(R.id.kuaidi_no_input)).setText("SF123456");
		activity.findViewById(R.id.button_commit).performClick();
		// Committing the form must send exactly one order. A second order would mean the commit
		// was sent twice.
		assertTrue(AppRun.runUntil(() -> backend.repair.orders.size() == 1));

		JSONObject sent = backend.repair.orders.get(0);
		// The mail-in path sends order type 1. The courier number, recipient point and device type
		// come straight from the form and the chosen point.
		assertEquals(1, sent.getInt("ordertype"));
		assertEquals("SF123456", sent.getString("kuaidino"));
		assertEquals("城东维修点", sent.getString("clrname"));
		assertEquals("手机", sent.getString("typename"));
		String orderNo = sent.getString("orderno");
		// Besides reaching the backend, the order must also be stored locally under the logged-in
		// uid. This is looked up by the order number the backend received.
		assertTrue(AppRun.runUntil(() -> BxOrder.findOrder(AccountManager.getInstance().getUid(), orderNo) != null));
	}
}
