/*
 * Dialog button handler that cancels the download task, clears the pause flag and wakes one thread
 * waiting on the activity lock, then finishes the activity.
 */
package com.jalrolor.app.common.update;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.TaskUtils;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity activity;
    ExitOnClickListener(UpdateActivity activity) {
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
        activity.finish();
    }
}
