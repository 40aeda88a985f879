/*
 * Lists the current account's notifications. checkIntent takes the type from the extras. onCreate
 * sets up a two-line list with an empty view and starts LoadMessagesTask. That task posts a
 * "messages" request with the uid and type and collects the returned array in the background. On
 * success it replaces the list contents; on failure it shows the message, and the empty view
 * stays. onDestroy cancels the task.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's notifications for the current account, newest first, as the backend keeps them (main
 * endpoint, method "messages"; extra_type -1 means all types).
 */
public class YMessageListActivity extends BaseActionbarActivity {
	/**
	 * Taken from the extras by BundleFactory in checkIntent and sent unchanged as the request's
	 * "type".
	 */
	private int type;
	private ArrayAdapter<JSONObject> adapter;
	private LoadMessagesTask loadTask;

	public static void launch(Context context, Bundle extras) {
		Intent intent = new Intent(context, YMessageListActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		type = BundleFactory.getExtraType(intent.getExtras());
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		setTitle(R.string.title_messages);
		ListView listView = (ListView) findViewById(android.R.id.list);
		// The empty view shows whenever the adapter has no rows: before loading ends, after a
		// failure, or when nothing comes back.
		listView.setEmptyView(findViewById(android.R.id.empty));
		// ArrayAdapter fills text1 by default, but getView overwrites both lines from the message
		// fields.
		adapter = new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				JSONObject message = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(message.optString("title"));
				// The time field is in seconds and is multiplied by 1000 for milliseconds; kk is
				// the 1 to 24 hour.
				String time = DateFormat.format("yyyy-MM-dd kk:mm", message.optLong("time") * 1000).toString();
				((TextView) view.findViewById(android.R.id.text2)).setText(message.optString("content") + "\n" + time);
				return view;
			}
		};
		listView.setAdapter(adapter);
		loadTask = new LoadMessagesTask();
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(loadTask);
	}

	private class LoadMessagesTask extends BaseAsyncTask<Void, Void, ApiResult> {
		/**
		 * Filled on the background thread and read only in onTaskFinished after the task
		 * completes.
		 */
		private final List<JSONObject> messages = new ArrayList<JSONObject>();

		@Override
		protected ApiResult runInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			try {
				JSONObject para = new JSONObject();
				para.put("uid", AccountManager.getInstance().getUid());
				para.put("type", type);
				JSONObject json = new JSONObject();
				json.put("method", "messages");
				json.put("para", para.toString());
				in = StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para", json.toString(), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
				JSONArray array = result.jsonArray;
				// Items are collected only on success and only if the result holds an array;
				// otherwise the list stays empty.
				if (result.isSuccess() && array != null) {
					for (int i = 0; i < array.length(); i++) {
						messages.add(array.getJSONObject(i));
					}
				}
			} catch (IOException e) {
				// Unlike registration, a network failure here keeps the result's default code and
				// sets only the message.
				result.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				result.message = e.getMessage();
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			if (result.isSuccess()) {
				// Clearing first makes the loaded list replace the rows rather than add to them.
				adapter.clear();
				adapter.addAll(messages);
			} else {
				MyApplication.getInstance().showMessage(result.message);
			}
		}
	}
}
