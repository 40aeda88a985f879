/*
 * Keeps an item row's count in step with its count field by passing each finished edit to the
 * row's updateCount.
 */
package com.jalrolor.app.cleaning.appliance.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CountTextWatcher implements TextWatcher {

    final YuyueItemLayout layout;

    CountTextWatcher(YuyueItemLayout l) {
        layout = l;
    }

    @Override
    public void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged( CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged( Editable editable) {
        // An empty count falls back to 1
        if (TextUtils.isEmpty(editable)) {
            layout.countText.setText(String.valueOf(1));
            layout.updateCount(1);
        } else {
            // Text that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException. A typed 0 is passed on unchanged.
            int count = Integer.valueOf(editable.toString());
            layout.updateCount(count);
        }
    }
}
