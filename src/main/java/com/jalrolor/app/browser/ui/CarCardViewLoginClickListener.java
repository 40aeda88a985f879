package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.NetworkMonitor;

class CarCardViewLoginClickListener implements DialogInterface.OnClickListener {
    final CarCardViewFragment fragment;

    CarCardViewLoginClickListener(CarCardViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Refreshes after login only while the network is available. Otherwise the no-network dialog is
        // shown.
        if (NetworkMonitor.getInstance().isConnected()) {
            fragment.refreshAfterLogin();
        } else {
            fragment.showDialog(BaseActionbarActivity.DIALOG_DATA_NOT_CONNECTED);
        }
    }
}
