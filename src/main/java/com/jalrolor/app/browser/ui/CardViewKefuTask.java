/*
 * Background job that fetches the activity's kefu, a BusinessCard, and hands the outcome to the
 * main thread. When kefu is already set it makes no request and sets code 1. Otherwise it sends
 * brand, product key, uid and product id as a JSON para value to the kefu URL, parses the reply,
 * and keeps the card only if it has a uid, storing it as a UserInfos record. Either way it posts a
 * CardViewKefuFinishedTask carrying the result.
 */
package com.jalrolor.app.browser.ui;

import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BusinessCard;
import com.jalrolor.app.rongcloud.DemoContext;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import io.rong.app.database.UserInfos;

import java.io.InputStream;

import org.json.JSONObject;

class CardViewKefuTask implements Runnable {
    final CardViewActivity activity;

    CardViewKefuTask(CardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = new ApiResult();
        // A kefu cached by an earlier run is reused, and the result is marked with code 1 in that
        // case.
        if (activity.kefu != null) {
            result.code = 1;
        }
        if (activity.kefu == null) {
            InputStream inputStream = null;
            try {
                String parameter = null;

                // pinpai gets the brand, key the product key, uid the signed-in account's uid
                // string and cid the product id.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pinpai", activity.product.brand);
                jsonObject.put("key", activity.product.productKey);
                jsonObject.put("uid", AccountManager.getInstance().getUidString());
                jsonObject.put("cid", activity.product.productId);
                parameter = jsonObject.toString();
                inputStream = StreamUtils.openStream(ApiUrls.kefuUrl("para", parameter), MyApplication.getInstance().getRequestParams());
                result = ApiResult.parse(StreamUtils.readString(inputStream));
                if (result.isSuccess()) {
                    activity.kefu = BusinessCard.fromJsonString(result.returnData);
                    // A reply without a uid becomes failure code -2, and kefu is cleared so the
                    // next call queries again.
                    if (TextUtils.isEmpty(activity.kefu.uid)) {
                        Logger.logError("CardViewActivity", "!!! queryKefuAsync# service not return Kefu Info");
                        result.code = -2;
                        result.message = "没有返回客服信息";
                        activity.kefu = null;
                    } else {
                        //此时需要存储到数据库中
                        Logger.logDebug("CardViewActivity", "!!! queryKefuAsync insertOrReplaceUserInfo");
                        // The kefu's username, nickname, uid and image go into a user record with
                        // status 0, saved through insertOrReplaceUserInfo.
                        UserInfos ui = new UserInfos();
                        ui.setUsername(activity.kefu.username);
                        ui.setUserNickName(activity.kefu.nickname);
                        ui.setUserid(activity.kefu.uid);
                        ui.setPortrait(activity.kefu.imageUrl);
                        ui.setStatus("0");
                        DemoContext.getInstance().insertOrReplaceUserInfo(ui);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building, sending or parsing sets the message to the app's
                // error text for the exception.
                result.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }

        MyApplication.getInstance().post(new CardViewKefuFinishedTask(CardViewKefuTask.this, result));
    }
}
