/*
 * Keeps one adapter in a final field, fixed when the holder is built.
 */
package com.alnorix.jalrolor.util;

import android.widget.BaseAdapter;

/**
 * The adapter a list screen shows its items with.
 */
public class AdapterHolder<A extends BaseAdapter> {
	public final A adapter;

	public AdapterHolder(A adapter) {
		this.adapter = adapter;
	}
}
