/*
 * Background thread that sends a "test" method call with empty parameters through
 * ApiUrls.buildTestRequest and logs the query, each shared request parameter and the response
 * body. Nothing is reported back to the activity; errors are only printed, and the stream is
 * closed on every path.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class TestTask extends Thread {
	final LoginActivity activity;
	TestTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		InputStream in = null;

		try {
			JSONObject queryObject = new JSONObject();
			queryObject.put("method", "test");
			JSONObject para = new JSONObject();
			// The parameters are nested as a JSON string rather than an object, so the query reads
			// {"method":"test","para":"{}"}.
			queryObject.put("para", para.toString());
			Logger.logDebug("NewCardActivity", "TestTask queryObject " + queryObject.toString());

			{
				// Each log line joins a key and its value with no separator between them.
				for (String key : MyApplication.getInstance().getRequestParams().params.keySet()) {
					Logger.logDebug("NewCardActivity", key + MyApplication.getInstance().getRequestParams().params.get(key));
				}
			}
			in = StreamUtils.openStream(ApiUrls.buildTestRequest("para", queryObject.toString()), MyApplication.getInstance()
					.getRequestParams());

			Logger.logDebug("NewCardActivity", "TestTask " + StreamUtils.readString(in));

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
