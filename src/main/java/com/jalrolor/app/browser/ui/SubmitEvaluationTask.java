/*
 * Request handler that submits an evaluation from EvaluateActivity: it shows a progress dialog at
 * start, sends the comment, rating and extra key pairs as one JSON query parameter, and on success
 * returns the rating, trimmed feedback text and server data to the caller before finishing the
 * activity.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitEvaluationTask extends TaskUtils.RequestHandler {
	final String comment;
	final EvaluateActivity activity;

	SubmitEvaluationTask(EvaluateActivity evaluateActivity, String comment) {
		this.activity = evaluateActivity;
		this.comment = comment;
	}

	@Override
	public void onRequestStart() {
		// 10008 is the progress dialog id
		activity.showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
	}

	@Override
	public void onRequestEnd(ApiResult result) {
		activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		MyApplication.getInstance().showMessage(result.message);
		if (result.isSuccess()) {
			Intent data = new Intent();
			// The result Intent carries the activity's whole extras bundle with three keys added,
			// so any keys already in extras travel back as well.
			activity.extras.putInt("extra_rating", activity.rating);

			final String content = activity.feedbackInput.getText().toString().trim();
			activity.extras.putString("extra_rating_content", content);
			activity.extras.putString("extra_return_data", result.returnData);
			data.putExtras(activity.extras);
			activity.setResult(Activity.RESULT_OK, data);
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
	public InputStream openConnection() throws ClientProtocolException, JSONException, IOException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pingjia", comment).put("rating", activity.rating);
		// timeSpan is whole seconds since the epoch; e.g. a getTime() of 5,999 ms gives 5.
		jsonObject.put("timeSpan", (new Date().getTime() / 1000));
		if (!TextUtils.isEmpty(activity.keysValues)) {
			// Pairs parsed from keysValues are put after the fixed fields, so a pair named rating,
			// pingjia or timeSpan replaces that field.
			for (NameValuePair item : EvaluateActivity.parseKeyValues(activity.keysValues) ) {
				jsonObject.put(item.getName(), item.getValue());
			}
		}
		// The whole JSON text becomes the para value of the query built on activity.url.
		return StreamUtils.openStream(ApiUrls.buildQueryUrl(activity.url, "para", jsonObject.toString()), 
				MyApplication.getInstance().getRequestParams());
	}
}
