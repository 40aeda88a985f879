/*
 * Update-check service built on BaseUpdateService: static starters send it intents carrying only
 * an action string, and one action of its own schedules device-token registration retries. For the
 * app's own package it builds a request whose URL carries the channel, the stored latest version
 * code and the package name as JSON; any other URL gets a plain request. The intent it supplies
 * for updates opens UpdateActivity, and restartApp clears stored accounts before relaunching the
 * app.
 */
package com.jalrolor.app.common.update;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.database.DatabaseHelper;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.common.helper.DeviceTokenHelper;
import com.alnorix.jalrolor.service.BaseUpdateService;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.FragmentHandler;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级服务，可以启动一个service进行版本检测
 *
 */
public class UpdateService extends BaseUpdateService {
    private static String logTag = "UpdateService";
    /**
     * Set to the most recently created service in onCreate and not cleared anywhere here.
     */
    private static UpdateService instance;

    /**
     * Each starter below differs only in the action string; what runs depends on how handleAction
     * and the base class treat that action.
     */
    public static void startUpdateCheck(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction("com.alnorix.jalrolor.utils.intent.ACTION_UPDATE_CHECK");
        context.startService(intent);
    }

    public static void startOnBoot(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(Intent.ACTION_BOOT_COMPLETED);
        context.startService(intent);
    }

    public static void startOnUserPresent(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(Intent.ACTION_USER_PRESENT);
        context.startService(intent);
    }


    public static void startForceUpdateCheck(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction("com.alnorix.jalrolor.utilsintent.ACTION_UPDATE_CHECK_FORCE");
        context.startService(intent);
    }

    @Override
    public Intent createUpdateIntent() {
        Logger.logDebug(logTag, "checkUpdate and start UpdateActivity for app");
        return UpdateActivity.createIntent(this);
    }

    /**
     * handleAction below turns this action into message 1003.
     */
    public static void startCheckDeviceToken(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction("com.jalrolor.app.bjwarrantycard.intent.ACTION_CHECK_DEVICE_TOKEN");
        context.startService(intent);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // While the token is still unregistered, message 1003 registers and re-posts itself 30
            // seconds later, so registration is retried until it succeeds; once registered the
            // chain stops.
            case 1003:
                if (!DeviceTokenHelper.getInstance().isDeviceTokenRegistered()) {
                    DeviceTokenHelper.getInstance().registerDeviceToken();
                    Logger.logDebug(logTag, "sendEmptyMessageDelayed(MSG_CHECK_DEVICE_TOKEN, 30000");
                    handler.sendEmptyMessageDelayed(1003, 30 * 1000);//30s后没注册上则重新去检测
                }
                break;
            default:
                // Any other message goes to the base class, whose answer becomes the result.
                handled = super.handleMessage(msg);
                break;
        }
        return handled;
    }


    @Override
    protected boolean handleAction(String action) {
        boolean handled = false;
        // The base class gets the first chance; only actions it does not handle reach the
        // device-token check.
        if (!super.handleAction(action)) {
            if ("com.jalrolor.app.bjwarrantycard.intent.ACTION_CHECK_DEVICE_TOKEN".equals(action)) {
                Logger.logDebug(logTag, "sendEmptyMessage(MSG_CHECK_DEVICE_TOKEN)");
                handler.sendEmptyMessage(1003);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used as a started service only, so no binder is offered.
        return null;
    }

    @Override
    public CryptoUtil.UpdateSource getUpdateSource() {
        return MyApplication.getInstance().getUpdateSource();
    }

    @Override
    protected FragmentHandler createUpdateRequest(String url) {
        FragmentHandler request = null;
        // The url argument is compared with the package name, so only the app's own check gets the
        // parameterized URL.
        if (url.equals(getPackageName())) {
            //应用程序升级检查
            request = new FragmentHandler(this, url);//请求服务器url
            try {
                JSONObject json = new JSONObject();
                // Defaults to 0 when no version has been stored yet, so a first check sends
                // versioncode 0.
                int latestVersion = Preferences.getInstance().sharedPreferences.getInt("preferences_latest_version", 0);
                json.put("channelname", ProductFavors.getInstance().getUmengChannel());
                json.put("versioncode", latestVersion);
                json.put("app", getPackageName());
                // The serialized JSON is handed to ApiUrls.buildUrl under the name para, which
                // yields the final request URL.
                request.setUrl(ApiUrls.buildUrl("para", json.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the JSON fails, a fresh request for the bare url replaces the partly
                // configured one.
                request = new FragmentHandler(this, url);
            }
        } else {
            request = new FragmentHandler(this, url);//请求服务器url
        }
        return request;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(logTag, "onCreate");
        instance = this;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int getDatabaseVersion() {
        return DatabaseHelper.getVersion();
    }

    @Override
    public void restartApp() {
		// Account rows are deleted first, so the relaunched app finds no stored accounts.
		com.jalrolor.app.bx.database.AccountTable.Accounts.deleteAll(getContentResolver());
        Logger.logDebug(logTag, "restart "+getPackageName());
        Intent localIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP drops activities above the launch activity, and NEW_TASK is needed because a
        // Service has no task of its own to start an activity in.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }
}
