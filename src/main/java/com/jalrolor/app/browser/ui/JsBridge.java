/*
 * Lets page JavaScript signal the BrowserActivity by callback name: "evaluate_success" stores an
 * OK result, "evaluate_finish" closes the activity, and any other name is only logged.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alnorix.jalrolor.util.Logger;

// Object exposed to the page's JavaScript so it can report evaluation results back to the activity.
class JsBridge {

    final BrowserActivity activity;

    JsBridge(BrowserActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void callback(String callback, String result) {
        Logger.logDebug("BrowserActivity", "JsObject.callback " + callback);
        if (callback == null || callback.length() <= 0) {
            return;
        }
        if ("evaluate_finish".equals(callback)) {
            activity.finish();
        } else if ("evaluate_success".equals(callback)) {
            // setResult does not close the activity, so a separate "evaluate_finish" call is
            // needed to return this result.
            Intent intent = new Intent();
            intent.putExtra("callback", callback);
            intent.putExtra("resultValue", result);
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
