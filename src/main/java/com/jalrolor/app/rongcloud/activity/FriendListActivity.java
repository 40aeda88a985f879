/*
 * Opens a list screen whose action bar shows the conversation-settings title, the app logo and an
 * up button.
 */
package com.jalrolor.app.rongcloud.activity;

import android.os.Bundle;

import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.jalrolor.app.rongimuikit.R;

public class FriendListActivity extends RongCloudBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ui_list_test);
        getSupportActionBar().setTitle(R.string.de_actionbar_set_conversation);
        // The same action bar is fetched again to set the logo and enable the up arrow before it
        // is shown.
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setLogo(R.drawable.de_ic_logo);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.show();

    }
}
