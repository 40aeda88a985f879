/*
 * Handles the delete confirmation for one pay order row. The positive button first runs the base
 * handling, then asks the list behind the adapter to start the delete task for the row captured
 * when the dialog was built.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

class PayOrderItemConfirmListener extends DialogHelper.SimpleDialogListener {
	final PayOrderList.PayOrderAdapter owner;
	final PayOrderList.ViewHolder item;
	
	PayOrderItemConfirmListener(PayOrderList.PayOrderAdapter owner, PayOrderList.ViewHolder item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onPositiveButtonClick(DialogInterface dialog) {
		super.onPositiveButtonClick(dialog);
		owner.list.startDeleteTask(item);
	}
}
