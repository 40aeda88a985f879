/*
 * Serializable field holder passed as an Intent extra to AliPayActivity; the fixed
 * serialVersionUID keeps instances readable while the fields stay compatible, and totalFee is
 * text, not a number.
 */
package com.jalrolor.app.alipay;

import java.io.Serializable;

/**
 * An order to pay through AliPayActivity: the shop's order number, what is bought and the total.
 */
public class AlipayOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String orderNo;
	public String notifyUrl;
	public String body;
	public String totalFee;
	public String subject;
	public String showUrl;
}
