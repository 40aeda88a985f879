/*
 * Runnable posted by LoadPolicyRunnable once its request ends; it closes the progress dialog on
 * the fragment that its owner holds.
 */
package com.jalrolor.app.browser.ui;

class HidePolicyDialogRunnable implements Runnable {
	private final LoadPolicyRunnable owner;

	HidePolicyDialogRunnable(LoadPolicyRunnable loadPolicyRunnable) {
		owner = loadPolicyRunnable;
	}

	@Override
	public void run() {
		// 10008 is the progress dialog id
		owner.fragment.dismissDialog(BaseFragment.DIALOG_PROGRESS);
	}
}
