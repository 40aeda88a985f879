/*
 * Shows the submit result's message in a confirm dialog with an OK button and no second button.
 * The dialog callback reads this runnable's result to decide whether to close the activity, so the
 * result must be set before run is called.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.ApiResult;

class PhoneRepairPostRunnable implements Runnable {
	final PhoneRepairPostFragment.SubmitOrderTask owner;
	final ApiResult info;
	
	PhoneRepairPostRunnable(PhoneRepairPostFragment.SubmitOrderTask owner, ApiResult result) {
		this.owner = owner;
		this.info = result;
	}

	@Override
	public void run() {
		DialogHelper.showConfirmDialog(owner.fragment.getActivity(), 
				info.message, 
				owner.fragment.getString(android.R.string.ok), 
				null,
				new PhoneRepairPostDialogCallback(this));
	}
}
