/*
 * Dialog button handler that calls submitOrder on the fragment again, whichever button index it
 * receives.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.content.DialogInterface;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final ApplianceCleaningModifyOrderFragment fragment;

    PermissionRetryListener(ApplianceCleaningModifyOrderFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.submitOrder();
    }
}
