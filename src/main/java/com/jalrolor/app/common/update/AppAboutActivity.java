/*
 * Shows an about screen with the installed app version, the database version and whether a newer
 * app version is known. onCreate reads the latest version code and name saved in shared
 * preferences, builds ServiceAppInfo and calls updateViews, then starts a forced update check
 * through UpdateService. updateViews binds its views only once, so it can be called again to
 * refresh the text and the update entry's state. onClick routes by view id: the update entry opens
 * UpdateActivity, the device token is copied to the clipboard, and the download title opens
 * DownloadActivity with a page chosen by the product flavor value.
 */
package com.jalrolor.app.common.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.DownloadActivity;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.common.helper.PushManager;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.ServiceAppInfo;

public class AppAboutActivity extends BaseActionbarActivity implements View.OnClickListener{
	private TextView versionNameView, updateDescView, dbVersionNameView, deviceTokenView;
	private LinearLayout updateButtonLayout;
	private Button downloadPageButton;
    private Button introduceButton, homeButton, helpButton;
    /**
     * Version code read from "preferences_latest_version"; it defaults to 0 when absent, so with
     * any positive installed code the update entry stays disabled.
     */
    private int latestVersion;
    private String latestVersionCodeName;
    private ServiceAppInfo serviceAppInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, AppAboutActivity.class);
    }

    public static void start(Context context){
        context.startActivity(createIntent(context));
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        // Any intent is accepted, so the bare intent from createIntent is enough to open this
        // screen.
        return true;
    }

    // Binds the views on first call, then refreshes version, device token and update state
    public void updateViews() {
        // A null updateButtonLayout marks the first call; every view is looked up in this one
        // block, so later calls reuse the bound fields.
        if (updateButtonLayout == null) {
            ((TextView)findViewById(R.id.app_name)).setText(ProductFavors.getInstance().getHelpPageTitle());

            versionNameView = (TextView) findViewById(R.id.app_version_name);
            dbVersionNameView = (TextView) findViewById(R.id.app_db_version_name);
            deviceTokenView = (TextView) findViewById(R.id.app_device_token);
            updateDescView = (TextView) findViewById(R.id.desc_update);
            updateButtonLayout = (LinearLayout) findViewById(R.id.button_update);
            introduceButton = (Button) findViewById(R.id.button_introduce);
            homeButton = (Button) findViewById(R.id.button_home);
            helpButton = (Button) findViewById(R.id.button_help);
            updateButtonLayout.setOnClickListener(this);
            introduceButton.setOnClickListener(this);
            homeButton.setOnClickListener(this);
            helpButton.setOnClickListener(this);
            
            // These buttons keep their click listeners but are hidden, so only the update entry
            // and the download title remain reachable from this screen.
            findViewById(R.id.button_feedback).setVisibility(View.GONE);//去掉反馈按钮
            introduceButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
            
            downloadPageButton = (Button)findViewById(R.id.title_download_page);
            downloadPageButton.setOnClickListener(this);
        }
        versionNameView.setText(getString(R.string.format_current_sw_version, serviceAppInfo.versionName));
        dbVersionNameView.setText(getString(R.string.format_current_db_version, com.jalrolor.app.bx.database.DatabaseHelper.getVersion()));
        // With an empty or null token the listener is removed, so a tap cannot copy an empty
        // value.
        if (TextUtils.isEmpty(PushManager.getInstance().getDeviceToken())) {
            deviceTokenView.setText(R.string.msg_current_device_token_null);
            deviceTokenView.setOnClickListener(null);
        } else {
            deviceTokenView.setText(R.string.msg_current_device_token);
            deviceTokenView.setOnClickListener(this);
        }
        // The token view is hidden even though its text and listener were just set.
        deviceTokenView.setVisibility(View.GONE);
        // The latest version must be strictly greater than the installed one; equal codes leave
        // the entry disabled.
        if (serviceAppInfo != null && latestVersion > serviceAppInfo.versionCode) {
            updateButtonLayout.setEnabled(true);
            updateDescView.setText(getString(R.string.format_latest_version, latestVersionCodeName));
        } else {
            updateButtonLayout.setEnabled(false);
            updateDescView.setText(R.string.msg_app_has_latest);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_update) {
            // Without app info there is nothing to compare against, so the click is only logged.
            if (serviceAppInfo != null) {
                startActivity(UpdateActivity.createIntent(mContext));
            } else {
                Logger.logError("AppAboutActivity", "mServiceAppInfo == null, so we ignore update click");
            }
        } else if (id == R.id.button_feedback) {
        } else if (id == R.id.button_introduce) {
            showDialog(2);
        } else if (id == R.id.button_home) {

        } else if (id == R.id.button_help) {//查看帮助

        } else if (id == R.id.app_device_token) {
            MyApplication.getInstance().copyToClipboard(PushManager.getInstance().getDeviceToken());
            MyApplication.getInstance().showMessage(getString(R.string.format_current_device_token_copy,PushManager.getInstance().getDeviceToken()));
        } else if (id == R.id.title_download_page) {
            Bundle argument = new Bundle();
            // A flavor value of 1 selects the first download page; any other value selects the
            // second.
            argument.putString("extra_url",
                    ProductFavors.getInstance().loadFavorValue()==1?"http://www.alpha.example/fdown.html":"http://www.beta.example/down.html");
            DownloadActivity.start(mContext, argument);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped when the activity is already finishing after the base onCreate.
        if (!isFinishing()) {
            setContentView(R.layout.activity_about_app);
            SharedPreferences p = Preferences.getInstance().sharedPreferences;
            latestVersion = p.getInt("preferences_latest_version", 0);
            latestVersionCodeName = p.getString("preferences_latest_version_code_name", "");
            serviceAppInfo = new ServiceAppInfo(mContext);

            // The screen first shows the values saved by an earlier check; the forced check is
            // started only after that.
            updateViews();
            UpdateService.startForceUpdateCheck(mContext);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

}
