/*
 * Click handler with the same resume action: it clears paused under the activity lock and wakes
 * one waiter, without cancelling the download task.
 */
package com.jalrolor.app.common.update;

import android.content.DialogInterface;

class ResumeOnClickListener implements DialogInterface.OnClickListener{
    final UpdateActivity activity;
    ResumeOnClickListener(UpdateActivity activity) {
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
