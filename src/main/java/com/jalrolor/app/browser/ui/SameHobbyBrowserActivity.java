/*
 * Shows a web page inside the app through a custom load path instead of letting the WebView
 * navigate on its own. The start address comes from the intent, and onResume loads it once. Each
 * load runs a background task: it reads a cached copy of the page from disk, or downloads and
 * saves it first, then strips the header, ad and footer blocks with regular expressions and hands
 * the HTML to the WebView. The task's progress values go to the chrome client. Tapped links are
 * intercepted and appended to a history list, and the back key walks that list backwards. Starting
 * a load always cancels the one before it, so at most one task is pending.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class SameHobbyBrowserActivity extends BaseActionbarActivity {
	private PageWebViewClient webViewClient;
	private Toolbar toolbar;
	WebView webView;
	private ProgressBar progressBar;
	private LoadPageTask loadTask;
	private WebChromeClient chromeClient;
	private String address;// current address
	/**
	 * Handles clicks with a back-style listener that holds this activity.
	 */
	private final View.OnClickListener clickListener = new SameHobbyBackListener(this);
	/**
	 * True until the first onResume, so the start page is loaded and recorded in history once per
	 * activity instance.
	 */
	private boolean pendingLoad = true;

	/**
	 * Addresses in visiting order; the last entry is the page on screen. onResume adds the start
	 * page, link taps add entries and back presses remove them.
	 */
	private ArrayList<String> history = new ArrayList<String>();// all the
																// address
	void updateProgress(int progress){
		// Maps a 0–100 percentage onto a bar whose max is 10000; for example 50 becomes 5000.
		// Reaching 100 hides the bar. If the bar was never created, the 100 case does nothing.
		if (progress >= 100) {//进度加载完成已经完成
			if (progressBar != null) {
				progressBar.setProgress(progress * 100);
				progressBar.setVisibility(View.GONE);
			}
		} else {//进度还没有加载完成
			// The bar is looked up and configured lazily on the first unfinished progress value,
			// so it exists before any later call.
			if(progressBar == null){//第一次加载
				progressBar = (ProgressBar) findViewById(R.id.progressbar);
				progressBar.setMax(10000);
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.abs_progress_horizontal_holo_light));
			}
			// Only a changed value touches the view, and it also makes the bar visible again after
			// an earlier load hid it.
			if (progressBar.getProgress() != progress * 100) {//进度更新时立刻显示进度
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress * 100);
			}
		}
	}

	/**
	 * Starts this activity for an address; the name extra is added only when non-empty, and
	 * onCreate uses it as the title.
	 */
	public static void open(Context from, String address, String userVisibleName) {
		Logger.logDebug("BrowserActivity", "startActivity url " + address);
		Intent intent = new Intent(from, SameHobbyBrowserActivity.class);
		intent.putExtra("extra_address", address);
		if (!TextUtils.isEmpty(userVisibleName)){
			intent.putExtra("extra_name", userVisibleName);
		}
		from.startActivity(intent);
	}

	private void loadUrl(String url) {
		// Cancels any load still running so an older page cannot overwrite the newer one when it
		// finishes.
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadPageTask(url);
		loadTask.execute();
	}

	private class LoadPageTask extends BaseAsyncTask<Void, Integer, String>{

		private String url;
		private LoadPageTask(String url) {
			this.url = url;
		}
		@Override
		protected String doInBackground(Void... params) {
			String html = null;
			try {
				Integer[] process = new Integer[]{10};
				// The cache file name comes from the URL's hashCode, so once a file exists for a
				// URL it is read back without downloading again.
				File htmlFile = MyApplication.getInstance().getFileInDirectory(null, url.hashCode()+".html");
				// One array is reused for every update. A cached page reports 10, 80, 85, 90, 95,
				// 100, and a download adds 50 and 70 after 10.
				publishProgress(process);
				if (htmlFile.exists()){
					html = StreamUtils.readString(new FileInputStream(htmlFile));//读取本地缓存的文件
					process[0] = 80;
				}else{
					//下载页面
					InputStream is = StreamUtils.openStream(url, null);
					process[0] = 50;
					publishProgress(process);
					// The stream is saved to disk first and the HTML is read back from the saved
					// file, so the next visit to the same URL takes the cached branch.
					FileUtils.saveStream(is, htmlFile);
					process[0] = 70;
					publishProgress(process);
					StreamUtils.closeQuietly(is);
					html = StreamUtils.readString(new FileInputStream(htmlFile));
					process[0] = 80;
				}
				publishProgress(process);
				//去掉页头的导航栏
				html = html.replaceAll(
						"(?s)<div id=\"header\"\\s*class=\"breadcrumbs\">.*?</div>",
						"");
				process[0] = 85;
				publishProgress(process);
				//干掉广告
				html = html.replaceAll(
						"(?s)<div\\s*class=\"ads\".*<div\\s*id=\"footer\"\\s*class=\"section\">",
						"<div id=\"footer\" class=\"section\">\n");
				process[0] = 90;
				publishProgress(process);
				//精简页脚，只保留空的版本区域
				html = html
						.replaceAll("(?s)<div id=\"footer\"\\s*class=\"section\">.*</div>\\s*<script\\s*type=\"text/javascript\"\\s*src=\"/js/z.js\"",
								"<div id=\"footer\" class=\"section\">\n<div class=\"versions\"></div>\n<p/><p/><p/></div>" +
										"    <script type=\"text/javascript\" src=\"/js/z.js\"");
				process[0] = 95;
				publishProgress(process);
				process[0] = 100;
				publishProgress(process);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure, the error text becomes the HTML, so it is shown in the WebView
				// in place of the page.
				html = MyApplication.getInstance().getErrorMessage(e);
			}
			return html;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String html) {
			super.onPostExecute(html);
			Log.i("BrowserActivity", "Default Encoding = "+webView.getSettings().getDefaultTextEncodingName());
			// The fixed base URL lets relative links and resources in the rewritten HTML resolve
			// against the source site. Those links then reach shouldOverrideUrlLoading as absolute
			// URLs.
			webView.loadDataWithBaseURL("http://wap.zol.com.cn/", html, "text/html", "utf-8", null);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Progress is passed to the chrome client, which onCreate creates; onResume, which
			// starts the first task, runs after onCreate.
			chromeClient.onProgressChanged(webView, values[0]);
		}
		
	};

	@Override
	protected boolean checkIntent(Intent intent) {
		// The stored address becomes the start page that onResume loads; an empty or absent extra
		// makes this return false.
		address = intent.getStringExtra("extra_address");
		return !TextUtils.isEmpty(address);
	}

	// handle the back press
	@Override
	public void onBackPressed() {
		// The last history entry is the page on screen. It is dropped, then the entry before it is
		// loaded and kept. Links re-add entries, but this back step does not.
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			String address = history.get(history.size() - 1);
			loadUrl(address);
		} else {
			super.onBackPressed();
		}
	}

	private final class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Resets cookie syncing each time a page starts loading in the WebView.
			CookieSyncManager.getInstance().resetSync();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating by itself; the URL is recorded and
			// fetched through the same caching and stripping task.
			history.add(url);
			loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("BrowserActivity", "onCreate");
		// If the activity is already finishing, the view setup below is skipped.
		if (isFinishing()) {
			return;
		}
		String title = getIntent().getStringExtra("extra_name");
		if (!TextUtils.isEmpty(title)){
			setTitle(title);
		}
		setContentView(R.layout.activity_browser);
		findViewById(R.id.app_bar_layout).setVisibility(View.VISIBLE);
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_ab_back_holo_light);
		toolbar.setTitleTextColor(Color.parseColor("#ffffffff"));
		toolbar.setNavigationOnClickListener(new SameHobbyUpListener(this));
		webView = (WebView) findViewById(R.id.webview);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Matches the "utf-8" passed to loadDataWithBaseURL for the rewritten HTML.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webViewClient = new PageWebViewClient();
		webView.setWebViewClient(webViewClient);
		chromeClient = new SameHobbyChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies are cleared each time the activity is created.
		cookieManager.removeSessionCookie();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		android.support.v4.view.MenuItemCompat.setShowAsAction(menu.add(1, R.id.button_back,
				Menu.NONE, R.string.button_webview_goback),
				android.support.v4.view.MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending load through the same helper that loadUrl uses.
		TaskUtils.cancelTask(loadTask);
	}
	@Override
	public void onResume() {
		super.onResume();
		// load the start page only the first time
		if (pendingLoad) {
			pendingLoad = false;
			history.add(address);
			loadUrl(address);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.button_back:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The back item is shown only when the WebView's own history can go back.
		boolean canGoBack = webView.canGoBack();
		menu.findItem(R.id.button_back).setVisible(canGoBack);
		return super.onPrepareOptionsMenu(menu);
	}
}
