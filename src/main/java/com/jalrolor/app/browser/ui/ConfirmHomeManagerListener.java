/*
 * Dialog button handler that forwards a click to HomeManagerActivity.onConfirmed, whichever button
 * index arrives; the dialog and button arguments are ignored.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class ConfirmHomeManagerListener implements DialogInterface.OnClickListener {
	final HomeManagerActivity activity;

	ConfirmHomeManagerListener(HomeManagerActivity homeManagerActivity) {
		activity = homeManagerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onConfirmed();
	}
}
