/*
 * Stores a picked purchase date in the fragment's purchaseCalendar and shows it in
 * purchaseDateView. Unlike the repair forms, no rule checks this date, so any day, past or future,
 * is accepted.
 */
package com.jalrolor.app.browser.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.alnorix.jalrolor.util.AppEnv;

class WarrantyCardDateSetListener implements DatePickerDialog.OnDateSetListener {
	final NewWarrantyCardFragment fragment;
	WarrantyCardDateSetListener(NewWarrantyCardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		fragment.purchaseCalendar.set(year, monthOfYear, dayOfMonth);
		fragment.purchaseDateView.setText(AppEnv.dayFormat.format(fragment.purchaseCalendar.getTime()));
		
	}

}
