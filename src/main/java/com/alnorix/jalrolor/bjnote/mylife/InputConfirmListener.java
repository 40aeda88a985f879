/*
 * Passes the edit field's trimmed text to the activity on click, reading the text at click time
 * rather than at construction.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;
import android.widget.EditText;

class InputConfirmListener implements DialogInterface.OnClickListener {
	final MyLifeMainActivity activity;
	final EditText input;
	
	InputConfirmListener(MyLifeMainActivity a, EditText editText) {
		this.activity = a;
		input = editText;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onInputConfirmed(input.getText().toString().trim());
		
	}
}
