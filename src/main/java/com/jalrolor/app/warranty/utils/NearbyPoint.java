/*
 * Entity for one nearby service point that writes itself to the nearby-point table through the
 * AccountTable helpers. PROJECTION fixes the column names, and saveInDatabase indexes into it, so
 * its order must stay as listed. The save is an upsert keyed on the server id plus the
 * caller-supplied type.
 */
package com.jalrolor.app.warranty.utils;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.BaseEntity;

/**
 * A service point near the user (4S shop, dealer, SOS point), stored in
 * AccountTable.NearbyPointTable under the server's id (location_id) and a type tag that the list
 * stamps on its rows. ShopDataParser reads rows and search results into it.
 */
public class NearbyPoint implements BaseEntity {
	/**
	 * saveInDatabase writes entries 1 to 9 by position; reordering the array would put values into
	 * the wrong columns.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"name",
		"address",
		"telephone",
		"distance",
		"detail_url",
		"lat",
		"lng",
		"location_id",
		"type",
	};

	/** The point's id on the server. */
	public long id = -1;
	public double latitude;
	public double longitude;
	/**
	 * Text fields start empty rather than null, so a point saved without them stores empty
	 * strings.
	 */
	private String name = "";
	private String address = "";
	private String phone = "";
	private String detailUrl = "";
	private int distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Updates the row of this id and type (the "type" in cv), or inserts one; cv's values are
	 * stored with the point.
	 */
	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		ContentValues values = new ContentValues();
		// cv is copied first so that the point's own fields override any columns of the same name;
		// other columns, such as the type, pass through unchanged.
		if (cv != null) {
			values.putAll(cv);
		}
		values.put(PROJECTION[1], name);
		values.put(PROJECTION[2], address);
		values.put(PROJECTION[3], phone);
		values.put(PROJECTION[4], distance);
		values.put(PROJECTION[5], detailUrl);
		values.put(PROJECTION[6], latitude);
		values.put(PROJECTION[7], longitude);
		values.put(PROJECTION[8], id);
		// Example: with a type t the filter is location_id=? and type=? with args id and t;
		// without a type it matches only rows whose type is null.
		String type = values.getAsString(PROJECTION[9]);
		String where = PROJECTION[8] + "=? and " + PROJECTION[9] + (type == null ? " is null" : "=?");
		String[] args = type == null ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), type};
		// The existence check runs first, so a repeated save updates the row instead of adding a
		// second one.
		if (AccountTable.queryId(cr, AccountTable.NearbyPointTable.CONTENT_URI, where, args) > 0) {
			return AccountTable.update(cr, AccountTable.NearbyPointTable.CONTENT_URI, values, where, args) > 0;
		}
		// Success means a non-null URI from insert, or at least one updated row.
		return AccountTable.insert(cr, AccountTable.NearbyPointTable.CONTENT_URI, values) != null;
	}
}
