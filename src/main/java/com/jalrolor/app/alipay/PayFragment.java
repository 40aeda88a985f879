/*
 * Runs an Alipay payment from a fragment. initPayInfo builds payInfo from the fragment arguments,
 * and onCreate installs a PayResultDialog as the handler. pay signs the order text with the
 * private key, URL-encodes the signature, appends it and the sign type, and hands the result to
 * FragmentPayRunnable on a new thread. That thread posts the payment result to handler, so
 * onCreate must have run before a payment completes.
 */
package com.jalrolor.app.alipay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.jalrolor.app.pay.BasePayFragment;
import com.jalrolor.app.pay.PayArguments;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：对订单信息签名后，在后台线程中调用PayTask发起支付。
 */
public class PayFragment extends BasePayFragment {

    Handler handler = null;
    ProgressDialog progressDialog;

    public static BasePayFragment newInstance(Bundle paramBundle) {
        BasePayFragment localPayFragment = new PayFragment();
        localPayFragment.setArguments(paramBundle);
        return localPayFragment;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String signOrder(String content) {
        return RsaSigner.sign(content, payInfo.getPrivateKey());
    }

    @Override
    public void initPayInfo() {
        payInfo = PayArguments.fromBundle(getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new PayResultDialog(this);
    }

    @Override
    public void pay() {
        // The progress dialog is created on the first call and reused on later ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(AlipayResources.StringRes.wait_jump_to_pay_page));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
        String orderInfo = payInfo.getOrderInfo();
        String sign = signOrder(orderInfo);
        // A null signature ends the attempt: the dialog is dismissed and nothing is sent. This is
        // the only place pay dismisses the dialog.
        if (sign == null) {
            progressDialog.dismiss();
            return;
        }
        // URL encoding turns characters such as '+', '/' and '=' in the signature into %XX escapes
        // so they survive inside the '&'-separated order string. UTF-8 is required on every Java
        // platform, so the catch is not reached in practice.
        try {
            /**
             * 对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的订单信息
         */
        final String signedOrderInfo = orderInfo + "&sign=\"" + sign + "\"&" + payInfo.getSignType();

        Runnable payRunnable = new FragmentPayRunnable(this, signedOrderInfo);


        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
