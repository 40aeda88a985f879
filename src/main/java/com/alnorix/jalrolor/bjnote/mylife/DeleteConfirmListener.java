/*
 * Deletes the fapiao captured at construction when the dialog button is clicked, whichever button
 * index is passed in.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final MyLifeMainActivity activity;
	final Fapiao target;
	DeleteConfirmListener(MyLifeMainActivity a, Fapiao fapiao) {
		this.activity = a;
		this.target = fapiao;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.DeleteFapiao(target);
	}
}
