/*
 * Click handler for the home page refresh control; it reloads the weather by calling updateWeather
 * on the fragment.
 */
package com.jalrolor.app.browser.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final FavorHomePageFragmentImpl fragment;

	RefreshClickListener(FavorHomePageFragmentImpl homePageFragmentImpl) {
		fragment = homePageFragmentImpl;
	}

        @Override
        public void onClick(View v) {
        	fragment.updateWeather();
        }
    }
