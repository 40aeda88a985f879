/*
 * Plain field holder; price is kept as text, not as a number.
 */
package com.jalrolor.app.alipay;

/**
 * What PayInfoFragment shows of an order: its subject, body and price.
 */
public class PayOrder {
	public String subject;
	public String body;
	public String price;
}
