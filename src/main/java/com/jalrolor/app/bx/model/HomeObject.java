/*
 * Stores and loads account homes through the content resolver and carries one home between screens
 * in a Bundle. Every row query goes through the private query() and fromCursor, which read by
 * position, and save writes by the same indexes, so PROJECTION's order binds reading and writing
 * alike. Two static fields hold shared state: homes is replaced by each queryByUid call, and
 * currentHome is set by callers and cleared by refresh.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.jalrolor.app.bx.database.AccountTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A home (address) of an account, stored in AccountTable.HomeUri. The homes last loaded for the
 * current account are kept for getHomes().
 */
public class HomeObject {
	public static final String[] PROJECTION = new String[] {
		"_id",
		"uid",
		"credits",
		"admin_code",
		"province",
		"city",
		"district",
		"province_id",
		"city_id",
		"district_id",
		"address",
		"detail",
	};
	/**
	 * Only the code column is requested from the region table, so getString(0) reads it.
	 */
	private static final String[] REGION_PROJECTION = new String[] {"admin_code"};

	/**
	 * Shared by all callers of getHomes; queryByUid swaps in a new list rather than clearing this
	 * one, so a list a caller got earlier keeps its old contents.
	 */
	private static List<HomeObject> homes = new ArrayList<HomeObject>();
	private static HomeObject currentHome;

	public long homeId = -1;
	public long uid = -1;
	public int credits = 0;
	public String adminCode = "";
	public String province = "";
	public String city = "";
	public String district = "";
	public String provinceId = "";
	public String cityId = "";
	public String districtId = "";
	public String address = "";
	public String detail = "";

	/** Forgets the home picked last; called at start. */
	public static void refresh() {
		currentHome = null;
	}

	public static List<HomeObject> getHomes() {
		return homes;
	}

	public static void setCurrentHome(HomeObject home) {
		currentHome = home;
	}

	public static HomeObject getCurrentHome() {
		return currentHome;
	}

	/**
	 * The homes of uid, in storage order; they become the list getHomes() returns.
	 */
	public static List<HomeObject> queryByUid(ContentResolver cr, long uid) {
		// The uid is bound as a string argument; with no sort order the list follows the
		// provider's order.
		List<HomeObject> list = query(cr, "uid=?", new String[]{String.valueOf(uid)});
		homes = list;
		return list;
	}

	/** The first home matching the selection, or null. */
	public static HomeObject queryFirst(ContentResolver cr, String selection, String[] selectionArgs) {
		List<HomeObject> list = query(cr, selection, selectionArgs);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Reads every matching row; a null cursor yields an empty list, so callers never get null.
	 */
	private static List<HomeObject> query(ContentResolver cr, String selection, String[] selectionArgs) {
		List<HomeObject> list = new ArrayList<HomeObject>();
		Cursor cursor = cr.query(AccountTable.HomeUri.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
			cursor.close();
		}
		return list;
	}

	public static int deleteByUid(ContentResolver cr, long uid) {
		return AccountTable.delete(cr, AccountTable.HomeUri.CONTENT_URI, "uid=?", new String[]{String.valueOf(uid)});
	}

	/**
	 * Administrative code of a district from the region table, or null when the names are not
	 * listed there.
	 */
	public static String queryAdminCode(ContentResolver cr, String province, String city, String district) {
		String code = null;
		Cursor cursor = cr.query(AccountTable.AdminRegion.CONTENT_URI, REGION_PROJECTION, "province=? and city=? and district=?",
				new String[]{province, city, district}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// With several matching rows, the first one wins.
				code = cursor.getString(0);
			}
			cursor.close();
		}
		return code;
	}

	public static HomeObject fromCursor(Cursor cursor) {
		HomeObject home = new HomeObject();
		// Indexes follow PROJECTION, 0 for _id through 11 for detail. getString may give null for
		// an empty column, which is why getFullAddress guards each part.
		home.homeId = cursor.getLong(0);
		home.uid = cursor.getLong(1);
		home.credits = cursor.getInt(2);
		home.adminCode = cursor.getString(3);
		home.province = cursor.getString(4);
		home.city = cursor.getString(5);
		home.district = cursor.getString(6);
		home.provinceId = cursor.getString(7);
		home.cityId = cursor.getString(8);
		home.districtId = cursor.getString(9);
		home.address = cursor.getString(10);
		home.detail = cursor.getString(11);
		return home;
	}

	/**
	 * Inserts this home, or updates the row of homeId. True when a row was written.
	 */
	public boolean save(ContentResolver cr) {
		ContentValues values = new ContentValues();
		// _id is not put, so the provider assigns it on insert and an update never changes it.
		values.put(PROJECTION[1], uid);
		values.put(PROJECTION[2], credits);
		values.put(PROJECTION[3], adminCode);
		values.put(PROJECTION[4], province);
		values.put(PROJECTION[5], city);
		values.put(PROJECTION[6], district);
		values.put(PROJECTION[7], provinceId);
		values.put(PROJECTION[8], cityId);
		values.put(PROJECTION[9], districtId);
		values.put(PROJECTION[10], address);
		values.put(PROJECTION[11], detail);
		// A homeId of -1 (a new object, or one from a bundle without homeId) takes the insert
		// path; any positive id updates that row, and a missing row counts as not written.
		if (homeId > 0) {
			return AccountTable.update(cr, AccountTable.HomeUri.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(homeId)}) > 0;
		}
		android.net.Uri uri = AccountTable.insert(cr, AccountTable.HomeUri.CONTENT_URI, values);
		if (uri != null) {
			// The new row's id is taken from the returned URI's last path segment, so a second
			// save of the same object updates instead of inserting again.
			homeId = android.content.ContentUris.parseId(uri);
		}
		return uri != null;
	}

	/** Reloads credits from this home's row. */
	public void updateCount(ContentResolver cr) {
		Cursor cursor = cr.query(AccountTable.HomeUri.CONTENT_URI, new String[]{PROJECTION[2]}, "_id=?", new String[]{String.valueOf(homeId)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// When the row is gone, credits keeps its previous value.
				credits = cursor.getInt(0);
			}
			cursor.close();
		}
	}

	/** Province, city, district and street address, e.g. "北京市北京市海淀区中关村大街1号". */
	public String getFullAddress() {
		return nonNull(province) + nonNull(city) + nonNull(district) + nonNull(address);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public void writeToBundle(Bundle bundle) {
		// Keys here must match those fromBundle reads; PropertyManagementActivity sends this
		// bundle to the address picker and reads the edited home back with fromBundle.
		bundle.putLong("homeId", homeId);
		bundle.putLong("uid", uid);
		bundle.putInt("credits", credits);
		bundle.putString("adminCode", adminCode);
		bundle.putString("province", province);
		bundle.putString("city", city);
		bundle.putString("district", district);
		bundle.putString("provinceId", provinceId);
		bundle.putString("cityId", cityId);
		bundle.putString("districtId", districtId);
		bundle.putString("address", address);
		bundle.putString("detail", detail);
	}

	/**
	 * The home written by writeToBundle (absent values keep the defaults), or null for no bundle.
	 */
	public static HomeObject fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		HomeObject home = new HomeObject();
		home.homeId = bundle.getLong("homeId", -1);
		home.uid = bundle.getLong("uid", -1);
		// No default is given for credits; getInt returns 0 when the key is absent.
		home.credits = bundle.getInt("credits");
		// getString with a default also returns the default when the stored value is null, so
		// these fields are never null after fromBundle.
		home.adminCode = bundle.getString("adminCode", "");
		home.province = bundle.getString("province", "");
		home.city = bundle.getString("city", "");
		home.district = bundle.getString("district", "");
		home.provinceId = bundle.getString("provinceId", "");
		home.cityId = bundle.getString("cityId", "");
		home.districtId = bundle.getString("districtId", "");
		home.address = bundle.getString("address", "");
		home.detail = bundle.getString("detail", "");
		return home;
	}
}
