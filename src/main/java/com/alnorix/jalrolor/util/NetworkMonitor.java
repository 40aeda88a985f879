/*
 * Tracks whether a network is connected: init reads the current state and registers a receiver for
 * connectivity broadcasts, the receiver re-reads the state on every broadcast and notifies the
 * listeners only when the connected flag flips, and stop unregisters it. init must run before
 * isConnected or any broadcast, because readState needs the stored context; after stop,
 * isConnected returns the last cached value.
 */
package com.alnorix.jalrolor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts and tells its listeners when the state changes.
 */
public class NetworkMonitor {
	public interface StateListener {
		void onStateChanged(NetworkMonitor networkMonitor);
	}

	private static final NetworkMonitor instance = new NetworkMonitor();
	private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
	private Context context;
	/**
	 * Last state seen by init or the receiver; each broadcast is compared with it, and isConnected
	 * returns it after stop.
	 */
	private boolean connected;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// A broadcast that leaves the flag as it was, e.g. connected before and after, reaches
			// no listener; only a change from false to true or back does.
			boolean now = readState();
			if (now != connected) {
				connected = now;
				for (StateListener listener : listeners) {
					listener.onStateChanged(NetworkMonitor.this);
				}
			}
		}
	};

	public static NetworkMonitor getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void init(Context context) {
		// The application context is kept so the singleton never holds an Activity, and
		// unregisterReceiver later needs the same context the receiver was registered with.
		this.context = context.getApplicationContext();
		// The state is read before registering, so the first broadcast is compared with the real
		// state and not with the default false.
		connected = readState();
		this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void stop() {
		// The null check makes a second stop, or stop without init, do nothing instead of
		// unregistering twice.
		if (context != null) {
			context.unregisterReceiver(receiver);
			context = null;
		}
	}

	public boolean isConnected() {
		// While the monitor runs, this asks the system each time rather than trusting the cached
		// flag.
		return context == null ? connected : readState();
	}

	public void addListener(StateListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(StateListener listener) {
		listeners.remove(listener);
	}

	@SuppressWarnings("deprecation")
	private boolean readState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
