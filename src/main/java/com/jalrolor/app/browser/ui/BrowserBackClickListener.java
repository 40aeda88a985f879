/*
 * Handles a click on its view by moving the activity's web view one step back in its history.
 */
package com.jalrolor.app.browser.ui;

import android.view.View;

class BrowserBackClickListener implements View.OnClickListener {

	final BrowserActivity browser;
	BrowserBackClickListener(BrowserActivity activity) {
		browser = activity;
	}
	@Override
	public void onClick(View v) {
		browser.webView.goBack();
	}

}
