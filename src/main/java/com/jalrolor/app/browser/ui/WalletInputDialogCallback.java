/*
 * OK-button callback of the wallet's coupon input dialog. After the base handling runs, the
 * trimmed text of the shared EditText goes to the wallet activity's redeemCoupon. Empty input is
 * passed on unchanged.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalrolor.app.common.helper.DialogHelper;

class WalletInputDialogCallback extends DialogHelper.SimpleDialogListener {
    final WalletDialogClickListener parent;
    final EditText text;
    WalletInputDialogCallback(WalletDialogClickListener parent, EditText text) {
        this.parent = parent;
        this.text = text;
    }
    @Override
    public void onPositiveButtonClick(DialogInterface dialog) {
        super.onPositiveButtonClick(dialog);
        parent.activity.redeemCoupon(text.getText().toString().trim());
    }
}
