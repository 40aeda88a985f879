/*
 * Changes only removeEldestEntry. LinkedHashMap calls it after each put has inserted its entry, so
 * the map briefly holds one entry over the limit. With accessOrder true, a get also moves the
 * entry to the young end, so the eldest is the least recently read or written. The evicted bitmap
 * moves into PhotoManager's secondLevelCache as a SoftReference, and it stays reachable there
 * until the garbage collector clears it.
 */
package com.jalrolor.app.bx.service;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PhotoManager's strong bitmap cache, in access order. It keeps at most initialCapacity bitmaps;
 * when a put goes over, the least recently used one moves to PhotoManager's soft-reference cache.
 */
class LruBitmapCache extends LinkedHashMap<String, Bitmap> {
	private final PhotoManager photoManager;
	private final int maxBitmaps;

	LruBitmapCache(PhotoManager photoManager, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.photoManager = photoManager;
		// initialCapacity is also the limit: with 20, the 21st distinct key put evicts one bitmap.
		this.maxBitmaps = initialCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if (size() > maxBitmaps) {
			// The bitmap is handed to the second level before returning true, because
			// LinkedHashMap drops the entry from this map once this method returns.
			photoManager.secondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		return false;
	}
}
