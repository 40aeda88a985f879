/*
 * Confirm handler for the welcome screen's install prompt. It records in shared preferences that
 * the latest version's install was accepted, then resumes startup.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.Preferences;

class InstallConfirmClickListener implements DialogInterface.OnClickListener{
    final WelcomeActivity activity;
    InstallConfirmClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so the flag is stored before continueStartup runs.
        Preferences.getInstance().sharedPreferences.edit().putBoolean("preferences_latest_version_install", true).commit();
        activity.continueStartup();
    }
}
