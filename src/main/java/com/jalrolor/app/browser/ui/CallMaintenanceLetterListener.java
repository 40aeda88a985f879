/*
 * Scrolls the activity's list to the first row of the section for a letter picked on the side bar,
 * using the shared static sectionIndex map from letter to row position.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.common.view.LetterSideBar;

class CallMaintenanceLetterListener implements LetterSideBar.OnLetterChangedListener {
    final CallMaintenanceActivity activity;


    CallMaintenanceLetterListener(CallMaintenanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        // Letters with no entry in the map are ignored, so the list stays where it is.
        if (CallMaintenanceActivity.sectionIndex.get(letter) != null) {
            activity.listView.setSelection(CallMaintenanceActivity.sectionIndex.get(letter));
        }
    }
}
