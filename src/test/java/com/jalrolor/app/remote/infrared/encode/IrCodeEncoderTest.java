/*
 * Checks that infrared frames for several protocols come out the same whether built from a stored
 * key table through IrCodeEncoder.buildKeyCodes or directly through RemoteCodec.buildFrame. It
 * also covers which key numbers a table fills, the format of learned-code strings, and the RC-5
 * toggle bit, whose two sends the shadow ConsumerIrManager records.
 */
package com.jalrolor.app.remote.infrared.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.control.emitter.ShadowConsumerIrManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class IrCodeEncoderTest {

	@Test
	public void storedKeyTableAndDirectCodeGiveTheSameFrame() throws Exception {
		// The table is stored and read back with the same third argument 5, and the power key's
		// frame is taken from it.
		String stored = RemoteCodec.buildCommandString("uPD6121G", CodeSenderTest.TV_LDT, 5);
		byte[] fromTable = IrCodeEncoder.buildKeyCodes(stored, 5).get(CodeSenderTest.TV_POWER);
		byte[] direct = RemoteCodec.buildFrame("uPD6121G", "00 FF 0C F3");

		// 0x30, 0, protocol 1, key, key', address, address', 0, 0, sum of the nine
		assertArrayEquals(new byte[] {0x30, 0, 1, 0x0C, (byte) 0xF3, 0, (byte) 0xFF, 0, 0, 0x2F}, direct);
		assertArrayEquals(direct, fromTable);
		// a protocol in brackets after the code overrides the given one
		assertArrayEquals(direct, RemoteCodec.buildFrame("TC9012", "00 FF 0C F3 (uPD6121G)"));
	}

	@Test
	public void storedKeyTablesOfOtherProtocolsGiveTheDirectFrame() throws Exception {
		String[][] codes = {{"KONKA KK-Y261", "00 01 A02 0C"}, {"M3004/6C LAB1", "00 00 00 00 05 0C"},
				{"M50119P", "00 01 02 0C"}, {"RCA (56K)", "00 00 00 00 03 0C 50 0F"}};
		for (String[] code : codes) {
			// Each code is wrapped as a one-key table under the power name, so its frame must
			// equal the direct one.
			String stored = RemoteCodec.buildCommandString(code[0], "{\"power\":\"" + code[1] + "\"}", 5);
			byte[] fromTable = IrCodeEncoder.buildKeyCodes(stored, 5).get(CodeSenderTest.TV_POWER);
			assertArrayEquals(code[0], RemoteCodec.buildFrame(code[0], code[1]), fromTable);
		}
	}

	@Test
	public void keyTablesGiveEachKeyCodeItsOwnFields() throws Exception {
		String tv = RemoteCodec.buildCommandString("uPD6121G", CodeSenderTest.TV_LDT, 5);
		Map<Integer, byte[]> tvKeys = IrCodeEncoder.buildKeyCodes(tv, 5);
		// 25 TV keys, then the 23 set-top-box keys read from the same fields
		assertEquals(25 + 23, tvKeys.size());
		byte[] volUp = tvKeys.get(0x2009);
		assertEquals(0x10, volUp[3]);
		assertEquals((byte) 0xEF, volUp[4]);
		// Set-top-box key 0x4009 repeats TV key 0x2009's frame, key byte 0x10 followed by its
		// complement 0xEF.
		assertArrayEquals(volUp, tvKeys.get(0x4009));

		String projector = RemoteCodec.buildCommandString("uPD6121G",
				"{\"\u5f00\u673a\":\"40 BF 12 ED\",\"\u4eae\u5ea6\":\"40 BF 1A E5\"}", 2);
		Map<Integer, byte[]> projectorKeys = IrCodeEncoder.buildKeyCodes(projector, 2);
		// A table read with argument 2 yields 22 keys; the first entry's key byte 0x12 lands on
		// 0xA001 and the second's 0x1A on 0xA02B, with its address 0x40 at index 5.
		assertEquals(22, projectorKeys.size());
		assertEquals(0x12, projectorKeys.get(0xA001)[3]);
		assertEquals(0x1A, projectorKeys.get(0xA02B)[3]);
		assertEquals(0x40, projectorKeys.get(0xA02B)[5]);

		// an item that is not hex spoils the whole table
		assertTrue(IrCodeEncoder.buildKeyCodes(tv.replace("0C,F3", "0C,ZZ"), 5).isEmpty());
	}

	@Test
	public void learnedCodesAreReadAsKeySlashBytes() {
		// Entries are split on '*', the key from its bytes on '/', and bytes are signed decimals,
		// so -1 stays -1; an input with no '*' gives an empty map.
		Map<Integer, byte[]> learned = IrCodeEncoder.parseKeyCodes("8203/48,0,1*8201/-1,16");
		assertArrayEquals(new byte[] {48, 0, 1}, learned.get(8203));
		assertArrayEquals(new byte[] {-1, 16}, learned.get(8201));
		assertTrue(IrCodeEncoder.parseKeyCodes("8203/48,0,1").isEmpty());
	}

	@Test
	public void rc5ToggleBitFollowsTheSendCount() {
		ShadowConsumerIrManager.reset();
		EmitterManager.getInstance().init(RuntimeEnvironment.getApplication());
		byte[] frame = RemoteCodec.buildFrame("SAA3010 RC-5", "00 00 00 00 00 0C");
		assertNotNull(frame);

		// 1, 1, toggle, 5 address bits, 6 key bits
		assertEquals("11000000001100", IrCodeEncoder.toBinaryPayload(frame, 0));
		assertEquals("11100000001100", IrCodeEncoder.toBinaryPayload(frame, 1));
		assertTrue(CodeSender.send(frame, 0, 2, true, false));
		assertTrue(CodeSender.send(frame, 1, 2, true, false));

		// Both sends use a 36 kHz carrier, and their patterns differ because of the toggle bit.
		assertEquals(Arrays.asList(36000, 36000), ShadowConsumerIrManager.frequencies);
		assertFalse(Arrays.equals(ShadowConsumerIrManager.patterns.get(0), ShadowConsumerIrManager.patterns.get(1)));
	}
}
