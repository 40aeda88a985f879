/*
 * Runs the app's first start end to end against AppBackend and checks the outcome: the first-start
 * flag cleared, MainActivity20150104 shown with XYHomePageFragment in content_frame, and the
 * weather loaded. setUp gives the backend two days for CITY and one ad before the device settings
 * are applied, so the home page has content to show. At the end the test prints the visible texts
 * and renders the decor view to a PNG file.
 */
package com.jalrolor.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alnorix.jalrolor.util.Preferences;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.MainActivity20150104;
import com.jalrolor.app.browser.ui.XYHomePageFragment;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the backend replacement on loopback, the manifest's launcher on first start
 * (guide pages, then first-start setup), the main screen with the XY home page. Prints what the
 * main screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		backend.home.addDay(AppRun.CITY, "今天", "-3°", "6°", "晴");
		backend.home.addDay(AppRun.CITY, "明天", "-5°", "4°", "多云");
		backend.home.addAd(ProductFavors.getInstance().loadFavorValue(), "家电清洗季", "", "http://www.warranty.example/");
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void firstStartShowsTheMainScreen() throws Exception {
		Activity main = AppRun.firstStart();
		// The read defaults to true when the key is missing, so this passes only if first-start
		// setup wrote false.
		assertFalse(Preferences.getInstance().sharedPreferences.getBoolean("preferences_first_startup", true));
		assertTrue(main instanceof MainActivity20150104);
		Fragment home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(home instanceof XYHomePageFragment);
		// The weather the backend keeps for the city of the location fix.
		assertTrue(AppRun.runUntil(() -> AppRun.visibleTexts(main.getWindow().getDecorView()).contains("明天")));

		System.out.println("MAIN SCREEN: " + AppRun.visibleTexts(main.getWindow().getDecorView()));
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; with native graphics, draw produces
		// real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and if the target folder is missing,
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
