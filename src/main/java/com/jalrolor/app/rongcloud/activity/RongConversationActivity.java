/*
 * Conversation host screen driven by its intent's data URI. checkIntent requires a targetId,
 * onCreate takes the title from the same URI, and the menu forwards that URI to a settings screen
 * chosen by conversation type.
 */
package com.jalrolor.app.rongcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.RongCloudBaseActivity;

import io.rong.imlib.model.Conversation;

/**
 * The chat screen RongIM opens (rong://PACKAGE/conversation/TYPE?targetId=ID&amp;title=TITLE): it
 * hosts SupportTrueNameConversationFragment, which reads the conversation from this intent's data;
 * its menu opens the conversation's settings (clear the messages), a group chat's the group's settings.
 */
public class RongConversationActivity extends RongCloudBaseActivity {

	@Override
	protected boolean checkIntent(Intent intent) {
		Uri uri = intent.getData();
		// Both the data URI and a non-empty targetId are required, since the hosted fragment reads
		// the conversation from them.
		return uri != null && !TextUtils.isEmpty(uri.getQueryParameter("targetId"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		// An empty or missing title leaves the screen's default title.
		String title = getIntent().getData().getQueryParameter("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		setContentView(R.layout.rong_conversation_activity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, Menu.FIRST, 0, R.string.de_actionbar_set_conversation);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			// The type is the URI's last path segment, compared with the name of RongIM's GROUP
			// type; a match opens the group settings and any other type opens the conversation
			// settings.
			boolean group = Conversation.ConversationType.GROUP.getName().equals(getIntent().getData().getLastPathSegment());
			Intent intent = new Intent(this, group ? FotonGroupSettingActivity.class : ConversationSettingActivity.class);
			intent.setData(getIntent().getData());
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
