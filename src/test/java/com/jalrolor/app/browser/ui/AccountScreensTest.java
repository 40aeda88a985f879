/*
 * Runs the login, registration and account-settings screens against the backend replacement, whose
 * accounts map the tests fill and read directly. Each step clicks a real button, then
 * AppRun.runUntil turns the main looper until the asynchronous reply has arrived. The outcome is
 * read from AccountManager and from the request parameters the application sends, whose token and
 * uid follow the account. Device settings are put in place before each test and cleared after it.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register, log in, a wrong password and log out, on the app's own screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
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

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The token the app adds to its requests; an empty string means no user is logged in.
	 */
	private static String token() {
		return MyApplication.getInstance().getRequestParams().params.get("token");
	}

	/** Types the password on the login screen and waits until it finishes or shows an error. */
	private static void logIn(Activity login, String password) throws Exception {
		type(login, R.id.password, password);
		login.findViewById(R.id.button_login).performClick();
		TextView error = (TextView) login.findViewById(R.id.error_text);
		// Either outcome ends the wait: success finishes the screen and failure fills the error
		// text, so the caller asserts which one happened.
		AppRun.runUntil(() -> login.isFinishing() || error.getText().length() > 0);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button_register).performClick();
		// The register button starts the register screen by intent, and AppRun.start builds it.
		Activity register = AppRun.start(AppRun.nextStarted(login));
		type(register, R.id.tel, "13800000001");
		type(register, R.id.name, "张三");
		type(register, R.id.password, "secret1");
		register.findViewById(R.id.button_register).performClick();
		// The backend's reply ends in an AlertDialog; only then is the new phone number in the
		// accounts map.
		AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(backend.accounts.accounts.containsKey("13800000001"));
		AppRun.clickPositive();

		// Confirming the dialog makes the register screen start the login screen with the new
		// number already filled in.
		login = AppRun.start(AppRun.nextStarted(register));
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.tel)).getText().toString());
		logIn(login, "secret1");

		assertTrue(login.isFinishing());
		AccountManager accounts = AccountManager.getInstance();
		assertTrue(accounts.isRegistered());
		assertEquals("13800000001", accounts.getAccount().tel);
		// The uid the backend gave the account must be the one the manager holds, and the same uid
		// goes out as the uid request parameter.
		assertEquals(backend.accounts.accounts.get("13800000001").getLong("uid"), accounts.getUid());
		assertFalse(accounts.getToken().isEmpty());
		assertEquals(accounts.getToken(), token());
		assertEquals(String.valueOf(accounts.getUid()), MyApplication.getInstance().getRequestParams().params.get("uid"));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
		backend.accounts.add("13800000002", "李四", "right");
		// extra_tel fills the phone field, so only the password has to be typed.
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000002")).setup().get();
		logIn(login, "wrong");

		assertEquals("密码错误", ((TextView) login.findViewById(R.id.error_text)).getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(AccountManager.getInstance().isRegistered());
		// With no account, the manager reports uid -1 and the token parameter stays empty.
		assertEquals(-1, AccountManager.getInstance().getUid());
		assertEquals("", token());
	}

	@Test
	public void logOut() throws Exception {
		backend.accounts.add("13800000003", "王五", "pw3");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000003")).setup().get();
		logIn(login, "pw3");
		assertTrue(AccountManager.getInstance().isRegistered());

		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		// The exit preference is clicked through the preference tree, as a user's tap would be,
		// and its confirmation dialog is answered next.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.getPreferenceScreen().findPreference("preference_key_exit"));
		AppRun.clickPositive();
		AppRun.runUntil(settings::isFinishing);

		assertTrue(settings.isFinishing());
		assertNull(AccountManager.getInstance().getAccount());
		assertFalse(AccountManager.getInstance().isRegistered());
		assertEquals("", token());
		assertEquals("", AccountManager.getInstance().getLastUserTel());
	}
}
