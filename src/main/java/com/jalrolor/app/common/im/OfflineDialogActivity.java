/*
 * Shows a single alert dialog over an otherwise empty screen. Both buttons hand this activity to
 * their listeners, and cancelling the dialog finishes it.
 */
package com.jalrolor.app.common.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

/**
 * Tells the user the IM login was dropped: log in again (reconnect) or go to the main screen.
 * Backing out only closes it.
 */
public class OfflineDialogActivity extends BaseActionbarActivity {

	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops when the base class is already finishing the activity, so no dialog is shown on a
		// closing screen.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.msg_offline_confirm_click)
				.setPositiveButton(R.string.im_offline_reconnect, new OfflineReconnectListener(this))
				.setNegativeButton(R.string.im_offline_main, new OfflineMainListener(this))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
