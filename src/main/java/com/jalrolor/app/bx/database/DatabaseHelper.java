/*
 * Keeps one SQLiteOpenHelper for device.db in a static field guarded by the class lock: init
 * creates it from the provider, reopen swaps it for one at another version, and getInstance hands
 * it out. Creating, upgrading and downgrading all run createTables, whose statements use CREATE
 * TABLE IF NOT EXISTS, so opening a file only adds the tables it lacks and keeps every stored row.
 */
package com.jalrolor.app.bx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database file, device.db. The remote-code tables (brands, service centres, admin
 * regions) come filled from assets/device.png, which WelcomeInitThread copies over the file; the
 * account tables are created here when missing. One helper is open at a time: the provider creates
 * it, DatabaseInitializer replaces it after the file was copied or restored.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "device.db";
	/**
	 * A file with a lower user_version is upgraded to this, which here only adds missing tables.
	 */
	public static final int DATABASE_VERSION = 40;

	/**
	 * Null until the provider's onCreate calls init.
	 */
	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
		this.context = context;
	}

	/** Called when the provider is created (once per process). */
	static synchronized void init(Context context) {
		if (instance != null) {
			// A second init closes the previous helper first, so only one connection stays open.
			instance.close();
		}
		instance = new DatabaseHelper(context.getApplicationContext(), DATABASE_VERSION);
	}

	static synchronized DatabaseHelper getInstance() {
		return instance;
	}

	Context getContext() {
		return context;
	}

	/**
	 * Closes the open file and opens it again at the given version, creating the tables it lacks.
	 */
	static synchronized void reopen(int version) {
		if (instance == null) {
			return;
		}
		Context context = instance.context;
		instance.close();
		instance = new DatabaseHelper(context, version);
		// Opening now runs onCreate, onUpgrade or onDowngrade, and so createTables, at once rather
		// than at the next query.
		instance.getWritableDatabase();
	}

	/**
	 * Version of the open database file (its user_version), or DATABASE_VERSION before the provider
	 * has started.
	 */
	public static int getVersion() {
		DatabaseHelper helper = getInstance();
		// getReadableDatabase opens the file first if needed, which may run createTables; the
		// version then comes from the file itself.
		return helper == null ? DATABASE_VERSION : helper.getReadableDatabase().getVersion();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing tables are left as they are, so a column added to a list in createTables
		// reaches only tables created after the change.
		createTables(db);
	}

	/**
	 * A restored file may carry a newer version than the one asked for; its tables are kept.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding replaces SQLiteOpenHelper's default downgrade, which throws, so such a file
		// still opens.
		createTables(db);
	}

	private static void createTables(SQLiteDatabase db) {
		create(db, Tables.ACCOUNTS, "uid", data(15));
		create(db, Tables.HOMES, "uid", "credits", "admin_code", "province", "city", "district", "province_id", "city_id", "district_id", "address", "detail");
		create(db, Tables.CARDS, "uid", data(31));
		create(db, Tables.CAR_CARDS, "uid", data(41));
		create(db, Tables.ORDERS, "uid", data(46));
		create(db, Tables.PAY_ORDERS, "uid", data(13), "date");
		create(db, Tables.WARRANTY_CARDS, "uid", data(10));
		create(db, Tables.COUPONS, "uid", data(22));
		create(db, Tables.INVOICES, "uid", data(11), "date");
		create(db, Tables.NEARBY_POINTS, "name", "address", "telephone", "distance", "detail_url", "lat", "lng", "location_id", "type", "aid", "bid");
		create(db, Tables.REMOTE_MESSAGES, "uid", data(8));
		create(db, Tables.IM_MESSAGES, "uid", "target", "sender", "content", "date", "type", "state", "seen", "msg_id");
		create(db, Tables.REMOTE_DEVICES, "irkeyvalue", "name", "deivce_name", "type", "state", "keyvalue", "com_type", "com_detail", "remotestate", "_xid", "_bid", "_uid", "_mky", "_groupid", "_magesgi", "_data1", "_data2");
		create(db, Tables.BRANDS, "PName", "XID", "PinYin", "Code", "PID", "TEL", "sortid", "wy", "display");
		create(db, Tables.SERVICE_CENTERS, "PName", "TEL", "PinYin", "XH");
		create(db, Tables.SERVICE_CATALOG, "PName", "TEL", "PinYin", "XH");
		create(db, Tables.ADMIN_REGIONS, "province", "city", "district", "admin_code");
	}

	/**
	 * Matched exactly, so only these spellings become INTEGER.
	 */
	private static final java.util.List<String> INTEGER_COLUMNS = java.util.Arrays.asList("uid", "date", "XH", "sortid", "PID");

	/**
	 * Typed Object rather than String[] so the array stays a single element of create's varargs
	 * next to the plain names; data(3) gives data1, data2, data3.
	 */
	private static Object data(int count) {
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = "data" + (i + 1);
		}
		return names;
	}

	/**
	 * uid, date and the sort orders (XH, sortid, PID) are INTEGER, every other column TEXT, so a
	 * selection argument (always a string) matches what was stored as a number.
	 */
	private static void create(SQLiteDatabase db, String table, Object... columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Object column : columns) {
			// A String[] from data is spread into its names; any other element must be a String.
			String[] names = column instanceof String[] ? (String[]) column : new String[]{(String) column};
			for (String name : names) {
				sql.append(", ").append(name).append(INTEGER_COLUMNS.contains(name) ? " INTEGER" : " TEXT");
			}
		}
		// For example create(db, "homes", "uid", "credits") runs CREATE TABLE IF NOT EXISTS homes
		// (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, credits TEXT).
		db.execSQL(sql.append(")").toString());
	}

	/** Table names; each is the last path segment of its content URI. */
	static final class Tables {
		static final String ACCOUNTS = "accounts";
		static final String HOMES = "homes";
		static final String CARDS = "cards";
		static final String CAR_CARDS = "car_cards";
		static final String ORDERS = "orders";
		static final String PAY_ORDERS = "pay_orders";
		static final String WARRANTY_CARDS = "warranty_cards";
		static final String COUPONS = "coupons";
		static final String INVOICES = "invoices";
		static final String NEARBY_POINTS = "nearby_points";
		static final String REMOTE_MESSAGES = "remote_messages";
		static final String IM_MESSAGES = "im_messages";
		static final String REMOTE_DEVICES = "remote_devices";
		static final String BRANDS = "brands";
		static final String SERVICE_CENTERS = "service_centers";
		static final String SERVICE_CATALOG = "service_catalog";
		static final String ADMIN_REGIONS = "admin_regions";
	}
}
