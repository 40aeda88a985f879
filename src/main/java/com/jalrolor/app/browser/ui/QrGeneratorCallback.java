/*
 * Receives the finished QR bitmap for DownloadActivity and passes it to a posted
 * SetBitmapRunnable, which puts it in the activity's image view.
 */
package com.jalrolor.app.browser.ui;

import android.graphics.Bitmap;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.QrCodeGenerator;

class QrGeneratorCallback implements QrCodeGenerator.Callback {
    final DownloadActivity activity;

    QrGeneratorCallback(DownloadActivity downloadActivity) {
        activity = downloadActivity;
    }

    @Override
    public void onQRGeneratorFinish(Bitmap bitmap) {
        // Results that arrive once the activity is finishing are dropped, so no view update is
        // queued for a closing screen.
        if (activity.isFinishing()) {
            Logger.logDebug("DownloadActivity", "onQRGeneratorFinish Activity.isFinishing(), so we just return");
            return;
        }
        // A null bitmap leaves the image view unchanged.
        if (bitmap != null) {
            MyApplication.getInstance().post(new SetBitmapRunnable(this, bitmap));
        }
    }
}
