/*
 * Reads the app's own versionCode and versionName once, in the constructor; if the package lookup
 * fails, versionCode stays 0 and versionName becomes empty text.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app.
 */
public class ServiceAppInfo {
	public int versionCode;
	public String versionName;

	@SuppressWarnings("deprecation")
	public ServiceAppInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
	}
}
