/*
 * Works like LruBitmapCache: LinkedHashMap calls removeEldestEntry after a put has inserted its
 * entry. With accessOrder true, the eldest entry is the token whose task list was read or written
 * least recently. Eviction cancels that token through PhotoManager.cancel and does not move its
 * tasks anywhere else.
 */
package com.jalrolor.app.bx.service;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * PhotoManager's tasks per token, in access order. It keeps at most initialCapacity tokens; when a
 * put goes over, the tasks of the least recently used token are cancelled and the token dropped.
 */
class TaskTokenMap extends LinkedHashMap<String, LinkedList<PhotoManager.PhotoAsyncTask>> {
	private final PhotoManager photoManager;
	private final int maxTokens;

	TaskTokenMap(PhotoManager photoManager, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.photoManager = photoManager;
		// initialCapacity doubles as the limit: with 10, putting an eleventh distinct token
		// cancels the tasks of the least recently used one.
		this.maxTokens = initialCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, LinkedList<PhotoManager.PhotoAsyncTask>> eldest) {
		if (size() > maxTokens) {
			// cancel runs while the eldest entry is still in the map; LinkedHashMap removes the
			// entry only after this method returns true.
			photoManager.cancel(eldest.getKey());
			return true;
		}
		return false;
	}
}
