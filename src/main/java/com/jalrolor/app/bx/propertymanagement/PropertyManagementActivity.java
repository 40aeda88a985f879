/*
 * Loads the home in checkIntent, builds its views in code in onCreate, and sends a copy of the
 * home through a Bundle to the picker; onActivityResult saves the returned copy, refreshes the
 * account's homes and redraws. The home field is replaced only after a successful save, so it
 * matches what the table holds.
 */
package com.jalrolor.app.bx.propertymanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.HomeObjectPickerActivity;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;

/**
 * One home of the account (extras "uid", "aid", title "extra_name"): its address and credits;
 * the address is edited with HomeObjectPickerActivity and saved.
 */
public class PropertyManagementActivity extends BaseActionbarActivity implements View.OnClickListener {
	private static final int REQUEST_EDIT_ADDRESS = 1;
	private HomeObject home;
	private TextView addressView, creditsView;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, PropertyManagementActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// Both the home id and the owner uid must match, so a home of another account is not
		// opened; a missing extra becomes -1.
		home = HomeObject.queryFirst(getContentResolver(), "_id=? and uid=?", new String[] {
				String.valueOf(intent.getLongExtra("aid", -1)), String.valueOf(intent.getLongExtra("uid", -1)) });
		return home != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is already finishing no views are built, since bindHome needs the home
		// that checkIntent found.
		if (isFinishing()) {
			return;
		}
		String title = getIntent().getStringExtra("extra_name");
		if (title != null) {
			setTitle(title);
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		addressView = new TextView(this);
		creditsView = new TextView(this);
		Button editButton = new Button(this);
		editButton.setText(R.string.button_edit_address);
		editButton.setOnClickListener(this);
		root.addView(addressView);
		root.addView(creditsView);
		root.addView(editButton);
		setContentView(root);
		bindHome();
	}

	private void bindHome() {
		addressView.setText(home.getFullAddress());
		creditsView.setText(getString(R.string.format_home_credits, home.credits));
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// The whole home, homeId included, goes to the picker, so an edited copy it returns can
		// update the same row.
		home.writeToBundle(bundle);
		startActivityForResult(HomeObjectPickerActivity.createIntent(this, bundle), REQUEST_EDIT_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT_ADDRESS && resultCode == RESULT_OK && data != null) {
			HomeObject edited = HomeObject.fromBundle(data.getBundleExtra("HomeObject"));
			// save updates the existing row when the returned bundle keeps a positive homeId and
			// inserts otherwise; the screen changes only when a row was written, so a failed save
			// keeps the old home shown.
			if (edited != null && edited.save(getContentResolver())) {
				home = edited;
				// reloadHomes runs after the save so the account's loaded homes include the edit.
				AccountManager.getInstance().reloadHomes();
				bindHome();
			}
		}
	}
}
