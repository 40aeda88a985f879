/*
 * Answers a choice dialog for the salesman info view: the chosen item index picks between starting
 * a QR scan and reloading the owner.
 */
package com.jalrolor.app.common.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrolor.app.common.qrcode.CaptureActivity;

class DialogClickListener implements DialogInterface.OnClickListener {
	final BaoxiuCardSalemanInfoView owner;
	DialogClickListener(BaoxiuCardSalemanInfoView owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0: {
				Intent intent =new Intent(owner.fragment.getActivity(), CaptureActivity.class) ;  
	    		intent.putExtra("extra_scan_task", true);
	    		// The scan result comes back to the owner's fragment under the owner's request
	    		// code.
	    		owner.fragment.startActivityForResult(intent, owner.requestCode);
			}
			break;
			case 1: {
				owner.reload();
			}
			break;
		}
	}
}
