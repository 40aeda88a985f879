/*
 * Points the remote-control device table at the RemoteDevices URI of the account database's
 * provider, so RemoteDeviceDao and its callers reach that table through one constant.
 */
package com.jalrolor.app.remote.db;

import android.net.Uri;

import com.jalrolor.app.bx.database.AccountTable;

/**
 * The remote-control devices table of the app's provider. Columns: _id, irkeyvalue (mac), name,
 * deivce_name (address), type, state, keyvalue (ip), com_type (port), com_detail (version),
 * remotestate (model), _xid (area), _bid (location), _uid (remark: the owning uid), _mky (room),
 * _groupid (owner), _magesgi (picture url), _data1 (cover url), _data2 (icon url).
 */
public class RemoteContract {
	public static class RemoteDeviceUris {
		public static final Uri CONTENT_URI = AccountTable.RemoteDevices.CONTENT_URI;
	}
}
