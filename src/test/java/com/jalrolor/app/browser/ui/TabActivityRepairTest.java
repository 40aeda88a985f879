/*
 * Drives the repair tabs end to end under Robolectric. setUp starts the fake backend and device
 * settings, stores a card, and opens the card screen. It waits for that screen's dialog, clicks
 * its repair button, and starts the activity the click queued. Each test then seeds the shared
 * backend collections (policies, repairCards, places), clicks a tab control, and checks the intent
 * or map state that results. Seeding happens before the click, so the activity's request made on
 * that click sees the data. tearDown stops the backend and clears the device settings that setUp
 * applied.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.warranty.utils.BundleFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A product card's maintenance tabs, from the card screen: the warranty policy page, self-service repair, nearby points. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityRepairTest {
	/**
	 * Fake server started fresh for each test. The tests add to its collections after setUp, so
	 * anything the tabs fetch at click time comes from here.
	 */
	private AppBackend backend;
	/**
	 * The activity that the card screen's repair button launched; every test acts on this one
	 * instance.
	 */
	private Activity tabs;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle card = BundleFactory.createMyCardBundle(from);
		// These extras are what the tabs read back later. Id 42 matches the repairCards entry in
		// the last test, policyId P7 matches the policy the first test registers, and brand is
		// expected on the appliance form.
		card.putLong("id", 42);
		card.putString("brand", "海尔");
		card.putString("productType", "冰箱");
		card.putString("ky", "20511");
		card.putString("policyId", "P7");
		// The card as stored, opened on the card screen (reached from the card list), whose repair
		// button opens the tabs.
		AppConstants.fromBundle(card).saveInDatabase(from.getContentResolver(), null);
		// Its blank key finds no card of the backend's (another user's has no key): the screen offers the call.
		backend.cards.cards.add(new JSONObject().put("uid", 7).put("cardkey", "K7"));
		Activity detail = AppRun.start(new Intent(from, CardViewActivity.class).putExtras(card));
		// The dialog is the result of the card screen's backend lookup, so waiting for it puts the
		// repair click after that lookup has finished.
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
		detail.findViewById(R.id.model_repair).performClick();
		// nextStarted only hands back the queued intent; starting it is what creates the real tab
		// activity the tests use.
		tabs = AppRun.start(AppRun.nextStarted(detail));
		// Polling until the policy button exists keeps every test from clicking before the first
		// tab's views are present.
		assertTrue(AppRun.runUntil(() -> tabs.findViewById(R.id.button_warranty_policy) != null));
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void policyOpensThePageTheBackendKeeps() throws Exception {
		// The policy is registered only after the tabs are open, so the address checked below must
		// be fetched when the button is clicked, not at start-up.
		backend.repair.policies.put("P7", "http://www.warranty.example/policy/p7.html");
		tabs.findViewById(R.id.button_warranty_policy).performClick();
		Intent page = AppRun.nextStarted(tabs);
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The page address travels to the browser in the extra_address extra.
		assertEquals("http://www.warranty.example/policy/p7.html", page.getStringExtra("extra_address"));
	}

	@Test
	public void expertTabCallsTheServiceLine() throws Exception {
		ActionBar bar = ((AppCompatActivity) tabs).getSupportActionBar();
		// Index 1 must be the expert tab. Checking its label first makes a reordering of the tabs
		// fail here rather than at the phone button.
		assertEquals(tabs.getString(R.string.button_xy_staff), bar.getTabAt(1).getText());
		bar.selectTab(bar.getTabAt(1));
		// The tab's views exist only once it is selected, hence the poll before looking up the
		// phone button.
		assertTrue(AppRun.runUntil(() -> tabs.findViewById(R.id.button_xy_bxphone) != null));
		tabs.findViewById(R.id.button_xy_bxphone).performClick();
		Intent dial = AppRun.nextStarted(tabs);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the number comes
		// from the xy_bxphone string resource.
		assertEquals("tel:" + tabs.getString(R.string.xy_bxphone), dial.getDataString());
	}

	@Test
	public void nearbyTabMapsTheServicePointsAroundTheLocation() throws Exception {
		// Both places sit at the same coordinates. A single expected marker therefore shows that
		// one of them is dropped for a reason other than its position.
		backend.places.places.add(new JSONObject().put("uid", "p1").put("name", "东城维修网点").put("address", "")
				.put("telephone", "010-6666").put("lat", 39.91).put("lng", 116.40).put("tag", ""));
		backend.places.places.add(new JSONObject().put("uid", "p2").put("name", "东城银行").put("address", "")
				.put("telephone", "010-7777").put("lat", 39.91).put("lng", 116.40).put("tag", ""));
		ActionBar bar = ((AppCompatActivity) tabs).getSupportActionBar();
		// Index 2 is the nearby tab, which holds the map view.
		bar.selectTab(bar.getTabAt(2));
		assertTrue(AppRun.runUntil(() -> tabs.findViewById(R.id.bmapView) != null));
		BaiduMap map = ((MapView) tabs.findViewById(R.id.bmapView)).getMap();
		// The count is checked only after at least one marker appears, so a late arrival of places
		// cannot pass as zero; exactly one is then required.
		assertTrue(AppRun.runUntil(() -> !map.getMarkers().isEmpty()));
		assertEquals(1, map.getMarkers().size());
	}

	@Test
	public void selfServiceBooksOnTheCardOrAsAnAppliance() throws Exception {
		// No repair record: the appliance form, filled from the card.
		tabs.findViewById(R.id.button_customer_service_self_yue).performClick();
		Intent form = AppRun.nextStarted(tabs);
		assertEquals(RepairActivity.class.getName(), form.getComponent().getClassName());
		// extra_type carries a view id that names the kind of form; 0 is only the fallback when
		// the extra is absent.
		assertEquals(R.id.model_repair_appliance, form.getIntExtra("extra_type", 0));
		assertEquals("海尔", form.getStringExtra("brand"));

		// With a record: the card's own form.
		backend.repair.repairCards.add("42");
		// The record is added between two clicks on the same button, which shows the check runs on
		// each click rather than once when the tabs open.
		tabs.findViewById(R.id.button_customer_service_self_yue).performClick();
		form = AppRun.nextStarted(tabs);
		assertEquals(R.id.model_my_card, form.getIntExtra("extra_type", 0));
	}
}
