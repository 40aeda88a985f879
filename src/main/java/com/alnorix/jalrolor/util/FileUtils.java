/*
 * Copies bytes into files: saveStream pumps any input stream into a file and creates missing
 * parent folders first, while copyFile and copyAsset open their own source and hand it to
 * saveStream. Each method closes only the streams it opened itself, and every failure is logged
 * and ends as a false result instead of an exception.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the stream to the file (the stream is not closed). Returns false when writing fails.
	 */
	public static boolean saveStream(InputStream in, File file) {
		OutputStream out = null;
		try {
			// getParentFile is null for a bare file name, so folder creation is skipped then; a
			// folder that could not be made shows up as an IOException from the FileOutputStream
			// below.
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 only at end of stream and may fill less than the buffer, so only the
			// first n bytes of each read are written.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.logWarn("FileUtils", "saveStream " + file + " " + e);
			return false;
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		// A missing source throws FileNotFoundException, which is an IOException and ends here as
		// false; a failure while writing is already turned into false by saveStream.
		try {
			in = new FileInputStream(from);
			return saveStream(in, to);
		} catch (IOException e) {
			Logger.logWarn("FileUtils", "copyFile " + from + " " + e);
			return false;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	/**
	 * Copies the asset name+assetSuffix to the database file name+fileSuffix, e.g. the asset
	 * "device.png" to the database "device.db".
	 */
	public static boolean copyAsset(Context context, String name, String assetSuffix, String fileSuffix) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name + assetSuffix);
			// saveStream creates the databases folder when it does not exist yet, so the copy
			// works before any database has been opened.
			return saveStream(in, context.getDatabasePath(name + fileSuffix));
		} catch (IOException e) {
			Logger.logWarn("FileUtils", "copyAsset " + name + assetSuffix + " " + e);
			return false;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
