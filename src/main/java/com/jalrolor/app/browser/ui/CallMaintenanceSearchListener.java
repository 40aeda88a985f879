/*
 * Passes search box text to the activity: each change either clears the suggestions or starts a
 * search, and submitting only consumes the event.
 */
package com.jalrolor.app.browser.ui;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;

class CallMaintenanceSearchListener implements SearchView.OnQueryTextListener {
    final CallMaintenanceActivity activity;

    CallMaintenanceSearchListener(CallMaintenanceActivity a) {
        activity = a;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Single quotes are stripped before the check, so input made only of quotes counts as
        // empty and clears the suggestion cursor.
        s = s.replaceAll("[\']", "");
        if (TextUtils.isEmpty(s)) {
            activity.suggestionAdapter.changeCursor(null);
        } else {
            activity.search(s);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }
}
