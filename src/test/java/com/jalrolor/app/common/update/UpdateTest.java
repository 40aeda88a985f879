/*
 * Tests the update flow against a local backend started fresh for each test. A published version
 * is found by the about screen, by the normal or forced background check, or by the boot and
 * unlock broadcasts, and the update screen then downloads the APK and checks its signature. setUp
 * gives the installed package the certificate from the app.cer resource, so the signature
 * comparison has a value to match. The download helper drives the update screen until it either
 * finishes, meaning it sent the install intent, or shows a toast, meaning it refused the APK; each
 * test then asserts which of the two happened.
 */
package com.jalrolor.app.common.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alnorix.jalrolor.util.Preferences;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;

import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update: the about screen's forced check (and the normal check) finds the version the backend
 * publishes, the update screen downloads its APK, which is installed only when signed like the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Local backend; whatever settings.publish stores (version code, name, APK bytes) is what
	 * every update check in the test sees.
	 */
	private AppBackend backend;
	private Context app;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
		app = RuntimeEnvironment.getApplication();
		// The installed app's signing certificate.
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(bytes("app.cer"))};
	}

	@After
	public void tearDown() {
		// Stopping the backend and clearing device settings keeps one test's published version and
		// preferences from reaching the next test.
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	/**
	 * Reads a resource under /update/. A missing resource makes getResourceAsStream return null,
	 * so readAllBytes throws and the test fails at once.
	 */
	private static byte[] bytes(String name) throws Exception {
		try (InputStream in = UpdateTest.class.getResourceAsStream("/update/" + name)) {
			return in.readAllBytes();
		}
	}

	/** Starts the download on the update screen and waits until it has installed or refused the APK. */
	private static UpdateActivity download(Intent update) throws Exception {
		// Checks that the intent targets the update screen before the started activity is cast to
		// UpdateActivity.
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		UpdateActivity activity = (UpdateActivity) AppRun.start(update);
		activity.findViewById(R.id.button_download).performClick();
		// The wait ends on either outcome: isFinishing means the APK was handed to the installer,
		// and a toast means it was refused.
		AppRun.runUntil(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void aboutFindsANewerVersionThenDownloadsAndInstallsIt() throws Exception {
		byte[] apk = bytes("update-app.apk");
		// Version code 9999 is published so that the check offers it as newer; the APK bytes are
		// what the update screen downloads.
		backend.settings.publish(9999, "9.9.9", apk);
		Activity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		UpdateActivity update = download(AppRun.nextStarted(about));

		assertTrue(update.isFinishing());
		// The saved file must hold exactly the published bytes, not a partial or altered copy.
		assertArrayEquals(apk, Files.readAllBytes(update.apkFile.toPath()));
		// The install request must be a VIEW intent with the APK MIME type whose data path is the
		// downloaded file.
		Intent install = Shadows.shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(update.apkFile.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void anApkSignedOtherwiseIsNotInstalled() throws Exception {
		backend.settings.publish(9999, "9.9.9", bytes("update-other.apk"));
		// The normal check starts the update screen from the application context, so the started
		// intent is polled on the application, not on an activity.
		UpdateService.startUpdateCheck(app);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the found intent out, since a lambda can only
		// capture effectively final locals.
		AppRun.runUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		UpdateActivity update = download(next[0]);

		assertEquals(app.getString(R.string.app_update_error_signature), ShadowToast.getTextOfLatestToast());
		// On refusal the screen stays open and no install intent is started.
		assertFalse(update.isFinishing());
		assertNull(Shadows.shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void aPausedDownloadIsCancelledOrResumed() throws Exception {
		// 8 MiB of seeded random bytes make the download long enough to pause partway and give
		// content that is the same on every run; it is not a valid APK.
		byte[] apk = new byte[8 * 1024 * 1024];
		new java.util.Random(7).nextBytes(apk);
		backend.settings.publish(9999, "9.9.9", apk);
		UpdateService.startForceUpdateCheck(app);
		Intent[] next = new Intent[1];
		AppRun.runUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		UpdateActivity update = (UpdateActivity) AppRun.start(next[0]);
		View download = update.findViewById(R.id.button_download);

		// The first click starts the download and the second pauses it, which opens the dialog
		// answered below.
		download.performClick();
		download.performClick();
		assertEquals(UpdateActivity.DownloadState.PAUSED, update.downloadState);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Held in a local so that the wait checks this task's own status.
		AsyncTask<?, ?, ?> cancelled = update.downloadTask;
		assertTrue(AppRun.runUntil(() -> cancelled.getStatus() == AsyncTask.Status.FINISHED));
		// Cancelling deletes the partial file and puts the screen back to IDLE.
		assertFalse(update.apkFile.exists());
		assertEquals(UpdateActivity.DownloadState.IDLE, update.downloadState);

		// A second round: start, pause, then the positive button resumes the same download.
		download.performClick();
		download.performClick();
		assertEquals(update.getString(R.string.msg_download_paused), update.statusText.getText().toString());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.runUntil(() -> update.downloadState == UpdateActivity.DownloadState.FINISHED));
		// After resuming, the file must contain every published byte in order.
		assertArrayEquals(apk, Files.readAllBytes(update.apkFile.toPath()));
		// Not an APK signed like the app: refused.
		assertTrue(AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
	}

	@Test
	public void theBootCheckOffersAVersionOnceAndAboutAgain() throws Exception {
		backend.settings.publish(9999, "9.9.9", bytes("update-app.apk"));
		// The boot broadcast runs a check that opens the update screen for the published version.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent[] next = new Intent[1];
		AppRun.runUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(UpdateActivity.class.getName(), next[0].getComponent().getClassName());

		// Unlocking checks again: the same version is not offered a second time.
		backend.settings.publish(9999, "9.9.9b", bytes("update-app.apk"));
		// The unlock check runs again but must not open the update screen for a version code
		// already offered.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Waiting until the new name is stored proves the unlock check has finished before the
		// test asserts that nothing was started.
		assertTrue(AppRun.runUntil(() -> "9.9.9b".equals(Preferences.getInstance().sharedPreferences
				.getString("preferences_latest_version_code_name", ""))));
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The about screen still offers the version that the background checks stopped offering.
		Activity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		assertEquals(UpdateActivity.class.getName(), AppRun.nextStarted(about).getComponent().getClassName());
	}
}
