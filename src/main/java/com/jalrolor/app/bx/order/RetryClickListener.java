/*
 * On a click on the error view, calls showRequestProgress on the activity held by the failed
 * callback's task.
 */
package com.jalrolor.app.bx.order;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final AcceptOrderCallback callback;

	RetryClickListener(AcceptOrderCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.task.activity.showRequestProgress();
	}

}
