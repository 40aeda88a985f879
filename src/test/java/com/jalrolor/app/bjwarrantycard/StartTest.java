package com.jalrolor.app.bjwarrantycard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolor.app.backend.AccountHandlers;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.backend.CardHandlers;
import com.jalrolor.app.backend.ImHandlers;
import com.jalrolor.app.backend.OrderHandlers;
import com.jalrolor.app.backend.PlaceHandlers;
import com.jalrolor.app.backend.RepairHandlers;
import com.jalrolor.app.backend.SettingsHandlers;
import com.jalrolor.app.browser.ui.XYHomePageFragment;
import com.alnorix.jalrolor.util.Preferences;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android does it: the manifest's LAUNCHER activity on first start (guide
 * pages, then setup), then the screen it hands on to, with the backend replacement on loopback.
 * Prints what the main screen shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherSetsUpAndOpensTheMainScreenWithTheHomePage() throws Exception {
		BackendServer server = BackendServer.start();
		// The whole backend replacement, as the app's run has it.
		AccountHandlers accounts = AccountHandlers.register(server);
		CardHandlers.register(server);
		OrderHandlers.register(server);
		RepairHandlers.register(server);
		CarHandlers.register(server);
		PlaceHandlers.register(server);
		SettingsHandlers.register(server, accounts);
		ImHandlers.register(server, accounts);
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			assertNotNull("no LAUNCHER activity", launch);
			Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// First start: page through the guide; its last page shows the start button.
			ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
			View startButton = welcome.findViewById(R.id.button_start);
			assertEquals(View.GONE, startButton.getVisibility());
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(Preferences.getInstance().getBoolean("preferences_first_startup", true));
			startButton.performClick();
			for (int i = 0; i < 500 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			Intent next = shadowOf(welcome).getNextStartedActivity();
			assertNotNull("the launcher started no screen", next);
			assertTrue(welcome.isFinishing());
			assertFalse(Preferences.getInstance().getBoolean("preferences_first_startup", true));
			assertTrue(welcome.getDatabasePath("device.db").exists());

			AppCompatActivity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(AppCompatActivity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof XYHomePageFragment);

			System.out.println("Screen " + main.getClass().getSimpleName() + ": " + main.getTitle());
			print(main.getWindow().getDecorView());
			View root = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start.png");
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
