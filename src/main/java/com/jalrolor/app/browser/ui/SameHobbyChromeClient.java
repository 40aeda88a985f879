/*
 * Passes page load progress and page titles from the web view to the browser activity.
 */
package com.jalrolor.app.browser.ui;

import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 显示网页加载的进度条
 */
class SameHobbyChromeClient extends WebChromeClient {
	final SameHobbyBrowserActivity activity;
	
	SameHobbyChromeClient(SameHobbyBrowserActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		int progress = newProgress * 100;
		activity.updateProgress(newProgress);
        // At 100 the page has finished loading, so cookies are synced to storage through
        // CookieSyncManager.
        if(newProgress == 100) {
            CookieSyncManager.getInstance().sync();
        }
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.setTitle(title);
	}
}
