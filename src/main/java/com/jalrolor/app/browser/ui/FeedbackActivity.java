/*
 * Sends trimmed feedback text through a background task when the send menu item is chosen. start
 * launches the screen with an account id. checkIntent turns that id into an AccountInfo: a fresh
 * empty one for -1, otherwise a stored one. It returns false only when that lookup gives null.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;

public class FeedbackActivity extends BaseActionbarActivity {
	
	private EditText feedbackInput;
	AccountInfo accountInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		feedbackInput = (EditText)findViewById(R.id.feedback);
	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id is the string resource id, which onOptionsItemSelected matches.
		menu.add(0, R.string.button_send, 0, R.string.button_send);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.string.button_send:
			String feedback = feedbackInput.getText().toString();
			feedback = feedback.trim();
			if (TextUtils.isEmpty(feedback)) {
				// Blank feedback falls through to the super call without starting a task.
				return super.onOptionsItemSelected(item);
			}
			SubmitFeedbackTask huoquduizhanghaoTask = new SubmitFeedbackTask(this, feedback);
			com.alnorix.jalrolor.util.TaskExecutor.getInstance().execute(huoquduizhanghaoTask);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}



	@Override
	protected boolean checkIntent(Intent intent) {
		// -1 is the default when the extra is absent, so a launch without an id gets a new empty
		// AccountInfo.
		long accounId = intent.getLongExtra("extra_id", -1);
		if (accounId == -1) {
			accountInfo = new AccountInfo();
		}else {
			accountInfo = AccountInfo.getAccountInfo(mContext, accounId);
		}
		return accountInfo !=null ;
	}
	
	public static void start(Context context, long id) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("extra_id", id);
		context.startActivity(intent);
	}
}
