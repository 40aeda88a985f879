package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class RepairCardDialogListener implements DialogInterface.OnClickListener {
	final NewRepairCardFragment fragment;
	
	RepairCardDialogListener(NewRepairCardFragment fragment) {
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
