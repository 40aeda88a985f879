/*
 * Sets up the app's singleton managers at startup and works out where account, product-cache and
 * order files live on storage. onCreate stores the instance for getInstance() and initializes a
 * shared set of services in every process. It starts push only in the main or ":push" process, and
 * it initializes the remaining managers only in the main process. The file helpers go through
 * getPreferredFile, which uses isUserMode() to choose between the internal accounts tree
 * (getAccountFile) and the external one (getStorageFile), and they create parent directories as
 * they go.
 */
package com.jalrolor.app.bjwarrantycard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.privacy.PrivacyConsent;
import com.jalrolor.app.bx.privacy.PrivacyHelper;
import com.jalrolor.app.bx.privacy.PrivacyManager;
import com.jalrolor.app.browser.ui.CallMaintenanceActivity;
import com.jalrolor.app.warranty.utils.BrandName;
import com.jalrolor.app.warranty.utils.DownloadManager;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.car.ProvinceCache;
import com.jalrolor.app.common.config.ConfigManager;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.helper.LocationManager;
import com.jalrolor.app.common.helper.OrderTextManager;
import com.jalrolor.app.common.helper.PushManager;
import com.jalrolor.app.common.helper.WeatherCache;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.bluetooth.BluetoothSettings;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.jalrolor.app.wxpay.utils.MyWXUtils;
import com.alnorix.jalrolor.BackgroundWorker;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.AppStorage;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.SessionManager;
import com.alnorix.jalrolor.util.SoundPlayer;
import com.alnorix.jalrolor.util.SyncManager;
import com.alnorix.jalrolor.util.SystemManager;
import com.alnorix.jalrolor.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends BackgroundWorker {
	/**
	 * Set in onCreate; getInstance() returns null before that, so the helpers that call
	 * getInstance() only work once the application has been created.
	 */
	private static MyApplication instance;
	
	public SharedPreferences preferences;
	private boolean started = false;
	public static synchronized MyApplication getInstance() {
		return instance;
	}
	 
	/**
	 * Only builds the dialog, so the caller must show it; the OK button has no listener, so
	 * pressing it just dismisses the dialog.
	 */
	public AlertDialog createNoNetworkDialog(Context context) {
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_no_network_title)
				.setMessage(R.string.dialog_no_network_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		return dlg;
	}
	@Override
	public String getNetworkErrorMessage() {
		return getString(R.string.msg_gernal_network_error);
	}

	@Override
	public void showSdUnavailable() {
		showMessageRes(R.string.msg_sd_unavailable);
	}

	public void showNeedHome() {
		showMessageRes(R.string.msg_need_home_operation);
	}

	@Override
	public void showUnsupportedMessage() {
		showMessageRes(R.string.msg_unsupport_operation);
		
	}

	/**
	 * Asks for confirmation with OK and cancel; LoginPromptListener opens LoginActivity on OK, and
	 * cancel leaves the user where they are.
	 */
	public void showLoginRequired(Context context) {
		DialogHelper.showConfirmDialog(context, getString(R.string.msg_need_login_operation), getString(android.R.string.ok), getString(android.R.string.cancel), new LoginPromptListener(this));
	}

	public void initDefaults() {
	}

	/**
	 * Returns null when no account is registered, and only prints a stack trace instead of
	 * throwing. Otherwise the directory is <uid>/<folder> in the tree chosen by isUserMode() and
	 * is created if missing; uid 42, folder "photos" and "a.jpg" give 42/photos/a.jpg there.
	 */
	public File getAccountDataFile(String folder, String fileName) {
		File file = null;
		if (!AccountManager.getInstance().isRegistered()) {
			Exception e = new IllegalAccessException(
					"you must login in befor call getAccountFile(), than you can get account file");
			e.printStackTrace();
		} else {
			AccountInfo account = AccountManager.getInstance().getAccount(); 
			
			File dir = null;
			if (!isUserMode()) {
				dir = getAccountFile(String.valueOf(account.uid), folder);
			} else {
				dir = getStorageFile(String.valueOf(account.uid), folder);
			}
			ensureDirectory(dir);
			file = new File(dir, fileName);
		}
		return file;
	}
	
	/**
	 * Product cache files share cache/product under the preferred tree; brand "ABC" gives
	 * cache/product/ABC.pinpai.
	 */
	public File getBrandFile(String productBrand) {
		File cacheDir = getInstance().getPreferredFile("cache", "product");
		ensureDirectory(cacheDir);
		return new File(cacheDir, productBrand + ".pinpai");
	}
	public File getProductImageFile(String productCode) {
		File cacheDir = getInstance().getPreferredFile("cache", "product");
		ensureDirectory(cacheDir);
		return new File(cacheDir, productCode + "_b.png");
	}
	
	public File getProductFile(String productCode) {
		File cacheDir = getInstance().getPreferredFile("cache", "product");
		ensureDirectory(cacheDir);
		return new File(cacheDir, productCode + ".p");
	}
	
	/**
	 * Same directory with a .usg suffix, so one product code yields separate .p, _b.png and .usg
	 * files side by side.
	 */
	public File getUsgFile(String productCode) {
		File cacheDir = getInstance().getPreferredFile("cache", "product");
		ensureDirectory(cacheDir);
		return new File(cacheDir, productCode + ".usg");
	}
	
	public File getXinghaoFile(String productType) {
		// Like the other product cache files, this goes through getPreferredFile and so resolves
		// in both modes. Example: productType "X1" gives cache/product/xinghao/X1.json.
		File cacheDir = getPreferredFile("cache", "product");
		ensureDirectory(cacheDir);
		File prdTypeDir = new File(cacheDir, "xinghao");
		ensureDirectory(prdTypeDir);
		return new File(prdTypeDir, productType + ".json");
	}
	
	/**
	 * Returns null when no account is registered; otherwise the file sits in <uid>/idcard under
	 * the preferred tree, which is created if needed.
	 */
	public File getIdCardFile(String filename) {
		File file = null;
		if (!AccountManager.getInstance().isRegistered()) {
			Exception e = new IllegalAccessException(
					"you must login in befor call getAccountFile(), than you can get account file");
			e.printStackTrace();
		} else {
			File dir = getPreferredFile(String.valueOf(AccountManager.getInstance().getAccount().uid), "idcard");
			ensureDirectory(dir);
			file = new File(dir, filename);
		}
		return file;
	}
	
	/**
	 * Returns null for a null or empty code, or when normalizeCode yields null; otherwise it gives
	 * fault_<normalized code> in <uid>/order, using the uid string from AccountManager.
	 */
	public File getFaultFile(String orderCode) {
		File file = null;
		if (!TextUtils.isEmpty(orderCode)) {
			String prefix = normalizeCode(orderCode);
			if (prefix != null) {
				File parentDir = getInstance().getPreferredFile(AccountManager.getInstance().getUidString(), "order");
				ensureDirectory(parentDir);
				file = new File(parentDir, "fault_" + prefix);
			}
		}
		return file;
	}
	/**
	 * Null or empty keys give null; otherwise the result is cache/<normalized key>, where only the
	 * cache directory is created and the returned entry is not.
	 */
	public File getCacheFile(String addressKey) {
		File file = null;
		if (!TextUtils.isEmpty(addressKey)) {
			String prefix = normalizeCode(addressKey);
			file = getInstance().getPreferredFile("cache", prefix);
		}
		return file;
	}
	
	/**
	 * The uid sits between "mm_" and "_.p", so uid "7" gives mm_7_.p; the null directory leaves
	 * the placement to getAccountFileInDir.
	 */
	public File getMmFile(String uid) {
		return getAccountFileInDir(null, "mm_" + uid + "_.p");
	}
	public File getMmVcfFile(String uid) {
		return getAccountFileInDir(null, "mm_" + uid + "_.vcf");
	}
	/**
	 * Unlike getMmVcfFile, this goes through getIdCardFile, so it is null when no account is
	 * registered.
	 */
	public File getIdCardMmFile(String uid) {
		return getIdCardFile("mm_" + uid + "_.vcf");
	}
	public File getAccountFileByName(String filePrefix, String uuid) {
		return getAccountFileInDir(null, filePrefix + uuid);
	}
	
	/**
	 * Always resolves under the internal accounts tree, whatever the mode. A non-null dir is
	 * created as a subdirectory, and a null filename returns the directory itself; ("cache",
	 * "product") gives accounts/cache/product, with only accounts/cache created.
	 */
	public File getAccountFile(String dir, String filename) {
		File parent = getAccountsDir(null);
		if (dir != null) {
			parent = new File(parent, dir);
			ensureDirectory(parent);
		}
		if (filename != null)
			return new File(parent, filename);
		return parent;
	} 

	public void showAlert(String message) {
		showMessage(message);
	}

	public void showToast(String message) {
		showMessage(message);
	}

	/**
	 * Puts the "please input" string in front of the looked-up label and shows the result, with no
	 * separator between them.
	 */
	public void showPleaseInput(int messageStringId) {
		String what = getResources().getString(messageStringId);
		getInstance().showMessage(getResources().getString(R.string.input_type_please_input) +  what); 
	}
	
	/**
	 * Used by the product, id-card, order and cache helpers: outside user mode the path resolves
	 * in the internal accounts tree, and in user mode under the external accounts directory. Both
	 * branches create dir but leave the final entry to the caller.
	 */
	public File getPreferredFile(String dir, String filename) {
		if (!isUserMode()) {
			return getAccountFile(dir, filename);
		}
		else {
			return getStorageFile(dir, filename);
		}
	}
	
	public File getAccountsDir(String account) {
		File parent = getBaseDir("accounts", null);
		ensureDirectory(parent);
		if (account != null) {
			parent = new File(parent, account);
			ensureDirectory(parent);
		}
		return parent;
	}
	
	/**
	 * Returns null outside user mode; in user mode it points at the external "accounts" directory,
	 * optionally with an account subfolder, and creates neither.
	 */
	public File getAccountDirectory(String account) {
		File parent = null;
		if (!isUserMode()) {
		} else {
			parent = getExternalDir("accounts");
			if (account != null) {
				parent = new File(parent, account);
			}
		}
		return parent;
	}
	/**
	 * Returns null outside user mode, which is why getPreferredFile calls it only in user mode.
	 * Otherwise it mirrors getAccountFile on the external accounts directory: dir is created, and
	 * a null filename returns the directory.
	 */
	public File getStorageFile(String dir, String filename) {
		File file = null;
		if (isUserMode()) {
			File parent = getAccountDirectory(null);
			if (dir != null) {
				parent = new File(parent, dir);
				ensureDirectory(parent);
			}
			if (filename != null)
				file = new File(parent, filename);
			else
				file = parent;
		}
		return file;
	}
	
	/**
	 * Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
	 */
	public boolean isDebuggable() {
		int flags = getApplicationInfo().flags;
		return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

 
	 
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyApplication", "onCreate()");
		com.umeng.a.b_2.b(true);
		// Assigned before the manager inits below, so getInstance() already returns this object
		// while they run.
		instance = this;
		String appName = getCurrentProcessName();
		Logger.logDebug("MyApplication", "onCreate mInstance=" + instance + ", appName=" + appName);
		preferences = Preferences.getInstance().sharedPreferences;
		ApiUrls.init(this);
		NetworkMonitor.getInstance().init(this);
		AccountManager.getInstance().setContext(this);
		com.jalrolor.app.bx.service.PhotoManager.getInstance().init(this);
		SessionManager.getInstance().init(this);
		RongCloudUtils.getInstance().setContext(this);
		// Push is set up in the main process and in the ":push" process; the block below runs in
		// the main process only.
		if (getPackageName().equals(appName) || appName.equals(getPackageName() + ":push")) {
			PushManager.getInstance().init(this);
			PushManager.getInstance().setAppPackage("com.jalrolor.app.bjwarrantycard");
			PushManager.getInstance().register();
		}
		
		if (getPackageName().equals(appName)) {
			BrandName.getInstance().init(this);
			LocationManager.getInstance().init(this);
			com.jalrolor.app.warranty.utils.AlarmTaskUtils.getInstance().setContext(this);
			com.jalrolor.app.warranty.utils.AlarmTaskUtils.getInstance().scheduleReportLocation(1200L);
			OrderTextManager.getInstance().init(this);
			SyncManager.getInstance().init(this);
			AppStorage.getInstance().setContext(this);
			AppEnv.getInstance().setContext(this);
			DownloadManager.getInstance().setContext(this);
			ConfigManager.getInstance().init(this);
			SoundPlayer.getInstance().init(this, R.raw.beep);
			BitmapUtils.getInstance().init(this);
			WeatherCache.getInstance().init(this);
			HomeObject.refresh();
			PrivacyHelper.getInstance().init(this);
			PrivacyManager.getInstance().init(this);
			PrivacyConsent.getInstance().init(this);
			initDefaults();
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeExpiredCookie();
			
			CallMaintenanceActivity.clearCache();
 			
			BluetoothSettings.getInstance().init(this);
			RemoteDeviceManager.getInstance().attachContext(this);
			EmitterManager.getInstance().init(this);
			ProvinceCache.getInstance().setContext(this);
			AudioController.getInstance().init(this);
			SystemManager.getInstance().init(this);
			// The WeChat helper takes its app id from resources and its secret and merchant key
			// from ApiUrls, which was initialized at the top of onCreate.
			MyWXUtils.getInstance().init(this, this.getString(R.string.weixin_appid));
			MyWXUtils.getInstance().setAppSecret(ApiUrls.getWxAppSecret());
			MyWXUtils.getInstance().setMchKey(ApiUrls.getWxMchKey());
			ProductFavors.getInstance().init(this);
			com.jalrolor.app.rongcloud.service.RongCloudService.startService(this);
		}
	}
	
	/**
	 * Returns the name of the running process whose pid matches this one, or null when none
	 * matches; the list is copied into an ArrayList before iterating.
	 */
	public String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		String currentProcess = null;
		for (ActivityManager.RunningAppProcessInfo appProcess : new ArrayList<ActivityManager.RunningAppProcessInfo>(mActivityManager.getRunningAppProcesses())) {
			if (appProcess.pid == pid) {
				currentProcess = appProcess.processName;
				break;
			}
		}
		return currentProcess;
	}

	/**
	 * Stops the network monitor set up in onCreate; Android calls onTerminate only in emulated
	 * process environments, so this cleanup cannot be relied upon on devices.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		NetworkMonitor.getInstance().stop();
	}
}
