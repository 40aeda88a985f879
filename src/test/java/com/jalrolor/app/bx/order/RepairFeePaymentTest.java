/*
 * Walks a repair-fee payment across four screens: the detail, the coupon wallet, the pay-method
 * chooser and the Alipay pay screen. Robolectric only records started intents, so each screen is
 * built from its intent and its result is handed back to the detail by hand. The pay task answers
 * unpaid by default, and the test switches it to paid for a second try. The merchant key is set
 * before each test. The paid answer is reset afterwards because it is set through a static call on
 * PayTask.
 */
package com.jalrolor.app.bx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.WalletActivity;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.coupon.model.CouponObject;
import com.jalrolor.app.pay.AliPayEntryActivity;
import com.jalrolor.app.pay.ChoosePayMethodActivity;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The repair fee: coupon picked in the wallet, Alipay chosen, the amount asked of the server, paid
 * through the Alipay screen. The pay stand-in answers unpaid, and the order stays unpaid; when the
 * test makes it answer paid, the order is paid with the coupon's discount and the coupon is used,
 * on the server too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class RepairFeePaymentTest {
	private OrdersTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new OrdersTestSupport();
		support.setMerchantKey();
	}

	@After
	public void tearDown() {
		PayTask.answerPaid(false);
		support.stop();
	}

	/**
	 * Takes the activity's next start request, asserts that it targets the expected class and
	 * returns it, so the caller can build that screen.
	 */
	private Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void couponAndAlipayUnpaidThenPaid() throws Exception {
		// The coupon belongs to the test user, has status 1, runs until one day (86400000 ms) from
		// now and is worth 30.
		JSONObject coupon = new JSONObject().put("uid", OrdersTestSupport.UID).put("youhuistatus", 1).put("", 77)
				.put("startDate", 0).put("endDate", System.currentTimeMillis() + 86400000L).put("code", "K1")
				.put("quanShowValue", "30元").put("quanValue", 30).put("zsongfang", "店").put("logourl", "")
				.put("background", new JSONObject().put("", 120).toString()).put("number", "C1").put("category", "R");
		support.backend.coupons.add(coupon);
		// State 3 with a repair fee of 100, held both by the backend and in the local store.
		JSONObject order = new JSONObject().put("uid", OrdersTestSupport.UID).put("orderno", "R300").put("state", 3)
				.put("ordertype", 2).put("categorycode", "T02").put("repairfee", 100).put("lastmodifiedtime", System.currentTimeMillis());
		support.backend.orders.add(order);
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);

		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("R300");
		// The detail opens the fee dialog on start; confirming leads to a question about using a
		// coupon, which is answered yes.
		Dialog feeDialog = ShadowDialog.getLatestDialog();
		feeDialog.findViewById(R.id.button_pay_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_coupon_use_yes).performClick();

		// The wallet lists the user's coupons of the order's kind; the coupon is picked.
		Intent pick = next(detail, WalletActivity.class);
		final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, pick).setup().get();
		final ListView coupons = (ListView) wallet.findViewById(android.R.id.list);
		OrdersTestSupport.waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
		// The list takes no tap while it refreshes: tap until the wallet answers.
		OrdersTestSupport.waitFor(() -> coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0) && wallet.isFinishing());
		// The wallet's result code and data are handed to the detail as the answer to its request.
		shadowOf(detail).receiveResult(pick, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());

		// Alipay is the first pay method offered, and cash is not offered here.
		Intent choose = next(detail, ChoosePayMethodActivity.class);
		ChoosePayMethodActivity chooser = Robolectric.buildActivity(ChoosePayMethodActivity.class, choose).setup().get();
		// Two methods are listed; with no item tapped, commit returns the first one.
		assertEquals(2, ((ListView) chooser.findViewById(R.id.listview)).getAdapter().getCount());
		chooser.findViewById(R.id.button_commit).performClick();
		shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

		final BXOrderDetailActivity d = detail;
		// The amount is asked of the server in the background, so the pay screen is started only
		// after that answer.
		OrdersTestSupport.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent payIntent = next(detail, AliPayEntryActivity.class);
		AliPayEntryActivity pay = Robolectric.buildActivity(AliPayEntryActivity.class, payIntent).setup().get();
		// 100 less the coupon's 30.
		assertTrue(((android.widget.TextView) pay.findViewById(R.id.price)).getText().toString().contains("70.00"));

		pay.findViewById(R.id.pay).performClick();
		// The progress dialog shown while paying is skipped; the wait ends on the next dialog,
		// which reports the unpaid answer.
		OrdersTestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(pay.isFinishing());
		// After that dialog is dismissed and the looper idled, the pay screen stays open and the
		// order keeps state 3.
		assertEquals(3, BxOrder.findOrder(OrdersTestSupport.UID, "R300").state);

		// From here the pay task answers paid.
		PayTask.answerPaid(true);
		pay.findViewById(R.id.pay).performClick();
		final AliPayEntryActivity p = pay;
		// Any dialog shown on the way is dismissed on each poll until the pay screen finishes.
		OrdersTestSupport.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			return p.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The detail gets the pay screen's OK with no data, then stores the paid order in the
		// background.
		shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null);
		OrdersTestSupport.waitFor(() -> BxOrder.findOrder(OrdersTestSupport.UID, "R300").state == 4);
		BxOrder paid = BxOrder.findOrder(OrdersTestSupport.UID, "R300");
		assertEquals("70.00", paid.payAmount);
		assertEquals("AliPay", paid.payMethod);
		// The stored amount is 100 less the coupon's 30, and the coupon price is kept as 30.
		assertEquals(30, paid.couponPrice, 0.001);
		// The same background task marks the coupon used after it stores the order.
		OrdersTestSupport.waitFor(() -> {
			android.database.Cursor cursor = CouponObject.queryByUid(RuntimeEnvironment.getApplication().getContentResolver(), OrdersTestSupport.UID, null);
			boolean used = cursor.moveToFirst() && CouponObject.fromCursor(cursor).status == 2;
			cursor.close();
			return used;
		});

		// Alipay told the server at the order's notify_url: the reloaded orders list keeps it paid.
		order.put("typename", "空调");
		Robolectric.setupActivity(BXOrdersListActivity.class);
		OrdersTestSupport.waitFor(() -> "空调".equals(BxOrder.findOrder(OrdersTestSupport.UID, "R300").typeName));
		assertEquals(4, BxOrder.findOrder(OrdersTestSupport.UID, "R300").state);
		// The reloaded order is still in state 4, and the backend's coupon has gone from status 1
		// to 2.
		assertEquals(2, coupon.getInt("youhuistatus"));
	}
}
