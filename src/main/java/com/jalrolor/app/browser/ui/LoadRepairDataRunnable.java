/*
 * Requests repair data for the fragment's warranty id, records whether repair mode applies, and
 * always hands the outcome to a posted ShowRepairResultRunnable, which closes the progress dialog
 * and routes on the result code.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;

class LoadRepairDataRunnable implements Runnable {
	final FragmentFactoryStuff fragment;

	LoadRepairDataRunnable(FragmentFactoryStuff fragmentFactoryStuff) {
		fragment = fragmentFactoryStuff;
	}

	@Override
	public void run() {
		ApiResult result = new ApiResult();
		InputStream is = null;
		try {
			is = StreamUtils.openStream(ApiUrls.getRepairUrl(fragment.warrantyInfo.id), MyApplication.getInstance().getRequestParams());
			result = ApiResult.parse(StreamUtils.readString(is));
			// repairMode is only updated when a response is parsed. After an exception it
			// keeps its previous value.
			fragment.repairMode = result.isSuccess();
			
		} catch (Exception e) {
			e.printStackTrace();
			// -2 marks a request error
			result.code = -2;
			result.message = MyApplication.getInstance().getErrorMessage(e);
		}finally{
			StreamUtils.closeQuietly(is);
		}
		MyApplication.getInstance().post(new ShowRepairResultRunnable(this, result));
	}
}
