/*
 * Builds intents for dialing, viewing a URL, sharing text and viewing a file, and sends each
 * through startIntent, which adds the new-task flag for non-Activity contexts and turns a missing
 * handler app into a logged false. The public helpers other than startIntent drop that result.
 */
package com.alnorix.jalrolor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Hands phone numbers, links, texts and files to the apps that handle them.
 */
public class PhoneUtils {

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void dial(Context context, String number) {
		// A null number becomes "tel:" with nothing after it, and surrounding spaces are trimmed,
		// so " 123 " dials "tel:123".
		startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number == null ? "" : number.trim()))));
	}

	public static void openUrl(Context context, String url) {
		// Null is mapped to "" before Uri.parse and the text is trimmed, so a URL with stray
		// spaces still parses.
		startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url.trim())));
	}

	public static void share(Context context, String title, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser, not the send intent, is started, so the user picks the app every time;
		// title serves both as the chooser heading and as the subject extra.
		startIntent(context, Intent.createChooser(send, title));
	}

	/**
	 * Views the file with the app registered for its type (an .apk opens the installer).
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			// Lower-casing lets "Report.PDF" match the lower-case extensions MimeTypeMap holds.
			String extension = name.substring(dot + 1).toLowerCase();
			type = "apk".equals(extension) ? "application/vnd.android.package-archive"
					: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		startIntent(context, intent);
	}

	/**
	 * Starts the intent; returns false when no app handles it.
	 */
	public static boolean startIntent(Context context, Intent intent) {
		// Starting an activity from a Service or the Application requires FLAG_ACTIVITY_NEW_TASK;
		// an Activity context starts it in its own task instead.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.logWarn("PhoneUtils", "no activity for " + intent);
			return false;
		}
	}
}
