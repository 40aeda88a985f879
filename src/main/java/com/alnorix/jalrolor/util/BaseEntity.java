package com.alnorix.jalrolor.util;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * A record that can store itself through the app's content provider.
 */
public interface BaseEntity {
	/**
	 * Inserts or updates this record; cv may be null or hold extra values. True when a row was
	 * written.
	 */
	boolean saveInDatabase(ContentResolver cr, ContentValues cv);
}
