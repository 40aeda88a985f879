/*
 * Drives the WeChat pay screen twice for the same order, and in both runs the SDK's answer comes
 * back as a new intent to the same screen. The static WXAPIFactory.answerPaid switch decides the
 * answer. With the switch off, the screen shows a dialog and stays open after it is dismissed;
 * with it on, dismissing the dialog finishes the screen with RESULT_OK.
 */
package com.jalrolor.app.bjwarrantycard.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;
import com.jalrolor.app.wxpay.WxPayMethod;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat pay: the stand-in answers cancelled, the screen says so and stays; answering paid (the
 * test's own call) closes it as paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class WXPayEntryActivityTest {
	private OrdersTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new OrdersTestSupport();
	}

	@After
	public void tearDown() {
		// The switch is static and outlives the test, so it is reset here for the next one.
		WXAPIFactory.answerPaid(false);
		support.stop();
	}

	/** Starts the pay screen and hands it WeChat's answer, which comes as a new intent. */
	private WXPayEntryActivity pay(WxPayMethod args) {
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
				WXPayEntryActivity.createIntent(RuntimeEnvironment.getApplication(), args)).setup();
		// On its first start the screen hands the payment to the SDK, which starts this same
		// activity with its answer. That intent is checked to target this class, then delivered
		// through newIntent as the system would deliver it.
		Intent answer = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		controller.newIntent(answer);
		// Runs what the answer posts, so the result dialog exists when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void unpaidThenPaid() throws Exception {
		WxPayMethod args = new WxPayMethod();
		args.orderNo = "R1";
		args.price = "70.00";
		WXPayEntryActivity unpaid = pay(args);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Dismissing the unpaid dialog must leave the screen open for another try.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(unpaid.isFinishing());

		// The second run reuses the same args; only the switch changes.
		WXAPIFactory.answerPaid(true);
		WXPayEntryActivity paid = pay(args);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
	}
}
