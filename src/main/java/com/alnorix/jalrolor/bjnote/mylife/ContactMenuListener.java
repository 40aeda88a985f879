package com.alnorix.jalrolor.bjnote.mylife;

import android.content.DialogInterface;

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
			activity.showDialog(10008);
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
