/*
 * Plain field holder; callers set the fields directly, and nothing here checks or joins them.
 */
package com.alnorix.jalrolor.util;

/**
 * A list screen's request: its URL (and query text) and the paging state of the load.
 */
public class HttpRequest {
	public String url;
	public String query;
	public LoadCallback loadCallback;
}
