/*
 * Handler bound to one match activity: either of its two message codes makes the activity rebuild
 * its options menu, and any other code is ignored.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the emitter mode switch's messages for the all-purpose match screen and refreshes its
 * options menu, as MatchRemoteActivityHandler does for the key-by-key screen.
 */
class MatchHandler extends Handler {
    final MatchRemoteWANNENGActivity activity;

    MatchHandler(MatchRemoteWANNENGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
            case 10002:
                activity.supportInvalidateOptionsMenu();
                break;
        }
    }
}
