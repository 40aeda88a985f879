/*
 * Runs each update check on its own thread. The request and source are built first on the calling
 * thread, and the stream is read and parsed into an ApiResult. The result, failure included, goes
 * to the main-looper handler, with arg1 marking a forced check. handleMessage stores the latest
 * version, compares it with the installed and previously known ones, and decides whether to open
 * the update screen or restart.
 */
package com.alnorix.jalrolor.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.FragmentHandler;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.ServiceAppInfo;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;

/**
 * Update check. On the check actions (and on boot or unlock) it asks the backend, through the
 * request of createUpdateRequest(packageName), for the latest version; the answer's data holds
 * "versioncode", "versionname" and, optionally, "dbversion" and the APK's "url". The latest version is kept in the
 * preferences; a version newer than the installed one opens createUpdateIntent() (a normal check
 * only once per version, a forced check every time). A dbversion above getDatabaseVersion()
 * restarts the app.
 */
public abstract class BaseUpdateService extends Service {
	static final String ACTION_UPDATE_CHECK = "com.alnorix.jalrolor.utils.intent.ACTION_UPDATE_CHECK";
	static final String ACTION_UPDATE_CHECK_FORCE = "com.alnorix.jalrolor.utilsintent.ACTION_UPDATE_CHECK_FORCE";
	static final int MSG_CHECK_RESULT = 1001;

	protected Handler handler;

	public abstract Intent createUpdateIntent();

	public abstract CryptoUtil.UpdateSource getUpdateSource();

	protected abstract FragmentHandler createUpdateRequest(String url);

	public abstract int getDatabaseVersion();

	public abstract void restartApp();

	@Override
	public void onCreate() {
		super.onCreate();
		// Results are handled on the main thread, and the callback routes them to handleMessage so
		// subclasses can override it.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return BaseUpdateService.this.handleMessage(msg);
			}
		});
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent gives a null action, which matches nothing and is ignored.
		handleAction(intent == null ? null : intent.getAction());
	}

	/**
	 * Returns true when it started a check, so a subclass can handle other actions after calling
	 * it.
	 */
	protected boolean handleAction(String action) {
		if (ACTION_UPDATE_CHECK_FORCE.equals(action)) {
			checkUpdate(true);
			return true;
		}
		if (ACTION_UPDATE_CHECK.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
			checkUpdate(false);
			return true;
		}
		return false;
	}

	protected boolean handleMessage(Message msg) {
		if (msg.what != MSG_CHECK_RESULT) {
			return false;
		}
		ApiResult result = (ApiResult) msg.obj;
		// A failed check only logs; the stored version data stays as it was.
		if (!result.isSuccess() || result.data == null) {
			Logger.logWarn("BaseUpdateService", "update check failed: " + result.message);
			return true;
		}
		int latest = result.data.optInt("versioncode", 0);
		SharedPreferences prefs = Preferences.getInstance().sharedPreferences;
		// Read before the write below, so known is the version seen at the previous check.
		int known = prefs.getInt("preferences_latest_version", 0);
		prefs.edit().putInt("preferences_latest_version", latest)
				.putString("preferences_latest_version_code_name", result.data.optString("versionname", ""))
				.putString("preferences_latest_version_url", result.data.optString("url", "")).commit();
		// With 10 installed, 12 known and 12 received, a normal check opens nothing while a forced
		// one (arg1 1) does; 13 received opens it either way.
		if (latest > new ServiceAppInfo(this).versionCode && (msg.arg1 == 1 || latest > known)) {
			Intent intent = createUpdateIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Checked independently of the update prompt, so both can happen for one answer.
		if (result.data.optInt("dbversion", 0) > getDatabaseVersion()) {
			restartApp();
		}
		return true;
	}

	private void checkUpdate(final boolean force) {
		final FragmentHandler request = createUpdateRequest(getPackageName());
		final CryptoUtil.UpdateSource source = getUpdateSource();
		new Thread("update-check") {
			@Override
			public void run() {
				ApiResult result;
				InputStream in = null;
				try {
					in = StreamUtils.openStream(request.getUrl(), source == null ? null : source.params);
					result = ApiResult.parse(StreamUtils.readString(in));
				} catch (Exception e) {
					result = new ApiResult();
					result.message = String.valueOf(e);
				} finally {
					StreamUtils.closeQuietly(in);
				}
				handler.obtainMessage(MSG_CHECK_RESULT, force ? 1 : 0, 0, result).sendToTarget();
			}
		}.start();
	}
}
