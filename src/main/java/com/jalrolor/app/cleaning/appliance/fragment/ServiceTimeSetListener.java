/*
 * Writes the hour and minute picked in a time dialog into the fragment's shared calendar, then
 * shows the resulting service window in its time field.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.alnorix.jalrolor.util.AppEnv;

import java.util.Calendar;
import java.util.Date;

class ServiceTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ApplianceCleaningModifyOrderFragment fragment;

    ServiceTimeSetListener(ApplianceCleaningModifyOrderFragment f) {
        fragment = f;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int j) {
        // Only hour and minute change, so the day already in the calendar is kept. The window end
        // adds 3,600,000 ms, so a 23:30 pick ends at 00:30 on the next day.
        fragment.calendar.set(Calendar.HOUR_OF_DAY, i);
        fragment.calendar.set(Calendar.MINUTE, j);

        // Shows the selected one-hour service window, e.g. "start-end"
        fragment.timeText.setText(AppEnv.timeFormat.format(fragment.calendar.getTime()) + "-"
                + AppEnv.timeFormat.format(new Date(fragment.calendar.getTimeInMillis() + 60 * 60 * 1000)));
    }
}
