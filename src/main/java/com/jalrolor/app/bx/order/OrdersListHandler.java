/*
 * Runs two self-repeating timers for the orders list. Message 11 reloads the orders and requeues
 * itself after 600000 ms (ten minutes). Message 5 refreshes the adapter and requeues itself after
 * 120000 ms (two minutes).
 */
package com.jalrolor.app.bx.order;

import android.os.Handler;
import android.os.Message;

class OrdersListHandler extends Handler {
	final BXOrdersListActivity activity;
	OrdersListHandler(BXOrdersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			activity.reloadOrders();
			activity.timerHandler.sendEmptyMessageDelayed(11, 1000*60*10);
			break;
		case 5:
			activity.adapter.notifyDataSetChanged();
			activity.timerHandler.sendEmptyMessageDelayed(5, 1000*60*2);
			break;
		default:
			break;
		}
	
	}
}
