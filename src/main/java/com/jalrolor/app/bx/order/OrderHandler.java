/*
 * Receives download results through HandlerManager and, for the current order's bill, closes the
 * progress dialog and opens the bill or shows the error text; it then unregisters itself, so each
 * download needs a fresh registration.
 */
package com.jalrolor.app.bx.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.OrderBillHelper;
import com.alnorix.jalrolor.util.HandlerManager;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

/** OrderDetailActivity's end of the bill photo download (12288): opens the bill, or says why not. */
class OrderHandler extends Handler {
	final OrderDetailActivity activity;

	OrderHandler(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 12288) {
			super.handleMessage(msg);
			return;
		}
		Bundle data = (Bundle) msg.obj;
		// Results for other photo ids are ignored and leave the handler registered, so it keeps
		// waiting for its own bill.
		if (data.getString("extra_photoid", "").equals(activity.order.getBillUrl())) {
			activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
			// The status flag alone is not enough: the file must also exist before bindOrder is
			// asked to open it.
			if (data.getBoolean("status") && MyApplication.getInstance().getProductImageFile(activity.order.getBillFileName()).exists()) {
				OrderBillHelper.bindOrder(activity.mContext, activity.order);
			} else {
				MyApplication.getInstance().showMessage(data.getString("message"));
			}
			HandlerManager.getInstance().unregisterHandler(this);
		}
	}
}
