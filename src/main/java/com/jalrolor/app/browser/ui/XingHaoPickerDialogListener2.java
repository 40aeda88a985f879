/*
 * Dialog listener for a QueryServiceTask. The positive button calls fetchXinghaoList on the task's
 * activity and the negative button finishes that activity. Cancel and dismiss are ignored.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper.DialogListener;

class XingHaoPickerDialogListener2 implements DialogListener{
	final XingHaoPickerActivity.QueryServiceTask panel;
	XingHaoPickerDialogListener2(XingHaoPickerActivity.QueryServiceTask xingHaoPickerPanel) {
		panel = xingHaoPickerPanel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button, such as neutral, falls through both cases and has no effect.
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			panel.activity.fetchXinghaoList();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			panel.activity.finish();
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

}
