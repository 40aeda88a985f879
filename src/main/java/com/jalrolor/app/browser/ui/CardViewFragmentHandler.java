/*
 * Main-thread handler for the card fragment with the same two messages. 12288 reports a finished
 * download in a Bundle (status, extra_photoid, message) and is used only when its photo id equals
 * fragment.cardInfo's; the progress dialog closes, AppConstants.openFapiao opens the file on
 * success or the message is shown on failure, and the handler is unregistered from HandlerManager.
 * Message 12 arrives 6000 ms after opening and turns fapiaoButton back on.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AppConstants;
import com.alnorix.jalrolor.util.HandlerManager;
import com.alnorix.jalrolor.util.Logger;

import java.io.File;

class CardViewFragmentHandler extends Handler {
    final CardViewFragment fragment;

    CardViewFragmentHandler(CardViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12288:
                Bundle bundle = (Bundle) msg.obj;
                boolean result = bundle.getBoolean("status");
                String local = bundle.getString("extra_photoid");
                String message = bundle.getString("message");
                File photoFile = MyApplication.getInstance().getProductImageFile(fragment.cardInfo.getFileName());
                if (local.equals(fragment.cardInfo.getPhotoId())) {
                    fragment.dismissDialog(BaseFragment.DIALOG_PROGRESS);
                    // A false status shows the message from the Bundle as it came.
                    if (result) {
                        Logger.logDebug("CardViewFragment", "FapiaoTask finished for " + fragment.cardInfo.getFileName());
                        if (photoFile.exists()) {
                            fragment.fapiaoButton.setEnabled(false);
                            // The button stays disabled for 6000 ms, so taps in that window cannot
                            // open the file again.
                            fragment.handler.sendEmptyMessageDelayed(12, 6000);
                            Logger.logDebug("CardViewFragment", "FapiaoTask downloaded " + photoFile.getAbsolutePath());
                            AppConstants.openFapiao(fragment.getActivity(), fragment.cardInfo);
                        }
                    } else {
                        MyApplication.getInstance().showMessage(message);
                    }
                    HandlerManager.getInstance().unregisterHandler(fragment.handler);
                }
                // Returning keeps 12288 from reaching super.handleMessage, while message 12 breaks
                // out of the switch and falls through to it.
                return;
            case 12:
                //启用 获取发票的按钮
                fragment.fapiaoButton.setEnabled(true);
                break;
        }
        super.handleMessage(msg);
    }
}
