/*
 * Attached to the text field of the support-library input dialog. It looks up the positive button
 * after every edit, so the button's state always matches the current text.
 */
package com.jalrolor.app.common.helper;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the input dialog's OK button only while the trimmed input is non-empty.
 */
class InputTextWatcher implements TextWatcher {
	private final AlertDialog dialog;

	InputTextWatcher(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// The button is null until the dialog is shown; edits made before that leave it unchanged.
		if (ok != null) {
			// Input of "  " trims to length 0 and disables the button; " a" enables it.
			ok.setEnabled(s.toString().trim().length() > 0);
		}
	}
}
