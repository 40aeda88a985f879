/*
 * Exercises the main home screen: tiles starting their screens, login prompts when no account is
 * present, the ad pager opening its link, voice input and typed brand search over service centers,
 * and dialing a chosen center. setUp starts a backend server, inserts three service centers
 * through the content provider, and only then builds the activity, so the search and voice flows
 * can find them. Dialogs shown asynchronously are awaited by polling the latest dialog while
 * idling the main looper. The system property that feeds spoken text to the recognizer is cleared
 * after every test so it cannot carry over.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AccountHandlers;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.backend.HomeHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.common.im.RelationshipActivity;
import com.jalrolor.app.warranty.utils.ProductFavors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivity20150104Test {
	private BackendServer server;
	private MainActivity20150104 main;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		// Centers are inserted before the activity is built, so they are already stored when the
		// home screen first queries them.
		addServiceCenter("海尔", "4006999999", "haier", "1");
		addServiceCenter("海信", "4006111666", "haixin", "2");
		addServiceCenter("格力", "4008365315", "geli", "3");
		main = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
	}

	@After
	public void tearDown() {
		// The property is set only by the voice tests, but clearing it unconditionally keeps later
		// tests from inheriting recognized text.
		System.clearProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY);
		server.stop();
	}

	/**
	 * Inserts one service center row with its display name, phone number, romanized key and sort
	 * value, all stored as strings.
	 */
	private static void addServiceCenter(String name, String tel, String pinyin, String order) {
		ContentValues values = new ContentValues();
		values.put("PName", name);
		values.put("TEL", tel);
		values.put("PinYin", pinyin);
		values.put("XH", order);
		RuntimeEnvironment.getApplication().getContentResolver().insert(AccountTable.ServiceCenterContent.CONTENT_URI, values);
	}

	/**
	 * Polls up to 1000 times with a 10 ms sleep, roughly 10 seconds, idling the main looper each
	 * round so posted results get delivered. The assert fails the test with a clear message if no
	 * new alert appears, instead of returning the old dialog.
	 */
	private static AlertDialog waitForNewDialog(Dialog old) throws InterruptedException {
		for (int i = 0; i < 1000 && !isNewAlert(old); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(isNewAlert(old));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static boolean isNewAlert(Dialog old) {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Uses identity comparison, so a dialog counts as new only if it is a different object
		// from the one passed in and is actually showing.
		return latest != old && latest instanceof AlertDialog && latest.isShowing();
	}

	private static void touch(View view, int action, float y) {
		// Down time and event time are both set to now, and x is fixed at 10, so only the action
		// and y vary. The looper is idled after dispatch so handlers posted by the touch run
		// before the caller asserts.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first EditText in child order, or null when the tree has
	 * none. Dialog input fields are reached this way because they have no known id.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void homeTilesStartTheirScreens() throws Exception {
		main.findViewById(R.id.model_repair).performClick();
		assertEquals(CallMaintenanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Orders need an account: logged out, the tile asks to log in first.
		main.findViewById(R.id.button_query_order).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请先登录", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The login screen is read from the application's shadow, not the activity's, because the
		// dialog button is expected to start it outside the activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBrandHomePagesChatButtonOpensTheConversationList() throws Exception {
		// A favor value of 1 is set before building a second main activity, so that instance takes
		// the brand home page form, which shows the chat button.
		ProductFavors.getInstance().setFavorValue(1);
		MainActivity20150104 brand = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
		brand.findViewById(R.id.button_im).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请先登录", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

		// The account is registered on the server first, so the login below succeeds. After the
		// login screen finishes, the same chat button no longer prompts and instead opens the
		// conversation list.
		AccountHandlers.register(server).add("13800000051", "张三", "pw");
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("extra_tel", "13800000051")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		assertTrue(AppRun.runUntil(login::isFinishing));
		brand.findViewById(R.id.button_im).performClick();
		assertEquals(RelationshipActivity.class.getName(), shadowOf(brand).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qualityCardTileOpensTheListLoggedOut() throws Exception {
		main.findViewById(R.id.ic_module_quality_card).performClick();
		Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
		assertTrue(list instanceof QualityCardList);
		// Without an account the list's action button is disabled.
		assertFalse(list.findViewById(android.R.id.button1).isEnabled());
	}

	@Test
	public void aTapOnTheAdsAreaOpensTheAdShown() throws Exception {
		HomeHandlers.register(server).addAd(0, "冬季保养", "", "http://www.warranty.example/winter");
		AppRun.deviceSettings();
		try {
			MainActivity20150104 page = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
			ViewPager ads = (ViewPager) page.findViewById(R.id.adsViewPager);
			// Pages are added after the ads load from the server, so the test waits until the
			// pager has at least one child before touching.
			assertTrue(AppRun.runUntil(() -> ads.getChildCount() > 0));
			// The tap is sent to the pager's parent at its vertical middle. A DOWN followed by an
			// UP at the same point is treated as a click on the ad shown.
			View area = (View) ads.getParent();
			touch(area, MotionEvent.ACTION_DOWN, area.getHeight() / 2);
			touch(area, MotionEvent.ACTION_UP, area.getHeight() / 2);
			Intent opened = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals("http://www.warranty.example/winter", opened.getDataString());
		} finally {
			AppRun.clearDeviceSettings();
		}
	}

	@Test
	public void spokenBrandIsConfirmedThenItsServiceNumbersAreListedAndDialled() throws Exception {
		// The spoken text is a single character shared by the names of the first two centers but
		// not the third. That is why the results list is expected to hold exactly two entries.
		System.setProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY, "海");
		View voice = main.findViewById(R.id.button_voice_input);
		touch(voice, MotionEvent.ACTION_DOWN, 200);
		// The voice overlay is visible only while the button is held, and hidden again on release.
		assertEquals(View.VISIBLE, main.voiceLayout.getVisibility());
		touch(voice, MotionEvent.ACTION_UP, 200);
		assertEquals(View.GONE, main.voiceLayout.getVisibility());
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirm dialog repeats the recognized text so the user can accept it before the
		// search runs.
		assertEquals("海", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog results = waitForNewDialog(confirm);
		ListView list = results.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Each result item reads as name, a space, then phone number. Clicking position 1 must
		// dial the second center's number.
		assertEquals("海尔 4006999999", list.getAdapter().getItem(0).toString());
		list.performItemClick(null, 1, 1);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006111666", dial.getData().toString());
	}

	@Test
	public void slidingUpCancelsTheVoiceInput() throws Exception {
		System.setProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY, "海尔");
		View voice = main.findViewById(R.id.button_voice_input);
		// The finger goes down at y=300 and moves up to y=100 before release. The test expects
		// that upward slide to cancel the input: the overlay hides and no dialog is ever shown.
		touch(voice, MotionEvent.ACTION_DOWN, 300);
		touch(voice, MotionEvent.ACTION_MOVE, 100);
		touch(voice, MotionEvent.ACTION_UP, 100);
		assertEquals(View.GONE, main.voiceLayout.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void typedSearch() throws Exception {
		main.findViewById(R.id.button_search).performClick();
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		// Whitespace-only input is expected to be rejected with a prompt toast and no search. The
		// looper is idled twice so work posted by the click, and anything that work posts, both
		// run before the toast is read.
		findEditText(input.getWindow().getDecorView()).setText("  ");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入搜索品牌", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.button_search).performClick();
		input = (AlertDialog) ShadowDialog.getLatestDialog();
		// The query matches the romanized key of one center rather than its display name, so
		// search is expected to cover that column and return a single entry.
		findEditText(input.getWindow().getDecorView()).setText("geli");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog results = waitForNewDialog(input);
		assertEquals(1, results.getListView().getAdapter().getCount());

		main.findViewById(R.id.button_search).performClick();
		input = (AlertDialog) ShadowDialog.getLatestDialog();
		findEditText(input.getWindow().getDecorView()).setText("xyz");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no match a toast names the query instead of showing a dialog, so the test polls the
		// latest toast for up to about 10 seconds.
		for (int i = 0; i < 1000 && !"没有找到xyz".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("没有找到xyz", ShadowToast.getTextOfLatestToast());
	}
}
