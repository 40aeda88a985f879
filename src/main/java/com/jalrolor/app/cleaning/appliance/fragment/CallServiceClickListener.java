/*
 * Dials the service phone number held in the string resource xy_bxphone, using the activity of the
 * fragment it was built with, so that fragment must still be attached.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;

class CallServiceClickListener implements View.OnClickListener {
    final ApplianceCleaningModifyOrderFragment fragment;

    CallServiceClickListener(ApplianceCleaningModifyOrderFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        PhoneUtils.dial(fragment.getActivity(), fragment.getActivity().getString(R.string.xy_bxphone));
    }
}
