/*
 * Holds a context fixed at construction and a URL that setUrl can replace later; nothing here
 * checks or uses either value.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;

/**
 * One update-check request: the URL the service asks.
 */
public class FragmentHandler {
	final Context context;
	private String url;

	public FragmentHandler(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
