/*
 * Receives messages from the activity runnables on the thread whose Looper this Handler is bound
 * to, and reacts with toasts and activity results. A message with what = 1 carries a raw payment
 * result string, which PayResult parses into a status. A message with what = 2 carries the
 * account-check boolean.
 */
package com.jalrolor.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class PayResultHandler extends Handler {

    final AliPayActivity activity;

    PayResultHandler(AliPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:

                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.resultStatus;
                // "9000" finishes with RESULT_OK and "8000" finishes with RESULT_CANCELED, even
                // though its toast says the result is being confirmed. Any other status only shows
                // a failure toast and leaves the activity open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                } else {// 其他值视为支付失败
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:

                // msg.obj is the Boolean from the account check, so the toast reads "true" or
                // "false".
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }
}
