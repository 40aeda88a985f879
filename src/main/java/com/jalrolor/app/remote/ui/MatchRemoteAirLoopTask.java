/*
 * Steps through the activity's codeList while touchRepeating is true, sending one entry about
 * every 800 ms. Each pass posts message 1 to the activity's handler, advances codeIndex with
 * wraparound, sends the entry if it is complete, resets the match config, and vibrates. The loop
 * ends only when touchRepeating is cleared elsewhere, and an exception abandons just the current
 * pass.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.ProtocolInfo;

class MatchRemoteAirLoopTask implements Runnable {
    final MatchRemoteAirActivity activity;

    MatchRemoteAirLoopTask(MatchRemoteAirActivity ctx) {
        activity = ctx;
    }

    @Override
    public void run() {
        // Cycles through the code list while matching is active
        while (activity.touchRepeating) {
            try {
                // The handler reads codeIndex whenever it processes the message, which may be
                // before or after the increment below.
                activity.handler.sendEmptyMessage(1);
                // The index wraps to 0 after the last entry: with 3 codes and a start of 0, the
                // passes visit 1, 2, 0, 1 and so on.
                if (activity.codeIndex < activity.codeList.size() - 1) {
                    activity.codeIndex++;
                } else {
                    activity.codeIndex = 0;
                }
                ProtocolInfo info = (ProtocolInfo) activity.codeList.get(activity.codeIndex);
                if (info != null) {
                    // Entries lacking a command, a default code or a protocol id are skipped
                    // without sending. The protocol id is trimmed and parsed as hexadecimal, so "
                    // 1f " gives 31.
                    if (!TextUtils.isEmpty(info.getCommand()) && !TextUtils.isEmpty(info.getDefaultCode()) && !TextUtils.isEmpty(info.getProtocolId())) {
                        activity.sendRemoteCode(info.getCommand(), info.getDefaultCode(), Integer.parseInt(info.getProtocolId().trim(), 16));
                    }
                }
                // The match config is reset on every pass, including passes whose entry was
                // skipped.
                activity.resetMatchConfig();
                // Vibrates the phone and pauses for 800ms
                activity.vibrator.vibrate(100);
                Thread.sleep(800);
            } catch (Exception e) {
            }

        }
    }
}
