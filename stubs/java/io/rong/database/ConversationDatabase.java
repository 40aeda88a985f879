package io.rong.database;

/** Stand-in for the RongCloud IM SDK's local database (io.rong.database.ConversationDatabase): kept in memory. */
public class ConversationDatabase {

	private static final DraftDao draftDao = new DraftDao();

	public static DraftDao getDraftDao() {
		return draftDao;
	}
}
