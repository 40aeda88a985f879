/*
 * Restarts the activity's search: cancels any running searchTask, shows the progress dialog, and
 * executes a new SearchTask stored back on the activity.
 */
package com.jalrolor.app.browser.ui;

import com.alnorix.jalrolor.util.TaskUtils;

class ReloadTaskStarter implements Runnable {
	final MainActivity20150104 activity;
	ReloadTaskStarter(MainActivity20150104 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TaskUtils.cancelTask(activity.searchTask);
		activity.showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		activity.searchTask = activity.new SearchTask();
		activity.searchTask.execute();
	}
}
