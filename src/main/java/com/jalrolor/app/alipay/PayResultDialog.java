/*
 * Handler for PayFragment's payment answer: on message 1 it closes the fragment's progress dialog,
 * parses the raw text in msg.obj with PayResult and shows a dialog whose message depends on the
 * status, then hands that status to PayDismissListener for when the dialog closes.
 */
package com.jalrolor.app.alipay;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Receives PayTask's answer for PayFragment (msg 1) and shows it in a dialog; PayDismissListener
 * closes the pay screen as paid when the dialog goes after a "9000".
 */
class PayResultDialog extends Handler {
	final PayFragment payFragment;

	PayResultDialog(PayFragment payFragment) {
		this.payFragment = payFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and so is an answer that arrives after the fragment has
		// left its activity, since the dialog needs that activity as its context.
		if (msg.what != 1 || payFragment.getActivity() == null) {
			return;
		}
		if (payFragment.progressDialog != null) {
			payFragment.progressDialog.dismiss();
		}
		// msg.obj must be the raw text or null; null gives empty fields and therefore the last
		// message.
		PayResult payResult = new PayResult((String) msg.obj);
		String resultStatus = payResult.resultStatus;
		String text;
		// TextUtils.equals compares the texts and accepts null; a status of "6001" or "" reaches
		// the last branch.
		if (TextUtils.equals(resultStatus, "9000")) {
			text = "支付成功";
		} else if (TextUtils.equals(resultStatus, "8000")) {
			text = "支付结果确认中";
		} else {
			text = "支付失败";
		}
		AlertDialog dialog = new AlertDialog.Builder(payFragment.getActivity()).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).create();
		// The listener gets the status, not the message text, so its decision follows the status
		// code.
		dialog.setOnDismissListener(new PayDismissListener(this, resultStatus));
		dialog.show();
	}
}
