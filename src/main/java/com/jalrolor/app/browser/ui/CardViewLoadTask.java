/*
 * Background job that fetches card info for the activity's product key, records in activity.policy
 * whether the reply succeeded, and posts a CardViewLoadFinishedTask with the result.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

class CardViewLoadTask implements Runnable {
    /**
     * Activity the job reads from and writes to; it must be assigned before run, since no
     * constructor sets it.
     */
    CardViewActivity activity;
    @Override
    public void run() {
        ApiResult result = new ApiResult();
        InputStream inputStream = null;
        try {
            inputStream = StreamUtils.openStream(ApiUrls.cardInfoUrl(activity.product.productKey), MyApplication.getInstance().getRequestParams());
            String response = StreamUtils.readString(inputStream);

            result = ApiResult.parse(response);
            activity.policy = result.isSuccess();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result.code = 2;
            result.message = MyApplication.getInstance().getNetworkErrorMessage();
        } catch (IOException e) {
            e.printStackTrace();
            result.code = 2;
            result.message = MyApplication.getInstance().getNetworkErrorMessage();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        MyApplication.getInstance().post(new CardViewLoadFinishedTask(CardViewLoadTask.this, result));
    }
}
