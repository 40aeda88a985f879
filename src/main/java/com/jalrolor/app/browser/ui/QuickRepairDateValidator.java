/*
 * Booking rules for the quick repair form: a date must be strictly after today, an hour must be 8
 * to 19 inclusive, and a minute must be exactly 0. Each check takes a tips flag and, when the
 * check fails with tips set, shows a matching message through the application. The "selected"
 * variants read the same fields from the fragment's shared calendar, so they judge whatever values
 * the pickers last stored there.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.BookingTimeRule;

import java.util.Calendar;

class QuickRepairDateValidator extends BookingTimeRule {
	final NewQuickRepairFragment fragment;
	
	QuickRepairDateValidator(NewQuickRepairFragment fragment) {
		this.fragment = fragment;
		
	}
	/**
	 * Compares year first, then month, then day against the current clock, so today and every
	 * earlier day fail. With the current month index 5 and day 10, month 5 day 11 passes, month 5
	 * day 10 fails and month 4 day 30 fails. Month is zero-based, like Calendar.MONTH and the date
	 * picker.
	 */
	private boolean isFutureDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		int yearFuture = year - c.get(Calendar.YEAR);
		int monthFuture = month - c.get(Calendar.MONTH);
		int dayFuture = day - c.get(Calendar.DAY_OF_MONTH);
		if (yearFuture > 0) {
			//未来的年份
			return true;
		}
		if (yearFuture == 0 && monthFuture > 0) {
			//未来的月份
			return true;
		}
		if (yearFuture== 0 && monthFuture == 0&& dayFuture > 0) {
			//未来的日期
			return true;
		}
		
		return false;
		
	}
	
	@Override
	public boolean isHourAvailable(int hour, boolean tips) {
		// The range is inclusive: 19 passes, 20 fails.
		boolean result = hour >= 8 && hour <= 19;
		if (!result && tips) {
			MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips);
		}
		return result;
	}

	@Override
	public boolean isDateAvailable(int year, int month, int day, boolean tips) {
		boolean result = isFutureDate(year, month, day);
		if (!result && tips) {
			MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips);
		}
		
		return result;
	}

	@Override
	public boolean isSelectedDateAvailable(boolean tips) {
		boolean result = isFutureDate(fragment.calendar.get(Calendar.YEAR), fragment.calendar.get(Calendar.MONTH), fragment.calendar.get(Calendar.DAY_OF_MONTH));
		if (!result && tips) {
			MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips);
		}
		return result;
	}

	@Override
	public boolean isMinuteAvailable(int minuate, boolean tips) {
		boolean result = minuate == 0;
		if (!result && tips) {
			MyApplication.getInstance().showMessage(R.string.select_clock_tips);
		}
		return result;
	}

	@Override
	public boolean isSelectedHourAvailable(boolean tips) {
		int hour = fragment.calendar.get(Calendar.HOUR_OF_DAY);
		boolean result = hour >= 8 && hour <= 19;
		if (!result && tips) {
			MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips);
		}
		return result;
	}

	@Override
	public boolean isSelectedMinuteAvailable(boolean tips) {
		boolean result = fragment.calendar.get(Calendar.MINUTE) == 0;
		if (!result && tips) {
			MyApplication.getInstance().showMessage(R.string.select_clock_tips);
		}
		return result;
	}
	

}
