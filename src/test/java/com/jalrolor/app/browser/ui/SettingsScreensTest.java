package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Account settings against the backend replacement: rename the account and change the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		backend.accounts.add("13800000011", "赵六", "old1");
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("extra_tel", "13800000011")).setup().get();
		type(login, R.id.password, "old1");
		login.findViewById(R.id.button_login).performClick();
		AppRun.runUntil(login::isFinishing);
		assertTrue(AccountManager.getInstance().isRegistered());
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the settings list's row of the preference with that key. */
	private static void clickRow(PreferenceActivity settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	@Test
	public void renameTheAccount() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		clickRow(settings, "preference_key_account_name");
		EditTextPreference name = (EditTextPreference) settings.findPreference("preference_key_account_name");
		name.getEditText().setText("赵小六");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.runUntil(() -> "赵小六".equals(AccountManager.getInstance().getAccount().userName));

		assertEquals("赵小六", backend.accounts.accounts.get("13800000011").getString("username"));
		assertEquals("赵小六", AccountManager.getInstance().getAccount().userName);
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		clickRow(settings, "preference_key_account_password");
		Activity modify = AppRun.start(AppRun.nextStarted(settings));
		TextView error = (TextView) modify.findViewById(R.id.error);
		type(modify, R.id.old_password, "wrong");
		type(modify, R.id.new_password, "new2");
		type(modify, R.id.new_password_confirm, "new2");
		modify.findViewById(R.id.button_commit).performClick();
		assertEquals(modify.getString(R.string.msg_old_password_wrong), error.getText().toString());
		assertFalse(modify.isFinishing());

		type(modify, R.id.old_password, "old1");
		modify.findViewById(R.id.button_commit).performClick();
		AppRun.runUntil(modify::isFinishing);

		assertTrue(modify.isFinishing());
		assertEquals("new2", backend.accounts.accounts.get("13800000011").getString("pwd"));
		assertEquals("new2", AccountManager.getInstance().getAccount().password);
	}
}
