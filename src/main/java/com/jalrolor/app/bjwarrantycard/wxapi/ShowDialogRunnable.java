package com.jalrolor.app.bjwarrantycard.wxapi;

import android.support.v7.a.k;

/**
 * Defers calling c() on the stored builder so it can be posted and run later.
 */
class ShowDialogRunnable implements Runnable {

    final WXPayEntryActivity activity;
    final k.a_2 builder;

    ShowDialogRunnable(WXPayEntryActivity activity, k.a_2 builder) {

        this.activity = activity;
        this.builder = builder;
    }

    public void run() {
        builder.c();
    }
}
