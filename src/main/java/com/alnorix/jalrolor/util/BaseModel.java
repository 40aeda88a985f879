/*
 * Gives models a save that ignores both arguments and always reports that no row was written.
 */
package com.alnorix.jalrolor.util;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * Base of the app's models. A model that is only parsed, never stored, keeps this default, which
 * writes nothing.
 */
public class BaseModel implements BaseEntity {
	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		return false;
	}
}
