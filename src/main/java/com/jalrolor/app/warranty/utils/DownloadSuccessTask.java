/*
 * Runnable that reports a successful download to the signer's handler, passing the result with the
 * success string read through DownloadManager's static context.
 */
package com.jalrolor.app.warranty.utils;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.qrcode.content.QrScanResult;

class DownloadSuccessTask implements Runnable {

	final OrderSigner outer;
	final QrScanResult qrCode;

	DownloadSuccessTask(OrderSigner orderSigner, QrScanResult qr) {
		outer = orderSigner;
		qrCode = qr;
	}

	@Override
	public void run() {
		outer.handler.onResult(qrCode, DownloadManager.context.getString(R.string.msg_download_card_success));
	}
}
