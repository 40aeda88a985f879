/*
 * Tests the settings screens against the fake backend: changing the avatar from the camera,
 * renaming the account, changing the nickname, and changing the password. setUp logs in with
 * password "old1", which the password tests rely on. The preference screens are built directly,
 * and rows are opened through the list by preference key. Native graphics mode makes Bitmap
 * compression and decoding work on real pixels, so the size check on the saved avatar reads actual
 * dimensions.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Settings against the backend replacement: the avatar, rename the account and change the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

	/**
	 * Fills an EditText in the given activity.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the settings list's row of the preference with that key. */
	private static void clickRow(PreferenceActivity settings, String key) {
		// Searches the adapter's items for a Preference whose key matches, and clicks the first
		// row found, passing a null view.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// Reaching here means no row carried the key. The test then fails with that key in the
		// message instead of clicking a wrong row.
		throw new AssertionError("no row " + key);
	}

	@Test
	public void changeTheAvatarFromTheCamera() throws Exception {
		SettingsPreferenceActivity settings = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		// The avatar view is looked up inside the preference list, so it has to be among the
		// list's current child views.
		View avatar = settings.getListView().findViewById(R.id.avator);
		avatar.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Item index 1 of the avatar dialog is the camera choice. The action check below confirms
		// that it started an image capture.
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera app writes its photo to the file the intent names.
		File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes an 800×600 JPEG at quality 90, playing the camera app's part.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the screen has to read the photo from the file it named
		// itself.
		Shadows.shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Lets the avatar processing that the result starts run to completion before the file is
		// read.
		AppRun.drain();
		File saved = settings.getAvatarFile();

		// The saved file's name contains the uid, which ties the avatar to the logged-in account.
		assertTrue(saved.getName().contains(String.valueOf(AccountManager.getInstance().getUid())));
		Bitmap kept;
		try (FileInputStream in = new FileInputStream(saved)) {
			kept = BitmapFactory.decodeStream(in);
		}
		// The 800×600 photo is kept no larger than 256 pixels on either side, so it must have been
		// scaled down.
		assertTrue(kept.getWidth() <= 256 && kept.getHeight() <= 256);
	}

	@Test
	public void renameTheAccount() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		// Clicking the row opens the EditTextPreference's dialog. The test then types into that
		// preference's own EditText.
		clickRow(settings, "preference_key_account_name");
		EditTextPreference name = (EditTextPreference) settings.findPreference("preference_key_account_name");
		name.getEditText().setText("赵小六");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The summary is updated only after the rename has gone through, so this is the point to
		// wait for.
		AppRun.runUntil(() -> "赵小六".equals(String.valueOf(name.getSummary())));

		// The backend stores accounts keyed by phone number. The new name has to reach the
		// backend, the local account and the preference row.
		assertEquals("赵小六", backend.accounts.accounts.get("13800000011").getString("username"));
		assertEquals("赵小六", AccountManager.getInstance().getAccount().userName);
		// The row shows the new name, and the name's dialog starts from it.
		assertEquals("赵小六", name.getSummary().toString());
		assertEquals("赵小六", name.getText());
	}

	@Test
	public void changeTheNickname() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		clickRow(settings, "preference_key_account_nickname");
		EditTextPreference nickname = (EditTextPreference) settings.findPreference("preference_key_account_nickname");
		nickname.getEditText().setText("小六子");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the preference holds the new nickname before checking the backend and the
		// local account.
		AppRun.runUntil(() -> "小六子".equals(nickname.getText()));

		assertEquals("小六子", backend.accounts.accounts.get("13800000011").getString("nickname"));
		assertEquals("小六子", AccountManager.getInstance().getAccount().nickname);
		assertEquals("小六子", nickname.getText());
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		clickRow(settings, "preference_key_account_password");
		// The password row starts the modify screen as an activity. That recorded intent is
		// launched here.
		Activity modify = AppRun.start(AppRun.nextStarted(settings));
		TextView error = (TextView) modify.findViewById(R.id.error);
		type(modify, R.id.old_password, "wrong");
		type(modify, R.id.new_password, "new2");
		type(modify, R.id.new_password_confirm, "new2");
		modify.findViewById(R.id.button_commit).performClick();
		// The error is read straight after the click, with no wait, so this refusal comes before
		// any backend reply.
		assertEquals(modify.getString(R.string.msg_old_password_wrong), error.getText().toString());
		assertFalse(modify.isFinishing());

		// Only the old password is corrected. The two new-password fields still hold "new2".
		type(modify, R.id.old_password, "old1");
		modify.findViewById(R.id.button_commit).performClick();
		AppRun.runUntil(modify::isFinishing);

		assertTrue(modify.isFinishing());
		// Once the change is accepted, both the backend record and the local account hold the new
		// password.
		assertEquals("new2", backend.accounts.accounts.get("13800000011").getString("pwd"));
		assertEquals("new2", AccountManager.getInstance().getAccount().password);
	}

	@Test
	public void theBackendRefusesAnOldPasswordChangedElsewhere() throws Exception {
		// The server's password no longer matches, while the local account still holds "old1". The
		// local check therefore passes, and only the backend can refuse.
		backend.accounts.accounts.get("13800000011").put("pwd", "changed");
		PreferenceActivity settings = Robolectric.buildActivity(AccountSettingsPreferenceActivity.class).setup().get();
		clickRow(settings, "preference_key_account_password");
		Activity modify = AppRun.start(AppRun.nextStarted(settings));
		TextView error = (TextView) modify.findViewById(R.id.error);
		type(modify, R.id.old_password, "old1");
		type(modify, R.id.new_password, "new3");
		type(modify, R.id.new_password_confirm, "new3");
		modify.findViewById(R.id.button_commit).performClick();
		// The error appears only when the backend reply arrives, so the test waits for text in it.
		AppRun.runUntil(() -> error.getText().length() > 0);

		assertEquals("原密码错误", error.getText().toString());
		assertFalse(modify.isFinishing());
		assertEquals("changed", backend.accounts.accounts.get("13800000011").getString("pwd"));
		// After the refusal, the local account keeps the old password and the backend keeps its
		// own value.
		assertEquals("old1", AccountManager.getInstance().getAccount().password);
	}
}
