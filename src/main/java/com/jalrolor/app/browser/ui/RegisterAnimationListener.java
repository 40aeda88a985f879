/*
 * Keeps the register activity's animating flag true from the start of an animation until its end.
 * Repeats leave the flag as it is.
 */
package com.jalrolor.app.browser.ui;

import android.view.animation.Animation;

class RegisterAnimationListener implements Animation.AnimationListener {
	final RegisterActivity20141107 activity;
	
	RegisterAnimationListener(RegisterActivity20141107 activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animating = false;
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
		activity.animating = true;
	}
}
