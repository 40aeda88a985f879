/*
 * Checks the hook order of BaseAsyncTask: onPrepare, then runInBackground, then onTaskFinished
 * with the result. When TaskUtils.cancelTask runs before the result is delivered, onTaskCancelled
 * runs instead. RecordingTask appends each hook's name to a shared synchronized list, because
 * runInBackground runs on a worker thread.
 */
package com.alnorix.jalrolor.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseAsyncTaskTest {
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private class RecordingTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * started tells the test the background step is running, release lets a blocking run
		 * continue, and block must be set before execute.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		boolean block;

		@Override
		protected void onPrepare() {
			calls.add("prepare");
		}

		@Override
		protected String runInBackground(String... params) {
			calls.add("background " + params[0]);
			started.countDown();
			if (block) {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					calls.add("interrupted");
				}
			}
			return params[0].toUpperCase();
		}

		@Override
		protected void onTaskFinished(String result) {
			calls.add("finished " + result);
		}

		@Override
		protected void onTaskCancelled() {
			calls.add("cancelled");
		}
	}

	@Test
	public void hooksRunInOrder() throws Exception {
		RecordingTask task = new RecordingTask();
		task.execute("ok");
		// get waits for the background result; idling the main looper then delivers
		// onTaskFinished, which runs on the main thread.
		task.get(5, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("prepare", "background ok", "finished OK"), calls);
	}

	@Test
	public void cancelSkipsTheResultAndCallsTheCancelHook() throws Exception {
		RecordingTask task = new RecordingTask();
		task.block = true;
		task.execute("late");
		// Cancelling only after started fires means the cancel meets a running task. Releasing
		// afterwards lets runInBackground return a value that must then be dropped.
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		TaskUtils.cancelTask(task);
		task.release.countDown();
		// Polls up to 50 times, 20 ms apart (about one second), and idles the main looper each
		// time so the cancel hook can be delivered.
		for (int i = 0; i < 50 && !calls.contains("cancelled"); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(task.isCancelled());
		assertTrue(calls.toString(), calls.contains("cancelled"));
		assertFalse(calls.toString(), calls.contains("finished LATE"));
	}
}
