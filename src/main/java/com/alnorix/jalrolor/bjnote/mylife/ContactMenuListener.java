/*
 * Maps the positions of a contact menu dialog to actions. Position 0 shows a progress dialog and
 * starts a background thread that fetches a short map link for the menu's place. Positions 1 to 3
 * pass the menu's matching action views on to the activity's own click handler. Any other position
 * does nothing.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

class ContactMenuListener implements DialogInterface.OnClickListener {
	final MyLifeMainActivity activity;
	final MyLifeMainActivity.ContactMenu menu;

	ContactMenuListener(MyLifeMainActivity a, MyLifeMainActivity.ContactMenu c) {
		this.activity = a;
		this.menu = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// progress dialog shown while the short link is fetched
			activity.showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
			// The progress dialog shown above stays up until MapShareResultRunnable dismisses it,
			// which it does on success and on failure alike.
			new MapLinkFetcher(this).start();
			break;
		case 1:
			activity.onClick(menu.firstActionView);
			break;
		case 2:
			activity.onClick(menu.secondActionView);
			break;
		case 3:
			activity.onClick(menu.thirdActionView);
			break;
		}
	}

}
