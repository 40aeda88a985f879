/*
 * Booking-time rules for a quick repair order, applied either to raw picker values or to the
 * fragment's calendar: the date must be after today, the hour from 8 to 19 inclusive and the
 * minute exactly 0. Each check shows a message only when it fails and showTips is true.
 */
package com.jalrolor.app.car.ui;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.BookingTimeRule;

import java.util.Calendar;

class ServiceHoursValidator extends BookingTimeRule {
	final NewQuickRepairFragmentForCar fragment;
	
	ServiceHoursValidator(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * 服务日期一般要在今天之后
	 */
	private boolean isAfterToday(int year, int month, int day) {
		// Compares year, then month, then day against now, so today itself fails. With today at
		// month 4 day 10, month 5 day 1 passes on the month and month 4 day 11 passes on the day.
		Calendar c = Calendar.getInstance();
		int yearOffset = year - c.get(Calendar.YEAR);
		int monthOffset = month - c.get(Calendar.MONTH);
		int dayOffset = day - c.get(Calendar.DAY_OF_MONTH);
		return yearOffset > 0 || (yearOffset == 0 && monthOffset > 0)
				|| (yearOffset == 0 && monthOffset == 0 && dayOffset > 0);
	}

	@Override
	public boolean isDateAvailable(int year, int month, int day, boolean showTips) {
		boolean outOfTime = !isAfterToday(year, month, day);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips);
		}
		return !outOfTime;
	}

	@Override
	public boolean isHourAvailable(int hour, boolean showTips) {
		// Hours 8 and 19 pass, while 7 and 20 fail; minutes are checked separately.
		boolean outOfTime = hour < 8 || hour > 19;

		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips);
		}
		return !outOfTime;
	}

	@Override
	public boolean isSelectedDateAvailable(boolean showTips) {
		// Applies the same date rule as isDateAvailable, but reads the date from the fragment's
		// calendar.
		int year = fragment.calendar.get(Calendar.YEAR);
		int month = fragment.calendar.get(Calendar.MONTH);
		int day = fragment.calendar.get(Calendar.DAY_OF_MONTH);
		boolean outOfTime = !isAfterToday(year, month, day);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips);
		}
		return !outOfTime;
	}

	@Override
	public boolean isMinuteAvailable(int minute, boolean showTips) {
		// Only whole hours are bookable: 9:00 passes and 9:30 fails.
		boolean outOfTime = !(minute == 0);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_clock_tips);
		}
		return !outOfTime;
	}

	@Override
	public boolean isSelectedHourAvailable(boolean showTips) {
		int hour = fragment.calendar.get(Calendar.HOUR_OF_DAY);
		boolean outOfTime = hour < 8
				|| hour > 19;
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips);
		}
		return !outOfTime;
	}

	@Override
	public boolean isSelectedMinuteAvailable(boolean showTips) {
		boolean outOfTime = !(fragment.calendar.get(Calendar.MINUTE) == 0);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_clock_tips);
		}
		return !outOfTime;
	}

}
