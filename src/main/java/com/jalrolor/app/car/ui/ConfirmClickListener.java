/*
 * Dialog click listener that submits the fragment's repair order, whichever button it is attached
 * to was pressed.
 */
package com.jalrolor.app.car.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final NewQuickRepairFragmentForCar fragment;

	ConfirmClickListener(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.submitRepairOrder();
	}
}
