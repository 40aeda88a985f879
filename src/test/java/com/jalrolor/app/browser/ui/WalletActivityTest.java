/*
 * Tests coupon redemption on the wallet screen against the fake backend that OrdersTestSupport
 * owns. The redeem helper drives the add-coupon dialogs the way a user would. The outcome is read
 * from the latest toast, and the test user's stored coupon rows are counted before and after each
 * attempt. The support object is created fresh for every test and stopped afterwards.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;

import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.coupon.model.CouponObject;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class WalletActivityTest {
	private OrdersTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new OrdersTestSupport();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/**
	 * Counts this user's coupon rows through the content resolver. The cursor is closed each time
	 * because the test counts several times.
	 */
	private int couponCount() {
		Cursor cursor = CouponObject.queryByUid(RuntimeEnvironment.getApplication().getContentResolver(), OrdersTestSupport.UID, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Follows the user's path: the add button opens an options list, item 0 opens a text-entry
	 * dialog, the code is typed, and the positive button sends it. Item 0 must be the redeem-code
	 * choice for this to work.
	 */
	private void redeem(WalletActivity wallet, String code) throws Exception {
		wallet.findViewById(R.id.button_add_coupon).performClick();
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		options.getListView().performItemClick(null, 0, 0);
		OrdersTestSupport.findEditText(ShadowDialog.getLatestDialog()).setText(code);
		OrdersTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** A redeem code gives its coupon once; a wrong code is refused and adds nothing. */
	@Test
	public void redeemCouponCode() throws Exception {
		// endDate is one day (86400000 ms) past now, so the coupon has not yet run out when it is
		// redeemed.
		support.backend.redeemCodes.put("GIFT30", new JSONObject().put("youhuistatus", 1).put("", 88).put("startDate", 0)
				.put("endDate", System.currentTimeMillis() + 86400000L).put("code", "GIFT30").put("quanShowValue", "30元")
				.put("quanValue", 30).put("zsongfang", "店").put("logourl", "").put("background", new JSONObject().put("", 90).toString())
				.put("number", "N88").put("category", "R"));
		final WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
		// The wallet sends a request as it starts. Waiting for it means the baseline count is
		// taken after whatever that start-up exchange stores.
		OrdersTestSupport.waitFor(() -> !support.server.requests.isEmpty());
		final int before = couponCount();

		redeem(wallet, "WRONG");
		OrdersTestSupport.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must leave the row count exactly as it was.
		assertEquals(before, couponCount());

		redeem(wallet, "GIFT30");
		OrdersTestSupport.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, couponCount());
		// The backend drops a code once it is redeemed, which is what limits each code to one
		// coupon.
		assertTrue(support.backend.redeemCodes.isEmpty());
	}
}
