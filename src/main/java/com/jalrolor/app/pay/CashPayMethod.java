/*
 * Parcels only the five shared PayArguments strings through writeFields, and the Parcel
 * constructor reads them back in the same order. CREATOR comes from PayParcelCreator.
 */
package com.jalrolor.app.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cash on delivery: nothing is paid in the app.
 */
public class CashPayMethod extends CashPayArguments implements Parcelable {
	public static final Parcelable.Creator<CashPayMethod> CREATOR = new PayParcelCreator();

	public CashPayMethod() {
	}

	public CashPayMethod(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeFields(dest);
	}
}
