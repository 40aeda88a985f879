/*
 * Tracks the selected page of the welcome ViewPager and reveals the start button when the last
 * page is reached.
 */
package com.jalrolor.app.browser.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    final WelcomeActivity activity;
    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // The button is only ever shown, never hidden, so swiping back leaves it visible. For
        // example, with 3 pages, selecting index 2 shows it.
        if (activity.currentPage != position) {
            activity.currentPage = position;
            if (activity.currentPage == activity.pages.length - 1) {
                //最后一页时显示按钮
                activity.startButton.setVisibility(View.VISIBLE);
            }
        }

    }
}
