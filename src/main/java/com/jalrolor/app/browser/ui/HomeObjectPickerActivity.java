/*
 * Lets the user edit a home address and hands the result back to the calling activity. checkIntent
 * builds a HomeObject from the launch extras and returns false when none comes out. onCreate fills
 * a HomeObjectView with it, but only while the activity isn't finishing. The save button and the
 * save menu item both run saveHomeObject, which reads the edited object back from the view,
 * requires four fields, and only then returns it with RESULT_OK and finishes.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.common.view.HomeObjectView;
import com.alnorix.jalrolor.util.Logger;

/**
 * 选择新家地址
 *
 */
public class HomeObjectPickerActivity extends BaseActionbarActivity implements View.OnClickListener{
	private HomeObject homeObject;
	private HomeObjectView homeObjectView;
	private Bundle mBundles;
	
	/**
	 * A null bundle gives an intent with no extras, which makes checkIntent return false unless
	 * HomeObject.fromBundle can build an object from null.
	 */
	public static Intent createIntent(Context context, Bundle b) {
		Intent intent = new Intent(context, HomeObjectPickerActivity.class);
		if (b != null) {
			intent.putExtras(b);
		}
		return intent;
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		mBundles = intent.getExtras();
		if (mBundles == null) {
			Logger.logDebug("NewHomeActivity", "checkIntent failed, due to mBundles is null");
		} else {
			Logger.logDebug("NewHomeActivity", "checkIntent true, find mBundles=" + mBundles);
		}
		// fromBundle is called even when the extras are null; only its result decides what
		// checkIntent returns.
		homeObject = HomeObject.fromBundle(mBundles);
		Logger.logDebug("NewHomeActivity", "checkIntent mHomeObject=" + homeObject);
		if (homeObject != null) {
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_save:
			saveHomeObject();
			break;
		}
	}
	
	/**
	 * The result is a nested Bundle under the key "HomeObject", so a caller must read it with
	 * getBundleExtra rather than from the top-level extras.
	 */
	private void saveHomeObject() {
		if (checkInput()) {
			Intent data = new Intent();
			Bundle result = new Bundle();
			homeObject.writeToBundle(result);
			data.putExtra("HomeObject", result);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_object_picker);
		if (!isFinishing()) {
			homeObjectView = new HomeObjectView(this);
			homeObjectView.setHomeObject(homeObject);
			
			findViewById(R.id.button_save).setOnClickListener(this);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the item id that onOptionsItemSelected matches; 2 is
		// the SHOW_AS_ACTION_ALWAYS flag.
		android.support.v4.view.MenuItemCompat.setShowAsAction(menu.add(0, R.string.menu_save, 0, android.R.string.ok), 2);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.string.menu_save:
			saveHomeObject();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * homeObject is replaced by the view's current object before the checks, so saveHomeObject
	 * writes the edited values. Fields are checked in the order province, city, district, detail,
	 * and only the first empty one is reported; for example, a filled province with an empty city
	 * shows only the city message.
	 */
	private boolean checkInput() {
		homeObject = homeObjectView.getHomeObject();
		if (TextUtils.isEmpty(homeObject.province)) {
			MyApplication.getInstance().showMessage(R.string.msg_input_usr_pro);
			return false;
		}
		
		if (TextUtils.isEmpty(homeObject.city)) {
			MyApplication.getInstance().showMessage(R.string.msg_input_usr_city);
			return false;
		}
		
		if (TextUtils.isEmpty(homeObject.district)) {
			MyApplication.getInstance().showMessage(R.string.msg_input_usr_dis);
			return false;
		}
		
		if (TextUtils.isEmpty(homeObject.detail)) {
			MyApplication.getInstance().showMessage(R.string.msg_input_usr_place_detail);
			return false;
		}
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
