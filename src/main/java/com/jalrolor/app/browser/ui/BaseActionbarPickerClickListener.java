/*
 * Handles item clicks in the picture-source dialog. It records the chosen source in the activity's
 * mCurrentPictureRequest, then calls the matching Start hook.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class BaseActionbarPickerClickListener implements DialogInterface.OnClickListener{
	final BaseActionbarActivity activity;
	BaseActionbarPickerClickListener(BaseActionbarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

        // Index 0 is gallery and 1 is camera, matching the order of picture_op_items; any other
        // index does nothing.
        switch (which) {
            case 0:
                activity.mCurrentPictureRequest = BaseActionbarActivity.CurrentPictureGalleryRequest;
                activity.onPickFromGalleryStart();
                break;
            case 1:
                activity.mCurrentPictureRequest = BaseActionbarActivity.CurrentPictureCameraRequest;
                activity.onPickFromCameraStart();
                break;
        }
	
}
}
