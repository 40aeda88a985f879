/*
 * Checks a picked date with the fragment's dateTimeValidator, which shows its message when the
 * date is rejected.
 */
package com.jalrolor.app.car.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alnorix.jalrolor.util.AppEnv;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final NewQuickRepairFragmentForCar fragment;

	DateSetListener(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (fragment.dateTimeValidator.isDateAvailable(year, monthOfYear, dayOfMonth,
				true)) {
			fragment.dateChosen = true;
			// Sets only year, month and day, so any hour and minute already chosen stay as they
			// were.
			fragment.calendar.set(year, monthOfYear, dayOfMonth);
			fragment.dateText.setText(AppEnv.dayFormat.format(fragment.calendar
					.getTime()));
		} else {
			// A rejected date clears dateChosen but leaves the previous calendar date and date
			// text in place.
			fragment.dateChosen = false;
		}
	}

}
