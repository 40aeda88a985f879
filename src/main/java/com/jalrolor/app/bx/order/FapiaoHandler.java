/*
 * Handles bill download results and the bill button's re-enable message for the order detail
 * screen. Message 12288 carries a Bundle with status, extra_photoid and message. Message 12 turns
 * the bill button back on, then falls through to the default handling.
 */
package com.jalrolor.app.bx.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.OrderBillHelper;
import com.alnorix.jalrolor.util.HandlerManager;
import com.alnorix.jalrolor.util.Logger;

import java.io.File;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

class FapiaoHandler extends Handler {
	final BXOrderDetailActivity activity;

	FapiaoHandler(BXOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12288: {
			Bundle data = (Bundle) msg.obj;
			boolean status = data.getBoolean("status");
			String photoId = data.getString("extra_photoid");
			File file = MyApplication.getInstance().getProductImageFile(activity.bxOrder.getBillFileName());
			// Results for any other photo id are ignored and leave the dialog open.
			if(photoId.equals(activity.bxOrder.getBillUrl())) {
				activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
				if (status) {
					Logger.logDebug("BXOrderDetailActoivity", "FapiaoTask finished for " + activity.bxOrder.getBillFileName());
					if(file.exists()) {
						// 防止用户连续快速点击
						activity.billButton.setEnabled(false);
						// Queues message 12 on refreshHandler after 6000 ms; case 12 below is what
						// re-enables the button.
						activity.refreshHandler.sendEmptyMessageDelayed(12, 6000);
						Logger.logDebug("BXOrderDetailActoivity", "FapiaoTask downloaded " + file.getAbsolutePath());
						OrderBillHelper.bindOrder(activity.mContext, activity.bxOrder);
					}
				} else {
					MyApplication.getInstance().showMessage(data.getString("message"));
				}
				// Runs after both success and failure, but only when the photo id matched.
				HandlerManager.getInstance().unregisterHandler(activity.refreshHandler);
			}
			
			break;
		}
		case 12:
			activity.billButton.setEnabled(true);
		default: {
			super.handleMessage(msg);
		}
		}
	}
}
