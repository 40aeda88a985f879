/*
 * Shows the user's car cards by placing MyCarsFragment, built from the launch extras, in the
 * content frame; a non-empty extra_name becomes the title.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.car.ui.MyCarsFragment;

/**
 * The user's car cards (the home page's car tile): hosts MyCarsFragment with the car-card bundle.
 */
public class MyChooseCarCardsActivity extends BaseActionbarActivity {
	private Bundle extras;

	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, MyChooseCarCardsActivity.class);
		if (extras != null)
			intent.putExtras(extras);
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		// An intent without extras is refused; onCreate reads extras without a null check.
		return extras != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		String title = extras.getString("extra_name");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		// Only on first creation. After recreation the fragment manager restores the tagged
		// fragment itself, and replacing it again would throw away its restored state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, MyCarsFragment.newInstance(extras), "MyCarsFragment").commit();
		}
	}
}
