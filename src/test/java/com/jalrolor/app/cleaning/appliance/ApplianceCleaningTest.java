/*
 * Tests appliance cleaning from choosing items to payment. setUp logs in through LoginActivity,
 * opens the choose screen as the home page's cleaning banner does, and picks two air conditioners
 * at 50 and one fridge at 30, a total of 130. commit carries these to the order screen, pickCoupon
 * takes a 20 coupon from the wallet, submit sets the address, day, time and pay method, and alipay
 * reaches the Alipay screen. tearDown destroys the activities opened through start, resets
 * PayTask's paid answer and stops the backend, so no state reaches the next test.
 */
package com.jalrolor.app.cleaning.appliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.order.BXOrderDetailActivity;
import com.jalrolor.app.bx.order.BXOrdersListActivity;
import com.jalrolor.app.cleaning.appliance.activity.ActivityApplianceYuyue;
import com.jalrolor.app.cleaning.appliance.fragment.ApplianceCleaningChooseItemFragment;
import com.jalrolor.app.pay.AliPayEntryActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Appliance cleaning: choose items with counts, then order them for a day and time, paid in cash. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceCleaningTest {
	private AppBackend backend;
	private Activity choose;
	/**
	 * Controllers of the activities opened by start, in the order opened, kept for tearDown to
	 * destroy.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/**
	 * The activity the intent names, created and shown; destroyed after the test, so its fragments
	 * leave the EventBus, which outlives the test.
	 */
	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws Exception {
		// The class is read from the intent's component, so the intent must name its activity
		// explicitly.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		started.add(Robolectric.buildActivity(type, intent).setup());
		// Returns the activity just added, which is the last in the list.
		return started.get(started.size() - 1).get();
	}

	/**
	 * A wash item as the backend lists it. Count is the most the user may order of it, and price
	 * is the value the totals use, with showprice only its label.
	 */
	private static JSONObject item(String name, double price, int count) throws Exception {
		return new JSONObject().put("name", name).put("showprice", "￥" + price).put("imgurl", "").put("color", "#2467a7")
				.put("style", 0).put("price", price).put("canUseCoupon", true).put("oldprice", "").put("count", count);
	}

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		backend.repair.washItems.add(item("空调", 50, 3));
		backend.repair.washItems.add(item("冰箱", 30, 5));
		// The account the login below signs in with.
		backend.accounts.add("13800000021", "孙七", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000021")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		// The login screen finishes once the server answers, and the assert then confirms the
		// account is registered.
		AppRun.runUntil(login::isFinishing);
		assertTrue(AccountManager.getInstance().isRegistered());
		// As the home page's cleaning banner starts it.
		Bundle extras = BundleFactory.createCleaningBundle(login);
		ApplianceCleaningChooseItemFragment.putClassName(extras);
		ActivityApplianceYuyue.start(login, extras);
		// ActivityApplianceYuyue.start starts from the login activity, so the intent is taken from
		// that activity's queue.
		choose = start(AppRun.nextStarted(login));
		GridView grid = (GridView) choose.findViewById(R.id.gridview);
		// Two items, matching the two wash items served.
		assertTrue(AppRun.runUntil(() -> grid.getAdapter().getCount() == 2));
		// 2 x 50 and 1 x 30.
		grid.performItemClick(null, 0, 0);
		// Each grid click adds a row for its item at count 1; the plus on row 0 then raises the
		// air conditioner to 2.
		grid.performItemClick(null, 1, 1);
		LinearLayout rows = (LinearLayout) choose.findViewById(R.id.item_list);
		rows.getChildAt(0).findViewById(R.id.button_plus).performClick();
	}

	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> activity : started) {
			// Destroying each activity takes its fragments off the EventBus before the next test.
			activity.pause().stop().destroy();
		}
		// PayTask's paid answer is static, so it goes back to unpaid after a test has set it to
		// paid.
		PayTask.answerPaid(false);
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void chosenItemsWithCountsShowTheirTotal() throws Exception {
		// 2 x 50 + 1 x 30 = 130, formatted with the app's sum string.
		assertEquals(choose.getString(R.string.format_sum_fee, 130.0),
				((TextView) choose.findViewById(R.id.total)).getText().toString());
	}

	@Test
	public void aRowCountStopsAtTheServersCountAndMinusAtOneDropsTheRow() throws Exception {
		LinearLayout rows = (LinearLayout) choose.findViewById(R.id.item_list);
		View airCon = rows.getChildAt(0);
		// From 2, the first plus reaches the limit of 3 and the second is refused.
		airCon.findViewById(R.id.button_plus).performClick();
		airCon.findViewById(R.id.button_plus).performClick();
		// A condition that is always true just runs the looper once, so the toast gets posted.
		AppRun.runUntil(() -> true);
		assertEquals("数量不能超过3", ShadowToast.getTextOfLatestToast());
		assertEquals("3", ((TextView) airCon.findViewById(R.id.item_count)).getText().toString());
		// 3 x 50 + 30 = 180.
		assertEquals(choose.getString(R.string.format_sum_fee, 180.0), ((TextView) choose.findViewById(R.id.total)).getText().toString());

		View fridge = rows.getChildAt(1);
		// The fridge is at count 1, so minus removes its row instead of going to 0.
		fridge.findViewById(R.id.button_minus).performClick();
		assertEquals(1, rows.getChildCount());
		// Only the air conditioners remain: 3 x 50 = 150.
		assertEquals(choose.getString(R.string.format_sum_fee, 150.0), ((TextView) choose.findViewById(R.id.total)).getText().toString());
	}

	/** Commits the chosen items into the order screen, their rows shown. */
	private Activity commit() throws Exception {
		choose.findViewById(R.id.button_commit).performClick();
		Activity order = start(AppRun.nextStarted(choose));
		// The order screen fills its rows after it starts, and both chosen items must appear.
		assertTrue(AppRun.runUntil(() -> ((LinearLayout) order.findViewById(R.id.item_list)).getChildCount() == 2));
		return order;
	}

	@Test
	public void theOrderScreenCountsTheChosenItemsInWholeNumbers() throws Exception {
		Activity order = commit();
		// The item count is the sum of the counts, 2 + 1 = 3, shown with the 130 total.
		assertEquals("共3项，合计130.0元", ((TextView) order.findViewById(R.id.total_item_and_price)).getText().toString());
	}

	@Test
	public void anHourOutsideServiceHoursIsRefused() throws Exception {
		Activity order = commit();
		order.findViewById(com.jalrolor.app.rongimuikit.R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens at the current hour: from 21 o'clock, setting 21 again would change nothing.
		time.updateTime(22, 0);
		time.updateTime(21, 0);
		AppRun.runUntil(() -> true);
		// 21 o'clock lies outside service hours, so OK is disabled and a toast asks the user to
		// call.
		assertFalse(time.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertEquals("所选时间不在服务时间内，请电话联系", ShadowToast.getTextOfLatestToast());
	}

	/** The wallet's coupon of 20 (the user's, unused) picked on the order screen. */
	private void pickCoupon(Activity order) throws Exception {
		// An unused coupon worth 20 for the logged-in uid, valid from time 0 until a day from now.
		backend.orders.coupons.add(new JSONObject().put("uid", AccountManager.getInstance().getUid()).put("youhuistatus", 1)
				.put("", 1).put("startDate", 0).put("endDate", System.currentTimeMillis() + 86400000L).put("code", "C1")
				.put("quanShowValue", "20元").put("quanValue", 20.0).put("zsongfang", "清洗").put("logourl", "")
				.put("background", "{\"\":200}").put("number", "N1").put("category", "Q"));
		order.findViewById(R.id.button_coupon).performClick();
		Intent pickIntent = shadowOf(order).getNextStartedActivityForResult().intent;
		Activity wallet = start(pickIntent);
		ListView coupons = (ListView) wallet.findViewById(android.R.id.list);
		assertTrue(AppRun.runUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1));
		// The list takes no tap while it refreshes: tap until the wallet answers.
		assertTrue(AppRun.runUntil(() -> coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0) && wallet.isFinishing()));
		// The wallet's result is not passed on automatically, so the order screen receives it
		// here.
		shadowOf(order).receiveResult(pickIntent, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
	}

	@Test
	public void aCouponFromTheWalletLowersThePayableTotal() throws Exception {
		Activity order = commit();
		TextView pay = (TextView) order.findViewById(R.id.total_pay_price);
		assertEquals(order.getString(R.string.format_order_total_pay_price, 130.0), pay.getText().toString());
		pickCoupon(order);
		// 130 less the coupon's 20 is 110.
		assertEquals(order.getString(R.string.format_order_total_pay_price, 110.0), pay.getText().toString());
	}

	/** The pay method chosen for the order (the last offered, or Alipay, the first), after the address, day and time. */
	private void submit(Activity order, boolean last) throws Exception {
		order.findViewById(R.id.button_buy_address).performClick();
		Intent picker = shadowOf(order).getNextStartedActivityForResult().intent;
		HomeObject home = new HomeObject();
		home.adminCode = "110108";
		home.province = "北京市";
		home.city = "北京市";
		home.district = "海淀区";
		home.address = "中关村大街1号";
		Bundle homeBundle = new Bundle();
		home.writeToBundle(homeBundle);
		// The address picker is skipped: its result is delivered directly, with a home bundle
		// under the HomeObject key.
		shadowOf(order).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("HomeObject", homeBundle));

		// The seven days from the backend; the first is picked.
		order.findViewById(R.id.date).performClick();
		// The day dialog opens only after the backend's days arrive, so the test waits for a
		// dialog that is showing and has its grid.
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null));
		GridView days = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertEquals(7, days.getAdapter().getCount());
		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		order.findViewById(com.jalrolor.app.rongimuikit.R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 0);
		// 10 o'clock, inside service hours.
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		order.findViewById(R.id.button_commit).performClick();
		// Commit opens the pay-method screen for a result.
		Intent payIntent = shadowOf(order).getNextStartedActivityForResult().intent;
		Activity pay = AppRun.start(payIntent);
		ListView methods = (ListView) pay.findViewById(R.id.listview);
		// Checks the last method when last is true, otherwise the first, which is Alipay.
		methods.setItemChecked(last ? methods.getAdapter().getCount() - 1 : 0, true);
		pay.findViewById(R.id.button_commit).performClick();
		// The choice goes back to the order screen, and clickPositive accepts the confirm dialog
		// that follows.
		shadowOf(order).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		AppRun.clickPositive();
	}

	@Test
	public void orderForASlotAndTimePaidInCashIsStoredWithItsTotal() throws Exception {
		// The last pay method is cash, as paymethod CashPay below confirms.
		submit(commit(), true);
		assertTrue(AppRun.runUntil(() -> backend.repair.orders.size() == 1));

		JSONObject sent = backend.repair.orders.get(0);
		// No coupon here, so the full 130 is sent.
		assertEquals(130.0, sent.getDouble("totalprice"), 0.001);
		assertEquals("CashPay", sent.getString("paymethod"));
		String orderNo = sent.getString("orderno");
		// The order is also stored locally under the user's uid with the same total, and the test
		// waits until it is.
		assertTrue(AppRun.runUntil(() -> BxOrder.findOrder(AccountManager.getInstance().getUid(), orderNo) != null));
		BxOrder stored = BxOrder.findOrder(AccountManager.getInstance().getUid(), orderNo);
		assertEquals(130.0, stored.totalPrice, 0.001);
	}

	/** The order with the wallet's coupon, submitted for Alipay: the Alipay screen. */
	private Activity alipay(Activity order) throws Exception {
		pickCoupon(order);
		submit(order, false);
		// Alipay opens once the server answers the order (the pay-method screen was started before it).
		assertTrue(AppRun.runUntil(() -> AliPayEntryActivity.class.getName().equals(shadowOf(order).peekNextStartedActivity().getComponent().getClassName())));
		// getNextStartedActivity takes off the queue the Alipay intent that peek only looked at.
		return start(shadowOf(order).getNextStartedActivity());
	}

	/** With a coupon, Alipay is asked for the total less the coupon, for the cleaning. */
	@Test
	public void aCouponLowersTheAmountCharged() throws Exception {
		Activity alipay = alipay(commit());
		// 130 less 20, shown with two decimals.
		assertTrue(((TextView) alipay.findViewById(R.id.price)).getText().toString().contains("110.00"));
		// The body handed to Alipay names the cleaning.
		assertTrue(alipay.getIntent().getStringExtra("extra_body").contains("清洗"));
	}

	/** Paid by Alipay, the order shows paid online in its detail and in the orders list, also after the list's server refresh. */
	@Test
	public void aCleaningOrderPaidByAlipayShowsPaidInTheDetailAndTheList() throws Exception {
		OrdersTestSupport.setMerchantKey();
		Activity order = commit();
		Activity alipay = alipay(order);
		// From here PayTask reports the payment as made; tearDown resets it.
		PayTask.answerPaid(true);
		alipay.findViewById(R.id.pay).performClick();
		// Any dialog shown while paying is dismissed, until the Alipay screen finishes.
		assertTrue(AppRun.runUntil(() -> {
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				ShadowDialog.getLatestDialog().dismiss();
			}
			return alipay.isFinishing();
		}));
		// The Alipay result goes back to the order screen by hand, with no data.
		shadowOf(order).receiveResult(alipay.getIntent(), shadowOf(alipay).getResultCode(), null);
		// The stored order's dialog: its negative button opens the order's detail.
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The detail starts after the click has been handled, so the test waits for its intent.
		assertTrue(AppRun.runUntil(() -> shadowOf(order).peekNextStartedActivity() != null
				&& BXOrderDetailActivity.class.getName().equals(shadowOf(order).peekNextStartedActivity().getComponent().getClassName())));
		Activity detail = start(shadowOf(order).getNextStartedActivity());
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("已在线支付")));

		JSONObject served = backend.repair.orders.get(0);
		// After payment the server's order has state 7, and the coupon's youhuistatus has moved
		// from 1 to 2.
		assertEquals(7, served.getInt("state"));
		assertEquals(2, backend.orders.coupons.get(0).getInt("youhuistatus"));
		// The type name is set only on the server copy, so seeing it on the local order proves the
		// list refreshed from the server.
		served.put("typename", "清洗");
		Activity list = start(new Intent(order, BXOrdersListActivity.class));
		String orderNo = served.getString("orderno");
		assertTrue(AppRun.runUntil(() -> "清洗".equals(BxOrder.findOrder(AccountManager.getInstance().getUid(), orderNo).typeName)));
		// The orders list is the first child of the content view.
		ListView rows = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// After that refresh the one row must still show that it was paid online.
		assertTrue(AppRun.runUntil(() -> rows.getAdapter().getCount() == 1
				&& AppRun.visibleTexts(rows.getAdapter().getView(0, null, rows)).contains("已在线支付")));
	}
}
