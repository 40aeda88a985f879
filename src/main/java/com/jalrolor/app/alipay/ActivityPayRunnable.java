/*
 * Pays one already signed order string through PayTask and posts the raw result string to the
 * activity's handler with what = 1, which PayResultHandler parses into a PayResult.
 */
package com.jalrolor.app.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class ActivityPayRunnable implements Runnable {
    final AliPayActivity activity;
    final String orderInfo;

    ActivityPayRunnable(AliPayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }
    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
