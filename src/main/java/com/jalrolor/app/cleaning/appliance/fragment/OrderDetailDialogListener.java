/*
 * Every path first runs the base listener and then finishes the fragment's activity, so the modify
 * screen never stays open once this dialog is answered or cancelled.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrolor.app.bx.order.BXOrderDetailActivity;
import com.jalrolor.app.common.helper.DialogHelper;

/**
 * Cancel and the negative button close the screen. The positive button opens the order detail for
 * bxOrder.orderNo with type 1.
 */
class OrderDetailDialogListener extends DialogHelper.SimpleDialogListener {
    final ApplianceCleaningModifyOrderFragment fragment;

    OrderDetailDialogListener(ApplianceCleaningModifyOrderFragment f) {
        fragment = f;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        super.onCancel(arg0);
        // getActivity() is read at the moment of each call, so the fragment must still be attached
        // when the dialog closes.
        fragment.getActivity().finish();
    }

    @Override
    public void onNegativeButtonClick(DialogInterface dialog) {
        super.onNegativeButtonClick(dialog);
        fragment.getActivity().finish();
    }

    @Override
    public void onPositiveButtonClick(DialogInterface dialog) {
        super.onPositiveButtonClick(dialog);
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", fragment.bxOrder.orderNo);
        bundle.putInt("extra_type", 1);
        // The detail screen is started while this activity is still running. finish() then takes
        // this screen off the back stack, so going back from the detail does not return here.
        BXOrderDetailActivity.start(fragment.getActivity(), bundle);
        fragment.getActivity().finish();
    }
}
