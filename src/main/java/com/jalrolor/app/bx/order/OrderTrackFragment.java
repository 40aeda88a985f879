/*
 * Loads the track of one order number, passed through the fragment arguments by newInstance, with
 * a background request and shows each entry as a list line. The task is recreated in
 * onActivityCreated and cancelled in onDestroy, and its result is applied only while the fragment
 * still has an activity.
 */
package com.jalrolor.app.bx.order;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AccountManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The track of an order: the server's list of what happened to it, one line each ("time
 * content"), oldest first.
 */
public class OrderTrackFragment extends ListFragment {
	private TrackTask trackTask;

	public static OrderTrackFragment newInstance(String orderNo) {
		OrderTrackFragment fragment = new OrderTrackFragment();
		Bundle args = new Bundle();
		args.putString("orderno", orderNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated can run again for the same fragment, so a running request is cancelled
		// before a new one starts.
		TaskUtils.cancelTask(trackTask);
		trackTask = new TrackTask();
		trackTask.execute(getArguments().getString("orderno"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(trackTask);
	}

	private class TrackTask extends BaseAsyncTask<String, Void, ApiResult> {
		@Override
		protected ApiResult runInBackground(String... params) {
			InputStream in = null;
			ApiResult result = new ApiResult();
			try {
				JSONObject queryJson = new JSONObject();
				queryJson.put("uid", AccountManager.getInstance().getUid());
				queryJson.put("key", AccountManager.getInstance().getToken());
				queryJson.put("orderno", params[0]);
				in = StreamUtils.openStream(ApiUrls.buildOrderTrackUrl("para", queryJson.toString()), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
			} catch (Exception e) {
				e.printStackTrace();
				result.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			// Once the fragment is detached getActivity() is null and there is no context for the
			// adapter, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			List<String> lines = new ArrayList<String>();
			if (result.isSuccess() && result.jsonArray != null) {
				for (int i = 0; i < result.jsonArray.length(); i++) {
					JSONObject step = result.jsonArray.optJSONObject(i);
					// Entries that are not objects are skipped; a step without time shows only "
					// content", and one without content shows only the time.
					if (step != null) {
						lines.add(step.optString("time") + "  " + step.optString("content"));
					}
				}
			} else {
				// On failure the list stays empty and the error text replaces the empty-list text.
				setEmptyText(result.message);
			}
			// The adapter is set on failure too, which ends the list fragment's loading state and
			// shows the empty text.
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
		}
	}
}
