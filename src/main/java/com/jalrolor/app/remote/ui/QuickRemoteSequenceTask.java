/*
 * Sends the first three entries of keyDigits in order, with a 300 ms pause between sends. This
 * blocks the running thread for about 600 ms and needs at least three entries in the list.
 */
package com.jalrolor.app.remote.ui;

import android.os.SystemClock;

class QuickRemoteSequenceTask implements Runnable {
    final QuickRemoteFragment fragment;

    QuickRemoteSequenceTask(QuickRemoteFragment quickremotefragment) {
        this.fragment = quickremotefragment;
    }

    @Override
    public void run() {
        fragment.sendDigitCode(fragment.keyDigits.get(0).intValue());
        SystemClock.sleep(300L);
        fragment.sendDigitCode(fragment.keyDigits.get(1).intValue());
        SystemClock.sleep(300L);
        fragment.sendDigitCode(fragment.keyDigits.get(2).intValue());
    }
}
