/*
 * Subclasses supply getPayType and may add their own values through writeExtras and readExtras.
 * writeToBundle puts the pay type, the five shared strings and the extras into a Bundle.
 * fromBundle reads the type, creates the matching subclass with its no-argument constructor,
 * restores the strings with empty defaults and then lets the subclass read its extras. For
 * parcels, writeFields and the Parcel constructor must keep the same five-string order, because a
 * Parcel is read back by position.
 */
package com.jalrolor.app.pay;

import android.os.Bundle;
import android.os.Parcel;

import com.alnorix.jalrolor.util.Preferences;
import com.jalrolor.app.alipay.AliPayMethod;
import com.jalrolor.app.wxpay.WxPayMethod;

/**
 * What a payment needs: the order, the coupon, the texts shown and signed, and the amount to pay.
 * Each pay method is a subclass; its pay type ("AliPay", "WXPay", "CashPay") travels in bundles
 * under "extra_pay_type".
 */
public abstract class PayArguments {
	public String orderNo = "";
	public String couponNo = "";
	public String subject = "";
	public String body = "";
	/** The amount to pay, in yuan, as text ("110.00"). */
	public String price = "";

	protected PayArguments() {
	}

	protected PayArguments(Parcel in) {
		orderNo = in.readString();
		couponNo = in.readString();
		subject = in.readString();
		body = in.readString();
		price = in.readString();
	}

	protected void writeFields(Parcel dest) {
		dest.writeString(orderNo);
		dest.writeString(couponNo);
		dest.writeString(subject);
		dest.writeString(body);
		dest.writeString(price);
	}

	public abstract String getPayType();

	public String getPayAmount() {
		return price;
	}

	/**
	 * The order text the pay service signs; only Alipay has one.
	 */
	public String getOrderInfo() {
		return "";
	}

	/**
	 * The merchant's private key (PKCS#8, Base64) from the setting "alipay_private_key". None
	 * ships with the app.
	 */
	public String getPrivateKey() {
		return getSetting("alipay_private_key");
	}

	public String getSignType() {
		// Returns the whole key="value" pair text, not just the algorithm name.
		return "sign_type=\"RSA\"";
	}

	public static String getSetting(String key) {
		Preferences preferences = Preferences.getInstance();
		// Returns an empty string, never null, when Preferences has no SharedPreferences or the
		// key is unset, so callers need no null check.
		return preferences.sharedPreferences == null ? "" : preferences.sharedPreferences.getString(key, "");
	}

	public static void writeToBundle(Bundle bundle, String payType, PayArguments args) {
		// payType is written as given rather than taken from args.getPayType(), so the type a
		// caller passes decides which subclass fromBundle builds.
		bundle.putString("extra_pay_type", payType);
		bundle.putString("extra_order_no", args.orderNo);
		bundle.putString("extra_coupon_no", args.couponNo);
		bundle.putString("extra_subject", args.subject);
		bundle.putString("extra_body", args.body);
		bundle.putString("extra_price", args.price);
		// Extras go in last, so a subclass that reuses one of the shared keys overwrites that
		// value.
		args.writeExtras(bundle);
	}

	/**
	 * Rebuilds the arguments writeToBundle wrote; null when the bundle names no known pay type.
	 */
	public static PayArguments fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String payType = bundle.getString("extra_pay_type");
		PayArguments args;
		if ("AliPay".equals(payType)) {
			args = new AliPayMethod();
		} else if ("WXPay".equals(payType)) {
			args = new WxPayMethod();
		} else if ("CashPay".equals(payType)) {
			args = new CashPayMethod();
		} else {
			// A missing or unknown pay type gives null, before any field is read.
			return null;
		}
		// A missing key, or a key holding null, gives an empty string, which matches the field
		// defaults.
		args.orderNo = bundle.getString("extra_order_no", "");
		args.couponNo = bundle.getString("extra_coupon_no", "");
		args.subject = bundle.getString("extra_subject", "");
		args.body = bundle.getString("extra_body", "");
		args.price = bundle.getString("extra_price", "");
		args.readExtras(bundle);
		return args;
	}

	/** The method's own values (such as the notify URL) into the bundle. */
	protected void writeExtras(Bundle bundle) {
	}

	protected void readExtras(Bundle bundle) {
	}
}
