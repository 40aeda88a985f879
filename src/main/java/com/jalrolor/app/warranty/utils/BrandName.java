/*
 * Holds one process-wide brand string, which init reads from a string resource; brandName stays
 * null until init has run.
 */
package com.jalrolor.app.warranty.utils;

import android.content.Context;

import com.jalrolor.app.bjwarrantycard.R;

public class BrandName {
	private static final BrandName instance = new BrandName();
	public static BrandName getInstance() {
		return instance;
	}
	private Context context;
	public String brandName;
	private BrandName(){}

	public void init(Context context) {
		this.context = context;
        brandName = context.getString(R.string.pinpai_foton);
	}
}
