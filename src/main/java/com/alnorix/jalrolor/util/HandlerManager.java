/*
 * Process-wide registry of Handlers: registering the same Handler twice keeps one entry, and
 * notifyListeners posts one message per registered Handler, each delivered on that Handler's own
 * looper. The copy-on-write list lets handlers register or unregister while a broadcast is
 * iterating without affecting that broadcast.
 */
package com.alnorix.jalrolor.util;

import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handlers that want the photo status: each gets a message what=12288 with the Bundle as obj.
 */
public class HandlerManager {
	private static final HandlerManager instance = new HandlerManager();
	private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static HandlerManager getInstance() {
		return instance;
	}

	public void registerHandler(Handler handler) {
		handlers.addIfAbsent(handler);
	}

	public void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void notifyListeners(Bundle bundle) {
		for (Handler handler : handlers) {
			// Every receiver gets the same Bundle object, so a receiver that changes it changes
			// what the others read.
			handler.obtainMessage(12288, bundle).sendToTarget();
		}
	}
}
