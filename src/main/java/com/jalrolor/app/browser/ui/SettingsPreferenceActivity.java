/*
 * Shows the account row and log-out item and lets a logged-in user replace the avatar. Each
 * onResume reads login state and the account from AccountManager, names the row, enables log-out
 * only when logged in, and decodes the avatar file off the UI thread. A tap on the avatar opens
 * the picture-choose dialog, whose base-class hooks call the pick and finish methods here.
 * saveAvatar then decodes the picture downsampled, scales it to AVATAR_SIZE and writes it to the
 * per-uid file. On success it sets pendingRequest and sends message 2 to the handler. doLogout
 * clears the account in the background and refreshes the row.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Settings: the account row (avatar, account name, logged in or out) and log out. A tap on the
 * avatar of a logged-in account picks a new one from the camera or the gallery; it is kept as a
 * file per account. A tap on the row opens the account settings, or the login when logged out.
 */
public class SettingsPreferenceActivity extends CapturePhotoPreferenceActivity implements View.OnClickListener {
	/**
	 * One request code serves both gallery and camera; the finish hooks do not look at it.
	 */
	private static final int REQUEST_AVATAR = 1;
	/**
	 * The avatar's edge in pixels, used both to pick the decode sample size and for the final
	 * scale.
	 */
	private static final int AVATAR_SIZE = 256;

	AccountSettingPreference imagePreference;
	private Preference exitPref;
	/** The handler message being handled (2 = update the avatar); 0 when none. */
	int pendingRequest;
	/**
	 * It receives message 2 after an avatar is saved; pendingRequest is set to match just before.
	 */
	private final SettingsHandler handler = new SettingsHandler(this);
	/**
	 * The camera writes here. The external cache is used when present, otherwise the internal
	 * cache, and every capture reuses the same name.
	 */
	private File captureFile;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingsPreferenceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_preferences);
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		imagePreference = (AccountSettingPreference) preferenceScreen.findPreference("preference_key_account");
		exitPref = preferenceScreen.findPreference("preference_key_exit");
		imagePreference.setClickListener(this);
		captureFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "avatar_capture.jpg");
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAccount();
	}

	private void refreshAccount() {
		boolean loggedIn = AccountManager.getInstance().isRegistered();
		AccountInfo account = AccountManager.getInstance().getAccount();
		String name = "";
		if (loggedIn && account != null) {
			// The user name is shown when non-empty, otherwise the phone number; logged out, the
			// row name is an empty string.
			name = account.userName != null && account.userName.length() > 0 ? account.userName : account.tel;
		}
		imagePreference.setLoggedIn(loggedIn);
		imagePreference.setAccountName(name);
		exitPref.setEnabled(loggedIn);
		updateAvatar();
	}

	/** The avatar file of the current account. */
	File getAvatarFile() {
		// The name carries the uid, so each account keeps its own file; a uid of 42 gives
		// avatar_42.png in the app's files directory.
		return new File(getFilesDir(), "avatar_" + AccountManager.getInstance().getUid() + ".png");
	}

	/** Loads the account's avatar file off the UI thread and shows it in the account row. */
	void updateAvatar() {
		final File file = getAvatarFile();
		final SettingsImageLoadListener listener = new SettingsImageLoadListener(this);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// A missing file yields a null bitmap, which is still passed on to the listener.
				return file.exists() ? BitmapUtils.decodeFile(file) : null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				listener.onLoadingComplete(file.getAbsolutePath(), null, bitmap);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Only avatar taps by a logged-in account open the chooser; taps elsewhere in the row go
		// through onPreferenceTreeClick.
		if (v.getId() == R.id.avator && AccountManager.getInstance().isRegistered()) {
			showDialog(BaseActionbarActivity.DIALOG_PICTURE_CHOOSE_CONFIRM);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference == imagePreference) {
			if (AccountManager.getInstance().isRegistered()) {
				startActivity(new Intent(this, AccountSettingsPreferenceActivity.class));
			} else {
				LoginActivity.start(this, null);
			}
			// Returning true marks the click handled, so the base class does nothing more with it.
			return true;
		} else if (preference == exitPref) {
			new AlertDialog.Builder(this).setMessage(R.string.msg_existing_system_confirm)
					.setPositiveButton(android.R.string.ok, new SettingsDialogListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onPickFromGalleryStart() {
		pickFromGallery(REQUEST_AVATAR);
	}

	@Override
	protected void onPickFromCameraStart() {
		pickFromCamera(captureFile, REQUEST_AVATAR);
	}

	@Override
	protected void onPickFromGalleryFinish(final Uri uri, int requestCode) {
		// The gallery hands back a URI and the camera fills captureFile, so saveAvatar always
		// receives exactly one of the two.
		saveAvatar(uri, null);
	}

	@Override
	protected void onPickFromCameraFinish(int requestCode) {
		saveAvatar(null, captureFile);
	}

	/** Scales the picked picture down and stores it as the account's avatar, then shows it. */
	private void saveAvatar(final Uri uri, final File file) {
		// The target file is fixed on the UI thread when saving starts, so the picture goes to the
		// account that was current when it was picked.
		final File avatarFile = getAvatarFile();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Bitmap bitmap = null;
				InputStream in = null;
				try {
					if (file != null) {
						bitmap = BitmapUtils.decodeFile(file.getAbsolutePath(), AVATAR_SIZE, AVATAR_SIZE);
					} else if (uri != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// The first pass reads only the picture's size and the stream is used up
						// by it. The stream is therefore closed and reopened for the real decode
						// with the sample size calculateInSampleSize picks for 256 by 256.
						opts.inJustDecodeBounds = true;
						in = getContentResolver().openInputStream(uri);
						BitmapFactory.decodeStream(in, null, opts);
						StreamUtils.closeQuietly(in);
						opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, AVATAR_SIZE, AVATAR_SIZE);
						opts.inJustDecodeBounds = false;
						in = getContentResolver().openInputStream(uri);
						bitmap = BitmapFactory.decodeStream(in, null, opts);
					}
				} catch (Exception e) {
					Logger.logError("SettingsPreferenceActivity", "saveAvatar " + e);
				} finally {
					StreamUtils.closeQuietly(in);
				}
				if (bitmap == null) {
					return false;
				}
				// The bitmap is scaled to 256 by 256 and saved at quality 90; saveBitmap's result
				// decides whether the avatar counts as saved.
				return BitmapUtils.saveBitmap(BitmapUtils.scale(bitmap, AVATAR_SIZE, AVATAR_SIZE), avatarFile, 90);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				if (saved) {
					// pendingRequest is set before the message goes out, so the handler sees which
					// request it is handling.
					pendingRequest = 2;
					handler.sendEmptyMessage(2);
				} else {
					MyApplication.getInstance().showMessage(R.string.msg_op_canceled);
				}
			}
		}.execute();
	}

	/** Logs the account out (confirmed from the exit dialog) and shows the logged-out row. */
	void doLogout() {
		showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		new BaseAsyncTask<Void, Void, Void>() {
			@Override
			protected Void runInBackground(Void... params) {
				// The messaging service is logged out, the stored account deleted and the last
				// phone number cleared, all off the UI thread.
				com.jalrolor.app.rongcloud.service.RongCloudService.logoutService(MyApplication.getInstance());
				AccountManager.getInstance().deleteDefaultAccount();
				AccountManager.getInstance().setLastUserTel("");
				return null;
			}

			@Override
			protected void onTaskFinished(Void result) {
				super.onTaskFinished(result);
				removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
				MyApplication.getInstance().showMessage(R.string.msg_op_successed);
				// Refreshing shows the logged-out row, disables log-out and reloads the avatar for
				// the new uid.
				refreshAccount();
			}
		}.execute();
	}
}
