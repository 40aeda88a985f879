/*
 * Maps dialog item 0 to the owner fragment's onPickFromGalleryStart and item 1 to
 * onPickFromCameraStart. Other indices do nothing, and no source marker is recorded here.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

class ValuationOptionClickListener implements DialogInterface.OnClickListener{
	final BaseFragment owner;
	ValuationOptionClickListener(BaseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			owner.onPickFromGalleryStart();
			break;
		case 1:
			owner.onPickFromCameraStart();
			break;
		}
		
	}
}
