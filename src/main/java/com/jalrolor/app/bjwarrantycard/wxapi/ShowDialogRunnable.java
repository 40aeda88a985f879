package com.jalrolor.app.bjwarrantycard.wxapi;

import android.support.v7.app.AlertDialog;

/**
 * Defers calling show() on the stored builder so it can be posted and run later.
 */
class ShowDialogRunnable implements Runnable {

    final WXPayEntryActivity activity;
    final AlertDialog.Builder builder;

    ShowDialogRunnable(WXPayEntryActivity activity, AlertDialog.Builder builder) {

        this.activity = activity;
        this.builder = builder;
    }

    public void run() {
        builder.show();
    }
}
