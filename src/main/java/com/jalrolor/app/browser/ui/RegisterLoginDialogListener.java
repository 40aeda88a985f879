/*
 * For any dialog button, opens login with registerInfo.tel under the extra_tel key, then finishes
 * the register activity so it leaves the back stack.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.os.Bundle;

class RegisterLoginDialogListener implements DialogInterface.OnClickListener {

	final RegisterActivity20141107.RegisterDialogOwner owner;
	
	RegisterLoginDialogListener(RegisterActivity20141107.RegisterDialogOwner owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle data = new Bundle();
		data.putString("extra_tel", owner.activity.registerInfo.tel);
		LoginActivity.start(owner.activity.mContext, data);
		owner.activity.finish();
	}
	
	
}
