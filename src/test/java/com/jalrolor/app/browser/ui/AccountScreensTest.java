package com.jalrolor.app.browser.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.backend.AccountHandlers;
import com.jalrolor.app.backend.BackendServer;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.alnorix.jalrolor.util.CryptoUtil;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private BackendServer server;
	private AccountHandlers accounts;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		accounts = AccountHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private LoginActivity logIn(Intent intent, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.password, password);
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> login.isFinishing() || ((TextView) login.findViewById(R.id.error_text)).length() > 0
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return login;
	}

	@Test
	public void registerThenLogIn() throws Exception {
		RegisterActivity20141107 register = Robolectric.buildActivity(RegisterActivity20141107.class).setup().get();
		type(register, R.id.tel, "13800000001");
		type(register, R.id.name, "张三");
		type(register, R.id.password, "secret");
		register.findViewById(R.id.button_register).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张三", accounts.accounts.get("13800000001").getString("name"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(register.isFinishing());
		Intent toLogin = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.tel)).getText().toString());
		type(login, R.id.password, "secret");
		login.findViewById(R.id.button_login).performClick();
		waitFor(login::isFinishing);

		JSONObject account = accounts.accounts.get("13800000001");
		AccountInfo current = AccountManager.getInstance().getAccount();
		assertEquals(account.getLong("uid"), current.uid);
		assertEquals("13800000001", current.tel);
		assertTrue(AccountManager.getInstance().isRegistered());
		CryptoUtil.Params params = MyApplication.getInstance().getRequestParams();
		assertEquals(String.valueOf(account.getLong("uid")), params.params.get("uid"));
		assertEquals(CryptoUtil.Md5Util.md5(account.getString("tokenprefix") + account.getString("tokensuffix")), params.params.get("token"));
		assertEquals("13800000001", AccountManager.getInstance().getLastUserTel());

		// Log out from the settings screen.
		SettingsPreferenceActivity settings = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		Preference exit = settings.getPreferenceScreen().findPreference("preference_key_exit");
		assertTrue(exit.isEnabled());
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> AccountManager.getInstance().getUid() == -1 && !exit.isEnabled());
		assertEquals("", MyApplication.getInstance().getRequestParams().params.get("token"));
		assertEquals(-1, AccountInfo.loadDefault(login).uid);
		assertEquals("", AccountManager.getInstance().getLastUserTel());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
		accounts.add("13800000002", "李四", "right");
		Intent intent = new Intent().putExtra("extra_tel", "13800000002");
		LoginActivity login = logIn(intent, "wrong");
		assertFalse(login.isFinishing());
		assertEquals("密码错误", ((TextView) login.findViewById(R.id.error_text)).getText().toString());
		assertEquals(-1, AccountManager.getInstance().getUid());
		assertEquals("", MyApplication.getInstance().getRequestParams().params.get("token"));
	}

	@Test
	public void unknownNumberOffersRegistration() throws Exception {
		LoginActivity login = logIn(new Intent().putExtra("extra_tel", "13900000000"), "any");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterActivity20141107.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(-1, AccountManager.getInstance().getUid());
	}
}
