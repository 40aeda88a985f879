/*
 * AsyncTask that takes the card id from a scanned code, streams the card file from the server into
 * the downloader's local file and reports each stage to a Handler with numeric message codes.
 * doInBackground returns an error string or null, and onPostExecute turns that into the final
 * messages.
 */
package com.jalrolor.app.warranty.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.download.CardDownloader;
import com.jalrolor.app.common.qrcode.content.VCardResultParser;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

/**
 * Downloads the business card (VCF) a scanned vcard code points to and reports to the handler:
 * 1009 started, 1005 progress (bytes, total), then 1001 (preview) or 1007 (to be saved) with the
 * card id, and 1000 when it has ended, with the error (null after a download); 1006 when cancelled.
 */
public class RemoteNavigator extends AsyncTask<Void, Integer, String> {
	private final String qrcode;
	private final boolean isSaveToSetting;
	private final Handler handler;
	final DownloadManager.PreviewMode previewMode;
	/**
	 * Set in the background once the code matches, and read on the main thread in onPostExecute,
	 * which AsyncTask runs after doInBackground.
	 */
	private String bid;

	public RemoteNavigator(String qrcode, boolean isSaveToSetting, Handler handler, DownloadManager.PreviewMode previewMode) {
		this.qrcode = qrcode;
		this.isSaveToSetting = isSaveToSetting;
		this.handler = handler;
		this.previewMode = previewMode;
	}

	@Override
	protected void onPreExecute() {
		handler.sendEmptyMessage(1009);
	}

	@Override
	protected String doInBackground(Void... params) {
		// A null code and a non-matching code give the same format error; group 4 of the vcard
		// pattern is taken as the card id.
		Matcher m = qrcode != null ? VCardResultParser.vcardPattern.matcher(qrcode) : null;
		if (m == null || !m.find()) {
			return DownloadManager.context.getString(R.string.msg_vcf_format_error);
		}
		bid = m.group(4);
		File file = CardDownloader.getInstance().getVcfFile(bid);
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://vcard.cards.example/d/" + bid).openConnection();
			// getContentLength is -1 when the server sends no length, and that value goes out as
			// the progress total.
			int total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read, done = 0;
			// Cancellation is checked before each chunk is written; a cancelled run returns null,
			// and AsyncTask then calls onCancelled instead of onPostExecute.
			while ((read = in.read(buffer)) > 0) {
				if (isCancelled()) {
					return null;
				}
				out.write(buffer, 0, read);
				done += read;
				// Progress is published once per chunk of up to 4096 bytes, with the running byte
				// count.
				publishProgress(done, total);
			}
			return null;
		} catch (IOException e) {
			// On an I/O failure the partial file is removed, so a later read does not find a
			// truncated card.
			file.delete();
			return MyApplication.getInstance().getErrorMessage(e);
		} finally {
			StreamUtils.closeQuietly(in);
			StreamUtils.closeQuietly(out);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// arg1 is the byte count done and arg2 the total, in the order publishProgress passed
		// them.
		handler.sendMessage(Message.obtain(handler, 1005, values[0], values[1]));
	}

	@Override
	protected void onCancelled() {
		handler.sendEmptyMessage(1006);
	}

	@Override
	protected void onPostExecute(String error) {
		if (error == null) {
			// The card id message goes out before the end message, so the handler already has the
			// id when it sees the end.
			handler.sendMessage(Message.obtain(handler, isSaveToSetting ? 1007 : 1001, bid));
		}
		handler.sendMessage(Message.obtain(handler, 1000, error));
	}
}
