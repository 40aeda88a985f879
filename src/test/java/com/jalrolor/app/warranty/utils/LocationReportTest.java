/*
 * Under Robolectric, checks that the alarm set at start is an elapsed-realtime wake-up 1200 s
 * away, that firing it brings a LocationResult over the event bus, and that exactly one follow-up
 * alarm is then pending.
 */
package com.jalrolor.app.warranty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.event.LocationResult;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The periodic location request: scheduled at the app's start, each alarm locates and schedules the next. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
	private LocationResult result;

	/**
	 * EventBus 2 finds this handler by its onEvent name.
	 */
	public void onEvent(LocationResult result) {
		this.result = result;
	}

	@Before
	public void setUp() {
		AppRun.deviceSettings();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		AppRun.clearDeviceSettings();
	}

	@Test
	public void theAlarmLocatesAndSchedulesTheNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, first.getType());
		// The clock hasn't moved since start, so the trigger is exactly now plus 1,200,000 ms.
		assertEquals(SystemClock.elapsedRealtime() + 1200 * 1000L, first.getTriggerAtMs());

		// The shadow alarm manager never fires alarms, so the test moves the clock and sends the
		// PendingIntent itself.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1200));
		first.operation.send();
		assertTrue(AppRun.runUntil(() -> result != null));

		// The longitude matches the LocationClient stub's sample position in baidu.location.
		assertEquals(116.3975, result.location.getLongitude(), 1e-6);
		// Only the successor remains; scheduling twice would make this 2.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// 1200 s after the alarm went off.
		assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() >= first.getTriggerAtMs() + 1200 * 1000L);
	}
}
