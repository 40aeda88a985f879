/*
 * Runs the launch screen. onCreate requests a location fix and reads the first-start flag. If a
 * newer version is recorded and not yet confirmed, it shows an update dialog whose buttons decide
 * what follows; otherwise it calls continueStartup directly. On a first start, continueStartup
 * shows the guide once and returns, and the guide's start button calls it again. The second call
 * records the version code, works out whether this is an upgrade, and looks for a temporary
 * database. It then hands everything to WelcomeInitThread. startMainRunnable is dropped from the
 * application's callbacks in onDestroy.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.service.ComLocationService;
import com.alnorix.jalrolor.util.IntHolder;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.ServiceAppInfo;

import java.io.File;

/**
 * 启动界面：首次启动先显示引导页，然后在后台准备数据（资源、数据库、省份缓存、隐藏型号），最后进入主界面。
 */
public class WelcomeActivity extends AppCompatActivity {
	Context context;
	/**
	 * The runnable that moves on to the main screen; onDestroy removes it from the application's
	 * callbacks.
	 */
	Runnable startMainRunnable;
	int currentPage;
	View[] pages;
	View startButton;
	private boolean firstStartup;
	/**
	 * Lets the guide be shown at most once, so the start button's second call to continueStartup
	 * goes on to initialise.
	 */
	private boolean guideShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		startMainRunnable = new StartMainActivityRunnable(this);
		setContentView(R.layout.activity_welcome);
		// One fix at start gives the city the home page's weather asks for.
		ComLocationService.requestLocation(this, 60);
		SharedPreferences preferences = Preferences.getInstance().sharedPreferences;
		firstStartup = preferences.getBoolean("preferences_first_startup", true);
		ServiceAppInfo appInfo = new ServiceAppInfo(this);
		// A newer version known from the update check is shown once, until the user goes on.
		if (preferences.getInt("preferences_latest_version", 0) > appInfo.versionCode
				&& !preferences.getBoolean("preferences_latest_version_install", false)) {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.format_latest_version, preferences.getString("preferences_latest_version_code_name", "")))
					.setCancelable(false)
					.setPositiveButton(R.string.button_update, new UpdateDialogClickListener(this))
					.setNeutralButton(R.string.button_continue, new InstallConfirmClickListener(this))
					.setNegativeButton(R.string.button_exit, new ExitDialogClickListener(this))
					.show();
		} else {
			continueStartup();
		}
	}

	/**
	 * 首次启动时先显示引导页，最后一页的按钮开始初始化；否则直接初始化。
	 */
	void continueStartup() {
		if (firstStartup && !guideShown) {
			guideShown = true;
			showGuide();
			return;
		}
		SharedPreferences preferences = Preferences.getInstance().sharedPreferences;
		int versionCode = new ServiceAppInfo(this).versionCode;
		// An upgrade needs a non-first start and a lower stored code; with 23 stored and 24
		// installed it is true, and on a first start it is always false.
		boolean upgraded = !firstStartup && preferences.getInt("preferences_version_code", 0) < versionCode;
		// commit writes at once, before the init thread starts, so the next launch compares
		// against this version.
		preferences.edit().putInt("preferences_version_code", versionCode).commit();
		// A database file left in place of the current one (device.db.tmp) is restored at its own version.
		File tempFile = getDatabasePath("device.db.tmp");
		// The value stays at its default when no temporary database exists.
		IntHolder dbTask = new IntHolder();
		boolean shouldRestoreDb = tempFile.exists();
		if (shouldRestoreDb) {
			// The file is opened read-only just to learn its schema version and is closed before
			// the thread starts.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(tempFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			dbTask.value = db.getVersion();
			db.close();
		}
		Logger.logDebug("WelcomeActivity", "continueStartup firstStartup=" + firstStartup + ", upgraded=" + upgraded + ", restore=" + shouldRestoreDb);
		new WelcomeInitThread(this, firstStartup, upgraded, preferences, shouldRestoreDb, tempFile, dbTask).start();
	}

	private void showGuide() {
		String[] titles = getResources().getStringArray(R.array.welcome_guide_pages);
		pages = new View[titles.length];
		LayoutInflater inflater = getLayoutInflater();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		for (int i = 0; i < titles.length; i++) {
			TextView page = (TextView) inflater.inflate(R.layout.welcome_guide_page, pager, false);
			page.setText(titles[i]);
			pages[i] = page;
		}
		pager.setAdapter(new GuideAdapter());
		pager.addOnPageChangeListener(new WelcomePageChangeListener(this));
		pager.setVisibility(View.VISIBLE);
		startButton = findViewById(R.id.button_start);
		// With a single guide page the start button shows at once; with more it starts hidden.
		startButton.setVisibility(pages.length == 1 ? View.VISIBLE : View.GONE);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second tap from starting a second init thread.
				v.setEnabled(false);
				continueStartup();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeCallbacks(startMainRunnable);
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view serves as its own key, so a page matches only itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same prebuilt views are added and removed, never re-inflated.
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
