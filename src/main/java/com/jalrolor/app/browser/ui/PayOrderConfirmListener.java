package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.PhoneUtils;

class PayOrderConfirmListener extends DialogHelper.SimpleDialogListener {
	final PayOrderList list;
	final PayOrderList.ViewHolder item;
	
	PayOrderConfirmListener(PayOrderList list, PayOrderList.ViewHolder item) {
		this.list = list;
		this.item = item;
	}

	@Override
	public void onPositiveButtonClick(DialogInterface dialog) {
		// The positive button dials the seller's phone of the row captured when the dialog was
		// built.
		PhoneUtils.dial(list.context, item.order.sellerPhone);
	}
}
