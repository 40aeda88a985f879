/*
 * Runs helper queries over the IM messages table: one conversation's rows in display order, a
 * duplicate check by the client's msg_id, and two bulk updates of the seen column. Both updates
 * only touch rows still at UNREAD (0).
 */
package com.jalrolor.app.common.im;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalrolor.app.bx.database.DatabaseContent;

/**
 * Queries and updates of the stored IM messages.
 */
public class ImMessageUtils {

	/** The messages of the conversation with target, oldest first. */
	public static Cursor queryConversation(ContentResolver cr, String target) {
		// Equal dates fall back to _id, which keeps the order of same-date rows stable.
		return cr.query(DatabaseContent.ImMessages.CONTENT_URI, ImMessage.columns, "target=?", new String[]{target}, "date ASC, _id ASC");
	}

	/** Whether a message with the IM client's message id is stored already. */
	public static boolean exists(ContentResolver cr, int msgId) {
		Cursor cursor = cr.query(DatabaseContent.ImMessages.CONTENT_URI, new String[]{"_id"}, "msg_id=?", new String[]{String.valueOf(msgId)}, null);
		// A failed query counts as not stored, so the caller will treat the message as new.
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/** Marks the conversation's unread messages read; returns how many changed. */
	public static int markConversationRead(ContentResolver cr, String target) {
		ContentValues values = new ContentValues();
		values.put("seen", ImMessage.READ);
		// Rows already at seen 2 are not matched, so they stay 2 and are not in the returned
		// count.
		return cr.update(DatabaseContent.ImMessages.CONTENT_URI, values, "target=? AND seen=?", new String[]{target, String.valueOf(ImMessage.UNREAD)});
	}

	/** Gives every unread message the seen state (2: seen in the contact list); returns how many changed. */
	public static int markUnreadMessageToSeen(ContentResolver cr, int seenState) {
		ContentValues values = new ContentValues();
		values.put("seen", seenState);
		return cr.update(DatabaseContent.ImMessages.CONTENT_URI, values, "seen=?", new String[]{String.valueOf(ImMessage.UNREAD)});
	}
}
