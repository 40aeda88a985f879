/*
 * An eager singleton with no state of its own. getDownloadUri turns a scan result's card id into a
 * file URI through getVcfFile. save copies a card from a file or content URI into filesDir/cards,
 * naming the copy after the URI's last path segment.
 */
package com.jalrolor.app.common.download;

import android.net.Uri;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.common.qrcode.content.QrScanResult;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded business cards (VCF) are kept: one file per card id, and a saved copy in the
 * app's "cards" folder once the user keeps a card.
 */
public class CardDownloader {
	private static final CardDownloader instance = new CardDownloader();

	public static CardDownloader getInstance() {
		return instance;
	}

	private CardDownloader() {}

	/** The VCF file of the card bid (the account's copy when logged in, else the cache's). */
	public File getVcfFile(String bid) {
		// Uses the application's per-account file when there is one; otherwise it falls back to
		// the cache, so bid "42" becomes cacheDir/mm_42_.vcf.
		File file = MyApplication.getInstance().getMmVcfFile(bid);
		if (file == null) {
			file = new File(MyApplication.getInstance().getCacheDir(), "mm_" + bid + "_.vcf");
		}
		return file;
	}

	public Uri getDownloadUri(QrScanResult qrScanResult) {
		if (qrScanResult == null || qrScanResult.getBid() == null) {
			// Null when there is no scan result or the result has no card id; no file is touched.
			return null;
		}
		return Uri.fromFile(getVcfFile(qrScanResult.getBid()));
	}

	/** Keeps the card at uri in the saved cards; true when the copy was written. */
	public boolean save(Uri uri) {
		File dir = new File(MyApplication.getInstance().getFilesDir(), "cards");
		// Creates the folder only when it is missing, and returns false when it can't be created,
		// before any stream is opened.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
					: MyApplication.getInstance().getContentResolver().openInputStream(uri);
			// A card with the same last path segment overwrites the copy already saved under that
			// name.
			out = new FileOutputStream(new File(dir, uri.getLastPathSegment()));
			byte[] buffer = new byte[4096];
			int read;
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			// An open, read or write failure is logged with the URI and gives false; finally
			// closes both streams in every case, including when one was never opened.
			Logger.logError("CardDownloader", "save " + uri + " " + e);
			return false;
		} finally {
			StreamUtils.closeQuietly(in);
			StreamUtils.closeQuietly(out);
		}
	}
}
