/*
 * Validates a picked time with the fragment's dateTimeValidator and, if it passes, writes the hour
 * and minute into the fragment's calendar and shows the slot text.
 */
package com.jalrolor.app.car.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.alnorix.jalrolor.util.AppEnv;

import java.util.Calendar;
import java.util.Date;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final NewQuickRepairFragmentForCar fragment;

	TimeSetListener(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The hour is checked first and a failure skips the minute check, so at most one message
		// shows; a rejected pick leaves the calendar and text unchanged.
		if (fragment.dateTimeValidator.isHourAvailable(hourOfDay, true)
				&& fragment.dateTimeValidator.isMinuteAvailable(minute, true)) {
			fragment.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			fragment.calendar.set(Calendar.MINUTE, minute);
			// The text shows a one-hour slot: picking 9:00 shows 9:00 to 10:00, both formatted
			// with AppEnv.timeFormat.
			fragment.timeText.setText(AppEnv.timeFormat.format(fragment.calendar.getTime())
					+ "-"
					+ AppEnv.timeFormat.format(new Date(fragment.calendar.getTimeInMillis()
							+ 60 * 60 * 1000)));
		}
	}
}
