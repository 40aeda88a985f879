/*
 * Shows a generated QR bitmap in the DownloadActivity reached through its QrGeneratorCallback
 * owner.
 */
package com.jalrolor.app.browser.ui;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable {
	private final QrGeneratorCallback owner;
	private final Bitmap bitmap;

	SetBitmapRunnable(QrGeneratorCallback callback, Bitmap bitmap) {
		this.owner = callback;
		this.bitmap = bitmap;
	}

	@Override
    public void run() {
        owner.activity.qrImageView.setImageBitmap(bitmap);
        // 255 is full opacity on ImageView's 0 to 255 alpha scale.
        owner.activity.qrImageView.setAlpha(255);
    }
}
