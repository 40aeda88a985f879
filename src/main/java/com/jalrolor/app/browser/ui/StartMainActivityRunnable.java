/*
 * Last startup step, posted by WelcomeInitThread. It starts an update check, launches the main
 * screen and closes the welcome activity.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.common.update.UpdateService;
import com.alnorix.jalrolor.util.Logger;

class StartMainActivityRunnable implements Runnable {
    final WelcomeActivity activity;
    StartMainActivityRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Logger.logDebug("WelcomeActivity", "StartMainActivityRunnable.run()");
        // Skipped when the welcome screen is already finishing, for example after the exit or
        // update dialog finished it. This keeps the main screen from opening.
        if (!activity.isFinishing()) {
            // 检查有新版本
            UpdateService.startUpdateCheck(activity.context);
            MainActivity20150104.launch(activity.context, false);
            activity.finish();
        }
    }
}
