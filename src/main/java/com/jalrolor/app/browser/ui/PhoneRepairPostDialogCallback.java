/*
 * Handles the result dialog shown after a repair order is submitted. The positive button closes
 * the fragment's activity only when the submit result succeeded, so after a failure the user stays
 * on the screen. Cancel and dismiss do nothing.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

class PhoneRepairPostDialogCallback implements DialogHelper.DialogListener {
	final PhoneRepairPostRunnable launcher;
	
	PhoneRepairPostDialogCallback(PhoneRepairPostRunnable runnable) {
		this.launcher = runnable;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (launcher.info.isSuccess()) {
				launcher.owner.fragment.getActivity().finish();
			}
			break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
