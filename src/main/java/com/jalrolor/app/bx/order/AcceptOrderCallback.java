/*
 * Applies the result of the accept-order request on the thread that MyApplication posts to. On
 * success it refreshes the detail screen and stores type 1 in the extras. On failure it shows the
 * message, hides the progress bar and makes the error text a retry target.
 */
package com.jalrolor.app.bx.order;

import android.view.View;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.ApiResult;

class AcceptOrderCallback implements Runnable {
	final AcceptOrderTask task;
	final ApiResult result;

	AcceptOrderCallback(AcceptOrderTask task, ApiResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.isSuccess()) {
			task.activity.bindOrderErrorCheck();
			task.activity.extras.putInt("extra_type", 1);
		} else {
			MyApplication.getInstance().showMessage(result.message);
			task.errorView.setText(R.string.msg_update_weather_error);
			task.progressBar.setVisibility(View.GONE);
            // 点击后重新加载
            task.errorView.setOnClickListener(new RetryClickListener(this));
		}
	}
}
