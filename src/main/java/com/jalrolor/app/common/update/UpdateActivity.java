/*
 * Runs a single download of the update APK as a state machine of IDLE, DOWNLOADING, PAUSED and
 * FINISHED, kept in downloadState on the UI thread. The buttons, back key and dialogs move it
 * between states. DownloadTask streams the file on a background thread and shares only paused and
 * lock with the UI thread. pause sets the flag, the task blocks on lock between chunks, and resume
 * clears the flag and notifies. A complete file moves to FINISHED and starts the signature check,
 * while a failed or cancelled file is deleted.
 */
package com.jalrolor.app.common.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the latest version's APK (the URL the update check kept), with pause, resume and
 * cancel. The downloaded APK is installed only when SignatureVerifyThread finds it signed like the
 * installed app.
 */
public class UpdateActivity extends BaseActionbarActivity implements View.OnClickListener {
	enum DownloadState {
		IDLE, DOWNLOADING, PAUSED, FINISHED
	}

	/**
	 * Dialog ids for showDialog and onCreateDialog. Both dialogs are not cancelable, so one of
	 * their buttons must close them.
	 */
	static final int DIALOG_DOWNLOAD_PAUSED = 1;
	static final int DIALOG_DOWNLOAD_UNFINISH = 2;

	/** The download thread waits on this while paused. */
	final Object lock = new Object();
	/**
	 * Volatile so the dismiss listener on the UI thread can read it without the lock.
	 */
	volatile boolean paused;
	DownloadState downloadState = DownloadState.IDLE;
	DownloadTask downloadTask;
	File apkFile;
	TextView statusText;
	private String url;
	private ProgressBar progressBar;
	private Button downloadButton;

	public static Intent createIntent(Context context) {
		return new Intent(context, UpdateActivity.class);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// The URL comes only from preferences and the intent carries nothing; an empty URL means
		// no newer version is known.
		url = Preferences.getInstance().sharedPreferences.getString("preferences_latest_version_url", "");
		if (TextUtils.isEmpty(url)) {
			MyApplication.getInstance().showMessage(R.string.msg_app_has_latest);
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		setTitle(R.string.title_update);
		SharedPreferences p = Preferences.getInstance().sharedPreferences;
		((TextView) findViewById(R.id.update_version)).setText(getString(R.string.format_latest_version,
				p.getString("preferences_latest_version_code_name", "")));
		// Falls back to the internal cache when there is no external cache directory.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// Named by package and version code, so version 42 gives <package>-42.apk and a missing
		// version gives a name ending in -0.
		apkFile = new File(dir, getPackageName() + "-" + p.getInt("preferences_latest_version", 0) + ".apk");
		statusText = (TextView) findViewById(R.id.update_status);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		downloadButton = (Button) findViewById(R.id.button_download);
		downloadButton.setOnClickListener(this);
		findViewById(R.id.button_download_cancel).setOnClickListener(this);
		refreshState();
	}

	/** Shows the buttons and texts of the current download state. */
	void refreshState() {
		// DOWNLOADING and PAUSED leave the progress bar as it is; only IDLE resets it to 0, and
		// FINISHED sets it to 100 and disables the button.
		switch (downloadState) {
			case IDLE:
				downloadButton.setEnabled(true);
				downloadButton.setText(R.string.button_download_start);
				progressBar.setProgress(0);
				statusText.setText("");
				break;
			case DOWNLOADING:
				downloadButton.setEnabled(true);
				downloadButton.setText(R.string.button_download_pause);
				break;
			case PAUSED:
				downloadButton.setEnabled(true);
				downloadButton.setText(R.string.button_download_resume);
				statusText.setText(R.string.msg_download_paused);
				break;
			case FINISHED:
				downloadButton.setEnabled(false);
				progressBar.setProgress(100);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_download) {
			switch (downloadState) {
				// Creates a fresh task on every start, since an AsyncTask can be executed only
				// once.
				case IDLE:
					paused = false;
					downloadState = DownloadState.DOWNLOADING;
					downloadTask = new DownloadTask();
					downloadTask.execute();
					break;
				case DOWNLOADING:
					pause();
					showDialog(DIALOG_DOWNLOAD_PAUSED);
					break;
				case PAUSED:
					resume();
					break;
				default:
					break;
			}
			refreshState();
		} else if (v.getId() == R.id.button_download_cancel) {
			// Nothing is in progress in these states, so cancel just closes the screen.
			if (downloadState == DownloadState.IDLE || downloadState == DownloadState.FINISHED) {
				finish();
			} else {
				pause();
				showDialog(DIALOG_DOWNLOAD_UNFINISH);
			}
		}
	}

	private void pause() {
		synchronized (lock) {
			// Set under the lock the download thread checks, so that thread sees the flag before
			// writing its next chunk.
			paused = true;
		}
		downloadState = DownloadState.PAUSED;
		refreshState();
	}

	private void resume() {
		synchronized (lock) {
			paused = false;
			// Wakes the download thread if it is waiting; notify is enough because only that one
			// task's thread waits on lock.
			lock.notify();
		}
		downloadState = DownloadState.DOWNLOADING;
		refreshState();
	}

	@Override
	public void onBackPressed() {
		if (downloadState == DownloadState.DOWNLOADING || downloadState == DownloadState.PAUSED) {
			pause();
			showDialog(DIALOG_DOWNLOAD_UNFINISH);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_DOWNLOAD_PAUSED:
				dialog = new AlertDialog.Builder(this).setMessage(R.string.msg_download_paused).setCancelable(false)
						.setPositiveButton(R.string.button_download_resume, new ResumeOnClickListener(this))
						.setNegativeButton(R.string.button_download_cancel, new CancelDownloadListener(this)).create();
				break;
			case DIALOG_DOWNLOAD_UNFINISH:
				dialog = new AlertDialog.Builder(this).setMessage(R.string.msg_download_unfinished).setCancelable(false)
						.setPositiveButton(R.string.button_exit, new ExitOnClickListener(this))
						.setNeutralButton(R.string.button_download_cancel, new CancelDownloadListener(this))
						.setNegativeButton(R.string.button_download_resume, new ResumeOnCancelClickListener(this)).create();
				break;
			default:
				return super.onCreateDialog(id);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			// Runs after any button closes either dialog. paused being false while the state still
			// says PAUSED can only come from a resume button, so the state catches up before the
			// redraw.
			@Override
			public void onDismiss(DialogInterface d) {
				// a resume button has woken the download thread
				if (downloadState == DownloadState.PAUSED && !paused) {
					downloadState = DownloadState.DOWNLOADING;
				}
				refreshState();
			}
		});
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag and notifies after cancelling, so a thread blocked while paused wakes
		// up. Once the task is cancelled, that thread returns false instead of waiting forever.
		TaskUtils.cancelTask(downloadTask);
		synchronized (lock) {
			paused = false;
			lock.notify();
		}
	}

	/** Writes the APK to apkFile; waits on the lock while paused; gives true when complete. */
	class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			HttpURLConnection connection = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				// getContentLength gives -1 when the server sends no length; total <= 0 then turns
				// off both the percent and the size check.
				long total = connection.getContentLength();
				in = connection.getInputStream();
				out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// The pause check runs after each read, so a chunk read just before pausing is
					// written only after resume.
					synchronized (lock) {
						while (paused && !isCancelled()) {
							lock.wait();
						}
					}
					if (isCancelled()) {
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					// done is a long, so done * 100 cannot overflow; for example, 500,000 of
					// 2,000,000 bytes gives 25.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Publishing only on a change keeps the updates to at most 101, however many
					// chunks there are.
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
						MyApplication.getInstance().post(new ShowTextRunnable(UpdateActivity.this,
								getString(R.string.format_download_progress, percent)));
					}
				}
				// Without a known length, any stream that ended counts as complete; with one, a
				// short stream fails.
				return total <= 0 || done == total;
			} catch (IOException e) {
				Logger.logError("UpdateActivity", "download " + e);
				return false;
			} catch (InterruptedException e) {
				return false;
			} finally {
				StreamUtils.closeQuietly(in);
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean complete) {
			if (complete) {
				downloadState = DownloadState.FINISHED;
				refreshState();
				showDialog(DIALOG_PROGRESS);
				new SignatureVerifyThread(UpdateActivity.this).start();
			} else {
				// Removes the partial file so the next start writes a fresh one.
				apkFile.delete();
				downloadState = DownloadState.IDLE;
				refreshState();
				// Set after refreshState, because the IDLE case clears statusText.
				statusText.setText(R.string.msg_download_failed);
			}
		}

		@Override
		protected void onCancelled(Boolean result) {
			// onPostExecute is not called for a cancelled task, so the partial file is removed
			// here.
			apkFile.delete();
		}
	}
}
