/*
 * Covers the main screen's options menu and the screens it opens: the message list, sending
 * feedback, the about screen with its download page QR code, and settings, login and register. A
 * backend and device settings are set up before the main activity is built, and torn down after
 * each test. Every test goes through openFromMenu, which inflates and prepares a fresh menu on the
 * same main activity, selects one item and starts the screen it launched.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.update.AppAboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The main screen's menu: messages, feedback, and the about screen (the app's version, the download page with its QR code). */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private AppBackend backend;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		// The activity is built only after the backend and device settings are in place, so
		// anything it requests at creation goes to the test backend.
		main = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/** Selects the item of the main screen's options menu and shows the screen it starts. */
	private Activity openFromMenu(int item) throws Exception {
		// Both onCreateOptionsMenu and onPrepareOptionsMenu are run, so visibility rules applied
		// at prepare time hold before the item's visibility is asserted. Items are looked up by
		// the string resource id they are keyed with, and the asserts fail fast if the item is
		// hidden or the selection is not handled.
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(item).isVisible());
		assertTrue(main.onOptionsItemSelected(menu.findItem(item)));
		return AppRun.start(AppRun.nextStarted(main));
	}

	@Test
	public void messagesListTheNotificationsForEveryAccount() throws Exception {
		// One message is addressed to -1 and one to another account id. The test expects only the
		// -1 message to be listed for the current user.
		backend.settings.addMessage(-1, "系统维护", "今晚停机", 1418000000L);
		backend.settings.addMessage(12345, "别人的消息", "不该看到", 1418000100L);
		Activity messages = openFromMenu(R.string.ic_button_notification);
		assertTrue(messages instanceof YMessageListActivity);
		ListView list = (ListView) messages.findViewById(android.R.id.list);
		// Messages load asynchronously, so the test waits for a non-empty adapter before counting
		// entries.
		assertTrue(AppRun.runUntil(() -> list.getAdapter().getCount() > 0));

		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals("系统维护", title.getText().toString());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Activity feedback = openFromMenu(R.string.title_feedback);
		assertTrue(feedback instanceof FeedbackActivity);
		// Sending with an empty field must post nothing, which the empty feedbacks list confirms.
		Shadows.shadowOf(feedback).clickMenuItem(R.string.button_send);
		assertTrue(backend.settings.feedbacks.isEmpty());

		((EditText) feedback.findViewById(R.id.feedback)).setText("  扫码很好用  ");
		Shadows.shadowOf(feedback).clickMenuItem(R.string.button_send);
		// The wait's result is ignored here because isFinishing is asserted right after it.
		AppRun.runUntil(feedback::isFinishing);

		assertTrue(feedback.isFinishing());
		assertEquals(1, backend.settings.feedbacks.size());
		assertEquals("扫码很好用", backend.settings.feedbacks.get(0).getString("content"));
	}

	@Test
	public void theAboutScreenShowsTheVersionAndItsDownloadPageAQrCodeOfItsUrl() throws Exception {
		Activity about = openFromMenu(R.string.menu_about);
		assertTrue(about instanceof AppAboutActivity);
		// Expects the label followed by version name "1".
		assertEquals("软件版本：1", ((TextView) about.findViewById(R.id.app_version_name)).getText().toString());
		about.findViewById(R.id.title_download_page).performClick();
		Activity download = AppRun.start(AppRun.nextStarted(about));
		ImageView qr = (ImageView) download.findViewById(R.id.qrImage);
		assertTrue(AppRun.runUntil(() -> qr.getDrawable() instanceof BitmapDrawable));

		// The QR image is checked by decoding it. Its ARGB pixels are copied into a luminance
		// source, binarized with HybridBinarizer and read with QRCodeReader, and the decoded text
		// must equal the URL shown beside the image.
		String url = ((TextView) download.findViewById(R.id.textview)).getText().toString();
		assertFalse(url.isEmpty());
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void theMenuOpensSettingsLoginAndRegister() throws Exception {
		// All three items are opened from the same main activity, each call rebuilding and
		// preparing the menu from scratch.
		assertTrue(openFromMenu(R.string.menu_setting) instanceof SettingsPreferenceActivity);
		assertTrue(openFromMenu(R.string.menu_login) instanceof LoginActivity);
		assertTrue(openFromMenu(R.string.menu_register) instanceof RegisterActivity20141107);
	}
}
