/*
 * Opens the location view for the current order, putting its number under the key orderno, but
 * only when the clicked view has id button3; other views are ignored.
 */
package com.jalrolor.app.bx.order;

import android.os.Bundle;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.ActivityViewLocation;

class OrderLocationClickListener implements View.OnClickListener {
	final BXOrderDetailActivity activity;
	OrderLocationClickListener(BXOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button3:
			Bundle args = new Bundle();
			args.putString("orderno", activity.bxOrder.orderNo);
			ActivityViewLocation.start(activity.mContext, args);
			break;
		default:
			break;
		}
	}
}
