/*
 * Checks the invoice screen end to end against the test backend held by OrdersTestSupport. Seeded
 * invoice records feed the per-type and combined totals and the per-type list pages. A gallery
 * pick travels through the chooser dialog, the activity result and the upload until the backend
 * holds a third record. Each test gets a new support object in setUp, which tearDown stops.
 * Backend-driven text arrives asynchronously, so assertions on it poll with waitFor instead of
 * reading once.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowToast;

/** Invoices: the totals of the user's appliance and car invoices, and uploading an invoice photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class InvoiceActivityTest {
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
	 * Builds one invoice record in the backend's field layout. Only rid, type and price vary, and
	 * the name is derived from rid so each record can be told apart on screen. Type "0" counts
	 * toward the parence total and "1" toward the car total, as the first test's 300 and 200 show.
	 */
	private JSONObject invoice(String rid, String type, String price) throws Exception {
		return new JSONObject().put("rid", rid).put("uid", String.valueOf(OrdersTestSupport.UID)).put("imgaddr", "")
				.put("rtime", "1700000000000").put("hasdeal", "1").put("price", price).put("name", "发票" + rid)
				.put("xinghao", "XH").put("bxkID", "").put("fapiaoType", type);
	}

	@Test
	public void addInvoicePhotoAndSeeTotals() throws Exception {
		support.backend.invoices.add(invoice("1", "0", "300"));
		support.backend.invoices.add(invoice("2", "1", "200"));
		ActivityController<InvoiceActivity> controller = Robolectric.buildActivity(InvoiceActivity.class).setup();
		final InvoiceActivity activity = controller.get();
		final TextView total = (TextView) activity.findViewById(R.id.parence_and_car_price);
		final String prefix = activity.getString(R.string.fapiao_jine);
		// The combined label is the prefix plus the sum of both types, 300 + 200 = 500; the int is
		// appended to the string, giving the prefix followed by "500".
		OrdersTestSupport.waitFor(() -> total.getText().toString().equals(prefix + 500));
		assertEquals(prefix + "300", ((TextView) activity.findViewById(R.id.parence_price)).getText().toString());
		assertEquals(prefix + "200", ((TextView) activity.findViewById(R.id.car_price)).getText().toString());

		// The photo is picked from the gallery and uploaded as an appliance invoice.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fapiao.png");
		// A real 40×30 PNG is written so the picked Uri points at a decodable file; the stream is
		// closed before the pick so the bytes are on disk.
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		activity.findViewById(R.id.avator).performClick();
		android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the chooser is the gallery choice; performItemClick with a null view still
		// fires the list's item listener.
		chooser.getListView().performItemClick(null, 0, 0);
		// The started pick intent is fetched so receiveResult can hand the result back to the
		// request that was opened for it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The pause and resume mirror the return from the picker; the main looper is then given
		// 600 ms so posts delayed up to that long run before the upload is awaited.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		OrdersTestSupport.waitFor(() -> support.backend.invoices.size() == 3);
		// The upload is appended after the two seeded records, so index 2 is the new one; type "0"
		// files the photo under appliances.
		assertEquals("0", support.backend.invoices.get(2).getString("fapiaoType"));
		OrdersTestSupport.waitFor(() -> activity.getString(R.string.upload_success_fapiao).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Each tab lists the invoices of its type that the server holds. */
	@Test
	public void tabsListInvoicesOfTheirType() throws Exception {
		support.backend.invoices.add(invoice("1", "0", "300").put("name", "冰箱发票"));
		support.backend.invoices.add(invoice("2", "1", "200").put("name", "汽车发票"));
		final InvoiceActivity activity = Robolectric.setupActivity(InvoiceActivity.class);
		final View pages = activity.findViewById(R.id.list_invoice);
		// Both names must show inside the pager before a page's list is read, since the pages fill
		// only after the backend answers.
		OrdersTestSupport.waitFor(() -> AppRun.visibleTexts(pages).contains("冰箱发票") && AppRun.visibleTexts(pages).contains("汽车发票"));
		// Fragment 0 is the appliance page; its ListView uses the platform list id.
		ListView appliances = (ListView) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
		// One row only: the type "1" record belongs on the other page.
		assertEquals(1, appliances.getAdapter().getCount());
		// startsWith is used because the row text continues after the amount.
		assertTrue(AppRun.visibleTexts(appliances.getAdapter().getView(0, null, appliances)).startsWith("冰箱发票 | 型号XH | 金额300 | "));

		// A page whose view is taken down and made again, twice, lists its invoices again.
		android.support.v4.app.Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
		// commitNow applies each detach and attach at once, so every pass destroys and rebuilds
		// the page's view before the next one starts.
		for (int i = 0; i < 2; i++) {
			activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
			activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		}
		// page.getView() is read inside the lambda so the poll sees the view made by the last
		// attach, not an earlier one.
		OrdersTestSupport.waitFor(() -> AppRun.visibleTexts(page.getView()).contains("冰箱发票"));
	}
}
