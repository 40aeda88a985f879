/*
 * Handles the wallet's coupon option list. Item 0 opens a text input dialog whose OK button is
 * handled by WalletInputDialogCallback. Item 1 starts coupon scanning, and any other index is
 * ignored.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalrolor.app.common.helper.DialogHelper;

class WalletDialogClickListener implements DialogInterface.OnClickListener{
    
    final WalletActivity activity;
    WalletDialogClickListener(WalletActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0: {
                // A fresh EditText per click is shared with the callback, so the callback can read
                // what was typed when OK is pressed.
                final EditText text = new EditText(activity.mContext);
                DialogHelper.showInputDialog(activity.mContext, 
                        null,
                        null, 
                        text, 
                        activity.mContext.getString(android.R.string.ok),
                        activity.mContext.getString(android.R.string.cancel), 
                        new WalletInputDialogCallback(this, text));
                
                break;
            }
            case 1: {
                activity.scanCoupon();
                break;
            }
            default: {
                break;
            }
        }
    }
}
