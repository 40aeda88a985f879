/*
 * When the popup window is dismissed, this calls showLocateButton on the owning
 * ActivityFindMaintenance.
 */
package com.jalrolor.app.browser.ui;

import android.widget.PopupWindow;

class FindMaintenanceDismissListener implements PopupWindow.OnDismissListener {
	
	final ActivityFindMaintenance activity;
	FindMaintenanceDismissListener(ActivityFindMaintenance activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.showLocateButton();
	}

}
