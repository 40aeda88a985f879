/*
 * Quick-repair form for a product card. It keeps the parent's layout and other buttons but swaps
 * in the card's own date rule, radio listener and date and time listeners. The time picker opens
 * only while dateSelected is true, and reopening the date picker resets it to false first.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

import java.util.Calendar;

/**
 * Repair request for a product card (RepairActivity with model_my_card): the quick-repair form,
 * filled from the card's arguments, with the card's own booking rule and pickers.
 */
public class NewRepairCardFragment extends NewQuickRepairFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 101/106 rule chosen by the parent stays; otherwise the card's rule applies.
        if (timeRule instanceof QuickRepairDateValidator) {
            timeRule = new RepairCardDateValidator(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((RadioGroup) view.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RepairCardRadioListener(this));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                dateSelected = false;
                // Opens at the date currently held in calendar, so a reopened picker shows the
                // last choice.
                datePicker = new ValidatedDatePickerDialog(getActivity(), new RepairCardDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
                break;
            case com.jalrolor.app.rongimuikit.R.id.time:
                if (dateSelected) {
                    // Starts at the calendar's hour, with minute 0, in 24-hour mode.
                    timePicker = new ValidatedTimePickerDialog(getActivity(), new RepairCardTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY), 0, true);
                    timePicker.show();
                } else {
                    MyApplication.getInstance().showMessage(R.string.msg_select_date);
                }
                break;
            default:
                // Every other view, including the parent's submit button, keeps the parent's
                // handling.
                super.onClick(v);
                break;
        }
    }
}
