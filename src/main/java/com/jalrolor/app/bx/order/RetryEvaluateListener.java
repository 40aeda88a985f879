/*
 * Holds the failed PostEvaluateTask and, on the positive button, passes that task's own args back
 * to its activity's postEvaluate, so the same evaluation is sent again; other buttons, cancel and
 * dismiss do nothing.
 */
package com.jalrolor.app.bx.order;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

/** OrderDetailActivity: posts the failed evaluation again when confirmed. */
class RetryEvaluateListener implements DialogHelper.DialogListener {
	final OrderDetailActivity.PostEvaluateTask owner;

	RetryEvaluateListener(OrderDetailActivity.PostEvaluateTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.activity.postEvaluate(owner.args);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
