/*
 * Dialog button handler that opens a fixed web page in BrowserActivity from the activity's
 * mContext, with the app_name string as the title; which dialog or button fired the click is
 * ignored.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BrowserActivity;

class PinPaiBrowserListener implements android.content.DialogInterface.OnClickListener {
    final MyChoosePinPaiActivity activity;

    PinPaiBrowserListener(MyChoosePinPaiActivity mychoosepinpaiactivity) {
        this.activity = mychoosepinpaiactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        BrowserActivity.start(activity.mContext, "http://item.taobao.com/item.htm?id=520401206008", activity.getString(R.string.app_name));

    }
}
