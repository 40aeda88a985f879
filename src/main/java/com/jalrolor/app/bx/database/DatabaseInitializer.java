/*
 * Only forwards to DatabaseHelper.reopen, so before the provider has created its helper a call
 * does nothing.
 */
package com.jalrolor.app.bx.database;

/**
 * Run after device.db was copied from assets (first start, upgrade) or restored from a backup:
 * drops the connection to the old file and opens the new one at the given version, adding the
 * account tables it lacks.
 */
public class DatabaseInitializer {
	public static void initialize(int version) {
		DatabaseHelper.reopen(version);
	}
}
