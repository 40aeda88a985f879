/*
 * Dialog click handler that forwards any button press to the owner fragment's
 * onMediaUnmountedConfirmClick hook.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class ValuationConfirmClickListener implements DialogInterface.OnClickListener{
	final BaseFragment owner;
	ValuationConfirmClickListener(BaseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onMediaUnmountedConfirmClick();
		
	}
}
