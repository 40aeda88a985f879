/*
 * Runnable that reports a malformed VCF to the signer's handler as a failure, passing a null
 * result and the format error string.
 */
package com.jalrolor.app.warranty.utils;

import com.jalrolor.app.bjwarrantycard.R;

class VcfFormatErrorTask implements Runnable {

	final OrderSigner outer;

	VcfFormatErrorTask(OrderSigner orderSigner) {
		outer = orderSigner;
	}

	@Override
	public void run() {
		outer.handler.onResult(null, DownloadManager.context.getString(R.string.msg_vcf_format_error));
	}
}
