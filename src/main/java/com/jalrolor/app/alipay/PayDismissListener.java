/*
 * When the result dialog is dismissed, sets RESULT_OK on the paying fragment's activity and
 * finishes it, but only if the stored status is "9000", the value the result handlers treat as
 * success. Any other status, including null, leaves the activity open.
 */
package com.jalrolor.app.alipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

class PayDismissListener implements DialogInterface.OnDismissListener {
    final PayResultDialog fragment;
    final String resultStatus;

    PayDismissListener(PayResultDialog fragment, String resultStatus) {
        this.fragment = fragment;
        this.resultStatus = resultStatus;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (TextUtils.equals(resultStatus, "9000")) {
            fragment.payFragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.payFragment.getActivity().finish();
        }
    }
}
