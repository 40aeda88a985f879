/*
 * Sends keyDigits entries 1 and 2, skipping entry 0, with a 300 ms pause between them. The list
 * must hold at least three entries.
 */
package com.jalrolor.app.remote.ui;

import android.os.SystemClock;

class QuickRemoteTailTask implements Runnable {
    final QuickRemoteFragment fragment;

    QuickRemoteTailTask(QuickRemoteFragment quickremotefragment) {
        this.fragment = quickremotefragment;
    }

    @Override
    public void run() {
        fragment.sendDigitCode(fragment.keyDigits.get(1).intValue());
        SystemClock.sleep(300L);
        fragment.sendDigitCode(fragment.keyDigits.get(2).intValue());
    }
}
