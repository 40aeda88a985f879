/*
 * An eager singleton: INSTANCE is built when the class loads, and each init call replaces the
 * stored context, so the last context passed in is the one kept.
 */
package com.jalrolor.app.common.config;

import android.content.Context;

/**
 * Started by MyApplication.onCreate in the main process; keeps the application context.
 */
public class ConfigManager {
	private static final ConfigManager INSTANCE = new ConfigManager();

	private Context context;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		context = c;
	}
}
