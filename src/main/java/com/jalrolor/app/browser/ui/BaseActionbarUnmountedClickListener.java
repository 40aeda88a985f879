/*
 * Close-button handler for the media-unavailable dialog; it forwards the click to the activity's
 * onMediaUnmountedConfirmClick hook.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class BaseActionbarUnmountedClickListener implements DialogInterface.OnClickListener{

	final BaseActionbarActivity activity;
	BaseActionbarUnmountedClickListener(BaseActionbarActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onMediaUnmountedConfirmClick();
	}

}
