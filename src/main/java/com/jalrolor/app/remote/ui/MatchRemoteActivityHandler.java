/*
 * Rebuilds the activity's options menu for messages 10001 and 10002, which are handled the same
 * way. Any other message is ignored, and the base handleMessage is never called.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

class MatchRemoteActivityHandler extends Handler {
    final MatchRemoteActivity activity;

    MatchRemoteActivityHandler(MatchRemoteActivity ctx) {
        super();
        activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                activity.supportInvalidateOptionsMenu();
                break;
            case 10002:
                activity.supportInvalidateOptionsMenu();
                break;
        }
    }
}
