/*
 * Item click listener for CarTrafficViolationQueryActivity. It reads the clicked row's tag as a
 * FilterAutoCompleteView.ViewHolder, so every row it serves must carry that holder as its tag.
 */
package com.jalrolor.app.car.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalrolor.app.common.view.FilterAutoCompleteView;

class ViolationItemClickListener implements AdapterView.OnItemClickListener {
    final CarTrafficViolationQueryActivity activity;
    ViolationItemClickListener(CarTrafficViolationQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterAutoCompleteView.ViewHolder holder = (FilterAutoCompleteView.ViewHolder) view.getTag();
    }
}
