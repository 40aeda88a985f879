/*
 * Covers two screens reached from an order. The first is the pay-method chooser: started with no
 * arguments, it offers cash as its last choice and returns it as cash-pay arguments. The second is
 * the engineer's location map, opened from an order's detail and fed positions by the backend from
 * OrdersTestSupport. Each test gets a fresh support object, which is stopped afterwards.
 */
package com.jalrolor.app.bx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.jalrolor.app.backend.OrdersTestSupport;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.ActivityViewLocation;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.pay.CashPayArguments;
import com.jalrolor.app.pay.ChoosePayMethodActivity;
import com.jalrolor.app.pay.PayArguments;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import java.time.Duration;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class PayMethodAndLocationTest {
	private OrdersTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new OrdersTestSupport();
	}

	@After
	public void tearDown() {
		support.stop();
	}

	/** Where cash is offered, picking it returns cash-pay arguments. */
	@Test
	public void cashPayChosen() {
		// With null arguments the chooser's list ends with the cash method, which the test picks
		// by its last index.
		Intent intent = ChoosePayMethodActivity.createIntent(RuntimeEnvironment.getApplication(), null);
		ChoosePayMethodActivity chooser = Robolectric.buildActivity(ChoosePayMethodActivity.class, intent).setup().get();
		ListView listView = (ListView) chooser.findViewById(R.id.listview);
		int last = listView.getAdapter().getCount() - 1;
		// The position and the id passed are both the last index; the commit button then returns
		// the picked method.
		listView.performItemClick(listView.getAdapter().getView(last, null, listView), last, last);
		chooser.findViewById(R.id.button_commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The result extras are parsed back through PayArguments.fromBundle, which yields the cash
		// subtype.
		PayArguments chosen = PayArguments.fromBundle(shadowOf(chooser).getResultIntent().getExtras());
		assertTrue(chosen instanceof CashPayArguments);
		assertEquals("CashPay", chosen.getPayType());
	}

	/** From an order whose engineer is on the way, the map shows the engineer's last position. */
	@Test
	public void engineerLocationOnMap() throws Exception {
		JSONObject order = new JSONObject().put("uid", OrdersTestSupport.UID).put("orderno", "Q500").put("state", 2)
				.put("ordertype", 2).put("categorycode", "T03").put("lastmodifiedtime", System.currentTimeMillis())
				.put("progressjson", new JSONArray().put(new JSONObject().put("status", "c")).toString());
		support.backend.orders.add(order);
		// Two reported positions; the map is expected to mark only the later one, at latitude
		// 39.91.
		support.backend.locations.put("Q500", new ArrayList<JSONObject>(Arrays.asList(
				new JSONObject().put("lat", 39.90).put("lng", 116.40), new JSONObject().put("lat", 39.91).put("lng", 116.41))));
		BxOrder.fromJson(order).saveInDatabase(RuntimeEnvironment.getApplication().getContentResolver(), null);
		BXOrderDetailActivity detail = OrdersTestSupport.startDetail("Q500");
		detail.findViewById(R.id.button3).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityViewLocation.class.getName(), intent.getComponent().getClassName());

		ActivityViewLocation location = Robolectric.buildActivity(ActivityViewLocation.class, intent).setup().get();
		final MapView map = (MapView) location.findViewById(R.id.bmapView);
		OrdersTestSupport.waitFor(() -> {
			// Each poll advances the main looper by 400 ms so delayed map work runs; the wait ends
			// when exactly one marker is present.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			return map.getMap().getMarkers().size() == 1;
		});
		// The single marker sits at the last position, 39.91, within 1e-6.
		assertEquals(39.91, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
	}
}
