/*
 * Shows a feature-introduction web page in a WebView with JavaScript and zoom turned on, and
 * covers each page load with a progress dialog. onCreate sets the layout and calls initWebView,
 * which configures the view and starts the load through the inner client. The client creates the
 * dialog in onPageStarted and dismisses it in onPageFinished, and the two share the progressDialog
 * field.
 */
package com.jalrolor.app.rongcloud.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrolor.app.browser.ui.RongCloudBaseActivity;
import com.jalrolor.app.rongimuikit.R;

@SuppressLint("SetJavaScriptEnabled")
public class FunctionIntroducedActivity extends RongCloudBaseActivity {
    private WebView webView = null;

    protected void initWebView() {
        getSupportActionBar().setTitle(R.string.function_introduce);

        webView = (WebView) findViewById(R.id.function_introdiced_webview);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView能够执行javaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // 加载需要显示的网页
        MyWebViewClient webViewClient = new MyWebViewClient();
        webViewClient.onPageFinished(webView, "http://rongcloud.cn/features");
        // This call starts the load, because the client's shouldOverrideUrlLoading calls loadUrl
        // on the view.
        webViewClient.shouldOverrideUrlLoading(webView, "http://rongcloud.cn/features");
        webViewClient.onPageFinished(webView, "http://rongcloud.cn/features");
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_function_introduced);
        initWebView();
    }

    class MyWebViewClient extends WebViewClient {
        ProgressDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                webView.setEnabled(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A dialog is created only when none exists, so a second start before the finish
            // reuses the one already on screen and the WebView stays disabled until it is
            // dismissed.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(FunctionIntroducedActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                webView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }
    }
}
