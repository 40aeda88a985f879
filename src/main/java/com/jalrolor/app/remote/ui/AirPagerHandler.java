/*
 * Handler tied to a NewMutchViewAIRPagerFragment. Its handleMessage has only an empty default
 * case, so every message value it receives has no effect.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

class AirPagerHandler extends Handler {
    final NewMutchViewAIRPagerFragment fragment;

    AirPagerHandler(
            NewMutchViewAIRPagerFragment newmutchviewairpagerfragment) {
        this.fragment = newmutchviewairpagerfragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
        }
    }
}
