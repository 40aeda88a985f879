/*
 * Wraps android.util.Log behind static methods. Some of them turn a null message into an empty
 * string before logging. Others build the message by string concatenation, and several methods do
 * nothing at all.
 */
package com.alnorix.jalrolor.util;

import android.util.Log;

public class Logger {
	public static final void logDebug(String tag, String msg) {
		// A null message is logged as an empty line rather than passed on to Log.d.
		msg = (msg == null ? "" : msg);
		Log.d(tag, msg);

	}

	/**
	 * This method has an empty body, so calls to it produce no log output; the same holds for
	 * logInfo, logTrace and logNotice.
	 */
	public static final void logVerbose(String tag, String msg) {
	}

	public static final void logInfo(String tag, String msg) {
	}

	public static final void logError(String tag, String msg) {
		// String concatenation turns a null message into the text "null" instead of an empty
		// string.
		Log.e(tag, "" + msg);
	}

	public static final void logWarnRaw(String tag, String msg) {
		Log.w(tag, "" + msg);
	}

	public static final void logTrace(String tag, String message) {
	}

	public static final void logWarn(String tag, String message) {
		message = (message == null ? "" : message);
		Log.w(tag, message);

	}

	public static final void logNotice(String tag, String message) {
	}

	public static final void logDebugChecked(String tag, String message) {
		message = (message == null ? "" : message);
		Log.d(tag, message);
	}

	public static final void logWarnChecked(String tag, String message) {
		message = (message == null ? "" : message);
		Log.w(tag, message);
	}

	public static final void logWarnCheckedAlt(String tag, String message) {
		message = (message == null ? "" : message);
		Log.w(tag, message);
	}

	public static final void logWarnCheckedAlt2(String tag, String message) {
		message = (message == null ? "" : message);
		Log.w(tag, message);
	}
}
