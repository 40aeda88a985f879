/*
 * Fetches the warranty policy for the fragment's policyId, then closes the progress dialog through
 * a posted HidePolicyDialogRunnable and either opens BrowserActivity with the returned data,
 * titled by the policy button string, or shows the failure message as a toast.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

class LoadPolicyRunnable implements Runnable {
	final FragmentFactoryStuff fragment;

	LoadPolicyRunnable(FragmentFactoryStuff fragmentFactoryStuff) {
		fragment = fragmentFactoryStuff;
	}

	@Override
	public void run() {
		// Starting from an empty ApiResult leaves a result to test even when opening or reading
		// fails; the catch blocks copy the exception text into its message.
		ApiResult result = new ApiResult();
		InputStream is = null;
		try {
			is = StreamUtils.openStream(ApiUrls.getPolicyUrl(fragment.warrantyInfo.policyId), MyApplication.getInstance().getRequestParams());
			result = ApiResult.parse(StreamUtils.readString(is));
			result.isSuccess();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result.message = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			result.message = e.getMessage();
		}finally{
			StreamUtils.closeQuietly(is);
		}
		// The dialog is hidden before the success check, so it closes on both outcomes.
		MyApplication.getInstance().post(new HidePolicyDialogRunnable(this));
		if (result.isSuccess()) {
			BrowserActivity.start(fragment.getActivity(), result.returnData, fragment.getActivity().getString(R.string.button_baoxiu_policy));
		}else {
			MyApplication.getInstance().showToast(result.message);
		}
	}
}
