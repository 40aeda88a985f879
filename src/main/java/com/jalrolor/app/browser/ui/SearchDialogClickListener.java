/*
 * On any dialog button, runs the activity's search with the trimmed text of the given EditText;
 * the voice path passes true where this passes false.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class SearchDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity20150104 activity;
	final EditText input;
	SearchDialogClickListener(MainActivity20150104 activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity20150104.performSearch(activity, input.getText().toString().trim(), false);
	}
}
