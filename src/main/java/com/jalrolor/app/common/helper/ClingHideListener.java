/*
 * Click listener that sets its stored view GONE; the clicked view is ignored.
 */
package com.jalrolor.app.common.helper;

import android.view.View;

final class ClingHideListener implements View.OnClickListener {
	final View view;
	ClingHideListener(View cling) {
		view = cling;
	}

	public void onClick(View v) {
		view.setVisibility(View.GONE);
	}
}
