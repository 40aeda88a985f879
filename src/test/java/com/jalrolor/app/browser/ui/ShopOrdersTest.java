/*
 * Tests the shop: buying a stored product through the Alipay pay screen, and the pay-order list's
 * rows with their buttons. OrdersTestSupport holds the fake backend and the test uid.
 * PayTask.answerPaid sets whether payment succeeds; each test starts from unpaid, and tearDown
 * restores that. An order is created on the server when Pay is pressed, but it is stored locally
 * only after the buy screen receives the pay screen's OK result. payOrderRow seeds one server
 * order and returns a real row view from PayOrderList, so the row tests exercise its button
 * handlers.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.alipay.AliPayActivity;
import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.PayOrder;
import com.jalrolor.app.bx.model.WarrantyCard;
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
import org.robolectric.shadows.ShadowToast;

/** The shop: buying a product with Alipay, and the list of bought orders with its row buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class ShopOrdersTest {
	private OrdersTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new OrdersTestSupport();
		support.setMerchantKey();
	}

	@After
	public void tearDown() {
		// Restores unpaid answers for the next test. buyProduct expects its first payment attempt
		// to fail without setting this itself.
		PayTask.answerPaid(false);
		support.stop();
	}

	private int localPayOrders() {
		// Counts the pay orders stored locally for the test uid, and closes the cursor before
		// returning.
		Cursor cursor = PayOrder.queryByUid(RuntimeEnvironment.getApplication().getContentResolver(), OrdersTestSupport.UID);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The order is made on the server, stays unpaid while Alipay answers so, and is kept once paid. */
	@Test
	public void buyProduct() throws Exception {
		WarrantyCard product = new WarrantyCard();
		product.uid = OrdersTestSupport.UID;
		product.key = "P-1";
		product.brandName = "海尔";
		product.dealerName = "商城";
		product.dealerPhone = "4000000000";
		product.price = "99";
		// Saving fills in rowId, which the buy screen receives as "id" alongside the product key.
		assertTrue(product.saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("key", "P-1").putExtra("id", product.rowId);
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
		// One press of plus makes the quantity 2. The server order below shows buycount "2", so
		// the count starts at 1.
		buy.findViewById(R.id.button_plus).performClick();
		((android.widget.TextView) buy.findViewById(R.id.buy_address_text)).setText("北京市海淀区");
		((android.widget.TextView) buy.findViewById(R.id.buy_name_input)).setText("张三");
		buy.findViewById(R.id.button_pay).performClick();
		final BuyActivity b = buy;
		// Peeking leaves the started intent in place. By the time the pay screen is started, the
		// server order has already been created.
		OrdersTestSupport.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals(1, support.backend.payOrders.size());
		assertEquals("2", support.backend.payOrders.get(0).getJSONObject("vout").optString("buycount"));

		// This call takes the intent for good, unlike the earlier peek.
		Intent payIntent = shadowOf(buy).getNextStartedActivity();
		assertEquals(AliPayActivity.class.getName(), payIntent.getComponent().getClassName());
		final AliPayActivity pay = Robolectric.buildActivity(AliPayActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.pay).performClick();
		// The first attempt fails because the payment answer is still unpaid. The pay screen stays
		// open and nothing is stored locally.
		OrdersTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(0, localPayOrders());

		PayTask.answerPaid(true);
		pay.findViewById(R.id.pay).performClick();
		OrdersTestSupport.waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The test hands the pay screen's OK result to the buy screen itself. Only this step
		// stores the local order and opens the order list.
		shadowOf(buy).receiveResult(payIntent, Activity.RESULT_OK, null);
		assertEquals(1, localPayOrders());
		// Once paid, the server order's status becomes 1.
		assertEquals(1, support.backend.payOrders.get(0).getJSONObject("vout").getInt("orderstatus"));
		assertEquals(PayOrderList.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	/** Buy again opens the bought product (the user's stored card of that key) and pays for it. */
	@Test
	public void buyAgainOpensTheProductAndPays() throws Exception {
		// Two stored cards: the bought one is not the first row.
		for (String key : new String[] {"P-0", "P-4"}) {
			WarrantyCard card = new WarrantyCard();
			card.uid = OrdersTestSupport.UID;
			card.key = key;
			// The card's sid takes the key's third character, which is '0' or '4'.
			card.sid = key.charAt(2);
			card.brandName = key.equals("P-4") ? "格力" : "海尔";
			card.price = "50";
			card.saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		}
		// The row refers to key P-4, which is the second stored card, so a lookup that simply took
		// the first row would show the wrong brand.
		View row = payOrderRow(43, "P-4", "", "");
		row.findViewById(R.id.button_buy).performClick();
		// The row's context is the pay-order list activity, which started the buy screen.
		BuyActivity buy = (BuyActivity) AppRun.start(shadowOf((Activity) row.getContext()).getNextStartedActivity());
		// The brand shown is that of the P-4 card, showing that the buy screen found the card by
		// its key.
		assertEquals("格力", ((TextView) buy.findViewById(R.id.pinpai)).getText().toString());
		((TextView) buy.findViewById(R.id.buy_address_text)).setText("北京市海淀区");
		((TextView) buy.findViewById(R.id.buy_name_input)).setText("张三");
		buy.findViewById(R.id.button_pay).performClick();
		OrdersTestSupport.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		PayTask.answerPaid(true);
		AliPayActivity pay = (AliPayActivity) AppRun.start(shadowOf(buy).getNextStartedActivity());
		pay.findViewById(R.id.pay).performClick();
		OrdersTestSupport.waitFor(pay::isFinishing);
		// Index 1 is the new order. Index 0 is the order payOrderRow seeded.
		JSONObject vout = support.backend.payOrders.get(1).getJSONObject("vout");
		assertEquals("P-4", vout.getString("pkey"));
		assertEquals(1, vout.getInt("orderstatus"));
	}

	/** Each row's buttons: call the seller, share, delete (after confirming). */
	@Test
	public void payOrderRowButtons() throws Exception {
		View row = payOrderRow(41, "P-2", "", "");
		PayOrderList list = (PayOrderList) row.getContext();

		row.findViewById(R.id.button_kefu).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent is "tel:" followed by the order's seller phone field.
		assertEquals("tel:4000000001", dial.getDataString());

		row.findViewById(R.id.button_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());

		row.findViewById(R.id.button_delete).performClick();
		// Delete first asks for confirmation. Nothing is removed until the positive button is
		// pressed.
		OrdersTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Deleting removes the order both locally and on the server.
		OrdersTestSupport.waitFor(() -> localPayOrders() == 0);
		assertTrue(support.backend.payOrders.isEmpty());
	}

	/** A shipped order shows its courier with the express number. */
	@Test
	public void shippedPayOrderShowsItsExpressNumber() throws Exception {
		View row = payOrderRow(42, "P-3", "顺丰", "SF900");
		// The express text is the courier name, a colon and the express number.
		assertEquals("顺丰:SF900", ((android.widget.TextView) row.findViewById(R.id.express)).getText().toString());
	}

	/** The pay-order list's row of a paid order the server holds, with its courier. */
	private View payOrderRow(int id, String key, String expressName, String expressNo) throws Exception {
		// The order's server fields: key, brand, seller, price, count, pay time, order number,
		// courier and a paid status of 1.
		JSONObject vout = new JSONObject().put("AliID", id).put("pkey", key).put("pinpai", "海尔").put("shangjia", "商城")
				.put("shangjiaphone", "4000000001").put("price", "99").put("buycount", 1).put("paytime", "1700000000000")
				.put("orderno", "S" + id).put("EXPRESS_NAME", expressName).put("EXPRESS_NO", expressNo).put("orderstatus", 1);
		support.backend.payOrders.add(new JSONObject().put("uid", String.valueOf(OrdersTestSupport.UID)).put("vout", vout)
				.put("imgaddr", "").put("lrtime", 1700000000000L));
		// Each call starts a new list activity, which loads the orders from the server.
		final PayOrderList list = Robolectric.setupActivity(PayOrderList.class);
		final ListView listView = (ListView) list.findViewById(android.R.id.list);
		// Waits for exactly one row. A test that has already added other server orders would wait
		// here without ever passing.
		OrdersTestSupport.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
		// With no view to reuse, the adapter builds a fresh row whose context is the list
		// activity, so its button clicks run the list's own handlers.
		return listView.getAdapter().getView(0, null, listView);
	}
}
