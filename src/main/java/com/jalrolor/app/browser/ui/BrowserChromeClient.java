/*
 * Connects a WebView's chrome events to the BrowserActivity: console messages go to the debug log,
 * JavaScript alerts become app dialogs, load progress drives the app bar, and page titles become
 * the activity title.
 */
package com.jalrolor.app.browser.ui;

import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.Logger;

class BrowserChromeClient extends WebChromeClient {

    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        Logger.logDebug("BrowserActivity", "sourceID=" + sourceID + ", lineNumber=" + lineNumber + ", message=" + message);
    }


    @Override
    @JavascriptInterface
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once and returning true marks the alert as handled, so WebView shows no
        // default alert and the page's script is released as soon as the dialog is requested.
        DialogHelper.showMessageDialog(activity.mContext, message);
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        int scaledProgress = newProgress * 100;
        activity.setAppBarProgress(newProgress);
        // Cookies are synced once, when the page reports full progress.
        if (newProgress == 100) {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.setTitle(title);
    }


}
