/*
 * Opens the detail screen for the order picked from a list dialog, passing its order number as
 * extra_id and type 2.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.order.BXOrderDetailActivity;

class CardViewOrderClickListener implements DialogInterface.OnClickListener {
    final CardViewActivity activity;

    CardViewOrderClickListener(CardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index, so the dialog's items must be in the same order as
        // activity.orders.
        BxOrder bxOrder = activity.orders.get(which);
        Bundle args = new Bundle();
        args.putString("extra_id", bxOrder.orderNo);
        args.putInt("extra_type", 2);
        BXOrderDetailActivity.start(activity.mContext, args);
    }
}
