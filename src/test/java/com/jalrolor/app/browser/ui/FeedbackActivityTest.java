package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the main screen's menu, sent with the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
	public void sendFeedbackFromTheMainMenu() throws Exception {
		Activity main = AppRun.firstStart();
		backend.accounts.add("13800000031", "周八", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000031")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		assertTrue(AppRun.runUntil(login::isFinishing));

		Menu menu = shadowOf(main).getOptionsMenu();
		main.onOptionsItemSelected(menu.findItem(R.string.title_feedback));
		Activity feedback = AppRun.start(AppRun.nextStarted(main));
		((EditText) feedback.findViewById(R.id.feedback)).setText("  预约时间能再灵活些 ");
		shadowOf(feedback).clickMenuItem(R.string.button_send);
		assertTrue(AppRun.runUntil(feedback::isFinishing));

		assertEquals(1, backend.repair.feedbacks.size());
		JSONObject sent = backend.repair.feedbacks.get(0);
		assertEquals("预约时间能再灵活些", sent.getString("content"));
		assertEquals("13800000031", sent.getString("tel"));
		assertEquals(String.valueOf(AccountManager.getInstance().getUid()), sent.getString("uid"));
	}
}
