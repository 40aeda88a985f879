/*
 * Runs the order request on its own thread and hands the outcome to the main thread through
 * MyApplication.post, where showResult updates the activity's views. The order is written to
 * activity.order and to the database before the post, and result is assigned just before posting,
 * so showResult reads the finished answer. The same object serves as the status view's click
 * listener for a retry.
 */
package com.jalrolor.app.bx.order;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

/**
 * OrderDetailActivity's request of a pushed order: asks the server for it, saves it, then shows it,
 * or the error in the status view, which a tap turns into a new request.
 */
class StatusUpdateThread extends Thread implements View.OnClickListener {
	final OrderDetailActivity activity;
	final TextView statusView;
	final ProgressBar progressBar;
	private ApiResult result;

	StatusUpdateThread(OrderDetailActivity activity, TextView statusView, ProgressBar bar) {
		this.activity = activity;
		this.statusView = statusView;
		this.progressBar = bar;
	}

	@Override
	public void run() {
		InputStream in = null;
		ApiResult answer = new ApiResult();
		try {
			JSONObject queryJson = new JSONObject();
			queryJson.put("orderno", activity.orderNo);
			queryJson.put("uid", AccountManager.getInstance().getUidString());
			queryJson.put("key", AccountManager.getInstance().getToken());
			in = StreamUtils.openStream(ApiUrls.buildRequest("para", queryJson.toString()), MyApplication.getInstance().getRequestParams());
			answer = ApiResult.parse(StreamUtils.readString(in));
			if (answer.isSuccess()) {
				// activity.order is replaced on this background thread; the views use it only
				// after the posted showResult runs.
				activity.order = BxOrder.fromJson(answer.data);
				activity.order.saveInDatabase(activity.getContentResolver(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer.message = MyApplication.getInstance().getErrorMessage(e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
		result = answer;
		MyApplication.getInstance().post(new Runnable() {
			@Override
			public void run() {
				showResult();
			}
		});
	}

	private void showResult() {
		activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		if (result.isSuccess()) {
			// extra_type becomes 1, the value the orders list also sends, once the order has been
			// saved locally.
			activity.arguments.putInt("extra_type", 1);
			activity.showOrderContent();
		} else {
			MyApplication.getInstance().showMessage(result.message);
			statusView.setText(R.string.msg_update_weather_error);
			progressBar.setVisibility(View.GONE);
			// The listener is attached only after a failure, so tapping the status view during a
			// request does nothing.
			statusView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
	}
}
