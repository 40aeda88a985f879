/*
 * Jumps the model picker's list to the row that sectionIndexMap gives for a tapped side-bar
 * letter. Letters without an entry are ignored.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.common.view.LetterSideBar;

class XingHaoLetterListener implements LetterSideBar.OnLetterChangedListener {
    final XingHaoPickerActivity activity;
    XingHaoLetterListener(XingHaoPickerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLetterChanged(String letter) {
        if (activity.sectionIndexMap.get(letter) != null) {
            activity.listView.setSelection((int)activity.sectionIndexMap.get(letter));
        }
    }
}
