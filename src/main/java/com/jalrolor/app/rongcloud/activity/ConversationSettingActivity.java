/*
 * Shows the conversation settings screen by inflating the de_ac_setting layout and setting a
 * matching action bar title; no other logic.
 */
package com.jalrolor.app.rongcloud.activity;

import android.os.Bundle;

import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.jalrolor.app.rongimuikit.R;

public class ConversationSettingActivity extends RongCloudBaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_ac_setting);
		getSupportActionBar().setTitle(R.string.de_actionbar_set_conversation);
	}

}
