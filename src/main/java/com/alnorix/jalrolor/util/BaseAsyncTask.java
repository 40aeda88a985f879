/*
 * Forwards each AsyncTask callback to a hook that does nothing by default, so a subclass overrides
 * only the steps it needs; runInBackground runs on the worker thread, the other hooks on the main
 * thread.
 */
package com.alnorix.jalrolor.util;

import android.os.AsyncTask;

/**
 * AsyncTask with plain hooks: onPrepare before the work, runInBackground for the work,
 * onTaskFinished with the result, onTaskCancelled when the task was cancelled instead.
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@Override
	protected void onPreExecute() {
		onPrepare();
	}

	@Override
	protected Result doInBackground(Params... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		onTaskFinished(result);
	}

	@Override
	protected void onCancelled() {
		onTaskCancelled();
	}

	protected void onPrepare() {
	}

	protected Result runInBackground(Params... params) {
		return null;
	}

	protected void onTaskFinished(Result result) {
	}

	protected void onTaskCancelled() {
	}
}
