package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Billing stand-in for the Alipay SDK's PayTask. No payment is made: pay() answers that the user
 * cancelled (resultStatus 6001) unless a test has called answerPaid(true), and the device has no
 * Alipay account. A paid answer first does what Alipay's server would: it posts the trade's
 * notification (out_trade_no, total_fee, trade_status TRADE_SUCCESS) to the order's notify_url.
 */
public class PayTask {
    private static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: makes later pay() calls answer paid (resultStatus 9000), or not. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public String pay(String orderInfo) {
        if (paid) {
            notifyMerchant(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** Posts the paid trade to the order's notify_url (errors are left to the merchant's own checks). */
    private static void notifyMerchant(String orderInfo) {
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
        String notifyUrl = null;
        // This form holds only trade_status and the listed order fields, without the sign,
        // sign_type and notify_id that Alipay's own notifications carry.
        StringBuilder form = new StringBuilder("trade_status=TRADE_SUCCESS");
        try {
            while (m.find()) {
                if ("notify_url".equals(m.group(1))) {
                    notifyUrl = m.group(2);
                } else if (m.group(1).matches("out_trade_no|total_fee|subject|body|seller_id")) {
                    form.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8"));
                }
            }
            if (notifyUrl == null || notifyUrl.isEmpty()) {
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
