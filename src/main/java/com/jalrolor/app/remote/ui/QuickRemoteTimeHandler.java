/*
 * On message 1, advances the fragment's hour slot by one, rewrites the time label, and reloads
 * local channels when a device is set.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

class QuickRemoteTimeHandler extends Handler {
    final QuickRemoteFragment fragment;

    QuickRemoteTimeHandler(QuickRemoteFragment alias) {
        super();
        fragment = alias;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Hour 23 wraps to 0 with the fixed label "00:00-1:00". Otherwise, for example,
                // hour 9 becomes 10 and shows "10:00-11:00", with no zero padding.
                if (fragment.currentHour == 23) {
                    fragment.currentHour = 0;
                    fragment.timeLabel.setText("00:00-1:00");
                } else {
                    fragment.currentHour = 1 + fragment.currentHour;
                    fragment.timeLabel.setText(fragment.currentHour + ":00-"
                            + (fragment.currentHour + 1) + ":00");
                }
                if (fragment.device != null)
                    fragment.loadLocalChannels();
        }
        super.handleMessage(msg);
    }
}
