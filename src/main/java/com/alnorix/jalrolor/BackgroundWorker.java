/*
 * Serves as the shared application base: a main-looper Handler lets any thread post UI work and
 * toasts, while one single-thread executor runs background jobs in the order they were submitted.
 * The request parameters live in one static field. sendParams sets it, and getRequestParams,
 * getUpdateSource and the static buildRequestParam read it when a request is signed. Directory
 * helpers resolve names under the internal files directory and create folders on demand. Small
 * helpers turn exceptions, codes, URLs and distances into text.
 */
package com.alnorix.jalrolor;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the Application: main-thread posting, a background thread, messages, the request
 * parameters sent with every request, and the app's directories. Outside "user mode" (no
 * external storage) files live under the app's files directory.
 */
public abstract class BackgroundWorker extends Application {
	/**
	 * Static so that the static buildRequestParam can read it; every instance and thread sees the
	 * one object sendParams last stored, which starts as an empty set.
	 */
	private static CryptoUtil.Params requestParams = CryptoUtil.Params.create();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread runs the jobs, so runInBackground work never overlaps and finishes in the
	 * order it was handed in.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	public DisplayMetrics displayMetrics;

	@Override
	public void onCreate() {
		super.onCreate();
		displayMetrics = getResources().getDisplayMetrics();
		// Application.onCreate runs before any activity or service of the app is created, so
		// Preferences is set up before they start.
		Preferences.getInstance().init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// After shutdown, jobs already queued still run, but the executor rejects any new
		// runInBackground call.
		background.shutdown();
	}

	public abstract String getNetworkErrorMessage();

	public abstract void showSdUnavailable();

	public abstract void showUnsupportedMessage();

	/**
	 * A failed connection or read gives the network error text; other exceptions their message.
	 */
	public String getErrorMessage(Exception e) {
		if (e instanceof IOException) {
			return getNetworkErrorMessage();
		}
		// A NullPointerException without a message, for instance, yields its class name through
		// toString.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public void showMessageRes(int resId) {
		showMessage(resId);
	}

	public void showMessage(int resId) {
		showMessage(getString(resId), Toast.LENGTH_SHORT);
	}

	public void showMessage(String message) {
		showMessage(message, Toast.LENGTH_SHORT);
	}

	public void showMessage(int resId, int duration) {
		showMessage(getString(resId), duration);
	}

	/**
	 * Shows a toast; from any thread.
	 */
	public void showMessage(final String message, final int duration) {
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BackgroundWorker.this, message, duration).show();
			}
		});
	}

	public void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	/**
	 * Runs on the main thread as soon as it is free.
	 */
	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	public void removeCallbacks(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Runs on the worker's background thread, one job after the other.
	 */
	public void runInBackground(Runnable runnable) {
		background.execute(runnable);
	}

	/**
	 * Sets the parameters (uid, token) that go with every request from now on.
	 */
	public void sendParams(CryptoUtil.Params params) {
		requestParams = params;
	}

	/**
	 * The request parameters, passed as the last argument of every StreamUtils call.
	 */
	public CryptoUtil.Params getRequestParams() {
		return requestParams;
	}

	public CryptoUtil.UpdateSource getUpdateSource() {
		// The source holds the Params object that is current now; a later sendParams replaces the
		// field but not this reference.
		return new CryptoUtil.UpdateSource(requestParams);
	}

	/**
	 * The "para" value of a signed request: the action and its JSON with the request parameters
	 * and sign = md5(action + json + token).
	 */
	public static String buildRequestParam(String json, String action) {
		try {
			JSONObject para = new JSONObject();
			para.put("method", action);
			para.put("para", json);
			// Every request parameter becomes a top-level key next to method and para.
			for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
				para.put(entry.getKey(), entry.getValue());
			}
			String token = requestParams.params.get("token");
			// With action "list", json "{}" and token "t1" the sign is md5("list{}t1"); without a
			// token nothing is appended.
			para.put("sign", CryptoUtil.Md5Util.md5(action + json + (token == null ? "" : token)));
			return para.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean isUserMode() {
		return hasExternalStorage();
	}

	public void ensureDirectory(File dir) {
		// A null dir is ignored, and an existing directory is left alone.
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	/**
	 * A code or key made safe as a file name; null when nothing is left.
	 */
	public String normalizeCode(String code) {
		if (code == null || code.trim().length() == 0) {
			return null;
		}
		// For example " ab c/1 " is trimmed to "ab c/1" and becomes "ab_c_1".
		return code.trim().replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * A file name for a URL: the MD5 of the URL.
	 */
	public static String buildFileName(String url) {
		// Always 32 lower-case hex characters, so any URL gives a name free of slashes, and the
		// same URL always maps to the same file.
		return CryptoUtil.Md5Util.md5(url);
	}

	public File getBaseDir(String dir, String subDir) {
		File base = new File(getFilesDir(), dir);
		return subDir == null ? base : new File(base, subDir);
	}

	public File getExternalDir(String dir) {
		return new File(getExternalFilesDir(null), dir);
	}

	public File getAppDir(String dir) {
		File file = getBaseDir(dir, null);
		ensureDirectory(file);
		return file;
	}

	/**
	 * A file under the app's files directory, in dir when dir is not null; dir is created.
	 */
	public File getFileInDirectory(String dir, String name) {
		File parent = dir == null ? getFilesDir() : getBaseDir(dir, null);
		ensureDirectory(parent);
		return new File(parent, name);
	}

	/**
	 * A file in the accounts directory, in dir when dir is not null; dir is created.
	 */
	public File getAccountFileInDir(String dir, String name) {
		File parent = getBaseDir("accounts", dir);
		ensureDirectory(parent);
		return new File(parent, name);
	}

	/**
	 * Meters as "850 m" or "1.3 km".
	 */
	public static String formatDistance(double meters) {
		if (meters < 1000) {
			// Rounding happens after the test, so 999.6 meters prints as "1000 m"; Locale.US keeps
			// the decimal point a dot in "1.3 km".
			return String.format(Locale.US, "%d m", Math.round(meters));
		}
		return String.format(Locale.US, "%.1f km", meters / 1000);
	}
}
