package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Binds a handler to the given Looper and holds a fragment reference. Every message only goes to
 * the base Handler, so nothing is acted on here.
 */
class QuickRemoteHandler extends Handler {
    final QuickRemoteFragment fragment;

    QuickRemoteHandler(QuickRemoteFragment alias, Looper looper2) {
        super(looper2);
        fragment = alias;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
