/*
 * Shows the blacklist screen by inflating the de_fr_black layout and setting the action bar title;
 * the class adds nothing else.
 */
package com.jalrolor.app.rongcloud.activity;

import android.os.Bundle;

import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.jalrolor.app.rongimuikit.R;

public class BlackListActivity extends RongCloudBaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_fr_black);
		getSupportActionBar().setTitle(R.string.the_blacklist);

	}

}
