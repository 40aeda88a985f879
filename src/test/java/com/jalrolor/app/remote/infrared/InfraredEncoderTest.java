/*
 * Tests InfraredEncoder for the protocol named by S7. toPulses turns spaced hex bytes into a frame
 * repeated twice, and sendIr passes pulses to the shadowed emitter, keeping them in microseconds
 * on the newer build. Any other protocol name, or a single byte, gives null.
 */
package com.jalrolor.app.remote.infrared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class InfraredEncoderTest {
	/** The toilet remote's protocol name. */
	static final String S7 = "\u81ea\u5b9a\u4e49/s7";

	@Test
	public void toiletKeyIsSentTwiceWithLowBitFirst() {
		ShadowConsumerIrManager.reset();
		EmitterManager.getInstance().init(RuntimeEnvironment.getApplication());

		// After toPulses for S7, the static carrierFrequency is expected to be 38000.
		int[] pulses = InfraredEncoder.toPulses("A1 03", S7);
		assertTrue(InfraredEncoder.sendIr(pulses, InfraredEncoder.carrierFrequency));

		// 0xA1 low bit first is 1,0,0,0,0,1,0,1; 0x03 is 1,1,0,0,0,0,0,0
		int[] bits = {1, 0, 0, 0, 0, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0};
		// 2 header entries, 16 bits at two entries each, and 2 trailer entries: 36 entries per
		// frame.
		int[] frame = new int[2 + 2 * bits.length + 2];
		frame[0] = 4000;
		frame[1] = 8000;
		for (int i = 0; i < bits.length; i++) {
			frame[2 + 2 * i] = 579;
			frame[3 + 2 * i] = bits[i] == 1 ? 1426 : 526;
		}
		frame[frame.length - 2] = 579;
		frame[frame.length - 1] = 40320;
		// The frame is repeated back to back, 72 entries in all.
		int[] twice = new int[2 * frame.length];
		System.arraycopy(frame, 0, twice, 0, frame.length);
		System.arraycopy(frame, 0, twice, frame.length, frame.length);

		assertEquals(38000, (int) ShadowConsumerIrManager.frequencies.get(0));
		assertArrayEquals(twice, ShadowConsumerIrManager.patterns.get(0));
	}

	@Test
	public void pulsesStayInMicrosecondsOnLaterReleasesEndingBelowThree() {
		ShadowConsumerIrManager.reset();
		EmitterManager.getInstance().init(RuntimeEnvironment.getApplication());
		int sdk = Build.VERSION.SDK_INT;
		String release = Build.VERSION.RELEASE;
		// Release 8.0.0 ends in 0, below 3, yet with SDK 26 the pulses stay in microseconds,
		// unlike the SDK 19 case in AirCodeTest.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "8.0.0");
		try {
			assertTrue(InfraredEncoder.sendIr(new int[] {560, 1680, 9000}, 38000));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
		}
		assertArrayEquals(new int[] {560, 1680, 9000}, ShadowConsumerIrManager.patterns.get(0));
	}

	@Test
	public void onlyTheS7NameAndSpacedBytesGivePulses() {
		assertNull(InfraredEncoder.toPulses("A1 03", "other"));
		// A single byte gives null.
		assertNull(InfraredEncoder.toPulses("A1", S7));
		// The "-" token is ignored, so the result is the same 2 × 36 = 72 entries as two bytes.
		assertEquals(2 * (2 + 2 * 16 + 2), InfraredEncoder.toPulses("A1 - 03", S7).length);
	}
}
