/*
 * Shows the add-contacts screen by inflating the de_ac_address_fragment layout. Its title comes
 * from the app's R class rather than the UI kit's.
 */
package com.jalrolor.app.rongcloud.activity;

import android.os.Bundle;

import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.jalrolor.app.rongimuikit.R;

public class DeAdressListActivity extends RongCloudBaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_ac_address_fragment);
		getSupportActionBar().setTitle(com.jalrolor.app.bjwarrantycard.R.string.add_contacts);
	}

}
