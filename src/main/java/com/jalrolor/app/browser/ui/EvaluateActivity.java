/*
 * Collects a star rating and a trimmed text comment, then sends the comment through a background
 * task. checkIntent reads the target url and a key/value string from the intent extras, and
 * returns false when the url is empty. Changes on the rating bar pass through RatingChangeListener
 * into updateRating, which stores the whole-star rating and shows the matching description. The
 * commit button and the send menu item both lead to submitEvaluation.
 */
package com.jalrolor.app.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EvaluateActivity extends BaseActionbarActivity implements OnClickListener{
	
	EditText feedbackInput;
	Bundle extras;
	String keysValues;
	int rating = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate);
		// The descriptions must be loaded before updateRating runs below, because it indexes this
		// array.
		descriptions = getResources().getStringArray(R.array.valuate_star_desc);
		ratingDesc = (TextView) findViewById(R.id.ratingDesc);
		feedbackInput = (EditText)findViewById(R.id.feedback);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		findViewById(R.id.button_commit).setOnClickListener(this);

		// Shows the description for the bar's starting rating before the user touches it.
		updateRating(ratingBar.getRating());
		
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
	}
	private void submitEvaluation() {
		String content = feedbackInput.getText().toString();
		content = content.trim();
		// Empty or whitespace-only text shows a message and starts no task.
		if (TextUtils.isEmpty(content)) {
			MyApplication.getInstance().showMessage(R.string.msg_empty_evaluate);
		}else {
			SubmitEvaluationTask huoquduizhanghaoTask = new SubmitEvaluationTask(this, content);
			com.alnorix.jalrolor.util.TaskExecutor.getInstance().execute(huoquduizhanghaoTask);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the item id, so onOptionsItemSelected can match it
		// against R.string.button_send.
		MenuItemCompat.setShowAsAction(menu.add(0, R.string.button_send, 0, R.string.button_send),2);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_commit:
			submitEvaluation();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.string.button_send:
			submitEvaluation();
			break;

		default:
			break;
		}

		// The super call still runs after a send.
		return super.onOptionsItemSelected(item);
	}
	private RatingBar ratingBar;
	private String[] descriptions;
	private TextView ratingDesc;
	
	/**
	 * The float is cut down to an int and then shifted to a zero-based index. For example, 3.5
	 * becomes 3, which shows descriptions[2].
	 */
	void updateRating(float rating) {
		this.rating = (int) rating;
		ratingDesc.setText(descriptions[this.rating-1]);
	}
	
	final class RatingChangeListener implements OnRatingBarChangeListener{
		EvaluateActivity activity;
		public RatingChangeListener(EvaluateActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			activity.updateRating(rating);
		}
		
	}
	
	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		url = extras.getString("extra_url");
		keysValues = extras.getString("extra_keys_values");
		return !TextUtils.isEmpty(url);
	}
	String url = "";
	
	/** Parses a "key=value,key=value" string into name/value pairs. */
	public static List<NameValuePair> parseKeyValues(String keysValues) {
		// Empty segments are skipped, a key with no '=' gets an empty value, and anything after a
		// second '=' is dropped. For example, "a=1,b,,c=2=3" gives (a,1), (b,""), (c,2).
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		String[] nkvs = keysValues.split(",");
		if (nkvs != null && nkvs.length > 0) {
			for(String kv : nkvs) {
				if (!TextUtils.isEmpty(kv)) {
					String[] ss = kv.split("=");
					nameValuePairs.add(new BasicNameValuePair(ss[0], ss.length > 1 ? ss[1] : ""));
				}
			}
		}
		return nameValuePairs;
	}
}
