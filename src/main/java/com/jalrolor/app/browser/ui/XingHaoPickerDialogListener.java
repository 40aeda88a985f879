/*
 * Confirmation listener for the model picker dialog. On the positive button, it returns the chosen
 * item's name, key, category and price as an OK result under MN, KY, WY and price, then finishes.
 * Other buttons, dismiss and cancel leave the picker open.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.common.helper.DialogHelper;

class XingHaoPickerDialogListener implements DialogHelper.DialogListener {
    final XingHaoPickerActivity activity;
    final ContactQuery item;
    XingHaoPickerDialogListener(XingHaoPickerActivity activity, ContactQuery item) {
        this.activity = activity;
        this.item = item;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent();
            intent.putExtra("MN", item.name);
            intent.putExtra("KY", item.key);
            intent.putExtra("WY", item.category);
            intent.putExtra("price", item.price);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
