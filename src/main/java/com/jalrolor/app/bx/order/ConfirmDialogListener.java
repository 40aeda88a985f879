/*
 * Listens to an evaluation confirmation dialog. Only the positive button acts, passing the owning
 * EvaluateTask's arguments to the activity's postEvaluate. Other buttons, cancel and dismiss do
 * nothing.
 */
package com.jalrolor.app.bx.order;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

class ConfirmDialogListener implements DialogHelper.DialogListener {
	final BXOrderDetailActivity.EvaluateTask owner;
	ConfirmDialogListener(BXOrderDetailActivity.EvaluateTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			owner.activity.postEvaluate(owner.evaluateArgs);
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
}
