/*
 * Forwards every RatingBar change to EvaluateActivity.updateRating, whether the user or code made
 * it, since fromUser is not checked.
 */
package com.jalrolor.app.browser.ui;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final EvaluateActivity activity;

	RatingChangeListener(EvaluateActivity evaluateActivity) {
		activity = evaluateActivity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		activity.updateRating(rating);
	}
}
