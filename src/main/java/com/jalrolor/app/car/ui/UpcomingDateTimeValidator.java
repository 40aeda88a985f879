/*
 * Booking-time rules that accept today. The date must be today or later, and the minute exactly 0.
 * The hour must be from 8 to 19 and, on today's date, more than two hours after the current hour.
 * The Selected variants read the calendar given to the constructor; the others take picker values,
 * but the hour checks still take the date from that calendar. Each check shows a message only when
 * it fails and showTips is true.
 */
package com.jalrolor.app.car.ui;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.BookingTimeRule;

import java.util.Calendar;

public class UpcomingDateTimeValidator extends BookingTimeRule {
	/**
	 * Stored by reference and not copied here, so the checks see whatever date and time the
	 * caller's calendar holds at call time.
	 */
	final Calendar calendar;
	
	public UpcomingDateTimeValidator(Calendar calendar) {
		this.calendar = calendar;
	}
	
	/**
	 * 服务日期要在今天或今天之后。
	 */
	private boolean isFutureDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		int yearOffset = year - c.get(Calendar.YEAR);
		int monthOffset = month - c.get(Calendar.MONTH);
		int dayOffset = day - c.get(Calendar.DAY_OF_MONTH);
		// Unlike ServiceHoursValidator, today passes because the day offset may be 0.
		return yearOffset > 0 || (yearOffset == 0 && monthOffset > 0)
				|| (yearOffset == 0 && monthOffset == 0 && dayOffset >= 0);
	}

	@Override
	public boolean isDateAvailable(int year, int month, int day, boolean showTips) {
		boolean outOfTime = !isFutureDate(year, month, day);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips_for_phone);
		}
		return !outOfTime;
	}

	/**
	 * 预约规则是当前时间之后的2小时，且在服务以营业时间内。
	 */
	@Override
	public boolean isHourAvailable(int hour, boolean showTips) {
		// Compares the date already held in calendar, so the date must be chosen before
		// the hour.
		Calendar c = Calendar.getInstance();
		int yearOffset = calendar.get(Calendar.YEAR) - c.get(Calendar.YEAR);
		int monthOffset = calendar.get(Calendar.MONTH) - c.get(Calendar.MONTH);
		int dayOffset = calendar.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH);
		// The same-day rule compares whole hours only: at 10:59, hour 12 fails (12 - 10 = 2) and
		// hour 13 passes. On later dates only the 8 to 19 range applies.
		boolean outOfTime = hour < 8
				|| hour > 19
				|| (yearOffset == 0 && monthOffset == 0 && dayOffset == 0 && ((hour - c.get(Calendar.HOUR_OF_DAY)) <= 2));

		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips_for_phone);
		}
		return !outOfTime;
	}

	@Override
	public boolean isSelectedDateAvailable(boolean showTips) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		boolean outOfTime = !isFutureDate(year, month, day);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips_for_phone);
		}
		return !outOfTime;
	}

	@Override
	public boolean isMinuteAvailable(int minute, boolean showTips) {
		// Whole hours only, as in ServiceHoursValidator.
		boolean outOfTime = !(minute == 0);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_clock_tips);
		}
		return !outOfTime;
	}

	@Override
	public boolean isSelectedHourAvailable(boolean showTips) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		Calendar c = Calendar.getInstance();
		int yearOffset = calendar.get(Calendar.YEAR) - c.get(Calendar.YEAR);
		int monthOffset = calendar.get(Calendar.MONTH) - c.get(Calendar.MONTH);
		int dayOffset = calendar.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH);
		// Same rule as isHourAvailable, with the hour also taken from calendar.
		boolean outOfTime = hour < 8
				|| hour > 19
				|| (yearOffset == 0 && monthOffset == 0 && dayOffset == 0 && ((hour - c.get(Calendar.HOUR_OF_DAY)) <= 2));
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips_for_phone);
		}
		return !outOfTime;
	}

	@Override
	public boolean isSelectedMinuteAvailable(boolean showTips) {
		boolean outOfTime = !(calendar.get(Calendar.MINUTE) == 0);
		if (outOfTime && showTips) {
			MyApplication.getInstance().showMessage(R.string.select_clock_tips);
		}
		return !outOfTime;
	}

}
