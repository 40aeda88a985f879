/*
 * Walks the code-scan screen from the main screen's scan button to the screen that each kind of
 * code opens, with a new AppBackend and device settings for each test. qrPicture turns text into a
 * real PNG of its QR code, and scan hands that picture to the capture activity through the
 * intent's data. The result layout is read by position: child 0 is a type label, child 1 the
 * decoded text and child 2 the row of action buttons, whose last button opens the detail. Card
 * codes, quality cards, car cards, unknown codes, plain text and a picture with no code each take
 * their own path from there.
 */
package com.jalrolor.app.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BxCarCardDetailActivity;
import com.jalrolor.app.browser.ui.BxCardDetailActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.browser.ui.MainActivity20150104;
import com.jalrolor.app.browser.ui.SameHobbyBrowserActivity;
import com.jalrolor.app.bx.model.AccountManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scan screen decodes a picture of a card code and opens the card the backend holds for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		// Each test starts its own backend; tearDown stops it and clears device settings so
		// neither carries over to the next test.
		backend = AppBackend.start();
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/** A PNG picture of the QR code of text, as the camera or gallery hands it on. */
	private static Uri qrPicture(String text) throws Exception {
		// The matrix is asked for 300×300, the same size as the bitmap, so each matrix cell maps
		// to one pixel: set cells become opaque black and the rest opaque white.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// Under the native graphics mode the bitmap holds real pixels, so the decoder reads the
		// code drawn here.
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		// Each call writes the same scan.png, so a later picture replaces the earlier one.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The scan screen the main screen's scan button starts, handed the camera's picture. */
	private static Activity scan(Uri picture) throws Exception {
		// The capture screen is reached through the main screen's button so the started intent
		// carries whatever the button sets; setData then adds the picture as the camera would.
		Activity main = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
		main.findViewById(R.id.button_scan).performClick();
		return AppRun.start(AppRun.nextStarted(main).setData(picture));
	}

	/** Scans the picture of text from the main screen's scan button and takes the result's "finish" action: the detail screen that opens. */
	private static Activity scanAndOpen(String text) throws Exception {
		Activity capture = scan(qrPicture(text));
		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		// The decoded text must appear unchanged in child 1 before the action is taken.
		assertEquals(text, ((TextView) root.getChildAt(1)).getText().toString());
		ViewGroup buttons = (ViewGroup) root.getChildAt(2);
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		Activity detail = AppRun.start(AppRun.nextStarted(capture));
		// Card codes registered this way open the appliance card detail; car codes open a
		// different screen.
		assertTrue(detail instanceof BxCardDetailActivity);
		return detail;
	}

	@Test
	public void scanCardCodeShowsItsDetail() throws Exception {
		String code = "http://c.warranty.example/d/A1B2C3D4E5F6";
		// The card is registered under the full scanned text, which the lookup must send whole.
		backend.cards.addScannedCard(code, new JSONObject().put("brandname", "海尔").put("modelname", "BCD-216")
				.put("typename", "冰箱").put("cardnumber", "A1B2C3D4E5F6").put("zolid", "Z2"));
		Activity detail = scanAndOpen(code);
		// The detail fills after the backend answers, so the model name is polled first and the
		// other fields are then read once.
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("BCD-216")));
		String shown = AppRun.visibleTexts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("海尔") && shown.contains("冰箱") && shown.contains("A1B2C3D4E5F6"));
		// The spec button opens the model's spec page under its name.
		detail.findViewById(R.id.button_zol_tech_spec).performClick();
		Intent page = AppRun.nextStarted(detail);
		// The spec address ends with the card's zolid value, and the page is titled with the spec
		// button's own text.
		assertTrue(page.getStringExtra("extra_address").endsWith("ZolTechSpec.ashx?id=Z2"));
		assertEquals(detail.getString(R.string.button_zol_tech_spec), page.getStringExtra("extra_name"));
	}

	@Test
	public void scanQualityCardShowsItsDetail() throws Exception {
		// A quality card's detail is a list of eK/eV pairs, and the detail screen shows the eV
		// values, such as the price pair's 2999.
		backend.cards.qualityCards.add(new JSONObject().put("KEY", "QC1234567890").put("DETAIL", new JSONArray()
				.put(new JSONObject().put("eK", "品牌").put("eV", "海尔")).put(new JSONObject().put("eK", "价格").put("eV", "2999"))));
		Activity capture = scan(qrPicture("z.cards.example/QC1234567890"));
		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) root.getChildAt(2);
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		Activity detail = AppRun.start(AppRun.nextStarted(capture));
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("2999")));
		assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("海尔"));

		// A code shorter than the nine characters the lookup sends is looked up whole.
		capture = scan(qrPicture("z.cards.example/QC99"));
		buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		// Starting the opened screen makes its lookup run; a miss for this short code ends in the
		// toast text asserted next.
		AppRun.start(AppRun.nextStarted(capture));
		assertTrue(AppRun.runUntil(() -> "质量卡不存在".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void unknownCodeShowsTheServersMessage() throws Exception {
		String code = "http://c.warranty.example/d/UNKNOWN99";
		scanAndOpen(code);
		// The server's message may be shown in either the platform or the support-library
		// AlertDialog, so both types are accepted.
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				|| ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog));
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		// The dialog shows the backend's answer for an unknown code, here "no card for " followed
		// by the code.
		assertEquals("no card for " + code, message.getText().toString());
	}

	private void logIn(String tel) throws Exception {
		// The account is added to the backend first so the login form's password check succeeds;
		// the phone reaches the form through extra_tel.
		backend.accounts.add(tel, "钱七", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("extra_tel", tel)).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		// The test waits until AccountManager reports registration before it goes on.
		assertTrue(AppRun.runUntil(() -> AccountManager.getInstance().isRegistered()));
	}

	@Test
	public void scannedCardIsSavedToMyCards() throws Exception {
		// Login comes first so the saved card carries the account's uid.
		logIn("13800000020");
		String code = "http://c.warranty.example/d/S9T8U7V6W5X4";
		backend.cards.addScannedCard(code, new JSONObject().put("brandname", "西门子").put("modelname", "WM12").put("typename", "洗衣机")
				.put("ky", "20512").put("wy", "2"));
		Activity detail = scanAndOpen(code);
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("WM12")));

		// The save menu item opens the card form, prefilled from the detail, such as the model
		// field checked next.
		Shadows.shadowOf(detail).clickMenuItem(R.string.menu_save);
		Activity form = AppRun.start(AppRun.nextStarted(detail));
		assertEquals("WM12", ((TextView) form.findViewById(R.id.card_model_input)).getText().toString());
		form.findViewById(R.id.button_save).performClick();
		assertTrue(AppRun.runUntil(form::isFinishing));
		// Index 0 is the first saved card; brand, ky and uid show which fields go from the scan to
		// the backend.
		JSONObject saved = backend.cards.cards.get(0);
		assertEquals("西门子", saved.getString("brandname"));
		assertEquals("20512", saved.getString("ky"));
		assertEquals(AccountManager.getInstance().getUid(), saved.getLong("uid"));
	}

	/** The gallery item of the scan screen's menu: the picked picture's code is shown with its actions. */
	@Test
	public void scanAPictureFromTheGallery() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
		main.findViewById(R.id.button_scan).performClick();
		// No picture is set on this intent, so the screen waits for the gallery pick.
		Activity capture = AppRun.start(AppRun.nextStarted(main));
		Shadows.shadowOf(capture).clickMenuItem(R.string.button_scan_from_gallery);
		Intent gallery = Shadows.shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The picked picture comes back as the result of the GET_CONTENT request the menu opened.
		Shadows.shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(qrPicture("http://c.warranty.example/d/ZZ99")));

		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://c.warranty.example/d/ZZ99", ((TextView) root.getChildAt(1)).getText().toString());
		// A card code from the gallery gets two action buttons, whereas plain text gets none.
		assertEquals(2, ((ViewGroup) root.getChildAt(2)).getChildCount());
	}

	/** A Foton car card opens the car's detail, whose spec button opens the car's spec page under its name. */
	@Test
	public void scanCarCardOpensItsDetailAndSpecPage() throws Exception {
		// The car card is registered under its trailing code alone while the scanned text is a
		// full address, so the car lookup uses that trailing part.
		backend.cards.addScannedCard("F12345", new JSONObject().put("brand", "福田").put("model", "欧曼")
				.put("framenumber", "LVX123").put("enginenumber", "E999").put("zolid", "Z1"));
		Activity capture = scan(qrPicture("http://f.cards.example/F12345"));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		Activity detail = AppRun.start(AppRun.nextStarted(capture));
		// Car codes open the car detail rather than the appliance one.
		assertTrue(detail instanceof BxCarCardDetailActivity);
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("LVX123")));

		detail.findViewById(R.id.button_zol_tech_spec).performClick();
		Intent page = AppRun.nextStarted(detail);
		assertEquals(SameHobbyBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("extra_address").endsWith("ZolTechSpec.ashx?id=Z1"));
		assertEquals(detail.getString(R.string.button_zol_tech_spec), page.getStringExtra("extra_name"));

		// 建卡 fills the form with the car's brand and model.
		logIn("13800000022");
		// Login happens while the detail stays open, and the save menu is used after it.
		Shadows.shadowOf(detail).clickMenuItem(R.string.menu_save);
		Activity form = AppRun.start(AppRun.nextStarted(detail));
		assertEquals("福田", ((TextView) form.findViewById(R.id.card_brand_input)).getText().toString());
		assertEquals("欧曼", ((TextView) form.findViewById(R.id.card_model_input)).getText().toString());
	}

	@Test
	public void noCardCodeShowsItsTextWithoutActions() throws Exception {
		ViewGroup root = (ViewGroup) ((ViewGroup) scan(qrPicture("hello world")).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("文本", ((TextView) root.getChildAt(0)).getText().toString());
		assertEquals("hello world", ((TextView) root.getChildAt(1)).getText().toString());
		// Text that is no card code shows the type label, the text itself and an empty button row.
		assertEquals(0, ((ViewGroup) root.getChildAt(2)).getChildCount());

		File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
		try (FileOutputStream out = new FileOutputStream(blank)) {
			// A blank bitmap holds no code, so the decoder finds nothing and child 1 shows the
			// not-found message instead of decoded text.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		root = (ViewGroup) ((ViewGroup) scan(Uri.fromFile(blank)).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("图片中没有找到二维码或条码", ((TextView) root.getChildAt(1)).getText().toString());
	}
}
