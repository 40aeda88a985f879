/*
 * Handles the choice list of the home page contact dialog. Item 0 dials the number from the
 * xy_bxphone string resource. Item 1 opens the RongCloud chat screen. Any other index does
 * nothing.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.jalrolor.app.rongcloud.activity.RongCloudIMMainActivity;
import com.alnorix.jalrolor.util.PhoneUtils;

class HomePageDialogClickListener implements DialogInterface.OnClickListener {
    final XYHomePageFragment fragment;

    HomePageDialogClickListener(XYHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            //直接拨打
            case 0: {
                PhoneUtils.dial(fragment.getActivity(), fragment.getActivity().getString(R.string.xy_bxphone));
                break;
            }
            case 1: {
                // The chat screen opens only with a live RongCloud connection. Without one, the
                // fragment's connect is called with the customer-service button id instead.
                if(RongCloudUtils.getInstance().isConnected()) {
                    fragment.startActivity(new Intent(fragment.getActivity(), RongCloudIMMainActivity.class));
                }else {
                    fragment.connect(R.id.button_kefu, null);
                }
                break;
            }
        }
    }
}
