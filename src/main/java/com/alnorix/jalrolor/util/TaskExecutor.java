/*
 * Runs a TaskUtils.RequestHandler on a BaseAsyncTask: onRequestStart in onPrepare, then
 * openConnection and parsing of the whole body into an ApiResult in the background, then
 * onRequestEnd with that result, or onRequestCancelled when the task is cancelled.
 */
package com.alnorix.jalrolor.util;

import java.io.InputStream;

/**
 * Runs TaskUtils.RequestHandler requests.
 */
public class TaskExecutor {
	private static final TaskExecutor instance = new TaskExecutor();

	public static TaskExecutor getInstance() {
		return instance;
	}

	/**
	 * Starts the request; a failed connection or read ends it with code -1 and the exception's
	 * message.
	 */
	public void execute(final TaskUtils.RequestHandler handler) {
		new BaseAsyncTask<Void, Void, ApiResult>() {
			@Override
			protected void onPrepare() {
				handler.onRequestStart();
			}

			@Override
			protected ApiResult runInBackground(Void... params) {
				InputStream in = null;
				try {
					in = handler.openConnection();
					return ApiResult.parse(StreamUtils.readString(in));
				} catch (Exception e) {
					ApiResult result = new ApiResult();
					// An exception without a message, such as a bare NullPointerException, falls
					// back to toString, which at least names the class.
					result.message = e.getMessage() != null ? e.getMessage() : e.toString();
					return result;
				} finally {
					StreamUtils.closeQuietly(in);
				}
			}

			@Override
			protected void onTaskFinished(ApiResult result) {
				handler.onRequestEnd(result);
			}

			@Override
			protected void onTaskCancelled() {
				handler.onRequestCancelled();
			}
		}.execute();
	}
}
