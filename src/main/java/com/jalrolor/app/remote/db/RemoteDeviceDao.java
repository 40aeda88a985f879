/*
 * Maps RemoteDeviceInfo objects to and from rows of the remote-device provider table through a
 * ContentResolver. toValues builds the column set that insert and update share. query turns a
 * cursor into devices through RemoteDeviceManager.fromCursor. The single-device lookups and update
 * all filter on the same id-plus-owner selection. save chains queryId with update or insert, so a
 * device whose id is set but whose row has another uid goes to insert rather than to update.
 */
package com.jalrolor.app.remote.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes RemoteDeviceInfo rows of RemoteContract.RemoteDeviceUris. A device belongs to
 * the uid in its _uid column (the device's remark).
 */
public class RemoteDeviceDao {
	/**
	 * Selection shared by the per-device reads and update: the row id must match and the _uid
	 * column must equal the caller's uid, so these calls never touch another uid's row.
	 */
	private static final String WHERE_DEVICE = "_id=? and _uid=?";

	/**
	 * _id is left out here, so update never rewrites the key; insert adds it itself when the
	 * device has one. _uid is filled from getRemark, which is what the owner filters match
	 * against.
	 */
	private static ContentValues toValues(RemoteDeviceInfo device) {
		ContentValues values = new ContentValues();
		values.put("com_detail", device.getVersion());
		values.put("com_type", device.getPort());
		values.put("deivce_name", device.getAddress());
		values.put("name", device.getName());
		values.put("keyvalue", device.getIp());
		values.put("remotestate", device.getModel());
		values.put("state", device.getState());
		values.put("type", device.getType());
		values.put("irkeyvalue", device.getMac());
		values.put("_xid", device.getArea());
		values.put("_bid", device.getLocation());
		values.put("_uid", device.getRemark());
		values.put("_mky", device.getRoom());
		values.put("_groupid", device.getOwner());
		values.put("_magesgi", device.getPictureUrl());
		values.put("_data1", device.getCoverUrl());
		values.put("_data2", device.getIconUrl());
		return values;
	}

	/**
	 * Adds the device, under its id when it has one; the device then carries the row id. Null
	 * when the row could not be written.
	 */
	public static Uri insert(ContentResolver cr, RemoteDeviceInfo device) {
		ContentValues values = toValues(device);
		// Without an id the provider assigns one; with one, the row is written under that id.
		if (device.getId() != null) {
			values.put("_id", device.getId());
		}
		Uri uri = cr.insert(RemoteContract.RemoteDeviceUris.CONTENT_URI, values);
		// parseId reads the trailing number of the returned URI (a URI ending in /7 gives 7) and
		// stores it back on the device, so a later save with the same uid finds the row.
		if (uri != null) {
			device.setId(ContentUris.parseId(uri));
		}
		return uri;
	}

	/** Writes the device into its row of uid; the number of rows changed. */
	public static int update(ContentResolver cr, RemoteDeviceInfo device, String uid) {
		return cr.update(RemoteContract.RemoteDeviceUris.CONTENT_URI, toValues(device), WHERE_DEVICE,
				new String[]{String.valueOf(device.getId()), uid});
	}

	/** Updates the device's row of uid, or inserts it when there is none. */
	public static void save(ContentResolver cr, RemoteDeviceInfo device, String uid) {
		// The id check comes first, so a new device skips the lookup; a row with that id under a
		// different uid counts as missing and leads to insert.
		if (device.getId() != null && queryId(cr, device.getId(), uid) != -1) {
			update(cr, device, uid);
		} else {
			insert(cr, device);
		}
	}

	/** Row id of device id owned by uid, or -1. */
	public static long queryId(ContentResolver cr, Long id, String uid) {
		long rowId = -1;
		// Only _id is projected, since the caller needs nothing beyond the row's existence and its
		// key.
		Cursor cursor = cr.query(RemoteContract.RemoteDeviceUris.CONTENT_URI, new String[]{"_id"}, WHERE_DEVICE,
				new String[]{String.valueOf(id), uid}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(0);
			}
			cursor.close();
		}
		return rowId;
	}

	/** The device with this id owned by uid, or null. */
	public static RemoteDeviceInfo queryDevice(ContentResolver cr, Long id, String uid) {
		List<RemoteDeviceInfo> devices = query(cr, WHERE_DEVICE, new String[]{String.valueOf(id), uid});
		// query never returns null, so an empty list is what maps to the null result here.
		return devices.isEmpty() ? null : devices.get(0);
	}

	/** The devices of uid, in the order they were added. */
	public static List<RemoteDeviceInfo> queryDevices(ContentResolver cr, String uid) {
		return query(cr, "_uid=?", new String[]{uid});
	}

	private static List<RemoteDeviceInfo> query(ContentResolver cr, String selection, String[] args) {
		List<RemoteDeviceInfo> devices = new ArrayList<RemoteDeviceInfo>();
		// A null projection fetches every column for fromCursor to read; ordering by _id ascending
		// gives the insertion order when the ids are assigned by the provider.
		Cursor cursor = cr.query(RemoteContract.RemoteDeviceUris.CONTENT_URI, null, selection, args, "_id asc");
		// A null cursor yields an empty list rather than null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				devices.add(RemoteDeviceManager.fromCursor(cursor));
			}
			cursor.close();
		}
		return devices;
	}

	/** Deletes the device row id. */
	public static int delete(ContentResolver cr, Long id) {
		// Deletes by row id alone, with no uid filter, unlike the reads and update.
		return cr.delete(RemoteContract.RemoteDeviceUris.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * A null selection removes every row of the table, for all uids.
	 */
	public static int deleteAll(ContentResolver cr) {
		return cr.delete(RemoteContract.RemoteDeviceUris.CONTENT_URI, null, null);
	}
}
