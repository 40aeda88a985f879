package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

/**
 * Maps the picker dialog's item index to a source. Index 0 is the gallery, 1 is the camera, and
 * any other index is ignored.
 */
class ModeDialogClickListener implements android.content.DialogInterface.OnClickListener {

	final CapturePhotoPreferenceActivity owner;
	ModeDialogClickListener(CapturePhotoPreferenceActivity someActivity) {
		owner = someActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
        {
            // The request code is set before the start method runs, so that method and the later
            // result handling see the matching code.
            owner.pictureRequest = BaseActionbarActivity.CurrentPictureGalleryRequest;
            owner.onPickFromGalleryStart();
            break;
        }
        case 1:
        {
            owner.pictureRequest = BaseActionbarActivity.CurrentPictureCameraRequest;
            owner.onPickFromCameraStart();
            break;
        }
        }
	}

}
