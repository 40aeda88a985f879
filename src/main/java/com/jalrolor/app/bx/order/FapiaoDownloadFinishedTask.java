/*
 * Ends an invoice download by always removing the progress dialog, then opens the file only if it
 * exists, so a failed download just closes the dialog.
 */
package com.jalrolor.app.bx.order;

import com.alnorix.jalrolor.util.PhoneUtils;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

class FapiaoDownloadFinishedTask implements Runnable {
	final FapiaoDownloadTask task;
	FapiaoDownloadFinishedTask(FapiaoDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
    	task.activity.removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		if(task.file.exists()) {
			PhoneUtils.openFile(task.activity.mContext, task.file);
		}
	}
}
