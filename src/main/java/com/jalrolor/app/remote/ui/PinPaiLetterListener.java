/*
 * Scrolls the activity's list to the section for the letter picked on the side bar, looking up the
 * row position in sectionPositionMap. A letter with no entry leaves the list where it is.
 */
package com.jalrolor.app.remote.ui;

import com.jalrolor.app.common.view.LetterSideBar;

class PinPaiLetterListener implements LetterSideBar.OnLetterChangedListener {
    final MyChoosePinPaiActivity activity;

    PinPaiLetterListener(MyChoosePinPaiActivity mychoosepinpaiactivity) {
        this.activity = mychoosepinpaiactivity;
    }

    @Override
    public void onLetterChanged(String letter) {
        if (activity.sectionPositionMap.get(letter) != null)
            activity.listView.setSelection(((Integer) this.activity.sectionPositionMap.get(letter)).intValue());
    }
}
