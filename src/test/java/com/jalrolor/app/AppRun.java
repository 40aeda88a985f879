/*
 * Robolectric helpers shared by the screen tests. A test usually calls deviceSettings in setUp and
 * clearDeviceSettings in tearDown, opens a screen with launch, firstStart or start, and then waits
 * with runUntil, drain or nextStarted. runUntil is the core: each round it advances the main
 * looper, creates and drives any services the app started, and then tests the condition.
 * visibleTexts walks a view tree and reads back the texts that are shown.
 */
package com.jalrolor.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app's screens the way the device would, for the start command and the tests: the
 * device settings (external storage mounted, a location fix in Beijing), the manifest's launcher,
 * the activity an intent names, and the main thread run while background work goes on.
 */
public class AppRun {
	/**
	 * The city in the location setting; tests add backend weather under this name so the home
	 * screen finds it.
	 */
	public static final String CITY = "北京市";

	public static void deviceSettings() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The property holds the latitude, the longitude, then four comma-separated place names,
		// of which CITY is the second.
		System.setProperty("baidu.location", "39.9087,116.3975,北京市," + CITY + ",东城区,东长安街");
	}

	/** Drops the location setting, which outlives the test. */
	public static void clearDeviceSettings() {
		System.clearProperty("baidu.location");
	}

	/** The manifest's LAUNCHER activity, resolved through the PackageManager, created and shown. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * A first start as the user goes through it: the launcher's guide pages to the last, its start
	 * button, then the screen the launcher hands on to (the main screen), created and shown.
	 */
	public static Activity firstStart() throws Exception {
		Activity welcome = launch();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.pager);
		// Jumps straight to the guide's last page, as index count minus 1.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		// runUntil with a condition that is always true runs exactly one round: 50 ms of looper
		// time plus any started services.
		runUntil(() -> true);
		welcome.findViewById(R.id.button_start).performClick();
		// nextStarted waits for the intent the start button fires, and start builds that screen.
		return start(nextStarted(welcome));
	}

	/** The activity the intent names (or the manifest's filters give it), created and shown. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The explicit component wins. Otherwise the manifest's filters resolve the intent, and if
		// nothing matches, resolveActivity returns null and this line throws NullPointerException.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// setup runs create, start, post-create and resume, then makes the window visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main thread and the services the app starts, the clock going on with real time,
	 * until the condition holds; false after 30 s (a loaded machine runs the background tasks late).
	 */
	private static final Map<Class<?>, Service> running = new HashMap<>();
	/**
	 * The application the services in running belong to. When a new test brings a new application,
	 * the map is cleared before it is used.
	 */
	private static Context runningFor;

	@SuppressWarnings("unchecked")
	public static boolean runUntil(BooleanSupplier condition) throws Exception {
		// 600 rounds, each with 50 ms of looper time and a 50 ms real sleep, so at least 30 s pass
		// before false; the sleep lets worker threads move on in real time.
		for (int i = 0; i < 600; i++) {
			// Moves the main looper's clock forward 50 ms and runs everything that becomes due, so
			// posted delays run out.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Intent service;
			// The queue is drained completely each round, including services that a service's own
			// onStartCommand starts.
			while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				// An intent that names only its action goes to the service the manifest's filter gives it.
				String name = service.getComponent() != null ? service.getComponent().getClassName()
						: RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0).serviceInfo.name;
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
				// One instance of each service per application, as on a device.
				if (runningFor != RuntimeEnvironment.getApplication()) {
					running.clear();
					runningFor = RuntimeEnvironment.getApplication();
				}
				// A service is created only once per application; later intents only reach its
				// onStartCommand.
				if (!running.containsKey(type)) {
					running.put(type, Robolectric.buildService(type, service).create().get());
				}
				// Every call passes flags 0 and startId 1.
				running.get(type).onStartCommand(service, 0, 1);
			}
			// The condition is tested after the looper and the services have run, so a true result
			// reflects the work just delivered.
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Lets the background tasks queued so far end, with their results on the main thread. */
	public static void drain() throws Exception {
		// Tasks run one after another: the marker ends after every task queued before it.
		android.os.AsyncTask<Void, Void, Void> marker = new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
		// A loaded machine runs the queue slowly: wait on the marker for up to four rounds.
		for (int i = 0; i < 4 && !runUntil(() -> marker.getStatus() == android.os.AsyncTask.Status.FINISHED); i++) {
		}
		// Fails the test if the marker has still not finished.
		org.junit.Assert.assertEquals(android.os.AsyncTask.Status.FINISHED, marker.getStatus());
	}

	/** The next activity that activity starts, waiting for it. */
	public static Intent nextStarted(Activity activity) throws Exception {
		// A one-slot array lets the lambda keep what it polled. getNextStartedActivity removes the
		// intent from the queue, so the first non-null read must be saved.
		Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
		// Null if nothing was started within runUntil's limit.
		return next[0];
	}

	/** Clicks the positive button of the dialog shown last. */
	public static void clickPositive() {
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The texts of the visible text views, in layout order, separated by " | ". */
	public static String visibleTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not visible hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing, not even a separator.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// The separator goes only between texts: views showing A and then B give "A | B".
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
