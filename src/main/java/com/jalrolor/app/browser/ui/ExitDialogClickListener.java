/*
 * Exit handler for the welcome screen's dialog. Whichever button it is attached to, it finishes
 * WelcomeActivity regardless of which index was pressed.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final WelcomeActivity activity;
    ExitDialogClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }
    /**
     * 程序退出
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
