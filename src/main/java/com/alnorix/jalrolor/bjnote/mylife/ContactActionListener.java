/*
 * Dials the phone number shown at the clicked position of the item array, so the array must be the
 * one that backs the dialog's list.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.PhoneUtils;

class ContactActionListener implements DialogInterface.OnClickListener {
	final MyLifeMainActivity activity;
	final String[] items;

	ContactActionListener(MyLifeMainActivity a, String[] s) {
		this.activity = a;
		this.items = s;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The click index is used directly as the array index, so it must lie within the bounds of
		// items.
		PhoneUtils.dial(activity.context, items[which]);
	}
};
