/*
 * Saves one remote message row straight through the provider using the ConversationMessage.columns
 * entries. It then finds the row the way the conversation screen does and rebuilds it with
 * fromCursor. The lookups show that columns[5] is stored as data1 and columns[4] as data3.
 */
package com.jalrolor.app.bx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.database.DatabaseContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationMessageTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * A message saved the way the conversation screen does is found by its duplicate check
	 * ("data1=? and data3=?": remote key, server id), listed by remote key and read back.
	 */
	@Test
	public void savedMessageFoundByKeyAndServerId() {
		ContentValues values = new ContentValues();
		values.put(ConversationMessage.columns[1], "5");
		values.put(ConversationMessage.columns[4], 901L);
		values.put(ConversationMessage.columns[5], "room-1");
		values.put(ConversationMessage.columns[6], "hello");
		values.put(ConversationMessage.columns[7], 1700000000000L);
		cr.insert(DatabaseContent.RemoteMessages.CONTENT_URI, values);

		// Row ids start above zero, so a positive id means the duplicate check matches. The server
		// id goes in as the text "901" and matches the stored number.
		assertTrue(AccountTable.queryId(cr, DatabaseContent.RemoteMessages.CONTENT_URI, "data1=? and data3=?", new String[]{"room-1", "901"}) > 0);
		// The projection is columns itself, so fromCursor reads the values in that order.
		Cursor cursor = cr.query(DatabaseContent.RemoteMessages.CONTENT_URI, ConversationMessage.columns, "data1=?", new String[]{"room-1"}, null);
		assertTrue(cursor.moveToFirst());
		ConversationMessage message = ConversationMessage.fromCursor(cursor);
		cursor.close();
		assertEquals("hello", message.content);
		assertEquals(901L, message.serverId);
		assertEquals(1700000000000L, message.time);
	}
}
