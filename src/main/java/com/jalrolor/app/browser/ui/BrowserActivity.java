package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.car.ui.CarNearbySosPickerActivity;
import com.alnorix.jalrolor.util.Logger;

public final class BrowserActivity extends BaseActionbarActivity {

	/**
	 * Page to load, set by checkIntent, which returns false for an empty value, so it is non-empty
	 * once onCreate reaches loadUrl.
	 */
	private String address;
	WebView webView;
    private ProgressBar progressBar;
    /**
     * Read from the desktopsite extra; start and createIntent never set it, so it is false for
     * activities they launch.
     */
    private boolean desktopSite = false;
    private Toolbar toolbar;
    private ActivityResultHolder resultHandler;
	/**
	 * Launches from any context; the title extra is added only when non-empty, so onCreate keeps
	 * the default title otherwise.
	 */
	public static void start(Context context, String address, String title) {
        Logger.logDebug("BrowserActivity", "startActivity url " + address);
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("extra_address", address);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_name", title);
        }
		context.startActivity(intent);
	}
	
	/**
	 * Same extras as start, but the intent is returned so the caller decides how to launch it.
	 */
	public static Intent createIntent(Context context, String address, String title) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("extra_address", address);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_name", title);
        }
        return intent;
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		address = intent.getStringExtra("extra_address");
		desktopSite = intent.getBooleanExtra("desktopsite", false);
		// Only the address is required; a missing title or desktop flag falls back to defaults.
		return !TextUtils.isEmpty(address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 4 belongs to resultHandler; every other code goes to the base class.
		switch (requestCode) {
		case 4:
			if (resultHandler != null) {
				resultHandler.setResultData(resultCode, data);
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Reached only when the WebView has no history, because onKeyDown consumes the back key
		// otherwise; finish closes the activity after the base handling.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("BrowserActivity", "onCreate");
		
		// When the activity is already finishing, no views are built and no page is loaded.
		if (isFinishing()) {
			return;
		}

        final String name = getIntent().getStringExtra("extra_name");
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        setContentView(R.layout.activity_browser);

        View v = findViewById(R.id.app_bar_layout);
        v.setVisibility(View.VISIBLE);

        toolbar = (Toolbar)findViewById(R.id.app_bar);
        toolbar.setNavigationIcon(R.drawable.ic_ab_back_holo_light);
        toolbar.setTitleTextColor(Color.parseColor("#ffffffff"));

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(clickListener);

		webView = (WebView) findViewById(R.id.webview);
        // Remote debugging of the page is switched on only for debuggable builds and only on API
        // 19 and above, where the static method exists.
        if (Build.VERSION.SDK_INT >= 19) {
            if(MyApplication.getInstance().isDebuggable()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Desktop mode fits the page's wide layout to the screen and autosizes text;
			// TEXT_AUTOSIZING needs API 19.
			if (desktopSite) {
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			}
		}
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// allow zoom on page
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the JsBridge methods through the global name injectedObject, which is
		// why JavaScript is enabled on the line above.
		webView.addJavascriptInterface(new JsBridge(this), "injectedObject");

		webView.getSettings().setAppCacheEnabled(true);
		// App cache is capped at 8 * 1024 * 1024 = 8388608 bytes and stored in the app-private
		// cache directory.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getDir("cache", 0)
				.getPath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient(this));
		// Session cookies left from earlier visits are dropped before the first load, so each
		// opening starts without them.
		CookieManager.getInstance().removeSessionCookie();
		webView.loadUrl(address);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single back item in group 1, always shown in the toolbar; onPrepareOptionsMenu decides
        // whether it is visible.
        MenuItemCompat.setShowAsAction(menu.add(
                        1,
                        R.id.button_back,
                        Menu.NONE,
                        R.string.button_webview_goback),

                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A holder that is not enabled receives RESULT_CANCELED with no data, then the reference
        // is dropped.
        if (resultHandler != null && !resultHandler.isEnabled()) {
            resultHandler.setResultData(RESULT_CANCELED, null);
            resultHandler = null;
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only with no history does the key reach the activity
		// and close it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView's history and page state in the outgoing bundle.
        webView.saveState(outState);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.button_back:
			webView.goBack();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //返回按钮有效性
        final MenuItem backMenu = menu.findItem(R.id.button_back);
        // Re-evaluated each time the menu is prepared, so the item appears only while there is a
        // page to go back to.
        backMenu.setVisible(webView.canGoBack());
        return super.onPrepareOptionsMenu(menu);
    }

    private final View.OnClickListener clickListener = new BrowserBackClickListener(this);
    /**
     * Maps page progress 0-100 onto a bar whose max is 10000, so progress 42 sets 4200. The bar is
     * looked up lazily on the first call below 100, so a call with 100 before any other does
     * nothing. Reaching 100 fills and hides the bar; a later value below 100 shows it again.
     * Progress is rewritten only when the value changed.
     */
    final void setAppBarProgress(int progress) {
        Logger.logDebug("BrowserActivity", "setAppBarProgress " + progress);
        if (progress >= 100) {
            if (progressBar != null) {
                Logger.logDebug("BrowserActivity", "setAppBarProgress point 2");
                progressBar.setProgress(progress * 100);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (progressBar == null) {
                Logger.logDebug("BrowserActivity", "setAppBarProgress point 1");
                progressBar = (ProgressBar) findViewById(R.id.progressbar);
                progressBar.setMax(10000);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.abs_progress_horizontal_holo_light));
            }
            if (progressBar.getProgress() != progress * 100) {
                Logger.logDebug("BrowserActivity", "setAppBarProgress point 3");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress * 100);
            }
        }
    }

    private final class BrowserWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
            //重置Cookie同步
            CookieSyncManager.getInstance().resetSync();
		}


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Set when an app action was handled natively, so the same URL is not also loaded in
            // the page.
            boolean requestFoton = false;
            // These URLs carry an open parameter naming a native screen, plus ky and BD values
            // copied into CarInfo.
            if (url.startsWith("app://action?")) {
                Uri uri = Uri.parse(url);
                final String action = uri.getQueryParameter("open");
                // Opens the nearby picker titled for service stations, with showYuyue and
                // use_default_home set to false.
                if ("foton4s".equals(action)) {
                    CarInfo carInfo = new CarInfo();
                    carInfo.ky = uri.getQueryParameter("ky");
                    carInfo.bd = uri.getQueryParameter("BD");
                    Bundle args = BundleFactory.createCarCardBundle(mContext);
                    args.putBoolean("showYuyue", false);
                    args.putBoolean("use_default_home", false);
                    args.putString("extra_title", mContext.getString(R.string.button_nearby_staff_for_service_station));
                    carInfo.writeToBundle(args);
                    CarNearbySosPickerActivity.start(mContext, args);
                    requestFoton = true;
                } else if ("fotonDealers".equals(action)) {
                    CarInfo carInfo = new CarInfo();
                    carInfo.ky = uri.getQueryParameter("ky");
                    carInfo.bd = uri.getQueryParameter("BD");

                    Bundle args = BundleFactory.createCarCardBundle(mContext);
                    args.putBoolean("showYuyue", false);
                    args.putBoolean("use_default_home", false);
                    args.putString("tags", "dealers");
                    args.putString("extra_title", mContext.getString(R.string.button_nearby_staff_for_dealer));
                    carInfo.writeToBundle(args);
                    CarNearbySosPickerActivity.start(mContext, args);
                    requestFoton = true;
                }
            }
            if (!requestFoton) {
                webView.loadUrl(url);
            }
            // Always true, so the system never hands the URL elsewhere; loading is done explicitly
            // above.
            return true;
        }
    }
}
