/*
 * Handles the photo source list. Item 0 takes a picture into the fragment's photoFile, and item 1
 * sets photoRequestType to 3 before calling requestPhoto. Other positions do nothing.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.bx.model.AppConstants;

class WarrantyCardDialogListener implements DialogInterface.OnClickListener {
	final NewWarrantyCardFragment fragment;
	
	WarrantyCardDialogListener(NewWarrantyCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			AppConstants.takePicture(fragment.getActivity(), fragment.photoFile);
			break;
		case 1:
			fragment.photoRequestType = 3;
			fragment.requestPhoto();
			break;
		}
	}

}
