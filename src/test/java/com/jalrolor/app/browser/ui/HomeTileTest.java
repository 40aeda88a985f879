package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tile of the XY home page on the main screen starts its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTileTest {
	@Test
	public void repairTileStartsTheRepairScreen() throws Exception {
		AppBackend backend = AppBackend.start();
		try {
			AppRun.deviceSettings();
			Activity main = AppRun.firstStart();
			main.findViewById(R.id.model_repair).performClick();
			Intent started = AppRun.nextStarted(main);
			assertEquals(CallMaintenanceActivity.class.getName(), started.getComponent().getClassName());
			AppRun.start(started);
		} finally {
			backend.stop();
			AppRun.clearDeviceSettings();
		}
	}
}
