/*
 * Every check in the base accepts, so a subclass overrides only the checks its form limits; the
 * tips flag is ignored by these defaults.
 */
package com.jalrolor.app.bx.model;

/**
 * Which booking dates and times a form accepts. Each form's rule overrides the checks it limits;
 * a check it leaves accepts everything. tips asks the rule to tell the user why a value fails.
 */
public abstract class BookingTimeRule {
	/** month is 0-based, as Calendar counts. */
	public boolean isDateAvailable(int year, int month, int day, boolean tips) {
		return true;
	}

	public boolean isHourAvailable(int hour, boolean tips) {
		// No range is checked here, so an hour of 25 is accepted unless a subclass rejects it.
		return true;
	}

	public boolean isMinuteAvailable(int minute, boolean tips) {
		return true;
	}

	/** Checks the date the form already holds. */
	public boolean isSelectedDateAvailable(boolean tips) {
		return true;
	}

	/** Checks the hour the form already holds. */
	public boolean isSelectedHourAvailable(boolean tips) {
		return true;
	}

	/** Checks the minute the form already holds. */
	public boolean isSelectedMinuteAvailable(boolean tips) {
		return true;
	}
}
