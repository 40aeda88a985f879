/*
 * Follows the same flow as the activity runnable but for PayFragment: PayTask is built on the
 * fragment's host activity, and the result string goes to fragment.handler with what = 1.
 * getActivity is read when the thread runs, so the fragment must still be attached at that point.
 */
package com.jalrolor.app.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class FragmentPayRunnable implements Runnable {
    final PayFragment fragment;
    final String orderInfo;

    FragmentPayRunnable(PayFragment fragment, String orderInfo) {
        this.fragment = fragment;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(fragment.getActivity());
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        fragment.handler.sendMessage(msg);
    }
}
