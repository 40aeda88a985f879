package com.jalrolor.app.remote.ui;

import android.view.View;

class PagerFadeListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final NewMutchViewPagerFragment fragment;
    final View view;

    PagerFadeListener(NewMutchViewPagerFragment newmutchviewpagerfragment,
                      View view1) {
        this.fragment = newmutchviewpagerfragment;
        this.view = view1;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {
        // On each update, applies the animator's current value to both aj.d and aj.e. The value
        // must be a Float, or the cast throws.
        float f = ((Float) animator.getAnimatedValue()).floatValue();
        android.support.v4.view.aj.d(view, f);
        android.support.v4.view.aj.e(view, f);
    }
}
