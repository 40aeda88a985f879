/*
 * Runnable that closes the owner's dialog, doing nothing when it is already hidden.
 */
package com.jalrolor.app.common.view;

class DismissDialogTask  implements Runnable {
	final BaoxiuCardSalemanInfoView owner;
	DismissDialogTask(BaoxiuCardSalemanInfoView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.dialog.isShowing()) {
			owner.dialog.dismiss();
		}
	}
}
