/*
 * Stores a picked time in the repair card fragment once its timeRule accepts both the hour and the
 * minute, then shows the resulting one-hour slot in timeView.
 */
package com.jalrolor.app.browser.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.alnorix.jalrolor.util.AppEnv;

import java.util.Calendar;
import java.util.Date;

class RepairCardTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final NewRepairCardFragment fragment;
	
	RepairCardTimeSetListener(NewRepairCardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Because of the &&, a failed hour check skips the minute check, so only one tip appears.
		// A rejected time changes neither calendar nor timeView.
		if (fragment.timeRule.isHourAvailable(hourOfDay, true) && fragment.timeRule.isMinuteAvailable(minute, true)) {
			fragment.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			fragment.calendar.set(Calendar.MINUTE, minute);
			
			// Shows a one-hour slot in timeFormat: picking 9:00 shows 9:00, a dash and 10:00.
			fragment.timeView.setText(AppEnv.timeFormat.format(fragment.calendar.getTime()) 
					+ "-"
					+ AppEnv.timeFormat.format(new Date(fragment.calendar.getTimeInMillis() + 60*60*1000)));
		}
	}
}
