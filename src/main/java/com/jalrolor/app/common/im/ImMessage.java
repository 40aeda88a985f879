/*
 * Maps one row of the IM messages table to a plain object and back. fromCursor reads a row that
 * was queried with columns, and toValues builds the values for a write. save and delete apply
 * those values through a ContentResolver. The id field ties the object to its row. At -1 the
 * message is not stored, so save inserts it and records the new row id. A stored id makes save
 * update that row, and delete clears the id again.
 */
package com.jalrolor.app.common.im;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalrolor.app.bx.database.DatabaseContent;

/**
 * One message of a local IM conversation, stored in DatabaseContent.ImMessages: the target user of
 * the conversation, who sent it, the text, when, whether it went out (state) and whether it has
 * been read (seen).
 */
public class ImMessage {
	/**
	 * The order matters because fromCursor reads by index, so a cursor must be queried with this
	 * array as its projection.
	 */
	public static final String[] columns = new String[] {
		"_id", "uid", "target", "sender", "content", "date", "type", "state", "seen", "msg_id",
	};
	public static final int TYPE_TEXT = 1;

	public static final int STATE_SENDING = 0;
	public static final int STATE_SENT = 1;
	public static final int STATE_FAILED = 2;

	/** seen: 0 unread, 1 read in the conversation, 2 seen in the contact list. */
	public static final int UNREAD = 0;
	public static final int READ = 1;

	public long id = -1;
	public String uid = "";
	public String target = "";
	public String sender = "";
	public String content = "";
	public long date;
	public int type = TYPE_TEXT;
	public int state = STATE_SENDING;
	public int seen = UNREAD;
	public int msgId = -1;

	/**
	 * Reads the columns by position, in the order of columns, and the cursor must already be on a
	 * row.
	 */
	public static ImMessage fromCursor(Cursor cursor) {
		ImMessage message = new ImMessage();
		message.id = cursor.getLong(0);
		message.uid = cursor.getString(1);
		message.target = cursor.getString(2);
		message.sender = cursor.getString(3);
		message.content = cursor.getString(4);
		message.date = cursor.getLong(5);
		message.type = cursor.getInt(6);
		message.state = cursor.getInt(7);
		message.seen = cursor.getInt(8);
		message.msgId = cursor.getInt(9);
		return message;
	}

	/**
	 * Leaves out _id, so the row id is only ever set through the Uri that save uses.
	 */
	ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("target", target);
		values.put("sender", sender);
		values.put("content", content);
		values.put("date", date);
		values.put("type", type);
		values.put("state", state);
		values.put("seen", seen);
		values.put("msg_id", msgId);
		return values;
	}

	/** Inserts the message, or updates its row when it has one. */
	public void save(ContentResolver cr) {
		if (id < 0) {
			Uri uri = cr.insert(DatabaseContent.ImMessages.CONTENT_URI, toValues());
			if (uri != null) {
				// When insert gives no Uri, id stays -1 and the next save tries an insert again.
				id = ContentUris.parseId(uri);
			}
		} else {
			cr.update(ContentUris.withAppendedId(DatabaseContent.ImMessages.CONTENT_URI, id), toValues(), null, null);
		}
	}

	public void delete(ContentResolver cr) {
		if (id >= 0) {
			cr.delete(ContentUris.withAppendedId(DatabaseContent.ImMessages.CONTENT_URI, id), null, null);
			// Reset so that a later save inserts the message as a new row.
			id = -1;
		}
	}
}
