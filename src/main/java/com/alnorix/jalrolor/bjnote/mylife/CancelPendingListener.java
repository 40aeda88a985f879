/*
 * Handles a dialog button click by writing one fixed debug log entry under the tag
 * "MyLifeMainActivity"; the stored activity is never used in the click.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.Logger;

class CancelPendingListener implements DialogInterface.OnClickListener {
	final MyLifeMainActivity activity;
	CancelPendingListener(MyLifeMainActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("MyLifeMainActivity", "click cancelBtn mPendingCloudContacts.clear()");
	}
};
