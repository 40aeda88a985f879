/*
 * Attached to the text field of the shop phone dialog. afterTextChanged runs after every edit and
 * looks up the dialog's positive button each time, so the button follows the current input.
 */
package com.jalrolor.app.car.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the OK button of the shop phone dialog only while the input holds more than spaces.
 */
class InputWatcher implements TextWatcher {
	final MyCarsFragment fragment;
	final AlertDialog dialog;

	InputWatcher(MyCarsFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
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
		Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// getButton gives null until the dialog is shown, so edits made before then change
		// nothing, and the button keeps its default state until the next edit.
		if (okButton != null) {
			// Input of three spaces trims to "" and disables the button; " 5 " trims to "5" and
			// enables it.
			okButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
		}
	}
}
