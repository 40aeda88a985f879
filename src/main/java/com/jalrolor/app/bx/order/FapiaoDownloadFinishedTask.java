package com.jalrolor.app.bx.order;

import com.alnorix.jalrolor.util.PhoneUtils;

class FapiaoDownloadFinishedTask implements Runnable {
	final FapiaoDownloadTask task;
	FapiaoDownloadFinishedTask(FapiaoDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
    	task.activity.removeDialog(10008);
		if(task.file.exists()) {
			PhoneUtils.openFile(task.activity.mContext, task.file);
		}
	}
}
