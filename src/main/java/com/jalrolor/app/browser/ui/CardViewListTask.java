/*
 * Background job that loads orders for the activity's product and posts a CardViewListFinishedTask
 * with the result. The URL depends on cardType: model_my_card uses the card list URL, and
 * model_my_car_card uses the order list URL with an extra timeSpan. A successful reply is turned
 * into BxOrder objects stored on activity.orders and sorted with the activity's OrderComparator.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

class CardViewListTask implements Runnable {
    final CardViewActivity activity;

    CardViewListTask(CardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        ApiResult result = new ApiResult();
        try {
            String para = null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AccountManager.getInstance().getUidString());
            jsonObject.put("key", AccountManager.getInstance().getToken());
            // Both branches send uid, the account token as key and the product id as bid; the car
            // card branch also adds the current time in whole seconds.
            switch (activity.cardType) {
                case R.id.model_my_card:
                    jsonObject.put("bid", activity.product.productId);
                    para = jsonObject.toString();
                    inputStream = StreamUtils.openStream(ApiUrls.cardListUrl("para", para), MyApplication.getInstance().getRequestParams());
                    break;
                case R.id.model_my_car_card:
                    jsonObject.put("bid", activity.product.productId);
                    // getTime returns milliseconds, and integer division by 1000 drops the
                    // remainder, so 5999 ms becomes 5.
                    jsonObject.put("timeSpan", new Date().getTime() / 1000);
                    para = jsonObject.toString();
                    inputStream = StreamUtils.openStream(ApiUrls.orderListUrl("para", para), MyApplication.getInstance().getRequestParams());
                    break;
            }

            String response = StreamUtils.readString(inputStream);

            result = ApiResult.parse(response);
            if (result.isSuccess()) {
                activity.orders = BxOrder.fromList(result.jsonArray);
                // Sorting is skipped for a null or empty list, but orders is still replaced by
                // whatever fromList returned.
                if (activity.orders != null && activity.orders.size() > 0) {
                    Collections.sort(activity.orders, activity.new OrderComparator());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors force code 0 and the app's error text for the exception, which the finished
            // task then shows in a dialog.
            result.code = 0;
            result.message = MyApplication.getInstance().getErrorMessage(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        MyApplication.getInstance().post(new CardViewListFinishedTask(CardViewListTask.this, result));
    }


}
