/*
 * Handles a pick in the date list by making the chosen entry's time the fragment's selected date,
 * showing it in the date field and closing the dialog.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alnorix.jalrolor.util.AppEnv;

class DateItemClickListener implements AdapterView.OnItemClickListener {
    final ApplianceCleaningModifyOrderFragment fragment;

    DateItemClickListener(ApplianceCleaningModifyOrderFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ApplianceCleaningModifyOrderFragment.OrderEntryHolder entry = (ApplianceCleaningModifyOrderFragment.OrderEntryHolder) view.getTag();
        // This assigns the entry's Calendar object itself, not a copy, so later hour and minute
        // changes on fragment.calendar also land in that entry's time.
        fragment.calendar = entry.entry.time;

        fragment.dateText.setText(AppEnv.dayFormat.format(fragment.calendar.getTime()));
        fragment.timeDialog.dismiss();
    }
}
