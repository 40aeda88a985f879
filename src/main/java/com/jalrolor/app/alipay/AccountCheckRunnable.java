/*
 * Asks the Alipay SDK, through a PayTask built on the given activity, whether an account exists.
 * It posts the boolean answer to the activity's handler as a message with what = 2, which is the
 * code PayResultHandler shows as a check result.
 */
package com.jalrolor.app.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable {
    final AliPayActivity activity;

    AccountCheckRunnable(AliPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask payTask = new PayTask(activity);
        // 调用查询接口，获取查询结果
        boolean isExist = payTask.checkAccountIfExist();

        Message msg = new Message();
        msg.what = 2;
        msg.obj = isExist;
        activity.handler.sendMessage(msg);
    }
}
