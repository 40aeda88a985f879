/*
 * Fixes the pay type to "CashPay", the value fromBundle matches to build a CashPayMethod; the
 * Parcel constructor reads the shared fields through PayArguments.
 */
package com.jalrolor.app.pay;

import android.os.Parcel;

/**
 * The arguments of a cash payment (pay type "CashPay"); CashPayMethod is the one the pay-method
 * list offers.
 */
public abstract class CashPayArguments extends PayArguments {
	protected CashPayArguments() {
	}

	protected CashPayArguments(Parcel in) {
		super(in);
	}

	@Override
	public String getPayType() {
		return "CashPay";
	}
}
