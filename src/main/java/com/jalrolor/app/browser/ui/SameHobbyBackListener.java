/*
 * Back button handler that moves the activity's web view one page back in its history.
 */
package com.jalrolor.app.browser.ui;

import android.view.View;

class SameHobbyBackListener implements View.OnClickListener {
	final SameHobbyBrowserActivity activity;
	
	SameHobbyBackListener(SameHobbyBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//后退
		activity.webView.goBack();
	}
}
