/*
 * Positive-button handler for a text-input dialog. It passes the entered text, trimmed, to the
 * fragment's updatePhone along with the view the dialog was opened for.
 */
package com.jalrolor.app.car.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class InputConfirmListener implements DialogInterface.OnClickListener {
    final MyCarsFragment fragment;
    final View view;
    final EditText input;
    InputConfirmListener(MyCarsFragment fragment, View view, EditText input) {
        this.fragment = fragment;
        this.view = view;
        this.input = input;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An entry of only spaces arrives as an empty string, not null.
        fragment.updatePhone(view, input.getText().toString().trim());
    }
}
