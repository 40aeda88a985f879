/*
 * Loads the warranty policy for the card's policyId and parses the reply into an ApiResult. On
 * success it opens the returned data in BrowserActivity, titled with the policy button label.
 * Otherwise it shows the result message. Protocol and I/O failures are caught and only set the
 * message on the starting result. A posted PolicyDismissTask closes the progress dialog on both
 * paths.
 */
package com.jalrolor.app.car.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BrowserActivity;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

class PolicyFetchTask implements Runnable {
    final FragmentFactoryStuffForCar factory;
    PolicyFetchTask(FragmentFactoryStuffForCar factory) {
        this.factory = factory;
    }
    @Override
    public void run() {


        // Starting from an empty result means a failure before parsing still leaves an object for
        // the message and the isSuccess check below.
        ApiResult result = new ApiResult();
        InputStream inputStream = null;
        try {
            inputStream = StreamUtils.openStream(ApiUrls.getPolicyUrl(factory.cardInfo.policyId), MyApplication.getInstance().getRequestParams());
            result = ApiResult.parse(StreamUtils.readString(inputStream));
            result.isSuccess();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result.message = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            result.message = e.getMessage();
        } finally {
            // Runs on every path, including when openStream threw and inputStream is still null.
            StreamUtils.closeQuietly(inputStream);
        }
        // Posted before branching on the outcome, so the progress dialog is dismissed whether the
        // browser opens or an error is shown.
        MyApplication.getInstance().post(new PolicyDismissTask(this));
        if (result.isSuccess()) {
            BrowserActivity.start(factory.getActivity(), result.returnData, factory.getActivity().getString(R.string.button_baoxiu_policy));
        } else {
            MyApplication.getInstance().showMessage(result.message);
        }
    }
}
