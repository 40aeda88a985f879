package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class QuickRepairDialogListener implements DialogInterface.OnClickListener {
	final NewQuickRepairFragment fragment;
	
	QuickRepairDialogListener(NewQuickRepairFragment fragment) {
		this.fragment = fragment;
	}



	/**
	 * Any dialog button submits the order, because which is never checked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.submitOrder();
	}
}
