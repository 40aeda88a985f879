/*
 * Dialog button handler that opens one fixed product page, hard-coded below, through
 * PhoneUtils.openUrl with the DevicesPickerActivity's mContext; the clicked button is ignored.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.PhoneUtils;

class OpenTaobaoItemListener implements DialogInterface.OnClickListener {
	final DevicesPickerActivity activity;

	OpenTaobaoItemListener(DevicesPickerActivity devicesPickerActivity) {
		activity = devicesPickerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhoneUtils.openUrl(activity.mContext, "http://item.taobao.com/item.htm?id=520401206008");
	}
}
