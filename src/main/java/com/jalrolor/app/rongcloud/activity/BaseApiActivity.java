/*
 * Moves the onComplete and onFailure notifications onto the UI thread with runOnUiThread, then
 * passes the request and its result or error to two abstract handlers that subclasses implement.
 */
package com.jalrolor.app.rongcloud.activity;

import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.d.e.a_2;
import com.d.e.b_2;

public abstract class BaseApiActivity extends RongCloudBaseActivity implements b_2 {
    @Override
    public void onComplete(final a_2 request, final Object result) {
        // The Runnable runs after onComplete returns, which is why the parameters are final and
        // captured.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(request, result);
            }
        });
    }

    @Override
    public void onFailure(final a_2 request, final com.d.d.a_2 error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(request, error);
            }
        });
    }

    public abstract void onCallApiSuccess(a_2 request, Object result);
    public abstract void onCallApiFailure(a_2 request, com.d.d.a_2 error);
}
