/*
 * Shows the x_remote_tv_stb layout in an action-bar activity and accepts every launching intent,
 * since checkIntent always returns true.
 */
package com.jalrolor.app.remote.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

public class TestRemoteActivity extends BaseActionbarActivity{
	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_remote_tv_stb);
	}
}
