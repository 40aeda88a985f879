/*
 * Forwards a dialog button click to the owning activity's media-unmounted confirm handler,
 * whichever button was pressed.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class DialogActionListener implements android.content.DialogInterface.OnClickListener {

	final CapturePhotoPreferenceActivity owner;
	DialogActionListener(CapturePhotoPreferenceActivity someActivity) {
		owner = someActivity;
	}
	public void onClick(DialogInterface dialog, int which) {
		owner.onMediaUnmountedConfirmClick();
	}

}
