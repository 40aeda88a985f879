/*
 * Forwards every touch on the view it is attached to into the fragment's viewPager, so that view
 * drives the pager; the pager's dispatch result decides whether the touch counts as consumed.
 */
package com.jalrolor.app.remote.ui;

import android.view.MotionEvent;
import android.view.View;

class AirPagerTouchListener implements android.view.View.OnTouchListener {
    final NewMutchViewAIRPagerFragment fragment;

    AirPagerTouchListener(
            NewMutchViewAIRPagerFragment newmutchviewairpagerfragment) {
        this.fragment = newmutchviewairpagerfragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return fragment.viewPager.dispatchTouchEvent(motionevent);
    }
}
