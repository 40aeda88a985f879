/*
 * Downloads the current order's photoUrl into the given file on a background thread, then posts
 * FapiaoDownloadFinishedTask.
 */
package com.jalrolor.app.bx.order;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.File;
import java.io.InputStream;

class FapiaoDownloadTask extends Thread {
	final BXOrderDetailActivity activity;
	final File file;

	FapiaoDownloadTask(BXOrderDetailActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {
		super.run();
		InputStream in = null;
		try {
			in = StreamUtils.openStream(activity.bxOrder.photoUrl, MyApplication.getInstance().getRequestParams());
			// A null stream skips saving and leaves the file as it was.
			if(in != null) {
				FileUtils.saveStream(in, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(in);
		}
		// Posted even after an exception, so the progress dialog is removed on every path.
		MyApplication.getInstance().post(new FapiaoDownloadFinishedTask(this));
	}
}
