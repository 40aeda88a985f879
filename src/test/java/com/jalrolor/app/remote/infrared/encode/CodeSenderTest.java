/*
 * Tests CodeSender's two transports for one stored TV code. The power key's frame is built through
 * RemoteCodec.buildCommandString and IrCodeEncoder.buildKeyCodes, then sent either as pulses
 * through the shadowed emitter or as 8-bit stereo PCM through AudioTrack for a headset dongle.
 * When neither is present, nothing is sent. nec and samples compute the expected pulses and the
 * expected audio length; each test sets hasEmitter and the headset before startSubsystem.
 */
package com.jalrolor.app.remote.infrared.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;

import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class CodeSenderTest {
	/** A TV's ldt codes as the server sends them: address, address', key, key'. */
	static final String TV_LDT = "{\"power\":\"00 FF 0C F3\",\"vol+\":\"00 FF 10 EF\"}";
	/**
	 * The key under which buildKeyCodes is expected to hold the power frame.
	 */
	static final int TV_POWER = 0x200B;

	private Application app;

	@Before
	public void setUp() {
		ShadowConsumerIrManager.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private void startSubsystem() {
		EmitterManager.getInstance().init(app);
		AudioController.getInstance().init(app);
	}

	private static byte[] tvPowerFrame() throws Exception {
		// The same 5 is passed to both calls, and buildKeyCodes reads back the string that
		// buildCommandString produced.
		String stored = RemoteCodec.buildCommandString("uPD6121G", TV_LDT, 5);
		Map<Integer, byte[]> keys = IrCodeEncoder.buildKeyCodes(stored, 5);
		return keys.get(TV_POWER);
	}

	/** uPD6121G (NEC) pulses in microseconds: each byte LSB first, then the fixed repeat tail. */
	static int[] nec(int... bytes) {
		// Header of 9000 and 4500, then per bit a 560 µs mark and a 560 or 1680 µs space, least
		// significant bit first.
		List<Integer> l = new ArrayList<>();
		l.add(9000);
		l.add(4500);
		for (int b : bytes) {
			for (int bit = 0; bit < 8; bit++) {
				l.add(560);
				l.add(((b >> bit) & 1) == 1 ? 1680 : 560);
			}
		}
		// The same fixed tail follows any key: four bytes give 2 + 64 + 6 = 72 entries.
		int[] tail = {560, 40180, 9000, 2250, 560, 96190};
		for (int t : tail) {
			l.add(t);
		}
		int[] out = new int[l.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = l.get(i);
		}
		return out;
	}

	@Test
	public void tvKeyIsSentAsPulsesThroughTheIrEmitter() throws Exception {
		startSubsystem();
		byte[] frame = tvPowerFrame();

		// The emitter is ready, so the frame goes out once as pulses at 38 kHz.
		assertTrue(CodeSender.send(frame, 0, 2, EmitterManager.getInstance().isReady(),
				AudioController.getInstance().isWiredHeadsetOn()));

		assertEquals(1, ShadowConsumerIrManager.patterns.size());
		assertEquals(38000, (int) ShadowConsumerIrManager.frequencies.get(0));
		assertArrayEquals(nec(0x00, 0xFF, 0x0C, 0xF3), ShadowConsumerIrManager.patterns.get(0));
	}

	@Test
	public void tvKeyIsPlayedAsAudioForTheHeadsetDongleWhenThereIsNoIrEmitter() throws Exception {
		// Set before startSubsystem, so the emitter manager reports no emitter.
		ShadowConsumerIrManager.hasEmitter = false;
		startSubsystem();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		final AudioFormat[] format = new AudioFormat[1];
		final CountDownLatch played = new CountDownLatch(1);
		// The listener keeps the PCM written and its format; the latch lets the test wait for
		// playback, which finishes only after send returns.
		ShadowAudioTrack.addAudioDataListener((track, data, f) -> {
			written.write(data, 0, data.length);
			format[0] = f;
			played.countDown();
		});

		assertFalse(EmitterManager.getInstance().isReady());
		assertTrue(CodeSender.send(tvPowerFrame(), 0, 3, EmitterManager.getInstance().isReady(),
				AudioController.getInstance().isWiredHeadsetOn()));
		// await returns false if nothing is played within 20 seconds, which fails the test.
		assertTrue(played.await(20, TimeUnit.SECONDS));

		assertTrue(ShadowConsumerIrManager.patterns.isEmpty());
		assertEquals(44100, format[0].getSampleRate());
		assertEquals(AudioFormat.CHANNEL_OUT_STEREO, format[0].getChannelMask());
		assertEquals(AudioFormat.ENCODING_PCM_8BIT, format[0].getEncoding());
		// One stereo sample per 23 µs started: a header of three blocks (four 1000 µs tones, four
		// 2000 µs gaps, 40000 µs of silence), then every pulse and gap of the code.
		int samples = 3 * (4 * samples(1000) + 4 * samples(2000) + samples(40000));
		// samples(1000) = (1000 + 22) / 23 = 44, and every pulse and gap is rounded up the same
		// way.
		for (int d : nec(0x00, 0xFF, 0x0C, 0xF3)) {
			samples += samples(d);
		}
		byte[] pcm = written.toByteArray();
		// Two bytes per sample, one for each stereo channel.
		assertEquals(2 * samples, pcm.length);
		// Right channel mirrors the left around the 8-bit midpoint; the first gap is silence.
		for (int i = 0; i < pcm.length; i += 2) {
			// Left and right add up to 0 modulo 256, for example 0x30 and 0xD0 add to 0x100.
			assertEquals(0, (pcm[i] + pcm[i + 1]) & 0xFF);
		}
		// Offset 2 × 44 = 88 is the first sample after the first 1000 µs tone, so it must be the
		// midpoint 128, which is silence.
		assertEquals((byte) 128, pcm[2 * samples(1000)]);
		// The second sample of the first tone must not be silence.
		assertTrue(pcm[2] != (byte) 128);
	}

	/**
	 * Rounds up to whole 23 µs samples; a duration of 0 gives 0.
	 */
	private static int samples(int micros) {
		return (micros + 22) / 23;
	}

	@Test
	public void nothingIsSentWithoutEmitterOrHeadset() throws Exception {
		ShadowConsumerIrManager.hasEmitter = false;
		startSubsystem();

		// Without an emitter or a headset, send returns false.
		assertFalse(CodeSender.send(tvPowerFrame(), 0, 2, EmitterManager.getInstance().isReady(),
				AudioController.getInstance().isWiredHeadsetOn()));
		// The string overload with both flags false also refuses to send.
		assertFalse(CodeSender.send("00 FF 0C F3", "uPD6121G", 0, 2, false, false));
		assertTrue(ShadowConsumerIrManager.patterns.isEmpty());
	}
}
