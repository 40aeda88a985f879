/*
 * Walks the app from the launcher by simulated touches, on a 360 by 740 dp configuration with
 * native graphics so views get real sizes and positions. Before every touch, tap checks all
 * clickable controls in the window, works out the centre of the target, and confirms through
 * touched that a hit test at that point finds the target; only then does it send the down and up
 * events. After each tile or button opens a screen, drain lets that screen's background loads
 * finish before checkControls inspects it. The login step signs in first, so the orders and me
 * buttons open their screens.
 */
package com.jalrolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.warranty.utils.ProductFavors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens on a phone of 360 by 740 dp, reached by touch from the first screen: every control
 * shown has a size and lies on the screen (or in its scrolling list), and each touch reaches the
 * control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		// Two weather days for CITY and one ad for the current favor value give the home screen
		// its content; the account lets the login step succeed.
		backend.home.addDay(AppRun.CITY, "今天", "-3°", "6°", "晴");
		backend.home.addDay(AppRun.CITY, "明天", "-5°", "4°", "多云");
		backend.home.addAd(ProductFavors.getInstance().loadFavorValue(), "家电清洗季", "", "http://www.warranty.example/");
		backend.accounts.add("13800000021", "钱七", "pw");
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void everyControlOnTheWayInCanBeTouched() throws Exception {
		// The guide's last page, then its start button.
		Activity welcome = AppRun.launch();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.pager);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		// One looper round after the page change, before the start button is tapped.
		AppRun.runUntil(() -> true);
		tap(welcome.getWindow().getDecorView(), welcome.findViewById(R.id.button_start));
		Activity main = AppRun.start(AppRun.nextStarted(welcome));
		// Waits until the second day added in setUp is shown, which means the home screen has
		// loaded.
		AppRun.runUntil(() -> AppRun.visibleTexts(main.getWindow().getDecorView()).contains("明天"));

		// Each tile must start one activity; if it does not, nextStarted returns null only after
		// runUntil's limit, and start then fails.
		for (int tile : new int[] {R.id.model_my_card, R.id.model_my_car_card, R.id.ic_module_quality_card,
				R.id.ic_module_home, R.id.model_repair, R.id.button_scan, R.id.remote}) {
			tap(main.getWindow().getDecorView(), main.findViewById(tile));
			Activity screen = AppRun.start(AppRun.nextStarted(main));
			AppRun.drain();
			checkControls(screen.getWindow().getDecorView());
			// Finishing the screen keeps main as the window the next tile is tapped on.
			screen.finish();
		}

		// Signing in: the orders button asks for it, the login screen takes it.
		tap(main.getWindow().getDecorView(), main.findViewById(R.id.button_query_order));
		// Before signing in, the orders button shows a dialog; android.R.id.button1 is its
		// positive button.
		Dialog ask = ShadowDialog.getLatestDialog();
		tap(ask.getWindow().getDecorView(), ask.findViewById(android.R.id.button1));
		Activity login = AppRun.start(AppRun.nextStarted(main));
		((EditText) login.findViewById(R.id.tel)).setText("13800000021");
		((EditText) login.findViewById(R.id.password)).setText("pw");
		tap(login.getWindow().getDecorView(), login.findViewById(R.id.button_login));
		// A successful login shows as the login activity finishing.
		assertTrue(AppRun.runUntil(login::isFinishing));

		for (int button : new int[] {R.id.button_query_order, R.id.button_me}) {
			tap(main.getWindow().getDecorView(), main.findViewById(button));
			Activity screen = AppRun.start(AppRun.nextStarted(main));
			AppRun.drain();
			checkControls(screen.getWindow().getDecorView());
			screen.finish();
		}
	}

	/** Checks the screen's controls, then touches the middle of the control, where the touch must land on it. */
	private static void tap(View root, View control) throws Exception {
		assertNotNull(control);
		checkControls(root);
		int[] at = new int[2];
		control.getLocationInWindow(at);
		// Centre in window coordinates: a control at (10, 200) with a size of 100 by 40 is touched
		// at (60, 220).
		float x = at[0] + control.getWidth() / 2f;
		float y = at[1] + control.getHeight() / 2f;
		// Fails if another clickable view lies on top at that point, or if the control is not
		// clickable itself.
		assertEquals("the touch lands on " + name(control), control, touched(root, x, y));
		long now = SystemClock.uptimeMillis();
		// Down and then up at the same point, 50 ms apart, make one click; both go to the root, so
		// the same view receives the whole gesture.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the looper runs the click, which the view posts to the main thread when the
		// finger lifts.
		ShadowLooper.idleMainLooper();
	}

	/** The clickable view that takes a touch at x, y: the top one, the innermost first. */
	private static View touched(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The right and bottom edges are exclusive. An invisible view, or a point outside the
		// view, takes nothing, and its children are never tried.
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are tried from last to first, because later children draw on top.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View hit = touched(group.getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		// If no child takes the point, the view takes it only when it is clickable itself; a null
		// result lets the parent try next.
		return view.isClickable() ? view : null;
	}

	/** Every shown control has a size and lies inside the window, or inside the list that scrolls it. */
	private static void checkControls(View root) {
		check(root, root);
	}

	private static void check(View view, View bounds) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only clickable views must have a size and fit; plain containers may be empty.
		if (view.isClickable()) {
			assertTrue(name(view) + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
			int[] at = new int[2];
			int[] in = new int[2];
			view.getLocationInWindow(at);
			bounds.getLocationInWindow(in);
			// The control's whole rectangle must lie within bounds, meaning the window or the row
			// of the nearest scrolling container.
			assertTrue(name(view) + " lies outside the screen", at[0] >= in[0] && at[1] >= in[1]
					&& at[0] + view.getWidth() <= in[0] + bounds.getWidth()
					&& at[1] + view.getHeight() <= in[1] + bounds.getHeight());
		}
		if (view instanceof ViewGroup) {
			// A scrolling view brings each of its children onto the screen.
			boolean scrolls = view instanceof ScrollView || view instanceof AbsListView;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// Under a ScrollView or a list, each child becomes its own bounds, so rows
				// scrolled out of the window pass, while the controls inside a row must still fit
				// that row.
				check(child, scrolls ? child : bounds);
			}
		}
	}

	private static String name(View view) {
		// Views without a positive id are named by toString.
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}
}
