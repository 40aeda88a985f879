/*
 * Search box listener for the model picker. Each text change filters suggestions through
 * startFilter, and clearing the box empties them by passing a null cursor.
 */
package com.jalrolor.app.browser.ui;

import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;

class XingHaoSearchListener implements SearchView.OnQueryTextListener {
    final XingHaoPickerActivity activity;
    XingHaoSearchListener(XingHaoPickerActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Nothing happens until the picker has data. Both methods return true, so submit is
        // consumed without further action.
        if (activity.hasData()) {
            if(TextUtils.isEmpty(newText)) {
                activity.suggestionAdapter.changeCursor((Cursor) null);
            }else {
                activity.startFilter(newText);
            }
        }
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }
}
