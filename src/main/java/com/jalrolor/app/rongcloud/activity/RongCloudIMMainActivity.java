/*
 * Tabbed chat home: a RadioGroup decides which fragment fills the content area, and each change
 * replaces it with a new fragment instance.
 */
package com.jalrolor.app.rongcloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.jalrolor.app.rongcloud.fragment.CustomerFragment;
import com.jalrolor.app.rongcloud.fragment.FotonGroupListFragment;
import com.jalrolor.app.rongcloud.fragment.MyCustomerFragment;

/**
 * The chat home, opened from the home page's customer-service entry once the IM connection is up:
 * tabs for the customer-service contacts, the user's own service contacts and the user's groups.
 */
public class RongCloudIMMainActivity extends RongCloudBaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class may have finished the activity during its own onCreate; returning early
		// avoids building views for a screen that is closing.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.rong_im_main_activity);
		setTitle(R.string.im_main_title);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.im_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Only on a fresh start is the first tab checked, which fires onCheckedChanged and adds
		// the customer fragment; after recreation the fragment manager restores the fragment that
		// was shown.
		if (savedInstanceState == null) {
			tabs.check(R.id.im_tab_customer);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		if (checkedId == R.id.im_tab_my_customer) {
			fragment = new MyCustomerFragment();
		} else if (checkedId == R.id.im_tab_group) {
			fragment = new FotonGroupListFragment();
		} else {
			// Any id other than the two named tabs falls back to the customer list.
			fragment = new CustomerFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.im_content, fragment).commit();
	}
}
