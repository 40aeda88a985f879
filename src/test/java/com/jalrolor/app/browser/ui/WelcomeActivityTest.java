/*
 * Tests how the welcome screen routes at start-up. With the first-start flag off it hides the
 * guide pager and moves to the main screen. A stored newer version makes it show a notice whose
 * buttons exit, open the update screen, or carry on. Flags are written to Preferences before each
 * activity is built, because the screen reads them during setup. The fake backend server runs
 * around every test.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.update.UpdateActivity;
import com.alnorix.jalrolor.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls for the main screen's intent, because it is not started during setup. peek leaves the
	 * intent queued so that get can consume and check it.
	 */
	private static Intent waitForMainScreen(WelcomeActivity welcome) throws InterruptedException {
		// 1000 tries, each with a 10 ms sleep and 100 ms of looper time, bound the wait at about
		// 10 s real time and 100 s of scheduled time.
		for (int i = 0; i < 1000 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertNotNull("main screen not started", intent);
		assertEquals(MainActivity20150104.class.getName(), intent.getComponent().getClassName());
		// Moving on to the main screen also finishes the welcome activity.
		assertTrue(welcome.isFinishing());
		return intent;
	}

	@Test
	public void laterStartSkipsTheGuide() throws Exception {
		// With the first-start flag false, the guide pager stays hidden.
		Preferences.getInstance().putBoolean("preferences_first_startup", false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, welcome.findViewById(R.id.pager).getVisibility());
		waitForMainScreen(welcome);
	}

	@Test
	public void newerVersionNotice() throws Exception {
		Preferences.getInstance().putBoolean("preferences_first_startup", false);
		// commit writes synchronously, so the version is in place before the activity reads it.
		// With version 99 stored, the notice shows name 9.9.
		Preferences.getInstance().sharedPreferences.edit().putInt("preferences_latest_version", 99).putString("preferences_latest_version_code_name", "9.9").commit();
		WelcomeActivity exiting = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("最新版本：9.9", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		// The negative button exits without going on.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exiting.isFinishing());
		// Advancing the looper 2 s after the exit proves no delayed start of the main screen is
		// still pending.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertNull(shadowOf(exiting).peekNextStartedActivity());

		// Each choice finishes the activity it was made on, so every button is tried on a newly
		// built one.
		WelcomeActivity updating = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(updating.isFinishing());
		assertEquals(UpdateActivity.class.getName(), shadowOf(updating).getNextStartedActivity().getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForMainScreen(welcome);

		// Once gone on, the notice is not shown again.
		ShadowDialog.reset();
		waitForMainScreen(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
