/*
 * Message handler for InvoiceActivity: a message whose what is 2 triggers the avatar upload, and
 * every message, handled or not, then resets the activity's currentRequest to 0.
 */
package com.jalrolor.app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.alnorix.jalrolor.util.Logger;

class InvoiceHandler extends Handler {
	private final InvoiceActivity activity;

	InvoiceHandler(InvoiceActivity invoiceActivity) {
		activity = invoiceActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2 : // REQUEST_UPDATE_AVATOR
			Logger.logDebug("InvoiceActivity", "handleMessage() REQUEST_UPDATE_AVATOR");
			activity.uploadAvator();
			break;

		}
		activity.currentRequest = 0;
	}
}
