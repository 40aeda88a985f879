/*
 * Runnable that reports a VCF read failure to the signer's handler, passing a null result and the
 * read error string.
 */
package com.jalrolor.app.warranty.utils;

import com.jalrolor.app.bjwarrantycard.R;

class VcfReadErrorTask implements Runnable {

	final OrderSigner outer;

	VcfReadErrorTask(OrderSigner orderSigner) {
		outer = orderSigner;
	}

	@Override
	public void run() {
		outer.handler.onResult(null, DownloadManager.context.getString(R.string.msg_vcf_read_error));
	}
}
