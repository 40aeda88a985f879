/*
 * Drives the repair-order screens end to end: the list, the detail screen and the older detail
 * screen. Each test seeds orders into the backend held by OrdersTestSupport, often also saves them
 * into the local store, then starts the screens and taps them. A fresh support object is made
 * before each test and stopped after it. The JSON objects handed to the backend are the very
 * objects it serves and updates. Tests therefore edit them later to change what the server
 * answers, and read them afterwards to see what the app sent. Background work is awaited with
 * OrdersTestSupport.waitFor polls, not fixed delays.
 */
package com.jalrolor.app.bx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BrowserActivity;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class BXOrderDetailActivityTest {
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
	 * Builds an order for the test user with ordertype 2, a fixed create time and a last-modified
	 * time of now. It adds the order to the backend's list and returns that same object, so later
	 * puts on it change what the server returns.
	 */
	private JSONObject order(String orderNo, int state) throws Exception {
		JSONObject order = new JSONObject().put("uid", OrdersTestSupport.UID).put("orderno", orderNo).put("state", state)
				.put("ordertype", 2).put("categorycode", "T03").put("typename", "空调清洗")
				.put("createtime", 1700000000000L).put("lastmodifiedtime", System.currentTimeMillis());
		support.backend.orders.add(order);
		return order;
	}

	/** The list shows the server's orders; a tap opens the order's detail with the steps reached. */
	@Test
	public void orderFromListOpensDetailWithSteps() throws Exception {
		// Three progress entries; with them the detail enables its first three step buttons and
		// leaves the fifth off, as checked below.
		order("Q100", 2).put("progressjson", new JSONArray().put(new JSONObject().put("status", "a"))
				.put(new JSONObject().put("status", "b")).put(new JSONObject().put("status", "c")).toString());
		final BXOrdersListActivity list = Robolectric.setupActivity(BXOrdersListActivity.class);
		// The list loads from the server in the background, so the test polls until the one seeded
		// order is in the adapter.
		OrdersTestSupport.waitFor(() -> list.adapter.getCount() == 1);
		// The list view is taken as the first child of the activity's content frame.
		ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// With no view to reuse, the adapter builds a fresh row for position 0, whose first text
		// line carries the order number.
		View row = list.adapter.getView(0, null, listView);
		assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().contains("Q100"));
		listView.performItemClick(row, 0, 0);

		// The tap only records a start request, so the detail screen is built by hand from that
		// intent.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(BXOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		BXOrderDetailActivity detail = Robolectric.buildActivity(BXOrderDetailActivity.class, next).setup().get();
		assertTrue(detail.findViewById(io.rong.imkit.R.id.button1).isEnabled());
		assertTrue(detail.findViewById(R.id.button2).isEnabled());
		assertTrue(detail.findViewById(R.id.button3).isEnabled());
		assertFalse(detail.findViewById(R.id.button5).isEnabled());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_location).getVisibility());
	}

	/** Cancelling asks for a reason; the server and the local order then hold it as cancelled. */
	@Test
	public void cancelWithReason() throws Exception {
		// State 3 with a repair fee of 80 makes the detail open the fee dialog as soon as it
		// starts.
		JSONObject order = order("Q200", 3).put("repairfee", 80);
		// Saved locally first so that startDetail can find the order.
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q200");
		// An order waiting for its fee asks for payment at once; the user cancels instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_pay_cancel).performClick();
		OrdersTestSupport.findEditText(ShadowDialog.getLatestDialog()).setText("不修了");
		// Confirming sends the reason to the server; the assertions below read it back from the
		// same JSON the backend holds.
		OrdersTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The detail shows the reason once the stored order is cancelled.
		OrdersTestSupport.waitFor(() -> BxOrder.findOrder(OrdersTestSupport.UID, "Q200").state == 6
				&& detail.findViewById(R.id.cancel_reason_input).getVisibility() == View.VISIBLE);
		// The server copy ends in state 6 with the reason, matching the local row the wait
		// checked.
		assertEquals("不修了", order.getString("cancelreason"));
		assertEquals(6, order.getInt("state"));
		assertEquals("不修了", ((TextView) detail.findViewById(R.id.cancel_reason_input)).getText().toString());
	}

	/** A cancel in an order's detail shows in the open list when the user comes back to it. */
	@Test
	public void listFollowsDetailOnResume() throws Exception {
		order("Q300", 3).put("repairfee", 80);
		// A controller is kept, not just the activity, so the list can be paused and resumed
		// around the detail.
		ActivityController<BXOrdersListActivity> controller = Robolectric.buildActivity(BXOrdersListActivity.class).setup();
		final BXOrdersListActivity list = controller.get();
		OrdersTestSupport.waitFor(() -> list.adapter.getCount() == 1);
		ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		listView.performItemClick(list.adapter.getView(0, null, listView), 0, 0);
		// Pausing the list matches the user leaving it for the detail; its adapter still holds the
		// order as first loaded.
		controller.pause();
		Robolectric.buildActivity(BXOrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_pay_cancel).performClick();
		OrdersTestSupport.findEditText(ShadowDialog.getLatestDialog()).setText("不修了");
		OrdersTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		OrdersTestSupport.waitFor(() -> BxOrder.findOrder(OrdersTestSupport.UID, "Q300").state == 6);
		// Resuming has to pick up the cancelled state from the local store, because the adapter
		// item is checked right after with no further wait.
		controller.resume();
		assertEquals(6, ((BxOrder) list.adapter.getItem(0)).state);
	}

	/**
	 * A pushed order (type 2) is fetched from the server and kept locally; an order the server does
	 * not know shows the error, and a tap on it asks again.
	 */
	@Test
	public void pushedOrderAcceptedOrRetried() throws Exception {
		// Type 2 with an order number the backend does not hold yet, so the first fetch fails.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BXOrderDetailActivity.class)
				.putExtra("extra_id", "Q600").putExtra("extra_type", 2);
		final BXOrderDetailActivity detail = Robolectric.buildActivity(BXOrderDetailActivity.class, intent).setup().get();
		final TextView status = (TextView) detail.findViewById(R.id.progress_status);
		// The failure puts the msg_update_weather_error text in the status view while the content
		// layout stays hidden.
		OrdersTestSupport.waitFor(() -> detail.getString(R.string.msg_update_weather_error).equals(status.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.content_layout).getVisibility());

		// Seeding the order now lets the next fetch succeed; the tap on the status view is what
		// asks again.
		order("Q600", 1).put("typename", "洗衣机");
		status.performClick();
		OrdersTestSupport.waitFor(() -> detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		assertEquals("洗衣机", ((TextView) detail.findViewById(R.id.leixing_input)).getText().toString());
		// The fetched order is stored locally with the server's state 1.
		assertEquals(1, BxOrder.findOrder(OrdersTestSupport.UID, "Q600").state);
	}

	/** A finished order is evaluated on the evaluation page; its answer makes the order evaluated. */
	@Test
	public void evaluateFinishedOrder() throws Exception {
		// State 4 is a finished order, which offers the evaluate button.
		JSONObject order = order("Q700", 4);
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q700");
		detail.findViewById(R.id.button_order_evaluate).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The evaluation page opens in the browser activity with the order number in its address.
		assertTrue(page.getStringExtra("extra_address").contains("orderno=Q700"));

		// The page's answer carries callback evaluate_success and a JSON result with the order
		// number, the text and a rating of 5. Handling it stores state 5 and the text, and shows
		// the rating bar.
		Intent answer = new Intent().putExtra("callback", "evaluate_success")
				.putExtra("resultValue", new JSONObject().put("orderno", "Q700").put("pingjia", "很好").put("rating", 5).toString());
		shadowOf(detail).receiveResult(page, Activity.RESULT_OK, answer);
		BxOrder evaluated = BxOrder.findOrder(OrdersTestSupport.UID, "Q700");
		assertEquals(5, evaluated.state);
		assertEquals("很好", evaluated.evaluation);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ratingBar_layout).getVisibility());
	}

	/** The track lists what the server recorded for the order, oldest first. */
	@Test
	public void orderTrack() throws Exception {
		JSONObject order = order("Q800", 2);
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		// Two track entries, given in the order the server keeps them.
		support.backend.tracks.put("Q800", new ArrayList<JSONObject>(Arrays.asList(
				new JSONObject().put("time", "09:00").put("content", "已派单"), new JSONObject().put("time", "10:30").put("content", "工程师出发"))));
		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q800");
		detail.findViewById(R.id.order_track_open).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_track_layout).getVisibility());
		// The track fragment is added by a transaction, which must run before findFragmentById can
		// return it.
		detail.getSupportFragmentManager().executePendingTransactions();
		final OrderTrackFragment track = (OrderTrackFragment) detail.getSupportFragmentManager().findFragmentById(R.id.order_track_layout_content);
		// The fragment sets its adapter only after a background load, so the adapter is null until
		// then.
		OrdersTestSupport.waitFor(() -> track.getListAdapter() != null);
		assertEquals(2, track.getListAdapter().getCount());
		// Each line is the entry's time, two spaces, then its content. Index 1 is the 10:30 entry,
		// the second one given, so the server's order is kept.
		assertEquals("10:30  工程师出发", track.getListAdapter().getItem(1));
	}

	/**
	 * The old order detail: its track lists the order's lines; its evaluation is kept by the server,
	 * and the order's detail then shows it with its rating.
	 */
	@Test
	public void oldDetailTrackAndEvaluation() throws Exception {
		JSONObject order = order("Q850", 3);
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		// Finished on the server since the list was read.
		order.put("state", 4);
		support.backend.tracks.put("Q850", new ArrayList<JSONObject>(Arrays.asList(new JSONObject().put("time", "09:00").put("content", "已派单"))));
		// The old detail screen opens the same order with type 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra("extra_id", "Q850").putExtra("extra_type", 1);
		OrderDetailActivity old = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		old.findViewById(R.id.order_track_open).performClick();
		old.getSupportFragmentManager().executePendingTransactions();
		final OrderTrackFragment track = (OrderTrackFragment) old.getSupportFragmentManager().findFragmentById(R.id.order_track_layout_content);
		// Only one track line was given, so the wait also checks the count.
		OrdersTestSupport.waitFor(() -> track.getListAdapter() != null && track.getListAdapter().getCount() == 1);

		old.findViewById(R.id.button_order_evaluate).performClick();
		OrdersTestSupport.findEditText(ShadowDialog.getLatestDialog()).setText("师傅很专业");
		OrdersTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The evaluate button hides once the evaluation has been taken.
		OrdersTestSupport.waitFor(() -> old.findViewById(R.id.button_order_evaluate).getVisibility() == View.GONE);
		// Opening the list reloads orders from the server, which now reports state 5, and the wait
		// sees that reach the local row.
		Robolectric.setupActivity(BXOrdersListActivity.class);
		OrdersTestSupport.waitFor(() -> BxOrder.findOrder(OrdersTestSupport.UID, "Q850").state == 5);
		// The new detail reads the stored order, so it shows the text entered in the old screen
		// along with the rating bar.
		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q850");
		assertEquals("师傅很专业", ((TextView) detail.findViewById(R.id.user_evaluate_input)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ratingBar_layout).getVisibility());
	}

	/** The bill is downloaded on first tap and then shown in an image viewer. */
	@Test
	public void billDownloadedAndShown() throws Exception {
		// Four bytes served as the bill image under id B9.
		support.backend.images.put("B9", new byte[] {1, 2, 3, 4});
		JSONObject order = order("Q900", 4).put("billid", "B9");
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		final BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q900");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_bill).getVisibility());
		detail.findViewById(R.id.button_bill).performClick();
		// The download runs in the background, and the viewer is started only after it ends.
		OrdersTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The viewer gets a file URI whose file holds the four downloaded bytes.
		assertEquals(4, new File(viewer.getData().getPath()).length());
	}

	/** A paid order offers no payment any more and says it is paid; an evaluated one says so. */
	@Test
	public void paidAndEvaluatedOrdersShowTheirStateWithoutPayButtons() throws Exception {
		// State 4 with a pay method and amount: the fee step and its pay button are hidden, and
		// the status reads as paid.
		JSONObject paid = order("Q910", 4).put("repairfee", 80).put("paymethod", "AliPay").put("payamount", "80");
		BxOrder.fromJson(paid).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q910");
		assertEquals(View.GONE, detail.findViewById(R.id.point3).getVisibility());
		// isShown is false unless the button and every parent are visible, so this holds whether
		// the button or its container is hidden.
		assertFalse(detail.findViewById(R.id.button_pay_confirm).isShown());
		assertEquals("订单状态：已支付", ((TextView) detail.findViewById(R.id.bx_order_status)).getText().toString());

		// State 5 with a rating and evaluation text gives the evaluated status line.
		JSONObject evaluated = order("Q911", 5).put("rating", 4).put("evaluation", "好");
		BxOrder.fromJson(evaluated).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		detail = OrdersTestSupport.startDetail("Q911");
		assertEquals("订单状态：已评价", ((TextView) detail.findViewById(R.id.bx_order_status)).getText().toString());
	}
}
