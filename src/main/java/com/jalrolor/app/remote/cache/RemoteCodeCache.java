/*
 * Every file lies in the account's data area returned by MyApplication.getAccountDataFile. A null
 * file from it makes write report false and loadChannels return null. write creates the parent
 * directory and replaces the file with the data as UTF-8; loadChannels reads it back as UTF-8 and
 * parses it with ProgramGroupParser. The file's modification time is the only freshness record, so
 * a channel list counts only on the calendar day it was last written.
 */
package com.jalrolor.app.remote.cache;

import android.content.Context;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.remote.program.ProgramGroup;
import com.jalrolor.app.remote.program.ProgramGroupParser;
import com.alnorix.jalrolor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * Files of the logged-in account that keep what the server sent for a remote: the code table of a
 * device (&lt;dir&gt;/&lt;key&gt;.txt, read back by the remote screens) and the TV channel list
 * of a region or set-top box (channel/&lt;key&gt;.json, kept for the day it was fetched).
 */
public class RemoteCodeCache {
	private static final String TAG = "RemoteCodeCache";

	/**
	 * Writes a device's code table to dir/key.txt. False when no account is logged in or the file
	 * cannot be written.
	 */
	public static boolean saveCode(Context context, String dir, String key, String data) {
		return write(MyApplication.getInstance().getAccountDataFile(dir, key + ".txt"), data);
	}

	public static boolean saveChannels(Context context, String key, String data) {
		return write(channelFile(key), data);
	}

	/**
	 * The channel list saved today for key, or null when there is none (an older one is left for
	 * the caller to fetch again).
	 */
	public static List<ProgramGroup> loadChannels(Context context, String key) throws JSONException, IOException {
		File file = channelFile(key);
		// A list saved at 23:50 yesterday is stale at 00:10 today, although it is only twenty
		// minutes old.
		if (file == null || !file.exists() || !isToday(file.lastModified())) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Parse errors reach the caller as JSONException, and the finally block still closes
			// the stream.
			return ProgramGroupParser.parseGroups(out.toString("UTF-8"));
		} finally {
			in.close();
		}
	}

	public static void deleteChannels(String tag, String key) {
		File file = channelFile(key);
		if (file != null && file.exists()) {
			// The result of delete is only logged; if the delete fails the file stays, and
			// loadChannels may still return it the same day.
			Logger.logDebug(tag, "delete channels " + file.getAbsolutePath() + " " + file.delete());
		}
	}

	private static File channelFile(String key) {
		return MyApplication.getInstance().getAccountDataFile("channel", key + ".json");
	}

	private static boolean isToday(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		// Compares calendar fields in the default time zone; both fields are needed because
		// DAY_OF_YEAR repeats every year.
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean write(File file, String data) {
		if (file == null || data == null) {
			return false;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The result of mkdirs is ignored; if it fails, the FileOutputStream below throws and
			// write returns false.
			dir.mkdirs();
		}
		try {
			// FileOutputStream truncates an existing file, so each save replaces the earlier
			// content.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Logger.logWarn(TAG, "write " + file + ": " + e);
			return false;
		}
	}
}
