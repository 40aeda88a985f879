/*
 * Sends the accept request for the activity's order number on a background thread, then posts the
 * ApiResult to AcceptOrderCallback for the screen updates. On success the returned order replaces
 * activity.bxOrder and is saved through the content resolver before the callback is posted.
 */
package com.jalrolor.app.bx.order;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

class AcceptOrderTask extends Thread {
	final BXOrderDetailActivity activity;
	final TextView errorView;
	final ProgressBar progressBar;

	AcceptOrderTask(BXOrderDetailActivity activity, TextView errorview, ProgressBar bar) {
		this.activity = activity;
		errorView = errorview;
		progressBar  = bar;
	}

	@Override
	public void run() {
		super.run();
		InputStream in = null;
		// Starts with a fresh result so the callback never receives null, even when building or
		// sending the request throws.
		ApiResult result = new ApiResult();
		try {
			JSONObject queryJson = new JSONObject();
			queryJson.put("orderno", activity.orderNo);
			queryJson.put("uid", AccountManager.getInstance().getUidString());
			queryJson.put("key", AccountManager.getInstance().getToken());
			Logger.logDebug("BXOrderDetailActoivity", "PostAcceptOrderTask queryJson for orderno " + activity.orderNo);
			String url = ApiUrls.buildRequest("para", queryJson.toString());
			in = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
			result = ApiResult.parse(StreamUtils.readString(in));
			if (result.isSuccess()) {
				BxOrder newOrder = BxOrder.fromJson(result.data);
				activity.bxOrder = newOrder;
				// 更新内部也其他的数据源
				activity.bxOrder.saveInDatabase(activity.getContentResolver(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure keeps whatever result was assigned so far and only replaces its message
			// with the application's text for the exception.
			result.message = MyApplication.getInstance().getErrorMessage(e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
		// Reached on every path after the finally block, so the callback runs whether the request
		// succeeded or failed.
		MyApplication.getInstance().post(new AcceptOrderCallback(this, result));
	}
}
