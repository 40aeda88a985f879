/*
 * Builds the conversation list from every stored IM message in one pass, keyed by target, and
 * shows each target as one text row. onCreate builds the list view and starts UnreadMarkThread
 * once. onResume reloads the list each time the screen comes back. The targets list keeps the row
 * order, so a tap can find its target by position.
 */
package com.jalrolor.app.common.im;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.bx.database.DatabaseContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's IM conversations, newest last, each with its last message and how many of its
 * messages were not read yet; a tap opens the conversation. Opening the list marks the unread
 * messages as seen (2), which clears the home page's new-message mark.
 */
public class RelationshipActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {

	public static void start(Context context) {
		context.startActivity(new Intent(context, RelationshipActivity.class));
	}

	/**
	 * Runs parallel to the adapter's rows: index i is the target shown in row i.
	 */
	private final List<String> targets = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setTitle(R.string.im_relationship_title);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		new UnreadMarkThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is null when onCreate returned early for a finishing activity.
		if (adapter != null) {
			loadConversations();
		}
	}

	private void loadConversations() {
		Map<String, String> lastContent = new LinkedHashMap<String, String>();
		Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
		Cursor cursor = getContentResolver().query(DatabaseContent.ImMessages.CONTENT_URI, ImMessage.columns, null, null, "date ASC, _id ASC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImMessage message = ImMessage.fromCursor(cursor);
					// Removing before putting moves the target to the end of the LinkedHashMap, so
					// the rows end up ordered by each target's latest message.
					lastContent.remove(message.target);
					lastContent.put(message.target, message.content);
					Integer count = unread.get(message.target);
					// Any seen value but READ counts, so seen 2 messages still add to the count;
					// for example, seen values 0, 2 and 1 give a count of 2.
					unread.put(message.target, (count == null ? 0 : count) + (message.seen == ImMessage.READ ? 0 : 1));
				}
			} finally {
				cursor.close();
			}
		}
		targets.clear();
		adapter.clear();
		for (Map.Entry<String, String> entry : lastContent.entrySet()) {
			targets.add(entry.getKey());
			// Never null, since both maps get every target in the same loop.
			int count = unread.get(entry.getKey());
			String line = entry.getKey() + ": " + entry.getValue();
			adapter.add(count > 0 ? getString(R.string.im_relationship_unread, line, count) : line);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String target = targets.get(position);
		ConversationListActivity.start(mContext, target, target);
	}
}
