/*
 * Dialog listener that, after the base listener's handling, starts registration with the login
 * activity's context and extras and then finishes the login activity.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

class LoginExitListener extends DialogHelper.SimpleDialogListener {
		final LoginActivity.LoginDialogOwner owner;
		LoginExitListener(LoginActivity.LoginDialogOwner owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			super.onClick(dialog, which);
			RegisterLauncher.start(owner.activity.mContext, owner.activity.extras);
			owner.activity.finish();
		}
	}
