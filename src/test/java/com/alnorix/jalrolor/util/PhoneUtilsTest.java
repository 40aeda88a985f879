/*
 * Checks the intents PhoneUtils starts from the application context: dial, open a URL, share
 * through a chooser and open a file by MIME type. Each intent is read back with
 * getNextStartedActivity, which hands out the queued intents one at a time and in order.
 */
package com.alnorix.jalrolor.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void dialOpensTheDialerWithTheNumber() {
		// The spaces around the number must not reach the tel: URI.
		PhoneUtils.dial(app, " 4000000000 ");
		Intent intent = next();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:4000000000", intent.getDataString());
		// Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void urlShareAndFileIntents() {
		PhoneUtils.openUrl(app, "http://www.warranty.example/V2/ysbh.html");
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.warranty.example/V2/ysbh.html", view.getDataString());

		PhoneUtils.share(app, "Share", "card A7");
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("card A7", send.getStringExtra(Intent.EXTRA_TEXT));

		// The file is never created; only the intent's type and the end of its URI are checked.
		PhoneUtils.openFile(app, new File(app.getCacheDir(), "update.apk"));
		Intent apk = next();
		assertEquals("application/vnd.android.package-archive", apk.getType());
		assertTrue(apk.getDataString().endsWith("update.apk"));
	}
}
