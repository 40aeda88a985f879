/*
 * Click listener that sets the view passed to its constructor to GONE, whatever view was clicked.
 */
package com.jalrolor.app.common.helper;

import android.view.View;

final class ClingDismissListener implements View.OnClickListener {
	final View view;
	ClingDismissListener(View cling) {
		view = cling;
	}

	public void onClick(View v) {
		view.setVisibility(View.GONE);
	}
}
