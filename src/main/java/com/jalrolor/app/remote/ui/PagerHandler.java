/*
 * Handler tied to a NewMutchViewPagerFragment whose handleMessage reacts to no message value:
 * every message falls into the empty default case.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

class PagerHandler extends Handler {
    final NewMutchViewPagerFragment fragment;

    PagerHandler(NewMutchViewPagerFragment newmutchviewpagerfragment) {
        this.fragment = newmutchviewpagerfragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
        }
    }
}
