/*
 * Base of the action sets for a scanned result. It keeps the activity and the result, and
 * subclasses supply the title, the button texts and the actions by index, from 0 to
 * getButtonCount() - 1.
 */
package com.jalrolor.app.common.qrcode.content;

import android.app.Activity;

import com.jalrolor.app.common.qrcode.CaptureActivity;

/**
 * The actions offered for a scanned result: the scan screen shows getButtonCount() buttons with
 * getButtonText(i) and runs performAction(i) when one is tapped.
 */
public abstract class ResultHandler {
	protected final Activity mActivity;
	private final ParsedResult result;

	protected ResultHandler(Activity activity, ParsedResult result) {
		this.mActivity = activity;
		this.result = result;
	}

	public ParsedResult getResult() {
		return result;
	}

	public abstract int getButtonCount();

	public abstract int getButtonText(int index);

	public abstract void performAction(int index);

	public abstract int getDisplayTitle();

	/** Drops the shown result so that the scan screen waits for the next code. */
	protected void restartScan() {
		// Does nothing when the handler runs on any other activity.
		if (mActivity instanceof CaptureActivity) {
			((CaptureActivity) mActivity).restartScan();
		}
	}
}
