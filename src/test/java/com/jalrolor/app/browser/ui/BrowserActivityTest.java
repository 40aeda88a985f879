package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.car.ui.CarNearbySosPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The in-app browser: an app:// link opens the app's own screen, other links load in the page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void anAppLinkOpensTheAppsScreen() throws Exception {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				BrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "http://www.warranty.example/foton.html", "福田")).setup().get();
		WebView page = browser.webView;
		// The page passed to createIntent is loaded when the screen starts.
		assertEquals("http://www.warranty.example/foton.html", Shadows.shadowOf(page).getLastLoadedUrl());
		WebViewClient client = Shadows.shadowOf(page).getWebViewClient();

		// A link the page's user taps, as the WebView hands it to its client.
		assertTrue(client.shouldOverrideUrlLoading(page, "app://action?open=fotonDealers&ky=K123&BD=B9"));
		Intent next = Shadows.shadowOf(browser).getNextStartedActivity();
		assertEquals(CarNearbySosPickerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dealers", next.getStringExtra("tags"));
		assertEquals("K123", next.getStringExtra("ky"));
		assertEquals("B9", next.getStringExtra("bd"));
		assertEquals(browser.getString(R.string.button_nearby_staff_for_dealer), next.getStringExtra("extra_title"));
		// Starting the picker checks that it can be built from those extras.
		AppRun.start(next);

		// An ordinary link is overridden as well, but it loads in the same WebView and starts no
		// activity.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://www.warranty.example/next.html"));
		assertNull(Shadows.shadowOf(browser).getNextStartedActivity());
		assertEquals("http://www.warranty.example/next.html", Shadows.shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void thePagesEvaluationResultIsHandedBack() throws Exception {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				BrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "http://www.warranty.example/evaluate.html", "评价")).setup().get();
		// The bridge is the object registered under the name injectedObject.
		JsBridge bridge = (JsBridge) Shadows.shadowOf(browser.webView).getJavascriptInterface("injectedObject");
		// An empty action is ignored and leaves the screen open.
		bridge.callback("", "ignored");
		assertFalse(browser.isFinishing());

		// The success call stores the value. The finish call then ends the screen with RESULT_OK
		// and hands the value back as resultValue; its own null value does not replace it.
		bridge.callback("evaluate_success", "{\"score\":5}");
		bridge.callback("evaluate_finish", null);
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(browser).getResultCode());
		assertEquals("{\"score\":5}", Shadows.shadowOf(browser).getResultIntent().getStringExtra("resultValue"));
	}
}
