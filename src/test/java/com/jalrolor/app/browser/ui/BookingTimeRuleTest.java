/*
 * Calls the booking rules directly, without any screen. QuickRepairDateValidator reads the date
 * from a NewQuickRepairFragment's calendar, and UpcomingDateTimeValidator reads it from the
 * calendar it is given. The boolean argument of each check says whether a refusal shows a toast.
 * tip idles the main looper so that toast is posted, then reads the text of the latest one.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jalrolor.app.bx.model.BookingTimeRule;
import com.jalrolor.app.car.ui.UpcomingDateTimeValidator;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The repair form's two booking rules (QuickRepairDateValidator, and UpcomingDateTimeValidator for
 * the 101/106 categories): which days, hours and minutes each accepts, and the tip it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTimeRuleTest {
	/**
	 * Today moved by offset days, keeping the current time of day.
	 */
	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	private static boolean date(BookingTimeRule rule, Calendar c) {
		// Month is Calendar's zero-based field, passed unchanged; the last argument asks for the
		// tip when the date is refused.
		return rule.isDateAvailable(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
	}

	private static String tip() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void quickRepairTakesDaysAfterTodayOnTheHourFrom8To19() {
		NewQuickRepairFragment form = new NewQuickRepairFragment();
		form.calendar = day(0);
		BookingTimeRule rule = new QuickRepairDateValidator(form);

		assertFalse(date(rule, day(-1)));
		// Quick repair refuses today itself, so the first day it accepts is tomorrow.
		assertFalse(date(rule, day(0)));
		assertEquals("所选日期不在服务时间内", tip());
		assertFalse(rule.isSelectedDateAvailable(false));
		assertTrue(date(rule, day(1)));
		assertTrue(date(rule, day(40)));

		// Hours 8 and 19 are the ends of the accepted range; 7 and 20 fall outside it.
		assertTrue(rule.isHourAvailable(8, true) && rule.isHourAvailable(19, true));
		assertFalse(rule.isHourAvailable(7, false));
		assertFalse(rule.isHourAvailable(20, true));
		assertEquals("所选时间不在服务时间内", tip());
		assertTrue(rule.isMinuteAvailable(0, true));
		// Only minute 0 is accepted, so 30 is refused with its own tip.
		assertFalse(rule.isMinuteAvailable(30, true));
		assertEquals("请选择时间", tip());

		// The selected-value checks read the form's calendar. Tomorrow at 09:00 passes all three
		// checks, and moving the hour to 21 fails the hour check.
		form.calendar = day(1);
		form.calendar.set(Calendar.HOUR_OF_DAY, 9);
		form.calendar.set(Calendar.MINUTE, 0);
		assertTrue(rule.isSelectedDateAvailable(true) && rule.isSelectedHourAvailable(true) && rule.isSelectedMinuteAvailable(true));
		form.calendar.set(Calendar.HOUR_OF_DAY, 21);
		assertFalse(rule.isSelectedHourAvailable(false));
	}

	@Test
	public void upcomingRuleTakesTodayAndTellsToPhone() {
		// Holding tomorrow at 10:00 makes the hour checks below judge against tomorrow.
		Calendar held = day(1);
		held.set(Calendar.HOUR_OF_DAY, 10);
		held.set(Calendar.MINUTE, 0);
		BookingTimeRule rule = new UpcomingDateTimeValidator(held);

		assertTrue(date(rule, day(0)));
		assertFalse(date(rule, day(-1)));
		assertEquals("所选日期不在服务时间内，请电话联系", tip());
		assertTrue(rule.isSelectedDateAvailable(true));

		// The hour is judged on the date the form holds (tomorrow): no lead time.
		assertTrue(rule.isHourAvailable(8, true) && rule.isHourAvailable(19, true));
		assertFalse(rule.isHourAvailable(20, true));
		assertEquals("所选时间不在服务时间内，请电话联系", tip());
		assertTrue(rule.isSelectedHourAvailable(true) && rule.isSelectedMinuteAvailable(true));
		assertFalse(rule.isMinuteAvailable(15, false));

		// On today, an hour less than three hours ahead is refused.
		Calendar now = Calendar.getInstance();
		// Holding the current time makes today the date. An hour two ahead, such as 14 when it is
		// 12:xx, is within the three-hour lead and refused, and so is the held hour itself.
		held.setTimeInMillis(now.getTimeInMillis());
		assertFalse(rule.isHourAvailable(now.get(Calendar.HOUR_OF_DAY) + 2, false));
		assertFalse(rule.isSelectedHourAvailable(false));
	}
}
