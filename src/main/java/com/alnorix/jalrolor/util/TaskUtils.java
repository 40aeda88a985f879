/*
 * Task helpers: cancelTask stops an AsyncTask that is still pending or running, and RequestHandler
 * is the callback set TaskExecutor drives, with empty default hooks so a subclass overrides only
 * what it needs and must supply openConnection.
 */
package com.alnorix.jalrolor.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class TaskUtils {
	/**
	 * Cancels a task that has not finished; a null task is ignored.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) also interrupts the worker thread, so a blocking read there may end
			// with an exception; a finished task is skipped.
			task.cancel(true);
		}
	}

	/**
	 * One request run by TaskExecutor: openConnection on a background thread, the hooks on the
	 * main thread with the parsed answer.
	 */
	public abstract static class RequestHandler {
		public void onRequestStart() {
		}

		public void onRequestEnd(ApiResult result) {
		}

		public void onRequestCancelled() {
		}

		public abstract InputStream openConnection() throws JSONException, IOException;
	}
}
