/*
 * Robolectric tests of three screens that use the app's shared helpers, each run against a local
 * AppBackend. setUp starts the backend, applies AppRun's device settings, registers an account and
 * logs it in through LoginActivity, so every test begins signed in. tearDown undoes all three,
 * including the spoken-text property. Each test moves between screens the same way: a click starts
 * an activity, AppRun.nextStarted takes its intent, and AppRun.start brings that screen up.
 * Asynchronous results are waited for with AppRun.runUntil.
 */
package com.jalrolor.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.browser.ui.MainActivity20150104;
import com.jalrolor.app.browser.ui.RepairActivity;
import com.jalrolor.app.common.view.LetterSideBar;
import com.jalrolor.app.remote.ui.MyChoosePinPaiActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The shared helpers on the screens that use them: voice input, the device list's hint, the A–Z bar. */
@RunWith(RobolectricTestRunner.class)
public class HelperScreensTest {
	/**
	 * Started fresh in setUp and stopped in tearDown, so the accounts and answers one test adds
	 * never reach the next.
	 */
	private AppBackend backend;
	/**
	 * Kept after it finishes because the repair and remote bundles are built from it.
	 */
	private Activity login;

	@Before
	public void setUp() throws Exception {
		// Started before the login below, so the login request has a server to answer it.
		backend = AppBackend.start();
		AppRun.deviceSettings();
		backend.accounts.add("13800000012", "钱七", "pw");
		// The phone number arrives through the extra, so only the password has to be typed.
		login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("extra_tel", "13800000012")).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("pw");
		login.findViewById(R.id.button_login).performClick();
		// setUp fails here if the login screen never closes, so no test runs logged out.
		assertTrue(AppRun.runUntil(login::isFinishing));
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
		// Cleared so spoken text set by one test cannot feed voice input in another.
		System.clearProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY);
	}

	/**
	 * RepairActivity.start needs a launching activity, so a bare host is built. The form it
	 * started is then brought up and returned.
	 */
	private Activity repairForm() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		RepairActivity.start(from, BundleFactory.createRepairApplianceBundle(login));
		return AppRun.start(AppRun.nextStarted(from));
	}

	/**
	 * Only handles the platform AlertDialog; a support-library dialog would fail the cast.
	 */
	private static void clickPositive(Dialog dialog) {
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void spokenProblemReplacesTheRepairFormsProblemText() throws Exception {
		Activity repair = repairForm();
		EditText problem = (EditText) repair.findViewById(R.id.product_ask_online_input);
		problem.setText("旧的");
		// The recognizer's result is fed through this property, which tearDown clears.
		System.setProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY, "空调不制冷");
		repair.findViewById(R.id.button_speak).performClick();
		clickPositive(ShadowDialog.getLatestDialog());
		// The result arrives asynchronously. Once the field is non-empty, the next assertion shows
		// the old text was replaced, not appended to.
		assertTrue(AppRun.runUntil(() -> problem.length() > 0));
		assertEquals("空调不制冷", problem.getText().toString());
	}

	@Test
	public void theDeviceListsHintHidesOnOk() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity20150104.class).setup().get();
		main.findViewById(R.id.model_my_card).performClick();
		// The first click opens an address form, which is filled and saved.
		Activity newHome = AppRun.start(AppRun.nextStarted(main));
		((EditText) newHome.findViewById(R.id.home_province)).setText("北京市");
		((EditText) newHome.findViewById(R.id.home_city)).setText("北京市");
		((EditText) newHome.findViewById(R.id.home_district)).setText("东城区");
		((EditText) newHome.findViewById(R.id.home_detail)).setText("东长安街1号");
		newHome.findViewById(R.id.button_save).performClick();
		// The same button, clicked after the save, must now reach the device picker.
		main.findViewById(R.id.model_my_card).performClick();
		Activity devices = AppRun.start(AppRun.nextStarted(main));
		assertTrue(devices instanceof DevicesPickerActivity);

		View cling = devices.findViewById(R.id.cling);
		// The hint is showing when the picker first opens.
		assertEquals(View.VISIBLE, cling.getVisibility());
		devices.findViewById(R.id.cling_ok).performClick();
		assertEquals(View.GONE, cling.getVisibility());
	}

	@Test
	public void modelSearchOffersARetryWhenTheBrandHasNoModelList() throws Exception {
		Activity repair = repairForm();
		((EditText) repair.findViewById(R.id.product_type_input)).setText("空调");
		((EditText) repair.findViewById(R.id.product_brand_input)).setText("无名牌");
		repair.findViewById(R.id.button_xinghao_search).performClick();
		// The model search is started for a result, so the test launches that intent itself to get
		// the picker.
		Activity picker = AppRun.start(Shadows.shadowOf(repair).getNextStartedActivityForResult().intent);
		// The picker reports the unknown brand with a support-library dialog.
		assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog));

		String shown = AppRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Passing shown as the failure message prints the dialog's actual texts if either string
		// is missing.
		assertTrue(shown, shown.contains(picker.getString(R.string.msg_no_find_xinghao_list)) && shown.contains(picker.getString(R.string.button_retry)));
	}

	@Test
	public void setTopBoxBrandsListEveryBrandAndTheLetterBarJumpsToOne() throws Exception {
		AppRun.firstStart();
		Bundle remote = BundleFactory.createRemoteBundle(login);
		remote.putString("ky", "30801");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MyChoosePinPaiActivity.start(from, remote);
		Activity brands = AppRun.start(AppRun.nextStarted(from));
		ListView list = (ListView) brands.findViewById(R.id.friends_display);
		assertTrue(AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		// This setup yields exactly two brands.
		assertEquals(2, list.getAdapter().getCount());

		// The bar's letters share its height; a touch on "Z" selects the first Z brand (zhongxing).
		View bar = brands.findViewById(R.id.friends_myletterlistview);
		// Aims at the middle of Z's slot: (index + 0.5) × height / count. For example, index 2 of
		// 4 letters on a 400-pixel bar gives 2.5 × 100 = 250, the centre of the third slot.
		float y = (Arrays.asList(LetterSideBar.LETTERS).indexOf("Z") + 0.5f) * bar.getHeight() / LetterSideBar.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and point make one tap; the x of 1 stays inside the
		// bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
		// Waited for, because the list may apply the selection after the touch is handled.
		assertTrue(AppRun.runUntil(() -> list.getSelectedItemPosition() == 1));
	}
}
