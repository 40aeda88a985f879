/*
 * Handles a two-item image options dialog for the activity's current fapiao. Position 0 opens that
 * fapiao's image file in any app that can view images. Position 1 records pending action 2 and
 * runs it at once.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alnorix.jalrolor.util.PhoneUtils;

import java.io.File;

class ImageOptionsListener implements DialogInterface.OnClickListener {

	final MyLifeMainActivity activity;
	
	ImageOptionsListener(MyLifeMainActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			// The activity's currentFapiao must be set before this dialog is shown, because its id
			// names the image file to open.
			File f = Fapiao.getImageFile(Fapiao.getImageName(activity.currentFapiao.id));
			i.setDataAndType(Uri.fromFile(f), "image/*");
			PhoneUtils.startIntent(activity.context, i);
			break;
		case 1:
			activity.pendingAction = 2;
			activity.performPendingAction();
			break;
		}
	}

};
