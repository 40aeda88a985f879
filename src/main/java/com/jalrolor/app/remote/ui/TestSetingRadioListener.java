/*
 * Maps the two radio buttons onto the activity's useTheme flag: radioButton1 clears it,
 * radioButton2 sets it, and any other id leaves it unchanged. The flag is held only in memory
 * until the save listener writes it.
 */
package com.jalrolor.app.remote.ui;

import android.widget.RadioGroup;

import com.jalrolor.app.bjwarrantycard.R;

class TestSetingRadioListener implements RadioGroup.OnCheckedChangeListener {
    final TestSetingRemoteActivity activity;

    TestSetingRadioListener(TestSetingRemoteActivity hdl) {
        activity = hdl;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.radioButton1:
                activity.useTheme = false;
                break;
            case R.id.radioButton2:
                activity.useTheme = true;
        }
    }
}
