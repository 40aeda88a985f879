/*
 * Dialog handler that only resumes: under the activity lock it clears the pause flag and notifies
 * one waiting thread, leaving the download task running.
 */
package com.jalrolor.app.common.update;

import android.content.DialogInterface;

class ResumeOnCancelClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity activity;
    ResumeOnCancelClickListener(UpdateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        synchronized (activity.lock) {
            // 释放锁
            activity.paused = false;
            activity.lock.notify();
        }
    }
}
