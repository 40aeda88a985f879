/*
 * Returns the picked city to the calling activity when the user confirms the dialog. On the
 * positive button, the CityInfo writes itself into a Bundle through toBundle, and that Bundle
 * becomes the extras of the result intent.
 */
package com.jalrolor.app.car.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalrolor.app.car.data.CityInfo;
import com.jalrolor.app.common.helper.DialogHelper;

/**
 * @Description: 城市选择完毕, 返回结果给启动的Activity
 */
class ResultDialogListener implements DialogHelper.DialogListener{

	final SupportViolationQueryCityPickerActivity activity;
	final CityInfo extrasProvider;
	ResultDialogListener(SupportViolationQueryCityPickerActivity activity, 
			CityInfo extrasProvider) {
		this.activity = activity;
		this.extrasProvider = extrasProvider;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button sends RESULT_OK and finishes the activity. Any other button,
		// cancel or dismiss leaves the picker open with no result set.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent data = new Intent();
			Bundle extras = new Bundle();
			this.extrasProvider.toBundle(extras);
			data.putExtras(extras);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
