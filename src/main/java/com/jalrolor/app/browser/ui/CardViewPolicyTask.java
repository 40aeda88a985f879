/*
 * Job that requests the policy for the activity's product key, then opens BrowserActivity with the
 * returned data under the button_baoxiu_policy title or shows the failure message. Afterwards it
 * posts CardViewPolicyFinishedTask so the progress dialog closes on the main thread. Unlike the
 * other card tasks, it handles success and failure inside run itself.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

class CardViewPolicyTask implements Runnable {
    final CardViewActivity activity;

    CardViewPolicyTask(CardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = new ApiResult();
        InputStream inputStream = null;
        try {
            inputStream = StreamUtils.openStream(ApiUrls.getPolicyUrl(activity.product.productKey), MyApplication.getInstance().getRequestParams());
            String response = StreamUtils.readString(inputStream);
            result = ApiResult.parse(response);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result.message = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            result.message = e.getMessage();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        // returnData is passed as the page to open; on failure the message is either the server's
        // text or the exception's message.
        if (result.isSuccess()) {
            BrowserActivity.start(activity.mContext, result.returnData, activity.mContext.getString(R.string.button_baoxiu_policy));
        } else {
            MyApplication.getInstance().showMessage(result.message);
        }
        MyApplication.getInstance().post(new CardViewPolicyFinishedTask(CardViewPolicyTask.this));
    }

}
