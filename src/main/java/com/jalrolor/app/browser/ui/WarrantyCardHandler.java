/*
 * Starts loadFapiaoFromCameraAsync on the fragment for every message it receives, because msg.what
 * is never checked.
 */
package com.jalrolor.app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.alnorix.jalrolor.util.Logger;

class WarrantyCardHandler extends Handler {
	final NewWarrantyCardFragment fragment;
	
	WarrantyCardHandler(NewWarrantyCardFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Logger.logDebug("NewWarrantyCardFragment", "handleMessage() loadFapiaoFromCameraAsync");
		fragment.loadFapiaoFromCameraAsync();
	}
}
