/*
 * Pay arguments for WeChat pay: the type string identifies the method, and notifyUrl travels
 * through the bundle, defaulting to empty when the key is absent.
 */
package com.jalrolor.app.wxpay;

import android.os.Bundle;

import com.jalrolor.app.pay.PayArguments;

/**
 * WeChat pay; the backend is told of the result at notifyUrl.
 */
public class WxPayMethod extends PayArguments {
	public String notifyUrl = "";

	@Override
	public String getPayType() {
		return "WXPay";
	}

	@Override
	protected void writeExtras(Bundle bundle) {
		bundle.putString("extra_notify_url", notifyUrl);
	}

	@Override
	protected void readExtras(Bundle bundle) {
		notifyUrl = bundle.getString("extra_notify_url", "");
	}
}
