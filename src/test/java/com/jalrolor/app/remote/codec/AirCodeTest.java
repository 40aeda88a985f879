/*
 * Tests the air-conditioner and raw infrared code paths with a shadow ConsumerIrManager that
 * records the carrier frequencies and patterns sent. One test follows a protocol entry from its
 * server JSON through parsing, DisplayConfig-driven choice of key edits, bit edits, checksum and
 * timing build to the shadow, and compares the pattern with protocol1's expected pulses. The
 * others pin down BlockCodec's checksum rules, its handling of unknown protocols and of the shared
 * carrier field, the cycle-counted patterns on some API 19 releases, and how RemoteCodes picks a
 * special key's code from the state.
 */
package com.jalrolor.app.remote.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class AirCodeTest {

	@Before
	public void setUp() {
		// The shadow's recorded lists are cleared and the emitter set up again, so index 0 in each
		// test is that test's own first send.
		ShadowConsumerIrManager.reset();
		EmitterManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/** 38 kHz pulses of protocol 1: 3000/3000/3000/4500 header, 550 + 550|1660 per bit, 550/20000. */
	private static int[] protocol1(String hex) {
		String[] bytes = hex.split(" ");
		// 4 header pulses, two entries for each of the 8 bits of every byte, and 2 trailer pulses:
		// nine bytes give 4 + 144 + 2 = 150 entries.
		int[] p = new int[4 + bytes.length * 16 + 2];
		p[0] = 3000; p[1] = 3000; p[2] = 3000; p[3] = 4500;
		int k = 4;
		for (String b : bytes) {
			int v = Integer.parseInt(b, 16);
			// Bits go out most significant first; 0x80 gives one 1660 space and then seven 550
			// spaces, each after a 550 mark.
			for (int bit = 7; bit >= 0; bit--) {
				p[k++] = 550;
				p[k++] = ((v >> bit) & 1) == 1 ? 1660 : 550;
			}
		}
		p[k++] = 550;
		p[k] = 20000;
		return p;
	}

	@Test
	public void airConPowerKeyEditsTheDefaultCodeAndSendsIt() throws Exception {
		// One protocol entry as the code server sends it; the power-off command (press key "10")
		// clears bits 12..15.
		String command = "[{\"id\":0,\"fid\":\"1\",\"pressKey\":\"10\",\"start\":12,\"dcount\":4,\"data\":\"0000\"}]";
		JSONArray data = new JSONArray().put(new org.json.JSONObject()
				.put("xh", "1").put("ykid", "7").put("fid", "1").put("protocol", "x").put("protocolID", "1")
				.put("BD", "b").put("defaultcode", "A5 81 20 00 0C 00 00 00 52").put("note", "")
				.put("command", command).put("specialcode", ""));
		ProtocolInfo info = RemoteCodeParser.parseProtocols(data).get(0);
		Map<String, List<KeyCommand>> commands = RemoteCodeParser.parseKeyCommands(info.getCommand());
		// The protocol id is read as hex, so "1" is protocol 1.
		int protocol = Integer.parseInt(info.getProtocolId(), 16);

		DisplayConfig state = new DisplayConfig();
		state.setMode(0);
		state.setFlags(0);
		// A fresh state with mode 0 and flags 0 selects the power key's edits from the parsed
		// commands.
		List<KeyCommand> edits = FilterKeys.collectRecords(commands, state);
		String bits = FilterKeys.applyEdits(info.getDefaultCode(), protocol, edits);
		String newDefault = FilterKeys.buildCode(bits, protocol);
		int[] timings = FilterKeys.toIntArray(protocol, bits);
		assertTrue(CodeSender.send(timings, EmitterManager.getInstance().isReady(), BlockCodec.carrierFrequency));

		// 0x81 became 0x80 and the last byte is the new sum of the others.
		assertEquals("a5 80 20 0 c 0 0 0 51 ", newDefault);
		assertEquals(38000, (int) ShadowConsumerIrManager.frequencies.get(0));
		assertArrayEquals(protocol1("A5 80 20 00 0C 00 00 00 51"), ShadowConsumerIrManager.patterns.get(0));
	}

	@Test
	public void checksumRulesFollowTheProtocol() {
		String bits = BlockCodec.decode("A5 81 20 00 0C 00 00 00 00", 1);
		// protocol 1: the last octet is the sum of the others
		assertEquals("a5 81 20 0 c 0 0 0 52 ", BlockCodec.formatBlocks(BlockCodec.applyMode(bits, 1), 1));
		// protocol 0 has no checksum; an empty code stays empty
		assertEquals(bits, BlockCodec.applyMode(bits, 0));
		assertEquals("", BlockCodec.applyMode("", 1));
		// an edit whose data does not match its length, or overruns the code, changes nothing
		assertEquals(bits, BlockCodec.replaceRange(bits, 12, 4, "01"));
		assertEquals(bits, BlockCodec.replaceRange(bits, 70, 4, "0101"));
	}

	@Test
	public void timingsOfAnUnknownProtocolAreNullAndKeepTheCarrier() {
		// Building protocol 1 timings sets the shared carrierFrequency to 38000 as a side effect.
		BlockCodec.buildTimings(1, "1");
		assertEquals(38000, BlockCodec.carrierFrequency);
		// Reset to 0 so the later null results can be shown to leave it untouched.
		BlockCodec.carrierFrequency = 0;
		assertNull(BlockCodec.buildTimings(16, "0101"));
		assertNull(BlockCodec.buildTimings(-1, "0101"));
		assertNull(BlockCodec.buildTimings(1, ""));
		assertEquals(0, BlockCodec.carrierFrequency);
	}

	@Test
	public void patternIsCountedInCarrierCyclesOnlyOnApi19ReleasesEndingBelowThree() {
		int sdk = Build.VERSION.SDK_INT;
		String release = Build.VERSION.RELEASE;
		// Build.VERSION fields are static, so they are overwritten by reflection and restored in
		// finally, keeping other tests on the real values.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "4.4.2");
		try {
			assertTrue(BlockCodec.sendArray(new int[] {560, 1680, 9000}, 38000));
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
			ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "8.1.0");
			assertTrue(BlockCodec.sendArray(new int[] {560, 1680, 9000}, 38000));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
		}
		// 1000000 / 38000 is 26 µs per cycle
		assertArrayEquals(new int[] {21, 64, 346}, ShadowConsumerIrManager.patterns.get(0));
		// On API 27 the microsecond pattern goes out unchanged.
		assertArrayEquals(new int[] {560, 1680, 9000}, ShadowConsumerIrManager.patterns.get(1));
	}

	@Test
	public void specialKeyIsPickedFromTheGroupTheStateNames() throws Exception {
		String json = "[";
		// Each mapping's data equals its press key, so the returned data names the chosen entry.
		for (String key : new String[] {"11", "21", "32", "416", "6A", "7A", "419"}) {
			json += "{\"wid\":\"1\",\"bianhao\":\"1\",\"pressKey\":\"" + key
					+ "\",\"protocol\":\"p\",\"protocolID\":\"\",\"data\":\"" + key + "\"},";
		}
		Map<String, KeyMapping> map = RemoteCodeParser.parseKeyMappings(json + "]");
		DisplayConfig state = new DisplayConfig();

		// state is reused across steps, so each setter's value stays for later lookups: the
		// orientation 1 set alongside flags 2 still holds when flags 6 picks group 60.
		state.setFlags(1);
		assertEquals("11", RemoteCodes.getEntryForKey(map, state).getData());
		state.setFlags(2);
		state.setOrientation(1);
		assertEquals("21", RemoteCodes.getEntryForKey(map, state).getData());
		state.setFlags(3);
		state.setOffsetX(2);
		assertEquals("32", RemoteCodes.getEntryForKey(map, state).getData());
		state.setFlags(4);
		state.setOffsetY(16);
		assertEquals("416", RemoteCodes.getEntryForKey(map, state).getData());
		// no 500 group at all: the last 400 code stands in
		state.setFlags(5);
		assertEquals("419", RemoteCodes.getEntryForKey(map, state).getData());
		// temperature keys: orientation 1 is group 60, 3 is group 70; scale 26 is the 11th code
		state.setFlags(6);
		state.setScale(26);
		assertEquals("6A", RemoteCodes.getEntryForKey(map, state).getData());
		state.setOrientation(3);
		assertEquals("7A", RemoteCodes.getEntryForKey(map, state).getData());
		state.setOrientation(2);
		// Orientation 2 names no temperature group, so no entry is found.
		assertNull(RemoteCodes.getEntryForKey(map, state));
	}
}
