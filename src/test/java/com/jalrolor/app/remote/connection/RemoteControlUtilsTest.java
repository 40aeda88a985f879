/*
 * Tests how RemoteControlUtils chooses a transmitter and applies a scene, depending on whether an
 * IR emitter and a wired headset are present. start sets both inputs, on the shadow and on
 * AudioManager, and then initialises EmitterManager and AudioController. Each case calls start
 * before configureTransmitter or applyMode so those singletons are initialised with the state that
 * case sets.
 */
package com.jalrolor.app.remote.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class RemoteControlUtilsTest {
	private Application app;

	@Before
	public void setUp() {
		ShadowConsumerIrManager.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private void start(boolean irEmitter, boolean headset) {
		// Set before init so that the emitter check sees this value.
		ShadowConsumerIrManager.hasEmitter = irEmitter;
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(headset);
		EmitterManager.getInstance().init(app);
		AudioController.getInstance().init(app);
	}

	@Test
	public void transportIsTheIrEmitterFirstThenTheHeadsetDongle() {
		// With both present the IR emitter wins: port 2 and a version of all zeros.
		start(true, true);
		RemoteDeviceInfo device = RemoteControlUtils.configureTransmitter(new RemoteDeviceInfo());
		assertTrue(RemoteControlUtils.isConnected());
		assertEquals(2, device.getPort());
		assertEquals("00:00:00:00:00:00", device.getVersion());

		// With only the headset, the dongle is chosen: port 3.
		start(false, true);
		device = RemoteControlUtils.configureTransmitter(new RemoteDeviceInfo());
		assertTrue(RemoteControlUtils.isConnected());
		assertEquals(3, device.getPort());
		assertEquals("GG:GG:GG:GG:GG:GG", device.getVersion());

		// With neither present, the previous device is passed in; it keeps port 3 while
		// isConnected turns false.
		start(false, false);
		device = RemoteControlUtils.configureTransmitter(device);
		assertFalse(RemoteControlUtils.isConnected());
		assertEquals(3, device.getPort());
	}

	@Test
	public void headsetSceneTurnsTheVolumeUpOnlyWithoutIrEmitter() {
		start(false, true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 1 makes a raise to the maximum visible.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		// Mode 3 with "tv", with a headset and no emitter, sets the music stream to its maximum
		// volume.
		RemoteControlUtils.applyMode(3, "tv");
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		start(true, true);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		// With an emitter present the same call leaves the volume at 1.
		RemoteControlUtils.applyMode(3, "tv");
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
