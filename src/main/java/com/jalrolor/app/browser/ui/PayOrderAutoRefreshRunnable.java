/*
 * Refreshes the pay order list on a repeating timer. Each run refreshes only while the network is
 * connected, then posts the list's refreshRunnable again.
 */
package com.jalrolor.app.browser.ui;

import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;

class PayOrderAutoRefreshRunnable implements Runnable {
	final PayOrderList list;
	
	PayOrderAutoRefreshRunnable(PayOrderList list) {
		this.list = list;
	}

	@Override
	public void run() {
		Logger.logDebug("PayOrderList", "mAutoRunnable run");
		if (NetworkMonitor.getInstance().isConnected()) {
			list.forceRefresh();
		}
		// This repost happens even when offline, so the check keeps repeating every 60000 ms (one
		// minute).
		list.handler.postDelayed(list.refreshRunnable, 60000L);
	}

	
}
