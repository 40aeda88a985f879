/*
 * Gives cards a row id, a server id and an owner uid, all -1 until set, plus a saveInDatabase that
 * stores nothing and a count of days left in a period.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.alnorix.jalrolor.util.BaseEntity;

/**
 * Base of the product card (ContactInfo/AppConstants) and the car card (CarInfo): the server's
 * id of the card and its owner.
 */
public class BaseInfo implements BaseEntity {
	public static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	public long rowId = -1;
	/** The card's id on the server. */
	public long id = -1;
	public long uid = -1;

	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		// Always false; a subclass that has a table overrides it.
		return false;
	}

	/**
	 * Days left of a period of days starting at date (milliseconds, as text): negative once it has
	 * passed. An empty or unreadable date gives the whole period.
	 */
	public static int computeRemainingDays(int days, String date) {
		long start;
		try {
			start = Long.parseLong(date);
		} catch (NumberFormatException e) {
			return days;
		} catch (NullPointerException e) {
			return days;
		}
		long end = start + days * DAY_IN_MILLIS;
		// E.g. days 365 and a start 10.5 days ago leave 354.5 days, truncated toward zero to 354.
		return (int) ((end - System.currentTimeMillis()) / DAY_IN_MILLIS);
	}
}
