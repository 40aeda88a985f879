/*
 * Download callback for the salesman info view: it flags the owner as downloading and shows a wait
 * message, then on a result clears the flag and runs the owner's ScanResultTask, or defers to the
 * base handler when the result is null.
 */
package com.jalrolor.app.common.view;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.warranty.utils.DownloadManager;
import com.jalrolor.app.common.qrcode.content.QrScanResult;

class SalesmanInfoCallback extends DownloadManager.DownloadHandler{
	final BaoxiuCardSalemanInfoView owner;
	SalesmanInfoCallback(BaoxiuCardSalemanInfoView owner) {
		this.owner = owner;
	}
	@Override
	public void showDownloading() {
		owner.downloading = true;
		MyApplication.getInstance().showMessage(R.string.msg_download_mm_wait);
	}
	@Override
	public void onResult(QrScanResult info, String url) {
		owner.downloading = false;
		if(info != null) {
			owner.new ScanResultTask(info).execute();
		} else {
			super.onResult(info, url);
		}
	}
	@Override
	public boolean isInterceptResult() {
		return true;
	}
}
