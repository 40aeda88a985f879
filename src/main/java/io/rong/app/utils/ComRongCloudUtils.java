/*
 * A process-wide singleton whose two methods pass a fragment's simple class name to
 * com.umeng.a.b_2, so start and end calls pair up by that name.
 */
package io.rong.app.utils;

import android.support.v4.app.Fragment;

/**
 * Page tracking for the chat fragments: each fragment reports its start in onResume and its end
 * in onPause, under its class name, to the analytics agent.
 */
public class ComRongCloudUtils {
	private static final ComRongCloudUtils INSTANCE = new ComRongCloudUtils();

	public static ComRongCloudUtils getInstance() {
		return INSTANCE;
	}

	public void onPageStart(Fragment fragment) {
		// The simple name drops the package, so same-named fragment classes in different packages
		// report under one name.
		com.umeng.a.b_2.a(fragment.getClass().getSimpleName());
	}

	public void onPageEnd(Fragment fragment) {
		com.umeng.a.b_2.b(fragment.getClass().getSimpleName());
	}
}
