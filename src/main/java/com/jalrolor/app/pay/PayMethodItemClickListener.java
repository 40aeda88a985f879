/*
 * Refreshes the pay method list on every row click so the adapter redraws the check icons from the
 * ListView's newly checked position. The position and id arguments are not used.
 */
package com.jalrolor.app.pay;

import android.view.View;
import android.widget.AdapterView;

class PayMethodItemClickListener implements AdapterView.OnItemClickListener {
    final ChoosePayMethodActivity activity;

    PayMethodItemClickListener(ChoosePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.notifyDataSetChanged();
    }
}
