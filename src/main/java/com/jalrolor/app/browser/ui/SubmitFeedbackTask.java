/*
 * Carries one feedback submission through the RequestHandler callbacks. onRequestStart shows the
 * screen's progress dialog, and openConnection builds and posts the request. onRequestEnd or
 * onRequestCancelled dismiss the dialog again. The uid and phone are read from
 * activity.accountInfo at the moment the connection opens.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the feedback text with the screen's account (main endpoint, method "feedback"); the screen
 * closes once the backend has taken it.
 */
class SubmitFeedbackTask extends com.alnorix.jalrolor.util.TaskUtils.RequestHandler {
	final FeedbackActivity activity;
	final String feedback;

	SubmitFeedbackTask(FeedbackActivity activity, String feedback) {
		this.activity = activity;
		this.feedback = feedback;
	}

	@Override
	public void onRequestStart() {
		activity.showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
	}

	@Override
	public void onRequestEnd(ApiResult result) {
		activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		if (result.isSuccess()) {
			MyApplication.getInstance().showMessage(R.string.msg_op_successed);
			// The screen closes only on success; on failure the typed text stays so the user can
			// send it again.
			activity.finish();
		} else {
			MyApplication.getInstance().showMessage(result.message);
		}
	}

	@Override
	public void onRequestCancelled() {
		activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
	}

	@Override
	public InputStream openConnection() throws JSONException, IOException {
		JSONObject para = new JSONObject();
		para.put("uid", activity.accountInfo.uid);
		para.put("tel", activity.accountInfo.tel);
		para.put("content", feedback);
		JSONObject json = new JSONObject();
		json.put("method", "feedback");
		// The inner parameters travel as a JSON string inside the envelope posted as form field
		// "para".
		json.put("para", para.toString());
		return StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para", json.toString(), MyApplication.getInstance().getRequestParams());
	}
}
