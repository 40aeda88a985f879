/*
 * Dialog button handler that abandons the download: it cancels the task, clears the pause flag
 * under the activity lock and wakes one waiter, then sets the state to IDLE and refreshes the
 * screen.
 */
package com.jalrolor.app.common.update;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.TaskUtils;

class CancelDownloadListener implements DialogInterface.OnClickListener{
	final UpdateActivity activity;
	CancelDownloadListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TaskUtils.cancelTask(activity.downloadTask);
		synchronized (activity.lock) {
			// 释放锁
			activity.paused = false;
			activity.lock.notify();
		}
		activity.downloadState = UpdateActivity.DownloadState.IDLE;
		Logger.logDebug("UpdateActivity", "DIALOG_DOWNLOAD_UNFINISH cancel");
		activity.refreshState();
	}
}
