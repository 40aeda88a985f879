/*
 * Creates a home for a user. checkIntent takes the uid from the extras or the current account, and
 * onCreate gives a new HomeObject with that uid to a HomeObjectView. The save button stores it
 * through the content resolver, reloads AccountManager's homes and closes the screen.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.common.view.HomeObjectView;

/**
 * Adds a home (its address) to the account of extra "uid" and keeps it in the database.
 */
public class NewHomeActivity extends BaseActionbarActivity implements View.OnClickListener {
	private HomeObjectView homeObjectView;
	private long uid;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NewHomeActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		uid = intent.getLongExtra("uid", AccountManager.getInstance().getUid());
		// Only a positive uid is accepted.
		return uid > 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips all setup when the activity is already finishing.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_home_object_picker);
		homeObjectView = new HomeObjectView(this);
		HomeObject home = new HomeObject();
		home.uid = uid;
		homeObjectView.setHomeObject(home);
		findViewById(R.id.button_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HomeObject home = homeObjectView.getHomeObject();
		// All four address parts are required. If any is empty, a message is shown and nothing is
		// saved.
		if (TextUtils.isEmpty(home.province) || TextUtils.isEmpty(home.city) || TextUtils.isEmpty(home.district)
				|| TextUtils.isEmpty(home.detail)) {
			MyApplication.getInstance().showMessage(R.string.msg_input_usr_place_detail);
			return;
		}
		// A failed save keeps the screen open with the entered data and shows no message.
		if (home.save(getContentResolver())) {
			AccountManager.getInstance().reloadHomes();
			finish();
		}
	}
}
