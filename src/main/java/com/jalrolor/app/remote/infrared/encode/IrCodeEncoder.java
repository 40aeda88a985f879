/*
 * Turns infrared remote codes into timing arrays of alternating levels and hands them to an
 * emitter or to an audio tone sender. A code arrives either as a space-separated hex string with a
 * protocol name, or as a 10-byte frame whose third byte holds the protocol type. toBinaryPayload
 * turns either form into a string of bit and marker characters. buildTimings(String, int) then
 * turns that string into durations in microseconds for one protocol id, and the other overloads
 * can rescale those durations to carrier cycle counts. The static carrierFrequency is written by
 * that build step and read afterwards by the rescaling, emitCode and transmitCode, so it must be
 * read only after a build for the same code. buildKeyCodes and parseKeyCodes produce the 10-byte
 * frames, keyed by key id, that the byte[] overloads consume.
 */
package com.jalrolor.app.remote.infrared.encode;

import android.os.Build;
import android.text.TextUtils;

import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.audio.ToneSender;
import com.jalrolor.app.remote.control.emitter.EmitterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static: the class keeps no instance state, and carrierFrequency is the only
 * value shared between calls.
 */
public class IrCodeEncoder{
	// 载频
	private static int carrierFrequency = 0;
	
	/**
	 * Returns exactly 8 binary digits, most significant first. Shorter results get leading zeros
	 * and longer ones keep their low 8 digits. A negative byte widens to a negative int whose
	 * 32-digit two's-complement form is cut to its low 8, so (byte)0xA5, which is -91, gives
	 * 10100101, the same as unsigned 165. An input of 5 gives 00000101.
	 */
	private static String toBinary8(int num) {
		String code = Integer.toBinaryString(num);
		if (code.length() < 8) {
			StringBuffer sf = new StringBuffer();
			int count = 8 - code.length();
			for (int i = 0; i < count; i++) {
				sf.append("0");
			}
			code = sf.append(code).toString();
		} else if (code.length() > 8) {
			code = code.substring(code.length() - 8);
		}
		return code;
	}

	/**
	 * Same padding and truncation as toBinary8, but at 16 digits. For example, 4660 (0x1234) gives
	 * 0001001000110100.
	 */
	private static String toBinary16(int num) {
		String code = Integer.toBinaryString(num);
		if (code.length() < 16) {
			StringBuilder sb = new StringBuilder();
			int count = 16 - code.length();
			for (int i = 0; i < count; i++) {
				sb.append("0");
			}
			code = sb.append(code).toString();
		} else if (code.length() > 16) {
			code = code.substring(code.length() - 16);
		}
		return code;
	}

	/**
	 * Long variant for 24 digits. The callers in the byte path pass values built from three
	 * two-digit hex bytes, which fit in 24 bits, so only the padding branch applies there.
	 */
	private static String toBinary24(Long num) {
		String code = Long.toBinaryString(num);
		if (code.length() < 24) {
			StringBuilder sb = new StringBuilder();
			int count = 24 - code.length();
			for (int i = 0; i < count; i++) {
				sb.append("0");
			}
			code = sb.append(code).toString();
		} else if (code.length() > 24) {
			code = code.substring(code.length() - 24);
		}
		return code;
	}
	
	/**
	 * 32-digit form used for the four-byte value in cases 20 and 34 of the byte path. Parsing into
	 * a Long keeps values whose top byte exceeds 7f, such as ff000000, positive.
	 */
	private static String toBinary32(Long num) {
		String code = Long.toBinaryString(num);
		if (code.length() < 32) {
			StringBuilder sb = new StringBuilder();
			int count = 32 - code.length();
			for (int i = 0; i < count; i++) {
				sb.append("0");
			}
			code = sb.append(code).toString();
		} else if (code.length() > 32) {
			code = code.substring(code.length() - 32);
		}
		return code;
	}

	/**
	 * Parses one hex token and formats it as 8 digits, most significant first: A5 gives 10100101
	 * and 3 gives 00000011. A token above ff keeps its low 8 bits. A token that is not hex throws
	 * NumberFormatException, which nothing here catches.
	 */
	private static String hexToBinary8(String hex) {
		String code = Integer.toBinaryString(Integer.parseInt(hex, 16));
		if (code.length() < 8) {
			int count = 8 - code.length();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				sb.append("0");
			}
			code = sb.append(code).toString();
		} else if (code.length() > 8) {
			code = code.substring(code.length() - 8);
		}
		return code;
	}

	/**
	 * 16-digit counterpart of hexToBinary8, used for the two 13-bit fields of protocol 6. For
	 * example, the token 1234 gives 0001001000110100.
	 */
	private static String hexToBinary16(String hex) {
		String code = Integer.toBinaryString(Integer.parseInt(hex, 16));
		if (code.length() < 16) {
			int count = 16 - code.length();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				sb.append("0");
			}
			code = sb.append(code).toString();
		} else if (code.length() > 16) {
			code = code.substring(code.length() - 16);
		}
		return code;
	}
	
	/**
	 * Reverses the string's encoded bytes. The inputs here are strings of ASCII digits, where one
	 * byte is one character, so this reverses the characters. Callers use it to turn a
	 * most-significant-first field into low-bit-first order: 00000101 becomes 10100000.
	 */
	public static String reverseString(String source) {  
		byte[] strBytes = source.getBytes();
		byte[] newBytes = new byte[strBytes.length];
		for (int i = strBytes.length - 1; i >= 0; i--) {
			newBytes[i] = strBytes[strBytes.length - i - 1];
		}
		return new String(newBytes);
	}

	/**
	 * 解析 "键值/字节,字节,...*键值/字节,..." 格式的编码表
	 */
	public static Map<Integer, byte[]> parseKeyCodes(String codes) {
		// Builds a map from key id to bytes out of text such as 1/2,3*4/5, which yields {1: [2,
		// 3], 4: [5]}. Keys and values are decimal, not hex.
		Map<Integer, byte[]> map = new HashMap<>();
		// Input without any asterisk returns an empty map, even if it holds one valid key/bytes
		// entry. A null codes throws NullPointerException here.
		if (codes.contains("*")) {
			for (String entry : codes.split("[*]")) {
				// Entries without a slash are skipped, including the empty entry produced by a
				// leading asterisk. Text after a second slash is ignored, because only parts[1] is
				// read.
				if (entry.contains("/")) {
					String[] parts = entry.split("/");
					// A non-numeric key or value, or a value outside -128..127 such as 200, throws
					// NumberFormatException out of the method.
					Integer key = Integer.valueOf(parts[0]);
					String[] values = parts[1].split(",");
					byte[] bytes = new byte[values.length];
					for (int i = 0; i < values.length; i++) {
						bytes[i] = Byte.valueOf(values[i]);
					}
					// When a key repeats, the bytes of its last entry win.
					map.put(key, bytes);
				}
			}
		}
		return map;
	}

	/**
	 * 根据逗号分隔的十六进制编码为每个按键生成10字节的红外数据，最后一字节为前九字节之和
	 */
	public static Map<Integer, byte[]> buildKeyCodes(String codes, int type) {
		// Produces 10-byte frames in the layout the byte[] overloads read: 48, 0, the protocol
		// type from item 0, two key bytes, the four trailing items, and a checksum. type selects
		// the table of key ids. A null or empty codes, a parse failure, or a type with no case all
		// give an empty map.
		Map<Integer, byte[]> map = new HashMap<>();
		if (!TextUtils.isEmpty(codes)) {
			// Items are hex pairs separated by commas. Whitespace is trimmed only at the two ends
			// of the whole string, so an inner item such as " 1A" has three characters and falls
			// under the length rule below.
			String[] items = codes.trim().split(",");
			byte[] bytes = new byte[items.length];
			try {
				int index = 0;
				for (String item : items) {
					// Items of one or two characters are parsed as hex, so 1A gives 26 and FF
					// gives (byte)255, which is -1. Items longer than two characters leave their
					// slot at the default 0.
					if (item.length() <= 2) {
						// GG and empty items take the value 257, and the byte cast wraps it to 1.
						bytes[index] = (byte) (!item.equals("GG") && !TextUtils.isEmpty(item) ? Integer.parseInt(item, 16) : 257);
					}
					index++;
				}
			} catch (Exception e) {
				return map;
			}
			// Cases 2, 3, 4 and 7 return their own table. Cases 1 and 5 break out to the shared
			// table after the switch.
			switch (type) {
			case 1:
				break;
			case 2: {
				// Key ids step by 2 from 40961. Loop index i pairs with items 2i+1 and 2i+2, so i
				// = 21 reads items 43 and 44, and the input needs at least 45 items.
				int[] keys = {40961, 40963, 40965, 40967, 40969, 40971, 40973, 40975, 40977, 40979, 40981, 40983,
						40985, 40987, 40989, 40991, 40993, 40995, 40997, 40999, 41001, 41003};
				for (int i = 0; i < 22; i++) {
					byte[] frame = new byte[10];
					// Fixed leading bytes 48 and 0. frame[2] is item 0, the byte that
					// toBinaryPayload(byte[], int) and buildTimings(byte[], int) switch on as the
					// protocol type.
					frame[0] = 48;
					frame[1] = 0;
					frame[2] = bytes[0];
					// The key-specific bytes, read back later as ir[3] and ir[4]. For i = 0 they
					// are items 1 and 2.
					frame[3] = bytes[(i + 1) * 2 - 1];
					frame[4] = bytes[(i + 1) * 2];
					// The last four items are shared by every key and are read back as ir[5] to
					// ir[8]. With the minimum item count they overlap the items used by the last
					// keys: with 45 items, index 41 is both frame[5] and the first key byte of i =
					// 20.
					frame[5] = bytes[bytes.length - 4];
					frame[6] = bytes[bytes.length - 3];
					frame[7] = bytes[bytes.length - 2];
					frame[8] = bytes[bytes.length - 1];
					// The checksum is the sum of the nine bytes, wrapped to a byte. Signed and
					// unsigned addition give the same low 8 bits. For example, 48+0+1+16+32 = 97
					// stays 97, while a sum of 300 wraps to 44.
					frame[9] = (byte) (frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5] + frame[6]
							+ frame[7] + frame[8]);
					map.put(keys[i], frame);
				}
				return map;
			}
			case 3: {
				// Same frame layout as type 2, with key ids from 32769. It also reads items up to
				// 44, so at least 45 items are needed.
				int[] keys = {32769, 32771, 32773, 32775, 32777, 32779, 32781, 32783, 32785, 32787, 32789, 32791,
						32793, 32795, 32797, 32799, 32801, 32803, 32805, 32807, 32809, 32811};
				for (int i = 0; i < 22; i++) {
					byte[] frame = new byte[10];
					frame[0] = 48;
					frame[1] = 0;
					frame[2] = bytes[0];
					frame[3] = bytes[(i + 1) * 2 - 1];
					frame[4] = bytes[(i + 1) * 2];
					frame[5] = bytes[bytes.length - 4];
					frame[6] = bytes[bytes.length - 3];
					frame[7] = bytes[bytes.length - 2];
					frame[8] = bytes[bytes.length - 1];
					frame[9] = (byte) (frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5] + frame[6]
							+ frame[7] + frame[8]);
					map.put(keys[i], frame);
				}
				return map;
			}
			case 4: {
				// Nineteen keys from 24577. i = 18 reads items 37 and 38, so at least 39 items are
				// needed.
				int[] keys = {24577, 24579, 24581, 24583, 24585, 24587, 24589, 24591, 24593, 24595, 24597, 24599,
						24601, 24603, 24605, 24607, 24609, 24611, 24613};
				for (int i = 0; i < 19; i++) {
					byte[] frame = new byte[10];
					frame[0] = 48;
					frame[1] = 0;
					frame[2] = bytes[0];
					frame[3] = bytes[(i + 1) * 2 - 1];
					frame[4] = bytes[(i + 1) * 2];
					frame[5] = bytes[bytes.length - 4];
					frame[6] = bytes[bytes.length - 3];
					frame[7] = bytes[bytes.length - 2];
					frame[8] = bytes[bytes.length - 1];
					frame[9] = (byte) (frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5] + frame[6]
							+ frame[7] + frame[8]);
					map.put(keys[i], frame);
				}
				return map;
			}
			case 5: {
				int[] keys = {8193, 8195, 8197, 8199, 8201, 8203, 8205, 8207, 8209, 8211, 8213, 8215, 8217, 8219,
						8221, 8223, 8225, 8227, 8229, 8231, 8233, 8235, 8237, 8239, 8241};
				// 25 keys read up to item 50, so at least 51 items are needed. A key whose item is
				// "GG" or empty has no code (its byte, 1, is also a real key byte) and gets no frame.
				for (int i = 0; i < 25; i++) {
					if (!items[(i + 1) * 2 - 1].equals("GG") && !TextUtils.isEmpty(items[(i + 1) * 2 - 1])) {
						byte[] frame = new byte[10];
						frame[0] = 48;
						frame[1] = 0;
						frame[2] = bytes[0];
						frame[3] = bytes[(i + 1) * 2 - 1];
						frame[4] = bytes[(i + 1) * 2];
						frame[5] = bytes[bytes.length - 4];
						frame[6] = bytes[bytes.length - 3];
						frame[7] = bytes[bytes.length - 2];
						frame[8] = bytes[bytes.length - 1];
						frame[9] = (byte) (frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5] + frame[6]
								+ frame[7] + frame[8]);
						map.put(keys[i], frame);
					} else {
						// The key is still put, mapped to null. Callers therefore find containsKey
						// true while get returns null for a key without a code.
						map.put(keys[i], null);
					}
				}
				// This case breaks instead of returning, so type 5 also receives the 23 frames of
				// the shared table. Their ids, from 16385, differ from type 5's own ids, so
				// nothing is replaced.
				break;
			}
			case 7: {
				// Twenty-three key ids, not in numeric order. keys[i] still pairs with items 2i+1
				// and 2i+2, so 76429 takes items 1 and 2, and at least 47 items are needed.
				int[] keys = {76429, 76405, 76421, 76423, 76425, 76427, 76411, 76413, 76415, 76417, 76419, 76385,
						76387, 76389, 76391, 76393, 76395, 76397, 76399, 76401, 76403, 76407, 76409};
				for (int i = 0; i < 23; i++) {
					byte[] frame = new byte[10];
					frame[0] = 48;
					frame[1] = 0;
					frame[2] = bytes[0];
					frame[3] = bytes[(i + 1) * 2 - 1];
					frame[4] = bytes[(i + 1) * 2];
					frame[5] = bytes[bytes.length - 4];
					frame[6] = bytes[bytes.length - 3];
					frame[7] = bytes[bytes.length - 2];
					frame[8] = bytes[bytes.length - 1];
					frame[9] = (byte) (frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5] + frame[6]
							+ frame[7] + frame[8]);
					map.put(keys[i], frame);
				}
				return map;
			}
			default:
				return map;
			}
			// types 1 and 5 continue here
			int[] keys = {16385, 16387, 16389, 16391, 16393, 16395, 16397, 16399, 16401, 16403, 16405, 16407, 16409,
					16411, 16413, 16415, 16417, 16419, 16421, 16423, 16425, 16427, 16429};
			// Shared table for types 1 and 5: 23 keys from 16385, reading items up to 46, so at
			// least 47 items are needed.
			for (int i = 0; i < 23; i++) {
				byte[] frame = new byte[10];
				frame[0] = 48;
				frame[1] = 0;
				frame[2] = bytes[0];
				frame[3] = bytes[(i + 1) * 2 - 1];
				frame[4] = bytes[(i + 1) * 2];
				frame[5] = bytes[bytes.length - 4];
				frame[6] = bytes[bytes.length - 3];
				frame[7] = bytes[bytes.length - 2];
				frame[8] = bytes[bytes.length - 1];
				frame[9] = (byte) (frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5] + frame[6]
						+ frame[7] + frame[8]);
				map.put(keys[i], frame);
			}
		}
		// Reached for null or empty codes and after the shared table. The other types return from
		// inside the switch.
		return map;
	}
	
	/**
	 * 根据二进制编码建立相应的脉冲序列
	 * @param binaryInfraredString
	 * 为二进制编码字符串(如:11000011110000111100000000)
	 * @return
	 * 建立的相应的脉冲序列，若二进制编码字符串或无效的红外协议，则返回null
	 */
	public static int[] buildTimings(String binaryInfraredString, int protocolId) {
		// Durations are collected in microseconds. Each bit adds a pair of entries in the shared
		// alternating-level sequence, starting at index 0. Cases 2, 30, 31 and 113 open with a
		// single 2400 entry, so their bit pairs begin on the opposite level to the pairs of the
		// other cases.
		List<Integer> timingsList = new ArrayList<Integer>();
		// Filled only by cases 33/61, 60 and 73. It holds level-tagged half durations such as
		// H444, which mergeDurations joins before they reach timingsList.
		List<String> deviceTimings = new ArrayList<String>();
		int[] timings = null;
		// Null or empty input returns null before any case runs, so carrierFrequency keeps its
		// previous value.
		if (TextUtils.isEmpty(binaryInfraredString)) {
			return timings;
		}
		// In every bit loop, a character the case does not handle adds nothing. Stray characters
		// therefore shorten the sequence instead of raising an error.
		switch (protocolId) {
		// Example: the bits 10 give 9000, 4500, 560, 1680, 560, 560, then the 560/40180 stop, then
		// the 9000, 2250, 560, 96190 burst.
		case 1: {//"uPD6121G"
			int highB = 560;
			int startL = 9000;
			int startH = 4500;
			int repeatStart = 560;
			int repeatLow = 40180;
			carrierFrequency = 38000;
			timingsList.add(startL);
			timingsList.add(startH);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(highB);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(560 * 3);
				}
			}
			timingsList.add(highB);
			timingsList.add(repeatLow);
			timingsList.add(startL);
			// startH / 2 is 2250, the shorter second entry of the closing burst.
			timingsList.add(startH / 2);
			timingsList.add(repeatStart);
			timingsList.add(96190); 
			break;
		}
		// The lone 2400 shifts the parity, so each bit adds a 600 entry followed by a 600 or 1200
		// entry on the other level. The frame, including its 24600 gap, is then built a second
		// time.
		case 2: {
			carrierFrequency = 40000;
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(24600);
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(24600);
			break;
		}
		case 3: {
			// No header. Each bit adds 340 followed by 700 or 1650, the frame ends with a
			// 340/28270 tail, and the whole frame is built twice.
			int timeUnit = 340;
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(timeUnit);
					timingsList.add(700);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(timeUnit);
					timingsList.add(1650);
				}
			}
			timingsList.add(timeUnit);
			timingsList.add(28270);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(timeUnit);
					timingsList.add(700);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(timeUnit);
					timingsList.add(1650);
				}
			}
			timingsList.add(timeUnit);
			timingsList.add(28270);
			break;
		}
		case 4:
		// The string is read as adjacent pairs of characters, so n characters give n-1 steps.
		// Neighbours that differ add one 1780 entry; equal neighbours add two 889 entries. For
		// example, 110 gives 889, 889, 1780.
		case 62: {//"SAA3010 RC-5"
			carrierFrequency = 36000;
			for (int i = 0; i < binaryInfraredString.length() - 1; i++) {
				if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(1780);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(1780);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(889);
					timingsList.add(889);
				} else if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(889);
					timingsList.add(889);
				}
			}
			// A single 85380 entry separates the two copies. The last character never starts a
			// pair and contributes only through the pair before it.
			timingsList.add(85380);
			for (int i = 0; i < binaryInfraredString.length() - 1; i++) {
				if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(1780);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(1780);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(889);
					timingsList.add(889);
				} else if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(889);
					timingsList.add(889);
				}
			}
			timingsList.add(85380);
			break;
		}
		// 4500/4500 header, then 560 marks followed by 560 or 1680, and a 560/51400 tail. A fixed
		// 4500, 4500, 560, 1680, 560, 96200 burst follows instead of a second copy.
		case 5: {//"TC9012"
			carrierFrequency = 38000;
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(51400);
			timingsList.add(4500);
			timingsList.add(4500);
			timingsList.add(560);
			timingsList.add(1680);
			timingsList.add(560);
			timingsList.add(96200);
			break;
		}
		// Same bit widths as case 5, but with a 9000/4500 header. After the 560/23380 tail comes a
		// short 9000, 4500, 560, 93940 burst.
		case 6: {//"LC7461M-C13"
			carrierFrequency = 38000;
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(23380);
			timingsList.add(9000);
			timingsList.add(4500);
			timingsList.add(560);
			timingsList.add(93940);
			break;
		}
		// 3368/1684 header, then 421 units followed by 421 or 1263 (three units), and a 74000 gap.
		// The whole frame is built twice.
		case 7: {//"LC7464M Panasonic"
			carrierFrequency = 38000;
			timingsList.add(3368);
			timingsList.add(1684);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(421);
					timingsList.add(421);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(421);
					timingsList.add(1263);
				}
			}
			timingsList.add(421);
			timingsList.add(74000);
			timingsList.add(3368);
			timingsList.add(1684);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(421);
					timingsList.add(421);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(421);
					timingsList.add(1263);
				}
			}
			timingsList.add(421);
			timingsList.add(74000);
			break;
		}
		// No header. Each bit adds 500 followed by 500 or 1500, the frame ends with a 500/14500
		// tail, and it is built twice. Cases 26 and 52 build the same sequence.
		case 8: {//"M50119P"
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				}
			}
			timingsList.add(500);
			timingsList.add(14500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				}
			}
			timingsList.add(500);
			timingsList.add(14500);
			break;
		}
		// A 530/4250 pair is inserted before the ninth character (i == 8), so 16 bits come out as
		// 8 bits, a divider, then 8 bits. The frame with its 24490 gap is built twice.
		case 9: {
			carrierFrequency = 38000;
			timingsList.add(8500);
			timingsList.add(4250);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (i == 8) {
					timingsList.add(530);
					timingsList.add(4250);
				}
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(530);
					timingsList.add(530);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(530);
					timingsList.add(1590);
				}
			}
			timingsList.add(530);
			timingsList.add(24490);
			timingsList.add(8500);
			timingsList.add(4250);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (i == 8) {
					timingsList.add(530);
					timingsList.add(4250);
				}
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(530);
					timingsList.add(530);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(530);
					timingsList.add(1590);
				}
			}
			timingsList.add(530);
			timingsList.add(24490);
			break;
		}
		// 140 marks throughout: two 140/4920 start pairs, then 4920 after a 0 or 7450 after a 1,
		// and a 53150 gap. The whole frame is built twice.
		case 10: {//"M3004/6C LAB1"
			int highB = 140;
			int startL = 4920;
			carrierFrequency = 38000;
			timingsList.add(highB);
			timingsList.add(startL);
			timingsList.add(highB);
			timingsList.add(startL);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(7450);
				}
			}
			timingsList.add(highB);
			timingsList.add(53150);
			timingsList.add(highB);
			timingsList.add(startL);
			timingsList.add(highB);
			timingsList.add(startL);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(7450);
				}
			}
			timingsList.add(highB);
			timingsList.add(53150);
			break;
		}
		// No header. 0 and 1 set the length after the mark, while the marker characters 2 and 3
		// inserted by toBinaryPayload add 47246 and 43006 gaps. The second copy uses 246 marks
		// where the first uses 264.
		case 11: {//"Sharp(IX0773CE)"
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(264);
					timingsList.add(786);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(264);
					timingsList.add(1846);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(264);
					timingsList.add(47246);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(264);
					timingsList.add(43006);
				}
			}
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(246);
					timingsList.add(786);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(246);
					timingsList.add(1846);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(246);
					timingsList.add(47246);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(246);
					timingsList.add(43006);
				}
			}
			break;
		}
		// A 0 gives 422 then 1267, and a 1 gives 1267 then 422. The last character adds only its
		// first entry, so n characters give 2n-1 entries, and the 33422 gap lands on the level
		// opposite index 0.
		case 12:
		case 99: {
			carrierFrequency = 36800;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					if (i == binaryInfraredString.length() - 1) {
						timingsList.add(422);
					} else {
						timingsList.add(422);
						timingsList.add(1267);
					}
				} else if (binaryInfraredString.charAt(i) == '1') {
					if (i == binaryInfraredString.length() - 1) {
						timingsList.add(1267);
					} else {
						timingsList.add(1267);
						timingsList.add(422);
					}
				}
			}
			timingsList.add(33422);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					if (i == binaryInfraredString.length() - 1) {
						timingsList.add(422);
					} else {
						timingsList.add(422);
						timingsList.add(1267);
					}
				} else if (binaryInfraredString.charAt(i) == '1') {
					if (i == binaryInfraredString.length() - 1) {
						timingsList.add(1267);
					} else {
						timingsList.add(1267);
						timingsList.add(422);
					}
				}
			}
			timingsList.add(33422);
			break;
		}
		// 56800 Hz carrier. 3366/3366 header, 841 units followed by 841 or 2523, and a 38221 gap,
		// with the frame built twice. Case 40 builds the same sequence, and case 14 differs only
		// in its 33175 gap.
		case 13: {
			carrierFrequency = 56800;
			timingsList.add(3366);
			timingsList.add(3366);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(841);
					timingsList.add(841);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(841);
					timingsList.add(2523);
				}
			}
			timingsList.add(841);
			timingsList.add(38221);
			timingsList.add(3366);
			timingsList.add(3366);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(841);
					timingsList.add(841);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(841);
					timingsList.add(2523);
				}
			}
			timingsList.add(841);
			timingsList.add(38221);
			break;
		}
		case 14: {//"MN6014A/W-C6D6"
			carrierFrequency = 56800;
			timingsList.add(3366);
			timingsList.add(3366);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(841);
					timingsList.add(841);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(841);
					timingsList.add(2523);
				}
			}
			timingsList.add(841);
			timingsList.add(33175);
			timingsList.add(3366);
			timingsList.add(3366);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(841);
					timingsList.add(841);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(841);
					timingsList.add(2523);
				}
			}
			timingsList.add(841);
			timingsList.add(33175);
			break;
		}
		// 587 marks followed by 1520 for a 0 or 3660 for a 1, then a 587/32491 tail, with the
		// frame built twice. Case 44 builds the same sequence.
		case 17: {
			int highB = 587;
			int startL = 1520;
			int startH = 3660;
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(startH);
				}
			}
			timingsList.add(highB);
			timingsList.add(32491);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(startH);
				}
			}
			timingsList.add(highB);
			timingsList.add(32491);
			break;
		}
		// Built once: 3000/3000 header, 500 followed by 1500 or 2500, then 500/4000 and 500/20000.
		case 18: {//"KONKA KK-Y261"
			carrierFrequency = 38000;
			timingsList.add(3000);
			timingsList.add(3000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2500);
				}
			}
			timingsList.add(500);
			timingsList.add(4000);
			timingsList.add(500);
			timingsList.add(20000);
			break;
		}
		// 4000/4000 header, 500 followed by 1000 or 2000, and a 500/8000 tail between the two
		// copies. Case 36 is identical.
		case 19: {//"RCA (56K)"
			carrierFrequency = 56800;
			timingsList.add(4000);
			timingsList.add(4000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1000);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2000);
				}
			}
			timingsList.add(500);
			timingsList.add(8000);
			timingsList.add(4000);
			timingsList.add(4000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1000);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2000);
				}
			}
			timingsList.add(500);
			timingsList.add(8000);
			break;
		}
		// 3488/1744 header, 421 followed by 421 or 1263, and a 50500 gap, with the frame built
		// twice. Case 34 is identical.
		case 20: {//"DVB/Pan 7051/SAMSUNG"
			carrierFrequency = 38000;
			timingsList.add(3488);
			timingsList.add(1744);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(421);
					timingsList.add(421);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(421);
					timingsList.add(1263);
				}
			}
			timingsList.add(421);
			timingsList.add(50500);
			timingsList.add(3488);
			timingsList.add(1744);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(421);
					timingsList.add(421);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(421);
					timingsList.add(1263);
				}
			}
			timingsList.add(421);
			timingsList.add(50500);
			break;
		}
		// Built once: 8416/4208 header, 526 followed by 526 or 1578, then 526/22618.
		case 21: {//"Victor-C8D8"
			carrierFrequency = 38000;
			timingsList.add(8416);
			timingsList.add(4208);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(526);
					timingsList.add(526);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(526);
					timingsList.add(1578);
				}
			}
			timingsList.add(526);
			timingsList.add(22618);
			break;
		}
		// 480 marks followed by 2050 or 4580. The gap is 32400 + 1580 = 33980, the value case 48
		// writes directly; case 48 builds the same sequence.
		case 22: {
			int highB = 480;
			int startL = 2050;
			int startH = 4580;
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(startH);
				}
			}
			timingsList.add(highB);
			timingsList.add(32400 + 1580);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(startH);
				}
			}
			timingsList.add(highB);
			timingsList.add(32400 + 1580);
			break;
		}
		case 26: {
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				}
			}
			timingsList.add(500);
			timingsList.add(14500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				}
			}
			timingsList.add(500);
			timingsList.add(14500);
			break;
		}
		// Built once: 3280/1570 header, 460 followed by 460 or 1140, then a 460/20000 tail.
		case 29: {
			carrierFrequency = 38000;
			timingsList.add(3280);
			timingsList.add(1570);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(460);
					timingsList.add(460);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(460);
					timingsList.add(1140);
				}
			}
			timingsList.add(460);
			timingsList.add(20000);
			break;
		}
		// Same parity-shifted layout as case 2, with a 13200 gap. Case 31 uses 19200 instead, and
		// case 113 uses the 24600 of case 2.
		case 30: {//"uPD6124-D7C13"
			carrierFrequency = 40000;
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(13200);
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(13200);
			break;
		}
		case 31: {//"uPD6124-D7C8"
			carrierFrequency = 40000;
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(19200);
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(19200);
			break;
		}
		// Builds level-tagged halves. Each bit is a 444 pair whose order depends on its value,
		// position 4 uses 889 halves, and position 36 adds both halves for a 0 but only one for a
		// 1. mergeDurations then joins neighbouring halves of the same level.
		case 33:
		case 61: {
			carrierFrequency = 36000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (i == 36) {
					if (binaryInfraredString.charAt(i) == '0') {
						deviceTimings.add("H444");
						deviceTimings.add("L444");
					} else if (binaryInfraredString.charAt(i) == '1') {
						deviceTimings.add("L444");
					}
				} else if (i == 4) {
					// On the byte path, position 4 is the final 0 of the fixed 11100 prefix, so
					// that path always takes the H889, L889 order here.
					if (binaryInfraredString.charAt(i) == '0') {
						deviceTimings.add("H889");
						deviceTimings.add("L889");
					} else if (binaryInfraredString.charAt(i) == '1') {
						deviceTimings.add("L889");
						deviceTimings.add("H889");
					}
				} else if (binaryInfraredString.charAt(i) == '0') {
					deviceTimings.add("H444");
					deviceTimings.add("L444");
				} else if (binaryInfraredString.charAt(i) == '1') {
					deviceTimings.add("L444");
					deviceTimings.add("H444");
				}
			}
			// One merged list is inserted twice, each time behind a 2666/889 lead, with 70299
			// between the copies.
			List<Integer> mergedList = mergeDurations(deviceTimings);
			timingsList.add(2666);
			timingsList.add(889);
			if (mergedList != null && mergedList.size() != 0) {
				timingsList.addAll(mergedList);
			}
			timingsList.add(70299);
			timingsList.add(2666);
			timingsList.add(889);
			if (mergedList != null && mergedList.size() != 0) {
				timingsList.addAll(mergedList);
			}
			// charAt(36) needs at least 37 characters, or it throws
			// StringIndexOutOfBoundsException. Both payload builders for id 33 yield exactly 37,
			// so position 36 is the last bit, and it chooses the closing gap: 69020 after a 0,
			// 70299 after a 1.
			if (binaryInfraredString.charAt(36) == '0') {
				timingsList.add(69020);
			} else {
				timingsList.add(70299);
			}
			break;
		}
		case 34: {
			carrierFrequency = 38000;
			timingsList.add(3488);
			timingsList.add(1744);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(421);
					timingsList.add(421);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(421);
					timingsList.add(1263);
				}
			}
			timingsList.add(421);
			timingsList.add(50500);
			timingsList.add(3488);
			timingsList.add(1744);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(421);
					timingsList.add(421);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(421);
					timingsList.add(1263);
				}
			}
			timingsList.add(421);
			timingsList.add(50500);
			break;
		}
		// 9000/4500 header, 560 followed by 560 or 1680, and a 560/29000 tail, with the frame
		// built twice.
		case 35: {
			carrierFrequency = 38000;
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(29000);
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(29000);
			break;
		}
		case 36: {
			carrierFrequency = 56800;
			timingsList.add(4000);
			timingsList.add(4000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1000);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2000);
				}
			}
			timingsList.add(500);
			timingsList.add(8000);
			timingsList.add(4000);
			timingsList.add(4000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1000);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2000);
				}
			}
			timingsList.add(500);
			timingsList.add(8000);
			break;
		}
		// Uses case 5's bit timing, but repeats the whole frame with a 46920 gap instead of a
		// fixed burst. Case 63 differs only in its 42440 gap.
		case 37: {//"TC9012F"
			carrierFrequency = 38000;
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(46920);
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(46920);
			break;
		}
		// One frame with a 49160 gap, followed by a fixed 4500, 4500, 560, 560, 560, 97320 burst.
		case 38: {
			carrierFrequency = 38000;
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(49160);
			timingsList.add(4500);
			timingsList.add(4500);
			timingsList.add(560);
			timingsList.add(560);
			timingsList.add(560);
			timingsList.add(97320);
			break;
		}
		case 40: {//"MN6014W-C5D6"
			carrierFrequency = 56800;
			timingsList.add(3366);
			timingsList.add(3366);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(841);
					timingsList.add(841);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(841);
					timingsList.add(2523);
				}
			}
			timingsList.add(841);
			timingsList.add(38221);
			timingsList.add(3366);
			timingsList.add(3366);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(841);
					timingsList.add(841);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(841);
					timingsList.add(2523);
				}
			}
			timingsList.add(841);
			timingsList.add(38221);
			break;
		}
		// 6000/2000 header. The marker 2 from toBinaryPayload becomes a 3640/3640 pair between the
		// bit groups. Each copy ends with a 560/100000 tail, and the frame is built twice.
		case 41: {//"TOPWAY-HDDVB"
			carrierFrequency = 38000;
			timingsList.add(6000);
			timingsList.add(2000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1120);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(3640);
					timingsList.add(3640);
				}
			}
			timingsList.add(560);
			timingsList.add(100000);
			timingsList.add(6000);
			timingsList.add(2000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1120);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(3640);
					timingsList.add(3640);
				}
			}
			timingsList.add(560);
			timingsList.add(100000);
			break;
		}
		// Two frames, each with a 9000/4500 header. The first ends with 560/42420 and the second
		// with 560/20000.
		case 42: {//"uPD6121F"
			carrierFrequency = 38000;
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(42420);
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(20000);
			break;
		}
		case 44: {//"CUSTOM-6BIT"
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(587);
					timingsList.add(1520);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(587);
					timingsList.add(3660);
				}
			}
			timingsList.add(587);
			timingsList.add(32491);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(587);
					timingsList.add(1520);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(587);
					timingsList.add(3660);
				}
			}
			timingsList.add(587);
			timingsList.add(32491);
			break;
		}
		case 48: {
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(480);
					timingsList.add(2050);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(480);
					timingsList.add(4580);
				}
			}
			timingsList.add(480);
			timingsList.add(33980);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(480);
					timingsList.add(2050);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(480);
					timingsList.add(4580);
				}
			}
			timingsList.add(480);
			timingsList.add(33980);
			break;
		}
		// Starts with 420, 630, 420, then applies case 4's neighbour-pair rule at about half the
		// durations: 840 for differing neighbours, 420 twice for equal ones. Each copy ends with
		// 420/93030.
		case 50: {
			carrierFrequency = 38000;
			timingsList.add(420);
			timingsList.add(630);
			timingsList.add(420);
			for (int i = 0; i < binaryInfraredString.length() - 1; i++) {
				if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(840);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(840);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(420);
					timingsList.add(420);
				} else if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(420);
					timingsList.add(420);
				}
			}
			timingsList.add(420);
			timingsList.add(93030);
			timingsList.add(420);
			timingsList.add(630);
			timingsList.add(420);
			for (int i = 0; i < binaryInfraredString.length() - 1; i++) {
				if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(840);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(840);
				} else if (binaryInfraredString.charAt(i) == '1'
						&& binaryInfraredString.charAt(i + 1) == '1') {
					timingsList.add(420);
					timingsList.add(420);
				} else if (binaryInfraredString.charAt(i) == '0'
						&& binaryInfraredString.charAt(i + 1) == '0') {
					timingsList.add(420);
					timingsList.add(420);
				}
			}
			timingsList.add(420);
			timingsList.add(93030);
			break;
		}
		case 52: {
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				}
			}
			timingsList.add(500);
			timingsList.add(14500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				}
			}
			timingsList.add(500);
			timingsList.add(14500);
			break;
		}
		// 380 marks followed by 825 or 2000, then a 380/28290 tail, with the frame built twice.
		case 54: {//"MIT-C8D8"
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(380);
					timingsList.add(825);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(380);
					timingsList.add(2000);
				}
			}
			timingsList.add(380);
			timingsList.add(28290);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(380);
					timingsList.add(825);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(380);
					timingsList.add(2000);
				}
			}
			timingsList.add(380);
			timingsList.add(28290);
			break;
		}
		// 8630/4400 header, 560 followed by 1160 or 2950, and a 560/60000 tail, with the frame
		// built twice.
		case 56: {
			carrierFrequency = 38000;
			timingsList.add(8630);
			timingsList.add(4400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(1160);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(2950);
				}
			}
			timingsList.add(560);
			timingsList.add(60000);
			timingsList.add(8630);
			timingsList.add(4400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(1160);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(2950);
				}
			}
			timingsList.add(560);
			timingsList.add(60000);
			break;
		}
		// The marker 2, which toBinaryPayload puts between the two 8-bit fields, adds a 530/4250
		// divider. This is the same pair that case 9 inserts by position.
		case 57: {//"M50560"
			carrierFrequency = 38000;
			timingsList.add(8500);
			timingsList.add(4250);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(530);
					timingsList.add(530);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(530);
					timingsList.add(1590);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(530);
					timingsList.add(4250);
				}
			}
			timingsList.add(530);
			timingsList.add(25550);
			timingsList.add(8500);
			timingsList.add(4250);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(530);
					timingsList.add(530);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(530);
					timingsList.add(1590);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(530);
					timingsList.add(4250);
				}
			}
			timingsList.add(530);
			timingsList.add(25550);
			break;
		}
		// Starts with L2670 and H889, adds 444 halves per bit with 889 halves at position 4, and
		// ends with H84510. On the byte path, position 4 is the protocolId parity bit that follows
		// the fixed 1000 prefix.
		case 60: {//"PHILIPS"
			carrierFrequency = 36000;
			deviceTimings.add("L2670");
			deviceTimings.add("H889");
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (i == 4) {
					if (binaryInfraredString.charAt(i) == '0') {
						deviceTimings.add("H889");
						deviceTimings.add("L889");
					} else if (binaryInfraredString.charAt(i) == '1') {
						deviceTimings.add("L889");
						deviceTimings.add("H889");
					}
				} else if (binaryInfraredString.charAt(i) == '0') {
					deviceTimings.add("H444");
					deviceTimings.add("L444");
				} else if (binaryInfraredString.charAt(i) == '1') {
					deviceTimings.add("L444");
					deviceTimings.add("H444");
				}
			}
			deviceTimings.add("H84510");
			// Each of the two copies loses its last two merged entries. The first remove takes the
			// second-to-last entry, after which size - 1 points at what was the last.
			List<Integer> list = mergeDurations(deviceTimings);
			if (list != null && list.size() != 0) {
				timingsList.addAll(list);
				timingsList.remove(timingsList.size() - 2);
				timingsList.remove(timingsList.size() - 1);
				timingsList.addAll(list);
				timingsList.remove(timingsList.size() - 2);
				timingsList.remove(timingsList.size() - 1);
			}
			break;
		}
		case 63: {
			carrierFrequency = 38000;
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(42440);
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(42440);
			break;
		}
		case 65: {
			carrierFrequency = 56800;
			timingsList.add(20000);
			timingsList.add(4000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1000);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2000);
				}
			}
			timingsList.add(500);
			timingsList.add(25000);
			timingsList.add(20000);
			timingsList.add(4000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1000);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2000);
				}
			}
			timingsList.add(500);
			timingsList.add(25000);
			break;
		}
		case 66: {
			carrierFrequency = 40000;
			timingsList.add(8500);
			timingsList.add(4250);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(536);
					timingsList.add(536);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(536);
					timingsList.add(1590);
				}
			}
			timingsList.add(536);
			timingsList.add(20000);
			timingsList.add(8500);
			timingsList.add(4250);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(536);
					timingsList.add(536);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(536);
					timingsList.add(1590);
				}
			}
			timingsList.add(536);
			timingsList.add(20000);
			break;
		}
		// 31360 Hz carrier. An L510, H2550 lead, 510 halves per bit ordered by value, and an
		// H124000 tail. The list is merged and added twice, with the last two entries of each copy
		// removed as in case 60.
		case 73: {
			carrierFrequency = 31360;
			deviceTimings.add("L510");
			deviceTimings.add("H2550");
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					deviceTimings.add("H510");
					deviceTimings.add("L510");
				} else if (binaryInfraredString.charAt(i) == '1') {
					deviceTimings.add("L510");
					deviceTimings.add("H510");
				}
			}
			deviceTimings.add("H124000");
			List<Integer> list = mergeDurations(deviceTimings);
			if (list != null && list.size() != 0) {
				timingsList.addAll(list);
				timingsList.remove(timingsList.size() - 2);
				timingsList.remove(timingsList.size() - 1);
				timingsList.addAll(list);
				timingsList.remove(timingsList.size() - 2);
				timingsList.remove(timingsList.size() - 1);
			}
			break;
		}
		// 250 marks throughout: two 250/3600 start pairs, 4850 after a 0 or 7350 after a 1, and a
		// 250/47550 tail, with the frame built twice.
		case 77: {
			carrierFrequency = 38000;
			timingsList.add(250);
			timingsList.add(3600);
			timingsList.add(250);
			timingsList.add(3600);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(250);
					timingsList.add(4850);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(250);
					timingsList.add(7350);
				}
			}
			timingsList.add(250);
			timingsList.add(47550);
			timingsList.add(250);
			timingsList.add(3600);
			timingsList.add(250);
			timingsList.add(3600);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(250);
					timingsList.add(4850);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(250);
					timingsList.add(7350);
				}
			}
			timingsList.add(250);
			timingsList.add(47550);
			break;
		}
		// Four symbols: 0 and 3 both give 500/500, 1 gives 500/1500, and 2 gives 500/4500.
		// toBinaryPayload inserts a 2 followed by 3333 between the device bytes and the key bytes.
		case 79: {
			carrierFrequency = 38000;
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(500);
					timingsList.add(4500);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(500);
					timingsList.add(500);
				}
			}
			timingsList.add(500);
			timingsList.add(60500);
			timingsList.add(4500);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(500);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(1500);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(500);
					timingsList.add(4500);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(500);
					timingsList.add(500);
				}
			}
			timingsList.add(500);
			timingsList.add(60500);
			break;
		}
		// No header. 140 marks followed by 5000 or 7000, then a 140/15380 tail, with the frame
		// built twice.
		case 86: {
			int startL = 140;
			int zeroH = 5000;
			int oneH = 7000;
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(startL);
					timingsList.add(zeroH);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(startL);
					timingsList.add(oneH);
				}
			}
			timingsList.add(startL);
			timingsList.add(15380);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(startL);
					timingsList.add(zeroH);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(startL);
					timingsList.add(oneH);
				}
			}
			timingsList.add(startL);
			timingsList.add(15380);
			break;
		}
		// One 9000/4500 frame ending with 560/42420, then the 9000, 2250, 560, 96190 burst that
		// case 1 also ends with. Case 118 is the same except for a 14420 gap.
		case 92: {//"uPD6121G-001"
			carrierFrequency = 38000;
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(42420);
			timingsList.add(9000);
			timingsList.add(2250);
			timingsList.add(560);
			timingsList.add(96190);
			break;
		}
		// 175 marks: two 175/8450 start pairs, 5560 after a 0 and 8450 after a 1, and a 175/37990
		// tail, with the frame built twice.
		case 97: {
			carrierFrequency = 38000;
			timingsList.add(175);
			timingsList.add(8450);
			timingsList.add(175);
			timingsList.add(8450);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(175);
					timingsList.add(5560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(175);
					timingsList.add(8450);
				}
			}
			timingsList.add(175);
			timingsList.add(37990);
			timingsList.add(175);
			timingsList.add(8450);
			timingsList.add(175);
			timingsList.add(8450);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(175);
					timingsList.add(5560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(175);
					timingsList.add(8450);
				}
			}
			timingsList.add(175);
			timingsList.add(37990);
			break;
		}
		// Two frames at 36800 Hz, each with a 4600/4600 header. The first ends with 500/1556 and
		// the second with 500/13800, and a 9260, 2250, 500, 52190 burst follows.
		case 102: {
			carrierFrequency = 36800;
			timingsList.add(4600);
			timingsList.add(4600);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1556);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2580);
				}
			}
			timingsList.add(500);
			timingsList.add(1556);
			timingsList.add(4600);
			timingsList.add(4600);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(500);
					timingsList.add(1556);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(500);
					timingsList.add(2580);
				}
			}
			timingsList.add(500);
			timingsList.add(13800);
			timingsList.add(9260);
			timingsList.add(2250);
			timingsList.add(500);
			timingsList.add(52190);
			break;
		}
		// 340 marks followed by 700 or 1650, the same bit timing as case 3, but with a 27320 gap.
		case 112: {//"M50462"
			int highB = 340;
			int startL = 700;
			int startH = 1650;
			carrierFrequency = 38000;
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(startH);
				}
			}
			timingsList.add(highB);
			timingsList.add(27320);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(startH);
				}
			}
			timingsList.add(highB);
			timingsList.add(27320);
			break;
		}
		case 113: {//"uPD6124"
			carrierFrequency = 40000;
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(24600);
			timingsList.add(2400);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(600);
					timingsList.add(600);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(600);
					timingsList.add(1200);
				}
			}
			timingsList.add(24600);
			break;
		}
		// 4000/8000 header, 579 marks followed by 526 or 1426, and a 579/40320 tail, with the
		// frame built twice.
		case 114: {
			carrierFrequency = 38000;
			timingsList.add(4000);
			timingsList.add(8000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(579);
					timingsList.add(526);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(579);
					timingsList.add(1426);
				}
			}
			timingsList.add(579);
			timingsList.add(40320);
			timingsList.add(4000);
			timingsList.add(8000);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(579);
					timingsList.add(526);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(579);
					timingsList.add(1426);
				}
			}
			timingsList.add(579);
			timingsList.add(40320);
			break;
		}
		// Built once: 3370/1680 header, 421 followed by 421 or 1263 (highB * 3), then 421/74000.
		case 116: {//"PANPROJECTOR"
			int highB = 421;
			int startL = 3370;
			int startH = 1680;
			int repeatLow = 74000;
			carrierFrequency = 38000;
			timingsList.add(startL);
			timingsList.add(startH);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(highB);
					timingsList.add(highB);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(highB);
					timingsList.add(highB * 3);
				}
			}
			timingsList.add(highB);
			timingsList.add(repeatLow);
			break;
		}
		// Each character 0 to 3 sets the length after a 310 mark: 400, 740, 900 or 1230. The
		// 970/310 lead and the 310/90920 tail appear once.
		case 117: {//"NewCode1"
			carrierFrequency = 38000;
			timingsList.add(970);
			timingsList.add(310);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(310);
					timingsList.add(400);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(310);
					timingsList.add(740);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(310);
					timingsList.add(900);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(310);
					timingsList.add(1230);
				}
			}
			timingsList.add(310);
			timingsList.add(90920);
			break;
		}
		case 118: {//"uPD6121G2"
			carrierFrequency = 38000;
			timingsList.add(9000);
			timingsList.add(4500);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(560);
					timingsList.add(560);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(560);
					timingsList.add(1680);
				}
			}
			timingsList.add(560);
			timingsList.add(14420);
			timingsList.add(9000);
			timingsList.add(2250);
			timingsList.add(560);
			timingsList.add(96190);
			break;
		}
		// Like case 117, but with a 1000/500 lead and 600 marks. The characters 0 to 3 give 570,
		// 870, 1170 or 1470, and the frame with its 12910 gap is built twice.
		case 119: {//"MiBox"
			int startL = 870;
			int q = 600;
			int qq = 570;
			int qh = 1170;
			int qhh = 1470;
			int i1 = 1000;
			int i2 = 500;
			carrierFrequency = 38000;
			timingsList.add(i1);
			timingsList.add(i2);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(q);
					timingsList.add(qq);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(q);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(q);
					timingsList.add(qh);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(q);
					timingsList.add(qhh);
				}
			}
			timingsList.add(q);
			timingsList.add(12910);
			timingsList.add(i1);
			timingsList.add(i2);
			for (int i = 0; i < binaryInfraredString.length(); i++) {
				if (binaryInfraredString.charAt(i) == '0') {
					timingsList.add(q);
					timingsList.add(qq);
				} else if (binaryInfraredString.charAt(i) == '1') {
					timingsList.add(q);
					timingsList.add(startL);
				} else if (binaryInfraredString.charAt(i) == '2') {
					timingsList.add(q);
					timingsList.add(qh);
				} else if (binaryInfraredString.charAt(i) == '3') {
					timingsList.add(q);
					timingsList.add(qhh);
				}
			}
			timingsList.add(q);
			timingsList.add(12910);
			break;
		}
		// Ids with no case, including the -1 from protocolIdOf, return null before
		// carrierFrequency is touched.
		default:
			return null;
		}
		// Returns null instead of an empty array when nothing was added.
		if (timingsList.size() == 0) {
			return null;
		}
		// Copies the list into a plain int array. Values are still in microseconds here; only the
		// overloads below convert them to carrier cycles.
		timings = new int[timingsList.size()];
		int index = 0;
		for (int i : timingsList) {
			timings[index] = i;
			index++;
		}
		return timings;
	}
	
	/**
	 * 根据十六进制编码建立相应的脉冲序列(以载波周期数表示)
	 * @param hexInfraredString
	 * 为十六进制编码字符串
	 * @param protocolName
	 * 为红外协议名称, 如 : "uPD6121G"
	 * @return
	 * 建立的相应的脉冲序列，若无协议则返回null
	 */
	public static int[] buildTimings(String hexInfraredString, String protocolName, int protocolId){
		// Cycle-count variant of the string path. The id used for the timing table comes from
		// protocolIdOf(protocolName); the protocolId argument goes only to toBinaryPayload.
		int [] timings = null;
		if (TextUtils.isEmpty(hexInfraredString) || TextUtils.isEmpty(protocolName)) {
			return null;
		}
		// A token count that does not match the protocol yields an empty string, which makes
		// buildTimings return null, and this method then returns null too.
		String binaryInfraredString = toBinaryPayload(hexInfraredString, protocolName,protocolId);
		timings = buildTimings(binaryInfraredString, protocolIdOf(protocolName.trim()));
		// timings is null when the name maps to no case or the bit string is empty. In that case
		// carrierFrequency is never read.
		if (timings != null) {
			int[] frequencyTiming = new int[timings.length];
			// 1000000 / carrierFrequency is integer division, done before the conversion to float:
			// 38000 Hz gives 26, 36000 gives 27, and 56800 gives 17. It sits inside the null check
			// because only a successful build has set the frequency for this code.
			float timingUnit = 1000000 / carrierFrequency; 
			for (int i = 0; i < frequencyTiming.length; i++) {
				// Each duration becomes a cycle count through float division and truncation: 560 /
				// 26 = 21.5 gives 21, and 9000 / 26 = 346.2 gives 346.
				frequencyTiming[i] = (int) (timings[i] / timingUnit);
			}
			return frequencyTiming;
		}
		return timings;
	}
	
	/**
	 * 根据10字节红外数据建立相应的脉冲序列(以载波周期数表示)
	 * @param ir
	 * 10字节红外数据，第三字节为协议类型
	 * @return
	 * 建立的相应的脉冲序列，若数据或红外协议无效，则返回null
	 */
	public static int[] buildTimings(byte[] ir, int protocolId){
		// The frame must be exactly 10 bytes, the layout buildKeyCodes produces; anything else
		// returns null.
		if (ir == null || ir.length != 10) {
			return null;
		}
		// ir[2], the protocol type byte, selects both the bit layout and the timing table.
		// protocolId only feeds the parity bit in cases 4, 50, 60 and 62 of toBinaryPayload.
		int[] timings = buildTimings(toBinaryPayload(ir, protocolId), ir[2]);
		if (timings != null) {
			// Same integer-division unit as the string overload. 40000 Hz gives exactly 25, so a
			// 600 entry becomes 24 cycles.
			float multiplier = 1000000 / carrierFrequency; 
			int[] new_timings = new int[timings.length];
			for (int i = 0; i < new_timings.length; i++) {
				new_timings[i] = (int) (timings[i] /  multiplier);
			}
			return new_timings;
		}
		return timings;
	}

	/**
	 * Turns level-tagged strings (a letter followed by a number) into durations. Each pair of
	 * neighbours with the same letter becomes one summed entry, and other entries pass through as
	 * they are. For example, H444, L444, L444, H444, H444 gives 444, 888, 888. An empty list or a
	 * one-element list gives an empty result.
	 */
	private static List<Integer> mergeDurations(List<String> deviceTimings) {
		List<Integer> timingsList = new ArrayList<Integer>();
		// Null returns an empty list, which the callers' size checks then skip.
		if (deviceTimings == null) {
			return timingsList;
		}
		// Only pairs are merged. Three same-letter neighbours give one sum followed by the third
		// on its own: H1, H2, H3, L5 gives 3, 3, 5.
		for (int i = 0; i < deviceTimings.size() - 1; i++) {
			if (deviceTimings.get(i).substring(0, 1)
					.equals(deviceTimings.get(i + 1).substring(0, 1))) {
				int timingOne = Integer.valueOf(deviceTimings.get(i).substring(
						1));
				int timingTwo = Integer.valueOf(deviceTimings.get(i + 1)
						.substring(1));
				int total = timingOne + timingTwo;
				timingsList.add(total);
				// Skips the partner so it is not added a second time.
				i++;
			} else if (i == deviceTimings.size() - 2) {
				// When i is second-to-last and the two differ, both are added here, because the
				// loop ends before visiting the last entry. The last entry is added only here or
				// as part of a merge; when a merge ends on the second-to-last entry, the loop
				// stops without it.
				timingsList.add(Integer.valueOf(deviceTimings.get(i).substring(
						1)));
				timingsList.add(Integer.valueOf(deviceTimings.get(i + 1)
						.substring(1)));
			} else {
				timingsList.add(Integer.valueOf(deviceTimings.get(i).substring(
						1)));
			}
		}
		return timingsList;
	}
	
	/**
	 * 进行二进制转换
	 * 
	 * @param hexInfraredString
	 * 以空格分隔的十六进制编码
	 * @param protocolName
	 * 红外协议名称
	 * @return
	 */
	public static String toBinaryPayload(String hexInfraredString, String protocolName, int protocolId) {
		// A null hex gives null, which buildTimings treats as empty. protocolName must be
		// non-null, since it is trimmed below.
		if (hexInfraredString == null) {
			return null;
		}
		// Tokens are split on single spaces after the ends are trimmed. Two spaces in a row
		// therefore produce an empty token that counts toward the length checks below.
		String[] deviceInfo = hexInfraredString.trim().split(" ");
		StringBuilder builder = new StringBuilder();
		// Each case accepts one token count (case 37 accepts two) and reads only some of the
		// tokens. A wrong count, or a name whose id has no case here, leaves the builder empty,
		// and the resulting empty string makes buildTimings return null.
		switch (protocolIdOf(protocolName.trim())) {
		case 1:
			// Four hex bytes, each as 8 bits reversed to low-bit-first order: the token 01 becomes
			// 10000000.
			if (deviceInfo.length == 4) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])));
			}
			break;
		case 4:
			if (deviceInfo.length == 6) {
				// Tokens are appended unconverted. buildTimings reads only the characters its case
				// handles, so only 0, 1 and any marker characters in them produce durations.
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3]);
			}
			break;
		case 5:
			// Five tokens are required, and the first four are converted; the fifth is counted but
			// not read.
			if (deviceInfo.length == 5) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])));
			}
			break;
		case 6:
			if (deviceInfo.length == 4) {
				// Two 16-bit tokens, each reversed and cut to its first 13 characters, which are
				// its low 13 bits low bit first, then two 8-bit tokens: 13 + 13 + 8 + 8 = 42 bits.
				builder.append(reverseString(hexToBinary16(deviceInfo[0])).substring(0, 13))
						.append(reverseString(hexToBinary16(deviceInfo[1])).substring(0, 13))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])));
			}
			break;
		case 7:
			if (deviceInfo.length == 6) {
				// All six tokens as reversed bytes, 48 bits.
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])))
						.append(reverseString(hexToBinary8(deviceInfo[4]))).append(reverseString(hexToBinary8(deviceInfo[5])));
			}
			break;
		case 8:
			if (deviceInfo.length == 4) {
				// Two raw tokens out of four. The same shape recurs for ids 18, 21, 31, 54, 57,
				// 112, 113 and 119, while id 30 wants six tokens.
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 10:
			if (deviceInfo.length == 6) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3]);
			}
			break;
		case 11:// Sharp
			// Six tokens are appended raw around a marker 2 after the third and a 3 after the
			// sixth, which buildTimings case 11 turns into long gaps. The other six of the twelve
			// tokens are not read.
			if (deviceInfo.length == 12) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append("2")
						.append(deviceInfo[3]).append(deviceInfo[4]).append(deviceInfo[5]).append("3");
			}
			break;
		case 14:
			if (deviceInfo.length == 8) {
				// Eight tokens, with the first four appended raw, as in ids 19 and 40.
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3]);
			}
			break;
		case 18:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 19:
			if (deviceInfo.length == 8) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3]);
			}
			break;
		case 20:
			if (deviceInfo.length == 6) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])))
						.append(reverseString(hexToBinary8(deviceInfo[4]))).append(reverseString(hexToBinary8(deviceInfo[5])));
			}
			break;
		case 21:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 30:
			if (deviceInfo.length == 6) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 31:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 33:
			if (deviceInfo.length == 7) {
				// substring(7) keeps only the lowest bit of token 0, and substring(5) keeps the
				// low 3 bits of token 1, most significant first. With the marker 2, the string is
				// 1 + 3 + 8 + 1 + 24 = 37 characters, enough for buildTimings to read position 36.
				builder.append(hexToBinary8(deviceInfo[0]).substring(7)).append(hexToBinary8(deviceInfo[1]).substring(5))
						.append(hexToBinary8(deviceInfo[2])).append("2").append(hexToBinary8(deviceInfo[3]))
						.append(hexToBinary8(deviceInfo[4])).append(hexToBinary8(deviceInfo[5]));
			}
			break;
		case 37:
			// Nine tokens are accepted as well as eight; either way only the first four are
			// converted.
			if (deviceInfo.length == 8 || deviceInfo.length == 9) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])));
			}
			break;
		case 40:
			if (deviceInfo.length == 8) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3]);
			}
			break;
		case 41:
			if (deviceInfo.length == 5) {
				// With five tokens, the length check of the case below fails, so the fall-through
				// appends nothing more. The marker 2 splits the bytes for buildTimings case 41.
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append("2")
						.append(reverseString(hexToBinary8(deviceInfo[3]))).append(reverseString(hexToBinary8(deviceInfo[4])));
			}
			// falls through to case 60
		case 60:
			if (deviceInfo.length == 10) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3])
						.append(deviceInfo[4]).append(deviceInfo[5]);
			}
			break;
		case 42:
			if (deviceInfo.length == 9) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])));
			}
			break;
		case 44:
			if (deviceInfo.length == 2) {
				// Two tokens, of which only the first is appended, raw.
				builder.append(deviceInfo[0]);
			}
			break;
		case 54:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 57:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 92:
			if (deviceInfo.length == 4) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])));
			}
			break;
		case 112:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 113:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		case 116:
			if (deviceInfo.length == 7) {
				// Seven reversed bytes, 56 bits.
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])))
						.append(reverseString(hexToBinary8(deviceInfo[4]))).append(reverseString(hexToBinary8(deviceInfo[5])))
						.append(reverseString(hexToBinary8(deviceInfo[6])));
			}
			break;
		case 117:
			if (deviceInfo.length == 14) {
				// Fourteen tokens, of which the first seven are appended raw. The characters 0 to
				// 3 in them select the four lengths of buildTimings case 117.
				builder.append(deviceInfo[0]).append(deviceInfo[1]).append(deviceInfo[2]).append(deviceInfo[3])
						.append(deviceInfo[4]).append(deviceInfo[5]).append(deviceInfo[6]);
			}
			break;
		case 118:
			if (deviceInfo.length == 6) {
				builder.append(reverseString(hexToBinary8(deviceInfo[0]))).append(reverseString(hexToBinary8(deviceInfo[1])))
						.append(reverseString(hexToBinary8(deviceInfo[2]))).append(reverseString(hexToBinary8(deviceInfo[3])))
						.append(reverseString(hexToBinary8(deviceInfo[4]))).append(reverseString(hexToBinary8(deviceInfo[5])));
			}
			break;
		case 119:
			if (deviceInfo.length == 4) {
				builder.append(deviceInfo[0]).append(deviceInfo[1]);
			}
			break;
		default:
			break;
		}
		// An empty builder yields an empty string, not null, whenever hex was non-null.
		return builder.toString();
	}
	
	/**
	 * 进行二进制转换
	 * 
	 * @param ir
	 * 10字节红外数据，第三字节为协议类型
	 * @param protocolId
	 * 部分协议取其奇偶作为翻转位
	 * @return
	 */
	public static String toBinaryPayload(byte[] ir, int protocolId) {
		// Same 10-byte precondition as buildTimings(byte[], int).
		if (ir == null || ir.length != 10) {
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		// Switches on ir[2], the protocol type written by buildKeyCodes. ir[3] and ir[4] carry the
		// key bytes, and ir[5] to ir[8] carry the four bytes shared by all keys. Fields passed
		// through reverseString go out low bit first; the others go out most significant bit
		// first. A type with no case returns an empty string.
		switch (ir[2]) {
		case 1: {
			// 32 bits: ir[5], ir[6], ir[3], ir[4], each low bit first. With ir[5] = 1, the string
			// starts with 10000000.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 2: {
			// The low 7 bits of ir[3], then the low 5 bits of ir[5], each low bit first, 12 bits
			// in all. substring(0, n) of a reversed byte is its low n bits.
			stringBuffer.append(reverseString(toBinary8(ir[3])).substring(0, 7))
					.append(reverseString(toBinary8(ir[5])).substring(0, 5));
			break;
		}
		case 3: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 4:
		case 62: {
			// 14 characters, most significant first: 11, the parity of protocolId (odd gives 1),
			// the low 5 bits of ir[5], and the low 6 bits of ir[3]. With protocolId 7, ir[5] = 0
			// and ir[3] = 1, the result is 11100000000001.
			stringBuffer.append("11")
					.append(protocolId % 2)
					.append(toBinary8(ir[5]).substring(3))
					.append(toBinary8(ir[3]).substring(2));
			break;
		}
		case 5: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])));
			stringBuffer.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 6: {
			// Integer.toHexString of a negative byte gives eight digits, and lastTwoDigits cuts it
			// back to the byte: (byte)0xA5 gives ffffffa5, then a5. A value of 5 gives 05.
			String hex5 = lastTwoDigits(Integer.toHexString(ir[5]));
			String hex6 = lastTwoDigits(Integer.toHexString(ir[6]));
			String hex7 = lastTwoDigits(Integer.toHexString(ir[7]));
			String hex8 = lastTwoDigits(Integer.toHexString(ir[8]));
			String hex3 = lastTwoDigits(Integer.toHexString(ir[3]));
			String hex4 = lastTwoDigits(Integer.toHexString(ir[4]));
			// Joins two bytes into one 16-bit value, with ir[5] as the high byte: 12 and 34 give
			// 0x1234 = 4660. Reversing its 16 digits and keeping 13 yields ir[6] low bit first,
			// then the low 5 bits of ir[5].
			int firstValue = Integer.valueOf(hex5 + hex6, 16);
			int secondValue = Integer.valueOf(hex7 + hex8, 16);
			int thirdValue = Integer.valueOf(hex3, 16);
			int fourthValue = Integer.valueOf(hex4, 16);
			String firstBits = reverseString(toBinary16(firstValue));
			String a;
			if (firstBits.length() >= 13) {
				a = firstBits.substring(0, 13);
			} else {
				StringBuffer sBuffer = new StringBuffer(firstBits);
				for (int i = 0; i < 13 - firstBits.length(); i++) {
					sBuffer.append("0");
				}
				a = sBuffer.toString();
			}
			String secondBits = reverseString(toBinary16(secondValue));
			String b;
			if (secondBits.length() >= 13) {
				b = secondBits.substring(0, 13);
			} else {
				StringBuffer sBuffer = new StringBuffer(secondBits);
				for (int i = 0; i < 13 - secondBits.length(); i++) {
					sBuffer.append("0");
				}
				b = sBuffer.toString();
			}
			// The key bytes follow as two full reversed bytes, giving 13 + 13 + 8 + 8 = 42 bits,
			// the same shape as the hex path for this protocol.
			String c = reverseString(toBinary8(thirdValue));
			String d = reverseString(toBinary8(fourthValue));
			stringBuffer.append(a).append(b).append(c).append(d);
			break;
		}
		case 7: {
			// 48 bits, with a fixed zero byte between the three device bytes and the two key
			// bytes.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[7]))).append("00000000")
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 8: {
			// The low 3 bits of ir[5] and the low 7 bits of ir[3], low bit first, 10 bits in all.
			// Cases 26 and 52 build the same.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 3))
					.append(reverseString(toBinary8(ir[3])).substring(0, 7));
			break;
		}
		case 9: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 10: {
			// substring(5) keeps the low 3 bits of ir[5], and substring(2) keeps the low 6 bits of
			// ir[3], most significant first. Case 97 is the same.
			stringBuffer.append(toBinary8(ir[5]).substring(5)).append(toBinary8(ir[3]).substring(2));
			break;
		}
		case 11: {// Sharp
			// Two halves ended by the markers 2 and 3. Each half starts with the same low 5 bits
			// of ir[5]; the first then carries ir[3] and 10, the second ir[4] and 01. That is 5 +
			// 8 + 2 + 1 twice, 32 characters.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 5))
					.append(reverseString(toBinary8(ir[3]))).append("10").append("2")
					.append(reverseString(toBinary8(ir[5])).substring(0, 5))
					.append(reverseString(toBinary8(ir[4]))).append("01").append("3");
			break;
		}
		case 12:
		case 99: {
			// The low 3 bits of ir[5], a fixed 110, then the low 6 bits of ir[3], 12 bits in all.
			// buildTimings case 12 turns these into 23 entries before its gap.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 3)).append("110")
					.append(reverseString(toBinary8(ir[3])).substring(0, 6));
			break;
		}
		case 13: {
			// An 11-bit word followed by its complement: the low 5 bits of ir[5] and the low 6
			// bits of ir[3], low bit first, then the same 11 bits inverted, 22 in all.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 5))
					.append(reverseString(toBinary8(ir[3])).substring(0, 6))
					.append(invertBits(reverseString(toBinary8(ir[5])).substring(0, 5)))
					.append(invertBits(reverseString(toBinary8(ir[3])).substring(0, 6)));
			break;
		}
		case 14: {
			// Four 6-bit fields in the order ir[5], ir[3], ir[6], ir[4], each low bit first, 24
			// bits in all.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 6))
					.append(reverseString(toBinary8(ir[3])).substring(0, 6))
					.append(reverseString(toBinary8(ir[6])).substring(0, 6))
					.append(reverseString(toBinary8(ir[4])).substring(0, 6));
			break;
		}
		case 17: {
			// Only the key byte: the low 6 bits of ir[3], low bit first. Case 44 is the same.
			stringBuffer.append(reverseString(toBinary8(ir[3])).substring(0, 6));
			break;
		}
		case 18: {
			// 16 bits, most significant first: ir[5], then ir[3].
			stringBuffer.append(toBinary8(ir[5])).append(toBinary8(ir[3]));
			break;
		}
		case 19: {
			// substring(0, 4) keeps the high 4 bits of ir[5] and ir[6], whereas cases 36 and 65
			// keep the low 4. That gives 4 + 8 + 4 + 8 = 24 bits.
			stringBuffer.append(toBinary8(ir[5]).substring(0, 4)).append(toBinary8(ir[3]))
					.append(toBinary8(ir[6]).substring(0, 4)).append(toBinary8(ir[4]));
			break;
		}
		case 20:
		case 34: {
			String h1 = lastTwoDigits(Integer.toHexString(ir[5]));
			String h2 = lastTwoDigits(Integer.toHexString(ir[6]));
			String h3 = lastTwoDigits(Integer.toHexString(ir[7]));
			String h4 = lastTwoDigits(Integer.toHexString(ir[8]));
			String h5 = lastTwoDigits(Integer.toHexString(ir[3]));
			String h6 = lastTwoDigits(Integer.toHexString(ir[4]));
			// Builds the 32-bit value ir[8] ir[7] ir[6] ir[5] and reverses it, so it emits ir[5]
			// low bit first, then ir[6], ir[7] and ir[8]. The 16-bit key value likewise emits
			// ir[3], then ir[4]. 48 bits in all.
			Long dataValue = Long.valueOf(h4 + h3 + h2 + h1, 16);
			int keyValue = Integer.valueOf(h6 + h5, 16);
			stringBuffer.append(reverseString(toBinary32(dataValue))).append(reverseString(toBinary16(keyValue)));
			break;
		}
		case 21: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 22: {
			stringBuffer.append(toBinary8(ir[5]).substring(4)).append("1")
					.append(toBinary8(ir[3]).substring(1));
			break;
		}
		case 26: {
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 3))
					.append(reverseString(toBinary8(ir[3])).substring(0, 7));
			break;
		}
		case 29: {
			String h1 = lastTwoDigits(Integer.toHexString(ir[3]));
			// A 24-bit value from ir[4], ir[3] and ir[7]. Reversing it emits ir[7], then ir[3],
			// then ir[4], each low bit first, after ir[5] and ir[6], 40 bits in all.
			Long dataValue = Long.valueOf(lastTwoDigits(Integer.toHexString(ir[4])) + h1
					+ lastTwoDigits(Integer.toHexString(ir[7])), 16);
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary24(dataValue)));
			break;
		}
		case 30: {
			String high = lastTwoDigits(Integer.toHexString(ir[5]));
			int value = Integer.valueOf(lastTwoDigits(Integer.toHexString(ir[6])) + high, 16);
			// Here ir[3] is reversed and then cut to its low 7 bits, LSB first, as elsewhere.
			// The 13 bits that follow are ir[5] and
			// the low 5 bits of ir[6], LSB first.
			stringBuffer.append(reverseString(toBinary8(ir[3])).substring(0, 7))
					.append(reverseString(toBinary16(value)).substring(0, 13));
			break;
		}
		case 31: {
			// The low 7 bits of ir[3], then all 8 bits of ir[5], low bit first, 15 bits in all.
			stringBuffer.append(reverseString(toBinary8(ir[3])).substring(0, 7))
					.append(reverseString(toBinary8(ir[5])));
			break;
		}
		case 33: {
			// 37 characters, most significant first: a fixed 11100, ir[5] with bit 4 flipped, then
			// ir[6], ir[3] and ir[4]. ir[5] = 0 gives 00010000. The XOR on a negative byte yields
			// a negative int, of which toBinary8 keeps the low 8 bits. Case 61 is identical.
			stringBuffer.append("11100")
					.append(toBinary8(ir[5] ^ 0x10))
					.append(toBinary8(ir[6]))
					.append(toBinary8(ir[3]))
					.append(toBinary8(ir[4]));
			break;
		}
		case 35: {
			// 24 bits: ir[5], ir[3], ir[4], each low bit first.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])))
					.append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 36: {
			// The low 4 bits of ir[5], ir[3], the low 4 bits of ir[6], then ir[4], most
			// significant first. Case 65 is the same.
			stringBuffer.append(toBinary8(ir[5]).substring(4)).append(toBinary8(ir[3]))
					.append(toBinary8(ir[6]).substring(4)).append(toBinary8(ir[4]));
			break;
		}
		case 37:
		case 38: {
			// 32 bits: ir[5], ir[6], ir[3], ir[4], low bit first. This is the same order as cases
			// 1, 5, 42, 56 and 66.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 40: {
			// Fields of 5, 6, 5 and 6 bits in the order ir[5], ir[3], ir[6], ir[4], low bit first.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 5))
					.append(reverseString(toBinary8(ir[3])).substring(0, 6))
					.append(reverseString(toBinary8(ir[6])).substring(0, 5))
					.append(reverseString(toBinary8(ir[4])).substring(0, 6));
			break;
		}
		case 41: {
			String high1 = lastTwoDigits(Integer.toHexString(ir[5]));
			// ir[5] and then ir[6] via one reversed 16-bit value, followed by ir[3], the marker 2,
			// ir[7] and ir[4], each low bit first. That is 16 + 8 + 1 + 16 = 41 characters.
			stringBuffer.append(reverseString(toBinary16(Integer.valueOf(lastTwoDigits(Integer.toHexString(ir[6])) + high1, 16).intValue())))
					.append(reverseString(toBinary8(ir[3]))).append("2")
					.append(reverseString(toBinary8(ir[7]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 42: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 44: {
			stringBuffer.append(reverseString(toBinary8(ir[3])).substring(0, 6));
			break;
		}
		case 48: {
			// Case 22's layout, but with a fixed middle bit of 0 instead of 1: the low 4 bits of
			// ir[5], 0, then the low 7 bits of ir[3].
			stringBuffer.append(toBinary8(ir[5]).substring(4)).append("0")
					.append(toBinary8(ir[3]).substring(1));
			break;
		}
		case 50: {
			// 00, the protocolId parity, the low 5 bits of ir[6], then all of ir[3], most
			// significant first, 16 characters in all.
			stringBuffer.append("00")
					.append(protocolId % 2)
					.append(toBinary8(ir[6]).substring(3))
					.append(toBinary8(ir[3]));
			break;
		}
		case 52: {
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 3))
					.append(reverseString(toBinary8(ir[3])).substring(0, 7));
			break;
		}
		case 54: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 56: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 57: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append("2").append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 60: {
			// 1000, then the protocolId parity at position 4, where buildTimings case 60 uses 889
			// halves, then ir[6] and ir[3] most significant first, 21 characters in all.
			stringBuffer.append("1000")
					.append(protocolId % 2)
					.append(toBinary8(ir[6]))
					.append(toBinary8(ir[3]));
			break;
		}
		case 61: {
			stringBuffer.append("11100")
					.append(toBinary8(ir[5] ^ 0x10))
					.append(toBinary8(ir[6]))
					.append(toBinary8(ir[3]))
					.append(toBinary8(ir[4]));
			break;
		}
		case 63: {
			// ir[5], ir[3], ir[5] again, ir[3] inverted, then 0000, 36 characters in all.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])))
					.append(reverseString(toBinary8(ir[5]))).append(invertBits(reverseString(toBinary8(ir[3]))))
					.append("0000");
			break;
		}
		case 65: {
			stringBuffer.append(toBinary8(ir[5]).substring(4)).append(toBinary8(ir[3]))
					.append(toBinary8(ir[6]).substring(4)).append(toBinary8(ir[4]));
			break;
		}
		case 66: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 73: {
			// A leading 1, then the low 6 bits of ir[3], low bit first.
			stringBuffer.append("1").append(reverseString(toBinary8(ir[3])).substring(0, 6));
			break;
		}
		case 77: {
			// The high 3 bits of ir[5], then all 8 bits of ir[3], most significant first.
			stringBuffer.append(toBinary8(ir[5]).substring(0, 3)).append(toBinary8(ir[3]));
			break;
		}
		case 79: {
			// Between the device bytes and the key bytes come the marker 2 and four 3s.
			// buildTimings case 79 sends these as one 500/4500 pair and four 500/500 pairs.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append("2").append("3333")
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])));
			break;
		}
		case 86: {
			// The lowest bit of ir[5], then the low 6 bits of ir[3], low bit first, 7 bits in all.
			stringBuffer.append(reverseString(toBinary8(ir[5])).substring(0, 1))
					.append(reverseString(toBinary8(ir[3])).substring(0, 6));
			break;
		}
		case 92: {
			String high1 = lastTwoDigits(Integer.toHexString(ir[5]));
			String high2 = lastTwoDigits(Integer.toHexString(ir[6]));
			String high3 = lastTwoDigits(Integer.toHexString(ir[3]));
			// A 24-bit value ir[5] ir[4] ir[3], reversed so it emits ir[3], ir[4] and ir[5] low
			// bit first, then ir[6], 32 bits in all.
			Long dataValue = Long.valueOf(high1 + lastTwoDigits(Integer.toHexString(ir[4])) + high3, 16);
			int keyValue = Integer.valueOf(high2, 16);
			stringBuffer.append(reverseString(toBinary24(dataValue))).append(reverseString(toBinary8(keyValue)));
			break;
		}
		case 97: {
			stringBuffer.append(toBinary8(ir[5]).substring(5)).append(toBinary8(ir[3]).substring(2));
			break;
		}
		case 102: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 112: {
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[3])));
			break;
		}
		case 113: {
			stringBuffer.append(reverseString(toBinary8(ir[3])).substring(0, 7))
					.append(reverseString(toBinary8(ir[5])).substring(0, 5));
			break;
		}
		case 118: {
			// All six data bytes ir[5], ir[6], ir[3], ir[4], ir[7], ir[8], low bit first, 48 bits
			// in all.
			stringBuffer.append(reverseString(toBinary8(ir[5]))).append(reverseString(toBinary8(ir[6])))
					.append(reverseString(toBinary8(ir[3]))).append(reverseString(toBinary8(ir[4])))
					.append(reverseString(toBinary8(ir[7]))).append(reverseString(toBinary8(ir[8])));
			break;
		}
		default:
			break;
		}
		// A type with no case leaves the buffer empty, and the result is an empty string, not
		// null.
		return stringBuffer.toString();
	}
	
	/**
	 * 取低两位
	 * @param hexTakeTwo
	 * @return
	 */
	public static String lastTwoDigits(String hexTakeTwo) {
		// Returns the last two characters, pads a single character with a leading 0, and returns
		// null for an empty string: ffffffa5 gives a5 and 7 gives 07. Integer.toHexString always
		// returns at least one digit, so the callers here get two digits.
		String h = null;
		if (hexTakeTwo.length() >= 2) {
			h = hexTakeTwo.substring(hexTakeTwo.length() - 2);
		} else if (hexTakeTwo.length() == 1) {
			StringBuilder builder = new StringBuilder();
			builder.append("0").append(hexTakeTwo);
			h = builder.toString();
		}
		return h;
	}

	/**
	 * 根据十六进制编码建立脉冲序列并调用红外发射器发送
	 * @return
	 * 发送则返回true否则false
	 */
	public static boolean emitCode(String hexString, String protocolName, int protocolId) {
		// Becomes true only when a timing array was built and the emitter reported ready.
		boolean transmited = false;
		if (TextUtils.isEmpty(hexString) || TextUtils.isEmpty(protocolName)) {
			return transmited;
		}
		int[] timings = null;
		// codeType, derived from the name, picks the timing table on the microsecond path; the
		// cycle path derives the same id inside buildTimings.
		int codeType = protocolIdOf(protocolName.trim());
		// Below API 19, timings stays null and nothing is sent.
		if (Build.VERSION.SDK_INT >= 19) {
			int lastIndexOf = Build.VERSION.RELEASE.lastIndexOf(".");
			// 4.4系统版本号最后一位小于3时按载波周期数发送，否则按微秒发送
			if (Build.VERSION.SDK_INT == 19 && Integer.valueOf(Build.VERSION.RELEASE.substring(lastIndexOf + 1)).intValue() < 3) {
				// Durations arrive as carrier cycle counts, from the overload that divides by the
				// carrier period.
				timings = buildTimings(hexString, protocolName, protocolId);
			} else {
				timings = buildTimings(toBinaryPayload(hexString, protocolName, protocolId), codeType);
			}
		}
		// isReady is checked only after the build, and transmit receives carrierFrequency as that
		// build left it.
		if (EmitterManager.getInstance().isReady()) {
			if (timings != null) {
				EmitterManager.getInstance().transmit(carrierFrequency, timings);
				transmited = true;
			}
		}
		return transmited;
	}

	/**
	 * 根据10字节红外数据建立脉冲序列并调用红外发射器发送
	 * @return
	 * 发送则返回true否则false
	 */
	public static boolean emitCode(byte[] ir, int protocolId) {
		boolean transmited = false;
		if (ir == null || ir.length != 10) {
			return transmited;
		}
		int[] timings = null;
		// Same version split as the string overload: below API 19, nothing is sent and the result
		// is false.
		if (Build.VERSION.SDK_INT >= 19) {
			int lastIndexOf = Build.VERSION.RELEASE.lastIndexOf(".");
			// 4.4系统版本号最后一位小于3时按载波周期数发送，否则按微秒发送
			if (Build.VERSION.SDK_INT == 19 && Integer.valueOf(Build.VERSION.RELEASE.substring(lastIndexOf + 1)).intValue() < 3) {
				// The cycle-count overload repeats the 10-byte check and the payload conversion
				// before rescaling.
				timings = buildTimings(ir, protocolId);
			} else {
				timings = buildTimings(toBinaryPayload(ir, protocolId), ir[2]);
			}
		}
		if (EmitterManager.getInstance().isReady()) {
			if (timings != null) {
				EmitterManager.getInstance().transmit(carrierFrequency, timings);
				transmited = true;
			}
		}
		return transmited;
	}
	
	/**
	 * 根据十六进制编码建立脉冲序列并调用外设发送
	 * @param hexString
	 * 十六进制红外编码
	 * @param protocolName
	 * 红外协议名称
	 * @return
	 * 发送则返回true否则false
	 */
	public static boolean transmitCode(String hexString, String protocolName, int protocolId) {
		boolean transmited = false;
		int [] timings = null;
		if (TextUtils.isEmpty(hexString) || TextUtils.isEmpty(protocolName)) {
			return transmited;
		}
		int codeType = protocolIdOf(protocolName.trim());
		// Microsecond durations are built at any API level; this path never uses the cycle-count
		// conversion.
		timings = buildTimings(toBinaryPayload(hexString, protocolName, protocolId), codeType);
		// The result reflects only the headset check. A null timings array, from an unknown name
		// or a wrong token count, is still passed on, together with whatever carrierFrequency the
		// last successful build left, or 0.
		if (AudioController.getInstance().isWiredHeadsetOn()) {
			ToneSender.startSending(timings, codeType,carrierFrequency);
			transmited = true;
		}
		return transmited;
	}

	/**
	 * 根据10字节红外数据建立脉冲序列并调用外设发送
	 * @param ir
	 * 10字节红外数据
	 * @return
	 * 发送则返回true否则false
	 */
	public static boolean transmitCode(byte[] ir, int protocolId) {
		boolean transmited = false;
		int[] timings = null;
		if (ir == null || ir.length != 10) {
			return transmited;
		}
		// ir[2] picks the protocol for the build, as in the other byte[] overloads.
		timings = buildTimings(toBinaryPayload(ir, protocolId), ir[2]);
		if (AudioController.getInstance().isWiredHeadsetOn()) {
			// ToneSender receives the caller's protocolId here, not ir[2], whereas the string
			// overload passes the id derived from the name.
			ToneSender.startSending(timings, protocolId,carrierFrequency);
			transmited = true;
		}
		return transmited;
	}

	/**
	 * 取二进制取反
	 * @param binaryStr
	 * @return
	 */
	public static String invertBits(String binaryStr) {
		// Maps 0 to 1 and every other character to 0, so 0110 gives 1001 and a marker such as 2
		// would become 0. Here it is applied only to strings of 0 and 1, in byte-path cases 13 and
		// 63.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < binaryStr.length(); i++) {
			if (binaryStr.charAt(i) == '0') {
				builder.append("1");
			}else {
				builder.append("0");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Exact, case-sensitive match against an already trimmed name. Anything else, including a name
	 * with extra inner spaces, gives -1, which buildTimings and toBinaryPayload treat as unknown.
	 * A null name throws NullPointerException.
	 */
	public static int protocolIdOf(String prptocol){
		// Several ids that buildTimings handles, such as 2, 3 and 9, have no name here and cannot
		// be reached through this mapping.
		int id = -1;
		if (prptocol.equals("\u81ea\u5b9a\u4e49/s7")) {
			id = 114;
		} else if (prptocol.equals("uPD6121G")) {
			id = 1;
		} else if (prptocol.equals("TC9012")) {
			id = 5;
		} else if (prptocol.equals("uPD6124")) {
			id = 113;
		} else if (prptocol.equals("TC9012F")) {
			id = 37;
		} else if (prptocol.equals("SAA3010 RC-5")) {
			id = 4;
		} else if (prptocol.equals("RCA (56K)")) {
			id = 19;
		} else if (prptocol.equals("M50560")) {
			id = 57;
		} else if (prptocol.equals("M50462")) {
			id = 112;
		} else if (prptocol.equals("KONKA KK-Y261")) {
			id = 18;
		} else if (prptocol.equals("uPD6124-D7C8")) {
			id = 31;
		} else if (prptocol.equals("DVB/Pan 7051/SAMSUNG")) {
			id = 20;
		} else if (prptocol.equals("TOPWAY-HDDVB")) {
			id = 41;
		} else if (prptocol.equals("LC7461M-C13")) {
			id = 6;
		} else if (prptocol.equals("Victor-C8D8")) {
			id = 21;
		} else if (prptocol.equals("LC7464M Panasonic")) {
			id = 7;
		} else if (prptocol.equals("M3004/6C LAB1")) {
			id = 10;
		} else if (prptocol.equals("PHILIPS")) {
			id = 60;
		} else if (prptocol.equals("Sharp(IX0773CE)")) {
			id = 11;
		} else if (prptocol.equals("CUSTOM-6BIT")) {
			id = 44;
		} else if (prptocol.equals("MN6014A/W-C6D6")) {
			id = 14;
		} else if (prptocol.equals("M50119P")) {
			id = 8;
		} else if (prptocol.equals("MN6014W-C5D6")) {
			id = 40;
		} else if (prptocol.equals("MIT-C8D8")) {
			id = 54;
		} else if (prptocol.equals("uPD6121G-001")) {
			id = 92;
		} else if (prptocol.equals("PANPROJECTOR")) {
			id = 116;
		} else if (prptocol.equals("uPD6121F")) {
			id = 42;
		} else if (prptocol.equals("NewCode1")) {
			id = 117;
		} else if (prptocol.equals("uPD6121G2")) {
			id = 118;
		} else if (prptocol.equals("uPD6124-D7C13")) {
			id = 30;
		} else if (prptocol.equals("MiBox")) {
			id = 119;
		}
		return id;
	}
}
