package com.alnorix.jalrolor.util;

import android.os.AsyncTask;

public class TaskUtils {
	/**
	 * Cancels a task that has not finished; a null task is ignored.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
