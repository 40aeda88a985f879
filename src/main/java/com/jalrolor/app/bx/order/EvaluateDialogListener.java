/*
 * Reads the dialog's text field when a button is pressed and hands the text, the user id and the
 * activity's current order number to postEvaluate; cancel and dismiss do nothing.
 */
package com.jalrolor.app.bx.order;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.common.helper.DialogHelper;

/** OrderDetailActivity's evaluate dialog: a text posted as the order's evaluation. */
class EvaluateDialogListener implements DialogHelper.DialogListener {
	final OrderDetailActivity activity;
	final EditText inputText;

	EvaluateDialogListener(OrderDetailActivity activity, EditText input) {
		this.activity = activity;
		this.inputText = input;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = inputText.getText().toString();
		// Only the positive button with non-empty text posts; empty text closes the dialog without
		// a request, while whitespace-only text is sent as it is.
		if (which == DialogInterface.BUTTON_POSITIVE && text.length() > 0) {
			activity.postEvaluate(AccountManager.getInstance().getUidString(), activity.order.orderNo, text);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
