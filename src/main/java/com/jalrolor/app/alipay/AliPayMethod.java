/*
 * Alipay's PayArguments: getOrderInfo writes every field as key="value" pairs joined by "&" in a
 * fixed order, with four constant keys among them, and writeExtras and readExtras carry the two
 * URLs through a Bundle next to whatever PayArguments stores.
 */
package com.jalrolor.app.alipay;

import android.os.Bundle;

import com.jalrolor.app.pay.PayArguments;

/**
 * Alipay: the order text Alipay's PayTask takes, built from the arguments, the merchant's partner
 * and seller ids (settings "alipay_partner", "alipay_seller"; none ship) and the two URLs.
 */
public class AliPayMethod extends PayArguments {
	/**
	 * Both start as empty text, so an order built before they are set gets empty quoted values
	 * instead of "null".
	 */
	public String notifyUrl = "";
	public String returnUrl = "";

	@Override
	public String getPayType() {
		return "AliPay";
	}

	@Override
	public String getOrderInfo() {
		StringBuilder sb = new StringBuilder();
		// Values go in as given between double quotes; e.g. orderNo A1 and price 9.9 give
		// out_trade_no="A1" and total_fee="9.9".
		sb.append("partner=\"").append(getSetting("alipay_partner")).append("\"");
		sb.append("&seller_id=\"").append(getSetting("alipay_seller")).append("\"");
		sb.append("&out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&return_url=\"").append(returnUrl).append("\"");
		return sb.toString();
	}

	@Override
	protected void writeExtras(Bundle bundle) {
		bundle.putString("extra_notify_url", notifyUrl);
		bundle.putString("extra_return_url", returnUrl);
	}

	@Override
	protected void readExtras(Bundle bundle) {
		// The default applies when the key is missing or maps to null, so both fields stay
		// non-null after reading any Bundle.
		notifyUrl = bundle.getString("extra_notify_url", "");
		returnUrl = bundle.getString("extra_return_url", "");
	}
}
