/*
 * Background thread that prepares local data while the welcome screen shows. On first start or
 * after an upgrade, it copies asset files and initializes the database with 40. Otherwise, if a
 * restore is pending, it copies the temp file over device.db and initializes with dbTask's value.
 * It then loads province and hidden-model data, and unless the activity is finishing, posts
 * startMainRunnable after 500 ms.
 */
package com.jalrolor.app.browser.ui;

import android.content.SharedPreferences;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.database.DatabaseInitializer;
import com.jalrolor.app.bx.model.HiddenModelRegistry;
import com.jalrolor.app.car.ProvinceCache;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.IntHolder;
import com.alnorix.jalrolor.util.Logger;

import java.io.File;

class WelcomeInitThread extends Thread{
    final WelcomeActivity activity;
    final boolean firstStartup;
    final boolean upgraded;
    final SharedPreferences preferences;
    final boolean shouldRestoreDb;
    final File tempFile;
    final IntHolder dbTask;
    WelcomeInitThread(WelcomeActivity activity, boolean firstStartup, boolean upgraded, SharedPreferences prefences, boolean shouldRestoreDb, File tempFile, IntHolder dbTask) {
        this.activity = activity;
        this.firstStartup =  firstStartup;
        this.upgraded = upgraded;
        this.preferences = prefences;
        this.shouldRestoreDb = shouldRestoreDb;
        this.tempFile = tempFile;
        this.dbTask = dbTask;
    }
    @Override
    public void run() {
        Logger.logDebug("WelcomeActivity", "InitThread.run()");
        // First start and upgrade take precedence, so a pending restore is ignored in that case.
        if (firstStartup || upgraded) {
            FileUtils.copyAsset(activity.context, "device", ".png", ".db");
            if (firstStartup) {
                preferences.edit().putBoolean("preferences_first_startup", false).commit();
            }
            DatabaseInitializer.initialize(40);
        }
        /*
         * 需要重新恢复数据文件吗？
         */
        else if (shouldRestoreDb) {

            // The temp file is deleted and the database initialized only when the copy succeeds.
            // On failure the temp file stays and nothing is initialized.
            if(FileUtils.copyFile(tempFile, activity.getDatabasePath("device.db"))) {
                Logger.logDebug("WelcomeActivity", "delete tem "+tempFile.getAbsolutePath());
                tempFile.delete();
                DatabaseInitializer.initialize(dbTask.value);
            }
        }
        ProvinceCache.getInstance().copyFromAssets(false, false);
        HiddenModelRegistry.getInstance().init(activity.context);
        
        // Checked after all the work, so a welcome screen closed meanwhile is not followed by the
        // main screen.
        if (!activity.isFinishing()) {
            MyApplication.getInstance().postDelayed(activity.startMainRunnable, 500L);
        }
        Logger.logDebug("WelcomeActivity", "InitThread.done()");
    }
}
