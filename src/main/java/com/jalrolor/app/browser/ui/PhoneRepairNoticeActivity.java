/*
 * Hosts the phone repair notice screen in a single content frame. start copies an optional bundle
 * into the launching intent, checkIntent keeps those extras, and onCreate adds
 * PhoneRepairNoticeFragment only on first creation and only for the model_repair_phone type. The
 * options menu offers two price reference pages that open in BrowserActivity.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.warranty.utils.BundleFactory;

public class PhoneRepairNoticeActivity extends BaseActionbarActivity {
	private BaseFragment fragment;
	/**
	 * Assigned in checkIntent and read in onCreate to get the repair type and build the fragment.
	 */
	private Bundle extras;
	/**
	 * Stays -1 until onCreate reads the type from the extras.
	 */
	private int repairType = -1;
	public static void start(Context context, Bundle arguments) {
		Intent intent = new Intent(context, PhoneRepairNoticeActivity.class);
		if (arguments != null) {
			intent.putExtras(arguments);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		repairType = BundleFactory.getExtraType(extras);
		// Skipped on recreation because the fragment manager restores the existing fragment; any
		// other repair type leaves the frame empty.
		if (savedInstanceState == null && repairType == R.id.model_repair_phone) {
			fragment = PhoneRepairNoticeFragment.newInstance(extras);
			((PhoneRepairNoticeFragment)fragment).setEmbedded(false);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "PhoneRepairNoticeFragment").commit();
		} 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		SubMenu updateSubMenu1 = menu.addSubMenu(R.string.menu_price_guide);
		// 2 is the value of MenuItem.SHOW_AS_ACTION_ALWAYS, used for the submenu and both of its
		// items.
		android.support.v4.view.MenuItemCompat.setShowAsAction(updateSubMenu1.getItem(), 2);
		
		// String resource ids serve as item ids, and onOptionsItemSelected matches on them.
		MenuItem update01 = updateSubMenu1.add(Menu.NONE, R.string.xzcp_13, 1, R.string.xzcp_13);
		android.support.v4.view.MenuItemCompat.setShowAsAction(update01, 2);
		
		MenuItem update02 = updateSubMenu1.add(Menu.NONE, R.string.xzcp_14,
				2, R.string.xzcp_14);
		android.support.v4.view.MenuItemCompat.setShowAsAction(update02, 2);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.xzcp_13:
			BrowserActivity.start(mContext, ApiUrls.getPriceReferenceUrl("101"), mContext.getString(R.string.title_maintanence_price_reference));
			break;
		case R.string.xzcp_14:
			BrowserActivity.start(mContext, ApiUrls.getPriceReferenceUrl("106"), mContext.getString(R.string.title_maintanence_price_reference));
			break;
		default:
			// Any other item, including the submenu itself, goes to the base class.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
