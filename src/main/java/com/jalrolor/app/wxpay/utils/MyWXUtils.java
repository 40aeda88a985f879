/*
 * Eager singleton holding the pay configuration set at startup. init stores the context and app
 * id, and the setters fill the secret and merchant key; each getter returns null until its value
 * has been set.
 */
package com.jalrolor.app.wxpay.utils;

import android.content.Context;

/**
 * Holds the WeChat pay configuration: the app id from R.string.weixin_appid, and the app secret
 * and merchant key from ApiUrls. MyApplication.onCreate sets them in the main process.
 */
public class MyWXUtils {
	private static final MyWXUtils INSTANCE = new MyWXUtils();

	private Context context;
	private String appId;
	private String appSecret;
	private String mchKey;

	private MyWXUtils() {
	}

	public static MyWXUtils getInstance() {
		return INSTANCE;
	}

	public void init(Context c, String appId) {
		context = c;
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setMchKey(String mchKey) {
		this.mchKey = mchKey;
	}

	public String getAppId() {
		return appId;
	}

	public String getMchKey() {
		return mchKey;
	}
}
