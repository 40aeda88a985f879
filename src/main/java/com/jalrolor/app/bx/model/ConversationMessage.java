/*
 * Maps one row of the remote-message table into a plain message object; fromCursor reads by
 * position, so the cursor must have been queried with columns in exactly this order.
 */
package com.jalrolor.app.bx.model;

import android.database.Cursor;

/**
 * A message of a remote-service conversation (DatabaseContent.RemoteMessages). The conversation
 * is the remote key (data1); the server's message id (data3) keeps a message from being stored
 * twice.
 */
public class ConversationMessage {
	/**
	 * 1 uid, 2 user name, 3 target, 4 server id, 5 remote key, 6 content, 7 message time, 8 time
	 * saved, 9 extra.
	 */
	public static final String[] columns = new String[] {
		"_id",
		"uid",
		"data2",
		"data4",
		"data3",
		"data1",
		"data5",
		"data6",
		"data8",
		"data7",
	};

	public String uid = "";
	public String userName = "";
	public String target = "";
	public long serverId = -1;
	public String remoteKey = "";
	public String content = "";
	public long time;
	public String extra = "";

	/** Reads a row queried with columns. */
	public static ConversationMessage fromCursor(Cursor cursor) {
		ConversationMessage message = new ConversationMessage();
		// Positions follow columns, not the dataN numbers: index 4 is data3 (server id) and 5 is
		// data1 (remote key). Index 8, the time saved, is not read; extra comes from index 9.
		message.uid = cursor.getString(1);
		message.userName = cursor.getString(2);
		message.target = cursor.getString(3);
		message.serverId = cursor.getLong(4);
		message.remoteKey = cursor.getString(5);
		message.content = cursor.getString(6);
		message.time = cursor.getLong(7);
		message.extra = cursor.getString(9);
		return message;
	}
}
