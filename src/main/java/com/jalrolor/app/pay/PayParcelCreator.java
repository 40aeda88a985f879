/*
 * Parcelable creator for CashPayMethod. createFromParcel and newArray delegate to readFromParcel
 * and newArrayOf, which rebuild an instance through CashPayMethod's Parcel constructor and
 * allocate a typed array of the requested size.
 */
package com.jalrolor.app.pay;

import android.os.Parcel;
import android.os.Parcelable;

final class PayParcelCreator implements Parcelable.Creator<CashPayMethod> {
    @Override
    public CashPayMethod createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public CashPayMethod[] newArray(int size) {
        return newArrayOf(size);
    }

    public CashPayMethod readFromParcel(Parcel source) {
        return new CashPayMethod(source);
    }

    public CashPayMethod[] newArrayOf(int size) {
        return new CashPayMethod[size];
    }
}
