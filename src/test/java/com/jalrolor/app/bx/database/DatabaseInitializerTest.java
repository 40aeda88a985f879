/*
 * Exercises first-start database setup. copyAssetDatabase writes the asset over device.db,
 * DatabaseInitializer.initialize runs with a target version, and the content provider is then
 * queried for the copied reference data and used for account inserts. In the first test the
 * provider is touched before the copy, so the passing queries show it reads the copied file after
 * initialize. The second test stamps the copied file with a higher version first, to check that
 * initialize with a lower one keeps its rows.
 */
package com.jalrolor.app.bx.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.bx.model.HomeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseInitializerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = context.getContentResolver();

	/** What the welcome screen does on first start: copy assets/device.png over device.db. */
	private void copyAssetDatabase() throws Exception {
		// getDatabasePath gives the location the app's database lives at. mkdirs is needed because
		// a fresh test environment may lack the directory.
		File target = context.getDatabasePath("device.db");
		target.getParentFile().mkdirs();
		InputStream in = context.getAssets().open("device.png");
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at end of stream, which ends the copy.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	/**
	 * First start: the account tables join the copied remote-code tables, the copied brands,
	 * service centres and regions are read through the provider, and the file has the version.
	 */
	@Test
	public void firstStartOpensCopiedDatabase() throws Exception {
		AccountTable.queryId(cr, AccountTable.AccountUri.CONTENT_URI, null, null); // provider opened before the copy
		copyAssetDatabase();
		DatabaseInitializer.initialize(40);

		// The version passed to initialize ends up recorded for the database.
		assertEquals(40, DatabaseHelper.getVersion());
		// A category code plus a brand name resolve to ky 20501 from the copied tables.
		assertEquals("20501", ContactQuery.queryKy(cr, "205", "格力"));
		// Two rows are expected for the selection arguments "hai" and "display=1".
		Cursor brands = ContactQuery.queryByName(cr, new String[]{"hai", "display=1"});
		assertEquals(2, brands.getCount());
		brands.close();
		assertEquals("110108", HomeObject.queryAdminCode(cr, "北京", "北京", "海淀区"));
		// A prefix match on PinYin ("shang%") finds exactly one copied service centre.
		Cursor centres = cr.query(AccountTable.ServiceCenterContent.CONTENT_URI, null, "PinYin like ?", new String[]{"shang%"}, null);
		assertEquals(1, centres.getCount());
		centres.close();

		ContentValues values = new ContentValues();
		values.put("uid", 3);
		// An insert into the account table succeeding shows initialize created the account tables
		// alongside the copied ones.
		assertNotNull(AccountTable.insert(cr, AccountTable.AccountUri.CONTENT_URI, values));
	}

	/** A restored file newer than the version asked for opens with its tables and rows kept. */
	@Test
	public void restoredNewerFileIsKept() throws Exception {
		copyAssetDatabase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("device.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Version 41 is above the 40 passed to initialize below.
		db.setVersion(41);
		db.close();

		DatabaseInitializer.initialize(40);

		Cursor brands = ContactQuery.query(cr, ContactQuery.PROJECTION[2] + "=?", new String[]{"308"}, null);
		// Two rows with 308 in PROJECTION[2] show the copied rows were not replaced.
		assertEquals(2, brands.getCount());
		brands.close();
		ContentValues values = new ContentValues();
		values.put("uid", 3);
		// The home table accepts inserts, so the account tables exist even when the file's version
		// is newer.
		assertTrue(AccountTable.insert(cr, AccountTable.HomeUri.CONTENT_URI, values) != null);
	}
}
