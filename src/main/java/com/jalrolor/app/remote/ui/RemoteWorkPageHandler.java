/*
 * Handles work page messages: 10001 rebuilds the options menu, 10002 rebuilds it and shows a
 * not-connected toast, and 5 shows the fragment for savedDevice. The base handleMessage is never
 * called, so other codes are dropped.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

class RemoteWorkPageHandler extends Handler {
    final RemoteWorkPageActivity activity;

    RemoteWorkPageHandler(RemoteWorkPageActivity ctx) {
        super();
        activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                activity.supportInvalidateOptionsMenu();
                break;
            case 10002:
                activity.supportInvalidateOptionsMenu();
                MyApplication.getInstance().showToast(activity.getResources().getString(R.string.bluetooth_device_notconnted));
                break;
            // Message 5 does nothing while savedDevice is null.
            case 5:
                if (activity.savedDevice != null)
                    activity.showDeviceFragment(activity.savedDevice);
                break;
        }
    }
}
