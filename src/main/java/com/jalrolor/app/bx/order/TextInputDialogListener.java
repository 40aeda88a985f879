/*
 * Handles the text-input dialog for cancelling an order by passing the typed text to cancelOrder
 * as a one-element array.
 */
package com.jalrolor.app.bx.order;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalrolor.app.common.helper.DialogHelper;

class TextInputDialogListener implements DialogHelper.DialogListener {
	final BXOrderDetailActivity activity;
	final EditText inputText;

	TextInputDialogListener(BXOrderDetailActivity activity, EditText input) {
		this.activity = activity;
		this.inputText = input;

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String data = inputText.getText().toString();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Empty input does nothing, and the other buttons are ignored even when text was
			// typed.
			if (data.length() > 0) {
				activity.cancelOrder(new String[] {data});
			}
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

}
