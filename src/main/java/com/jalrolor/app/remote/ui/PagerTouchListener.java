/*
 * Sends each touch event on the view it is attached to into the fragment's viewPager, and returns
 * the pager's dispatch result as whether the event was consumed.
 */
package com.jalrolor.app.remote.ui;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements android.view.View.OnTouchListener {
    final NewMutchViewPagerFragment fragment;

    PagerTouchListener(NewMutchViewPagerFragment newmutchviewpagerfragment) {
        this.fragment = newmutchviewpagerfragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return fragment.viewPager.dispatchTouchEvent(motionevent);
    }
}
