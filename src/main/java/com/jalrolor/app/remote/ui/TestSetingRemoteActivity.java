/*
 * Settings screen with two radio buttons for the remote panel style, preset from the saved flag.
 * The radio listener and the save button listener are separate classes that receive this activity
 * and work on its preferences, useTheme and extras fields.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

/**
 * Chooses the classic or the themed remote panels. The choice is stored as "zhuti" in the
 * "locationDevicezhuti" preferences that RemoteWorkPageActivity reads; saving reopens the work
 * page with the extras this screen was started with.
 */
public class TestSetingRemoteActivity extends BaseActionbarActivity {
	SharedPreferences preferences;
	boolean useTheme;
	Bundle extras;

	/**
	 * Starts the screen with optional extras; null data starts it with none.
	 */
	public static void start(Context context, Bundle data) {
		Intent intent = new Intent(context, TestSetingRemoteActivity.class);
		if (data != null) {
			intent.putExtras(data);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// The extras are kept only to be handed back when saving; returning true accepts any
		// intent, even one without extras.
		extras = intent.getExtras();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_remote_test_seting);
		setTitle(R.string.test_seting_title);
		preferences = getSharedPreferences("locationDevicezhuti", MODE_PRIVATE);
		useTheme = preferences.getBoolean("zhuti", false);
		RadioGroup group = (RadioGroup) findViewById(R.id.test_seting_group);
		// radioButton2 stands for the themed panels and radioButton1 for the classic ones; when
		// nothing is stored the default is classic.
		group.check(useTheme ? R.id.radioButton2 : R.id.radioButton1);
		group.setOnCheckedChangeListener(new TestSetingRadioListener(this));
		findViewById(R.id.test_seting_save).setOnClickListener(new TestSetingSaveClickListener(this));
	}
}
