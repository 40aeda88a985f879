/*
 * A ProgressDialog that back presses and outside touches cannot close; its message is taken from a
 * string resource.
 */
package io.rong.app.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while the IM connection is being made.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void setText(int resId) {
		setMessage(getContext().getString(resId));
	}
}
