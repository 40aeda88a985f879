/*
 * Dialog listener that, whichever button is pressed, starts the QR capture screen as a scan task,
 * with its result returned to the owner's fragment under the owner's request code.
 */
package com.jalrolor.app.common.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrolor.app.common.qrcode.CaptureActivity;

class ScanClickListener implements DialogInterface.OnClickListener {
	final BaoxiuCardSalemanInfoView owner;
	ScanClickListener(BaoxiuCardSalemanInfoView owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent =new Intent(owner.fragment.getActivity(), CaptureActivity.class) ;  
		intent.putExtra("extra_scan_task", true);
		owner.fragment.startActivityForResult(intent, owner.requestCode);
	}
}
