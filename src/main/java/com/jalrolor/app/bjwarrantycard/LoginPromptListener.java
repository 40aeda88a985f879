/*
 * Handles the answer to the login confirmation dialog from MyApplication.showLoginRequired: the
 * positive button opens LoginActivity, while any other button, cancel or dismiss does nothing.
 */
package com.jalrolor.app.bjwarrantycard;

import android.content.DialogInterface;

import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.common.helper.DialogHelper;

class LoginPromptListener implements DialogHelper.DialogListener {


    final MyApplication app;

    LoginPromptListener(MyApplication app) {

        this.app = app;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // -1 is DialogInterface.BUTTON_POSITIVE, the OK button.
            case -1:
                LoginActivity.start(app, null);
                break;

            default:


        }
    }

    public void onCancel(DialogInterface dialog) {

    }

    public void onDismiss(DialogInterface dialog) {

    }
}
