/*
 * Handles the dialog shown after an order is saved. A dismiss or a negative press opens the order
 * detail for the fragment's bxOrder and ends the screen, while a positive press only ends the
 * screen. The button roles are the reverse of OrderDetailDialogListener.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrolor.app.bx.order.BXOrderDetailActivity;
import com.jalrolor.app.common.helper.DialogHelper;

class OrderDetailDismissListener extends DialogHelper.SimpleDialogListener {
    /**
     * The save task is held only to reach its fragment, which supplies bxOrder and the activity.
     */
    final ApplianceCleaningModifyOrderFragment.SaveOrderTask timeListener;

    OrderDetailDismissListener(ApplianceCleaningModifyOrderFragment.SaveOrderTask task) {
        timeListener = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss is routed through this class's own negative handler, so a dismissed dialog
        // opens the detail exactly as a negative press does.
        onNegativeButtonClick(dialog);
    }

    @Override
    public void onNegativeButtonClick(DialogInterface dialog) {
        super.onNegativeButtonClick(dialog);
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", timeListener.fragment.bxOrder.orderNo);
        bundle.putInt("extra_type", 1);
        BXOrderDetailActivity.start(timeListener.fragment.getActivity(), bundle);
        timeListener.fragment.getActivity().finish();
    }

    @Override
    public void onPositiveButtonClick(DialogInterface dialog) {
        super.onPositiveButtonClick(dialog);
        timeListener.fragment.getActivity().finish();
    }
}
