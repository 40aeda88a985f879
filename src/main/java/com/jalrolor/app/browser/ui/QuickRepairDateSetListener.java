/*
 * Applies a date picked in the dialog to the quick repair fragment, but only after its timeRule
 * accepts the date; the rule shows its own tip when it rejects one.
 */
package com.jalrolor.app.browser.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alnorix.jalrolor.util.AppEnv;

class QuickRepairDateSetListener implements DatePickerDialog.OnDateSetListener {
	final NewQuickRepairFragment fragment;
	QuickRepairDateSetListener(NewQuickRepairFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (fragment.timeRule.isDateAvailable(year, monthOfYear, dayOfMonth, true)) {
			// Only year, month and day change here; the hour and minute already stored in calendar
			// stay.
			fragment.calendar.set(year, monthOfYear, dayOfMonth);
			fragment.dateView.setText(AppEnv.dayFormat.format(fragment.calendar.getTime()));
			fragment.dateSelected = true;
		} else {
			// A rejected pick clears dateSelected but leaves calendar and dateView as they were.
			fragment.dateSelected = false;
		}
		
	}
}
