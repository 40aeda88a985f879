/*
 * Mutable paging state kept by HttpRequest; the fields are public and setPageIndex does no range
 * check.
 */
package com.alnorix.jalrolor.util;

/**
 * Paging state of a list load: the page to load and the total the server reports.
 */
public class LoadCallback {
	public long total;
	public int pageIndex;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
