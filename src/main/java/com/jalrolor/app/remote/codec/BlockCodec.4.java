package com.jalrolor.app.remote.codec;

import android.text.TextUtils;

/**
 * 将数据转换为 hex 格式信息
 */
public class BlockCodec {
	
	
	public static int carrierFrequency = 0;
	
	/**
	 * 分块编码转换
	 * @param block 二进制字符串
	 * @param protocol 协议编号
	 * @return 以空格分隔的 hex 字符串
	 */
	public static String formatBlocks(String block, int protocol) {

		// Returns an empty string, never null, for unlisted protocols, for a null or empty block,
		// and for fixed-length protocols whose block length does not match. Groups are separated
		// by single spaces, but whether a trailing space remains depends on the branch.
		StringBuilder sb = new StringBuilder();
		// Each protocol fixes how the bit string is sliced, whether each slice goes through
		// reverse before binaryToHex, and how often the frame repeats. Moving a number to another
		// case changes the emitted codes.
		switch (protocol) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 17:
		case 18:
		case 19:
		case 20:
		case 22:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
		case 35:
		case 36:
		case 37:
		case 41:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 52:
		case 53:
		case 54:
		case 61:
		case 62:
		case 64:
		case 65:
		case 68:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 84:
		case 85:
		case 89:
		case 90:
		case 91:
		case 93:
		case 96:
		case 98:
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 106:
		case 107:
		case 108:
		case 109:
		case 111:
		case 112:
		case 114:
		case 115:
		case 116:
		case 117:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 129:
		case 130:
		case 134:
		case 139:
		case 140:
		case 143:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
		case 153:
		case 154:
		case 157:
		case 158:
			// Only whole 8-character slices are converted and any leftover bits are dropped. For
			// example, a 36-character block yields 4 groups and loses its last 4 bits. The output
			// ends with a space.
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// isKnownCode depends only on protocol, so within one call every slice takes
					// the same branch.
					if (isKnownCode(protocol)) {
						// 字符串初始化成二进制字符串 -> Integer -> String
						String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
						sb.append(b).append(" ");
					} else {
						// 字符串初始化成二进制字符串 -> Integer -> String
						String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
						sb.append(b).append(" ");
					}
				}
			}
			break;
		// Protocols 4 and 110 emit the whole frame twice without reversal, so 16 bits become 4
		// groups.
		case 4:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
			}
			break;
		case 7:
			// 28 = 3 bytes + 4 bits. The last group holds only the 4-bit remainder and gets no
			// trailing space, and none of the slices is reversed.
			if (!TextUtils.isEmpty(block) && block.length() ==28) {
				// 字符串初始化成二进制字符串 -> Integer -> String
				String b0 = binaryToHex(block.substring(0, 8));
				String b1 = binaryToHex(block.substring(8, 16));
				String b2 = binaryToHex(block.substring(16, 24));
				String b3 = binaryToHex(block.substring(24, 28));
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3);
			}
			break;
		case 15:
			// 285 = a 5-bit head + 35 bytes, giving 36 groups. The head is split off first so that
			// the byte loop starts aligned after it.
			if (!TextUtils.isEmpty(block) && block.length() ==285) {
				// 字符串初始化成二进制字符串 -> Integer -> String
				String b0 = binaryToHex(reverse(block.substring(0, 5)));
				sb.append(b0).append(" ");
				// Reassigning block shifts every later offset by 5.
				block = block.substring(5);
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 21:
			// 84 = 10 bytes + 4 bits. The loop covers 0..80 and the 4-bit tail at 80..84 closes
			// the string without a space.
			if (!TextUtils.isEmpty(block) && block.length() ==84) {
				int j = 0;
				int valueSize = block.length() / 8;
				for (; j < (valueSize); j++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					sb.append(binaryToHex(reverse(block.substring(j * 8, j * 8 + 8)))).append(" ");
				}
				sb.append(binaryToHex(reverse(block.substring(valueSize * 8, valueSize * 8 + 4))));
			}
			break;
		case 23:
			// 92 = 11 bytes + 4 bits, with the tail taken from 88..92.
			if (!TextUtils.isEmpty(block) && block.length() ==92) {
				int valueSize = block.length() / 8;
				int j = 0;
				for (; j < (valueSize); j++) {
					sb.append(binaryToHex(reverse(block.substring(j * 8, j * 8 + 8)))).append(" ");
				}
				sb.append(binaryToHex(reverse(block.substring(valueSize * 8, valueSize * 8 + 4))));
			}
			break;
		// Protocols 30, 43, 56, 133 and 135 emit the frame twice with every byte reversed. In 43
		// the j loop walks the same slices as the i loop.
		case 30:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 34:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The literal "0" is appended as a final group after the reversed bytes.
				sb.append("0");
			}
			break;
		case 38:
			// 134 = 4 bytes, 3 bits, 8 bytes, 3 bits, 4 bytes (32+3+64+3+32). The 3-bit groups at
			// 32..35 and 99..102 break byte alignment, so all later offsets are shifted.
			if (!TextUtils.isEmpty(block) && block.length() == 134) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 16)));
				String b2 = binaryToHex(reverse(block.substring(16, 24)));
				String b3 = binaryToHex(reverse(block.substring(24, 32)));
				String b4 = binaryToHex(reverse(block.substring(32, 35)));
				String b5 = binaryToHex(reverse(block.substring(35, 43)));
				String b6 = binaryToHex(reverse(block.substring(43, 51)));
				String b7 = binaryToHex(reverse(block.substring(51, 59)));
				String b8 = binaryToHex(reverse(block.substring(59, 67)));
				String b9 = binaryToHex(reverse(block.substring(67, 75)));
				String b10 = binaryToHex(reverse(block.substring(75, 83)));
				String b11 = binaryToHex(reverse(block.substring(83, 91)));
				String b12 = binaryToHex(reverse(block.substring(91, 99)));
				
				String b13 = binaryToHex(reverse(block.substring(99, 102)));
				String b14 = binaryToHex(reverse(block.substring(102, 110)));
				String b15 = binaryToHex(reverse(block.substring(110, 118)));
				String b16 = binaryToHex(reverse(block.substring(118, 126)));
				String b17 = binaryToHex(reverse(block.substring(126, 134)));
				
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
				sb.append(" ").append(b6).append(" ").append(b7).append(" ").append(b8).append(" ").append(b9).append(" ").append(b10).append(" ").append(b11);
				sb.append(" ").append(b12).append(" ").append(b13).append(" ").append(b14).append(" ").append(b15).append(" ").append(b16).append(" ").append(b17);
			}
			break;
		case 39:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The 3-bit tail is read at the fixed offset 32..35, not relative to size, so a
				// block shorter than 35 characters throws StringIndexOutOfBoundsException. A
				// 35-character block gives 4 reversed bytes plus this tail.
				String b = binaryToHex(reverse(block.substring(32, 35)));
				sb.append(b);
				
			}
			break;
		case 40:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// Same shape as protocol 39 with the tail fixed at 40..43, so a 43-character block
				// gives 5 bytes plus the tail and anything shorter throws.
				String b = binaryToHex(reverse(block.substring(40, 43)));
				sb.append(b);
				
			}
			break;
		case 43:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				int j = 0;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				for (; j < (size); j++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(j * 8, j * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 51:
			// 67 = 4 bytes, 3 bits, 4 bytes (32+3+32).
			if (!TextUtils.isEmpty(block) && block.length() == 67) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 16)));
				String b2 = binaryToHex(reverse(block.substring(16, 24)));
				String b3 = binaryToHex(reverse(block.substring(24, 32)));
				String b4 = binaryToHex(reverse(block.substring(32, 35)));
				String b5 = binaryToHex(reverse(block.substring(35, 43)));
				String b6 = binaryToHex(reverse(block.substring(43, 51)));
				String b7 = binaryToHex(reverse(block.substring(51, 59)));
				String b8 = binaryToHex(reverse(block.substring(59, 67)));
				
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
				sb.append(" ").append(b6).append(" ").append(b7).append(" ").append(b8);
				
			}
			break;
		case 55:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The 4-bit tail is fixed at 136..140 (17 bytes in), so the block must hold at
				// least 140 characters. With exactly 140, size is 17 and the loop covers every
				// byte before the tail.
				String stringgroup2 = binaryToHex(reverse(block.substring(17 * 8, 17 * 8 + 4)));
				sb.append(stringgroup2).append(" ");
			}
			break;
		case 56:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 57:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The tail is fixed at 40..44, so a 44-character block yields 5 bytes plus the
				// tail. The frame and its tail are emitted three times, and only the last copy has
				// no trailing space.
				String b = binaryToHex(reverse(block.substring(5*8,  5*8 + 4)));
				sb.append(b).append(" ");
				//XXX 第二次
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				b = binaryToHex(reverse(block.substring(5*8,  5*8 + 4)));
				sb.append(b).append(" ");
				
				//XXX 第三次
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				b = binaryToHex(reverse(block.substring(5*8,  5*8 + 4)));
				sb.append(b);
				
				//重复三次
			}
			break;
		case 58:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}

				// The reversed frame is emitted a third time. Protocol 132 does the same.
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 60:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// Protocols 60, 67, 69, 81, 82, 131 and 144 take a 4-bit tail right after the last
				// whole byte. block.length() % 8 must be at least 4 or substring throws, and any
				// bits past the tail are dropped. For example, 44 characters give 5 bytes plus the
				// tail at 40..44.
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(b);
				
			}
			break;
		case 67:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(b);
				
			}
			break;
		case 69:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(b);
				
			}
			break;
		case 81:
		case 82:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(b);
				
			}
			break;
		case 83:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The tail here is 2 bits, so block.length() % 8 must be at least 2.
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 2)));
				sb.append(b);
				
			}
			break;
		case 86:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(block.substring(size * 8, size * 8 + 4));
				sb.append(b);
				
			}
			break;
		case 88:
			// 60 = (8+8+4) three times, so each 4-bit group closes a 20-bit unit.
			if (!TextUtils.isEmpty(block) && block.length() == 60) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 16)));
				String b2 = binaryToHex(reverse(block.substring(16, 20)));
				String b3 = binaryToHex(reverse(block.substring(20, 28)));
				String b4 = binaryToHex(reverse(block.substring(28, 36)));
				String b5 = binaryToHex(reverse(block.substring(36, 40)));
				String b6 = binaryToHex(reverse(block.substring(40, 48)));
				String b7 = binaryToHex(reverse(block.substring(48, 56)));
				String b8 = binaryToHex(reverse(block.substring(56, 60)));
				
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
				sb.append(" ").append(b6).append(" ").append(b7).append(" ").append(b8);
			}
			break;
		case 92:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The tail here is 6 bits, so block.length() % 8 must be at least 6. Protocol 142
				// uses the same 6-bit layout without reversal.
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 6)));
				sb.append(b);
				
			}
			break;
		case 95:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				int j = 0;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}

				// The frame plus its 4-bit tail is emitted twice, and the j loop reuses the same
				// slices as the i loop.
				String stringgroup2 = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(stringgroup2).append(" ");

				for (; j < (size); j++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(j * 8, j * 8 + 8)));
					sb.append(b).append(" ");
				}

				stringgroup2 = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(stringgroup2);
			}

			break;
		case 97:
			// 61 = 8+3+2+4+7+7+8+8+8+6. No slice is reversed, and after the first group the widths
			// do not follow byte boundaries.
			if (!TextUtils.isEmpty(block) && block.length() == 61) {
				String b0 = binaryToHex(block.substring(0, 8));
				String b1 = binaryToHex(block.substring(8, 11));
				String b2 = binaryToHex(block.substring(11, 13));
				String b3 = binaryToHex(block.substring(13, 17));
				String b4 = binaryToHex(block.substring(17, 24));
				String b5 = binaryToHex(block.substring(24, 31));
				String b6 = binaryToHex(block.substring(31, 39));
				String b7 = binaryToHex(block.substring(39, 47));
				String b8 = binaryToHex(block.substring(47, 55));
				
				String b9 = binaryToHex(block.substring(55, 61));
				
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
				sb.append(" ").append(b6).append(" ").append(b7).append(" ").append(b8).append(" ").append(b9);
			}
			break;
		case 99:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(block.substring(size * 8, size * 8 + 4));
				sb.append(b);
				
			}
			break;
		case 105:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				// The frame of whole bytes plus a 2-bit tail is emitted three times without
				// reversal.
				String b = binaryToHex(block.substring(size * 8, size * 8 + 2));
				sb.append(b);
				for (int i = 0; i < (size); i++) {
					b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				b = binaryToHex(block.substring(size * 8, size * 8 + 2));
				sb.append(b);
				for (int i = 0; i < (size); i++) {
					b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				b = binaryToHex(block.substring(size * 8, size * 8 + 2));
				sb.append(b);
				
			}
			break;
		case 110:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
			}
			break;
		case 113:
			if (!TextUtils.isEmpty(block)) {
				// Only the first 11 characters are used, as a 1-bit group and a 10-bit group.
				// Shorter blocks throw and the rest of a longer block is ignored.
				sb.append(binaryToHex(block.substring(0, 1))).append(" ");
				sb.append(binaryToHex(block.substring(1, 11))).append(" ");
			}
			break;
		case 118:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				int j = 0;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				// The tail here is 3 bits, and the frame plus tail is emitted twice.
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 3)));
				sb.append(b).append(" ");
				for (; j < (size); j++) {
					b = binaryToHex(reverse(block.substring(j * 8, j * 8 + 8)));
					sb.append(b).append(" ");
				}
				b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 3)));
				sb.append(b);
			}

			break;
		case 127:
			// 27 = (5+4) three times, with no reversal.
			if (!TextUtils.isEmpty(block) && block.length() == 27) {
				String b0 = binaryToHex(block.substring(0, 5));
				String b1 = binaryToHex(block.substring(5, 9));
				String b2 = binaryToHex(block.substring(9, 14));
				String b3 = binaryToHex(block.substring(14, 18));
				String b4 = binaryToHex(block.substring(18, 23));
				String b5 = binaryToHex(block.substring(23, 27));
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
			}
			break;
		case 128:
			// 55 = 4 bytes, 7 bits, 2 bytes.
			if (!TextUtils.isEmpty(block) && block.length() == 55) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 16)));
				String b2 = binaryToHex(reverse(block.substring(16, 24)));
				String b3 = binaryToHex(reverse(block.substring(24, 32)));
				String b4 = binaryToHex(reverse(block.substring(32, 39)));
				String b5 = binaryToHex(reverse(block.substring(39, 47)));
				String b6 = binaryToHex(reverse(block.substring(47, 55)));
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
				sb.append(" ").append(b6);
			}
			break;
		case 131:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(b);
				
			}
			break;
		case 132:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				 
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 133:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				 
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 135:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				 
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 136:
			// 63 = a 7-bit head + 7 bytes.
			if (!TextUtils.isEmpty(block) && block.length() == 63) {
				String b0 = binaryToHex(reverse(block.substring(0, 7)));
				String b1 = binaryToHex(reverse(block.substring(7, 15)));
				String b2 = binaryToHex(reverse(block.substring(15, 23)));
				String b3 = binaryToHex(reverse(block.substring(23, 31)));
				String b4 = binaryToHex(reverse(block.substring(31, 39)));
				String b5 = binaryToHex(reverse(block.substring(39, 47)));
				String b6 = binaryToHex(reverse(block.substring(47, 55)));
				String b7 = binaryToHex(reverse(block.substring(55, 63)));
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3).append(" ").append(b4).append(" ").append(b5);
				sb.append(" ").append(b6).append(" ").append(b7);
			}
			break;
		case 138:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(block.substring(size * 8, size * 8 + 4));
				sb.append(b);
				
			}
			break;
		case 141:
			// 24 = 8+5+3+8, so the 5- and 3-bit groups together take the middle byte.
			if (!TextUtils.isEmpty(block) && block.length() == 24) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 13)));
				String b2 = binaryToHex(reverse(block.substring(13, 16)));
				String b3 = binaryToHex(reverse(block.substring(16, 24)));
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3);
			}
			break;
		case 142:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(block.substring(size * 8, size * 8 + 6));
				sb.append(b);
				
			}
			break;
		case 144:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 4)));
				sb.append(b);
				
			}
			break;
		case 155:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				 
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				
				// Protocols 155 and 156 emit the reversed frame four times.
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		case 156:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				 
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		default:
			break;
		}

		return sb.toString();

	}
}
