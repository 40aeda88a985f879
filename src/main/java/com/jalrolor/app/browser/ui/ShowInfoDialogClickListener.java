/*
 * Click handler that shows the message fixed at construction in a confirm dialog labelled with the
 * platform OK string, passing null for the last two arguments.
 */
package com.jalrolor.app.browser.ui;

import android.view.View;

import com.jalrolor.app.common.helper.DialogHelper;

class ShowInfoDialogClickListener implements View.OnClickListener {
	final FavorHomePageFragmentImpl fragment;
	final String message;

	ShowInfoDialogClickListener(FavorHomePageFragmentImpl homePageFragmentImpl, String message) {
		fragment = homePageFragmentImpl;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
			DialogHelper.showConfirmDialog(fragment.getActivity(), message, fragment.getActivity().getString(android.R.string.ok), null, null);
		}
	}
