package com.jalrolor.app.remote.codec;

import android.text.TextUtils;
import com.jalrolor.app.remote.control.audio.ToneSender;

public class BlockCodec {
    public static int carrierFrequency = 0;


    /*
	根据算法添加校验位
	 */
    public static String applyMode(String rawCode, int userID) {
        // Working on a separate variable means every branch that changes nothing still returns the
        // original string.
        String _rawCode = rawCode;
        if (TextUtils.isEmpty(rawCode)) {
            return rawCode;
        }
        if (userID == 0x00)
            return rawCode;
        if (userID == 0x01) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x02) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x03) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x05) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 2; i++) {
                // Group counts use integer division, while checksum fields are located from the
                // end of the string. A length that is not a multiple of the group size therefore
                // moves the field relative to the summed groups.
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            // The last two nibbles are the 8-bit checksum field, so they are left out of the sum.
            // 8 is taken away before writing.
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum - 8)));
            _rawCode = sb.toString();
        } else if (userID == 0x06) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            // The first two octets and the final checksum octet are left out of the sum.
            for (int i = 2; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x07) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            int pos;
            for (int i = 0; i < rawBitNum - 1; i++) {
                if (isKnownCode(userID)) {
                    pos = binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));//从左到右，低位在前
                } else {
                    pos = binaryToInt(_rawCode.substring(i * 4, i * 4 + 4));//从左到右，低位在后
                }
                sum += ((byte) pos);
            }
            // Unlike the leading-octet tests elsewhere, this one reads the first eight characters
            // without reverse. When it matches 0x86, the non-known path adds 2 to the nibble.
            if (binaryToInt(_rawCode.substring(0, 8)) == 0x86) {
                sb.replace(sb.length() - 4, sb.length(), (isKnownCode(userID)) ? reverse(toNibbleBits(sum)) : toNibbleBits(sum + 2));
            } else {
                sb.replace(sb.length() - 4, sb.length(), (isKnownCode(userID)) ? reverse(toNibbleBits(sum)) : toNibbleBits(sum));
            }
            _rawCode = sb.toString();

        } else if (userID == 0x08) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x09) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x0C) {
            _rawCode = addChecksumQuad(rawCode, userID);
        } else if (userID == 0x0E) {
            StringBuilder sb = new StringBuilder(_rawCode);
            byte sum = 0;
            // Fixed layout: octets 0 to 6 sum into octet 7 (characters 56 to 63), and octets 8 to
            // 25 sum into the last octet. The code must hold at least 208 characters.
            for (int i = 0; i < 7; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(7 * 8, 8 * 8, reverse(toEightBitBinary(sum)));

            byte sum2 = 0;
            for (int i = 8; i < 26; i++) {
                sum2 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum2)));
            _rawCode = sb.toString();
        } else if (userID == 0x0F) {
            // All positions in this branch are counted from character 5, so characters 61 to 69
            // and 141 to 149 are octets 7 and 17 of that shifted grid.
            if (_rawCode.trim().length() == 285) {
                StringBuilder sb = new StringBuilder(_rawCode);
                byte sum = 0;
                for (int i = 0; i < 8; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8 + 5, i * 8 + 8 + 5)));
                }
                sb.replace(61, 69, reverse(toEightBitBinary(sum)));

                byte sum2 = 0;
                for (int i = 9; i < 16; i++) {
                    sum2 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8 + 5, i * 8 + 8 + 5)));
                }
                sb.replace(141, 149, reverse(toEightBitBinary(sum2)));

                byte sum3 = 0;
                for (int i = 17; i < 35; i++) {
                    sum3 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8 + 5, i * 8 + 8 + 5)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum3)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x12) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x13) {
            if (!TextUtils.isEmpty(_rawCode)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum + 117)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x14) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x16) {
            _rawCode = addChecksumQuad(rawCode, userID);
        } else if (userID == 0x19) {
            // Only a code whose first octet reads 0x00 gets a checksum; any other code passes
            // through unchanged.
            if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x00) {
                _rawCode = addChecksumOctet(rawCode, userID);
            }
        } else if (userID == 0x1A) {
            if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xC0) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                // For the low eight bits, 0xff minus sum is the ones' complement. A sum of 0x12
                // gives 0xED; a wrapped sum of -16 (0xF0) gives 271, whose low eight bits are
                // 0x0F.
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xff - sum)));
                _rawCode = sb.toString();
            } else if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xea) {
                _rawCode = addChecksumQuad(rawCode, userID);

            } else if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xcd) {
                //该情况不修改校验位
            } else {
                StringBuilder sb = new StringBuilder(_rawCode);
                int sum = 0;
                // Only octet 2 is counted here. The byte cast makes values of 128 and above
                // negative, so 0xF0 enters as -16.
                sum += (byte) binaryToInt(reverse(_rawCode.substring(2 * 8, 2 * 8 + 8)));
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xff - sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x1B) {
            if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xc3) {
                _rawCode = addChecksumOctet(rawCode, userID);
            } else {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum + 0x55)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x1C) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x1D) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x1E) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x1F) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            // The first eight octets and the checksum octet are left out of the sum; 0x20 uses the
            // same rule.
            for (int i = 8; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }

            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xd0 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x20) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 8; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }

            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xd0 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x22) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x25) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 8; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x26) {
            // Only a code of exactly 134 characters is rewritten; any other length comes back
            // unchanged. 134 is twice the 67-character frame that 0x33 requires, and that frame's
            // nibble field is 63 to 67.
            if (_rawCode.length() == 134) {
                StringBuilder sb = new StringBuilder(_rawCode);
                // Each term is a single bit field plus a fixed offset. If the bit at index 3 reads
                // 0, the last term takes away 8; if it reads 1, it takes away nothing.
                byte sum = (byte) (binaryToInt(reverse(_rawCode.substring(0, 3))) - 1
                        + binaryToInt(reverse(_rawCode.substring(8, 12))) + 5
                        + binaryToInt(reverse(_rawCode.substring(39, 40)))
                        + binaryToInt(reverse(_rawCode.substring(24, 25)))
                        + binaryToInt(reverse(_rawCode.substring(61, 62)))
                        - Math.abs(binaryToInt(reverse(_rawCode.substring(3, 4))) - 1) * 8);
                sb.replace(63, 67, reverse(toNibbleBits(sum)));

                // The second half repeats the first-half formula with every offset moved by 67: 0
                // to 67, 8 to 75, 39 to 106, 24 to 91, 61 to 128 and 3 to 70. Its nibble lands at
                // 130 to 134, as the first one lands at 63 to 67.
                byte sum2 = (byte) (binaryToInt(reverse(_rawCode.substring(67, 70))) - 1
                        + binaryToInt(reverse(_rawCode.substring(75, 79))) + 5
                        + binaryToInt(reverse(_rawCode.substring(106, 107)))
                        + binaryToInt(reverse(_rawCode.substring(91, 92)))
                        + binaryToInt(reverse(_rawCode.substring(128, 129)))
                        - Math.abs(binaryToInt(reverse(_rawCode.substring(70, 71))) - 1) * 8);
                // This extra term takes away 2 minus the nibble at 122 to 126. When that nibble
                // reads 2, the term is zero and the second half matches the first-half formula
                // exactly.
                sb.replace(130, 134, reverse(toNibbleBits(
                        sum2 - (byte) (2 - binaryToInt(reverse(_rawCode.substring(122, 126)))))));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x2B) {
            _rawCode = addChecksumQuad(rawCode, userID);
        } else if (userID == 0x2C) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            // Sums octets 2 through rawBitNum minus 9 into octet 13 (characters 104 to 111).
            for (int i = 2; i < rawBitNum - 1 - 7; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(13 * 8, 13 * 8 + 8, reverse(toEightBitBinary(sum)));
            StringBuilder _sb = new StringBuilder(sb.toString());

            byte sum2 = 0;
            // The second sum starts at octet 14, after the octet-13 checksum, so the first
            // checksum is not part of it.
            for (int i = 14; i < rawBitNum - 1; i++) {
                sum2 += (byte) binaryToInt(reverse(sb.toString().substring(i * 8, i * 8 + 8)));
            }
            _sb.replace(_sb.length() - 8, _sb.length(), reverse(toEightBitBinary(sum2)));
            _rawCode = _sb.toString();
        } else if (userID == 0x2D) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x2E) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 4; i < rawBitNum - 2; i++) {
                // No reverse in this branch; the 8-bit result is written in plain order over the
                // last octet. Nibbles 0 to 3 and the final two are left out of the sum.
                sum += (byte) binaryToInt(_rawCode.substring(i * 4, i * 4 + 4));
            }
            sb.replace(sb.length() - 8, sb.length(),(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x2F) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x31) {
            if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x23)) {
                _rawCode = addChecksumOctet(rawCode, userID);
            } else if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x5a)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xff - sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x32) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x03 + sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x33) {
            if (_rawCode.length() == 67) {
                StringBuilder sb = new StringBuilder(_rawCode);
                byte sum = (byte) (binaryToInt(reverse(_rawCode.substring(0, 3))) - 1
                        + binaryToInt(reverse(_rawCode.substring(8, 12))) + 5
                        + binaryToInt(reverse(_rawCode.substring(39, 40)))
                        + binaryToInt(reverse(_rawCode.substring(24, 25)))
                        + binaryToInt(reverse(_rawCode.substring(61, 62)))
                        - Math.abs(binaryToInt(reverse(_rawCode.substring(3, 4))) - 1) * 8);
                sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x35) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 10; i < rawBitNum - 2; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            // The nibble goes into the second-to-last group and the last nibble is left as it was.
            // The sum stops before those two nibbles.
            sb.replace(sb.length() - 8, sb.length() - 4, reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x37) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x38) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 4; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x3D) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x40) {
            if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x6a)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 4;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 2; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x41) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xFF - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x44) {
            if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xfd)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 4; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x01 - sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x45) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 6; i < rawBitNum - 3; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            // The 8-bit field ends four characters before the end, after the summed nibbles, and
            // the final nibble stays untouched.
            sb.replace(sb.length() - 12, sb.length() - 4, reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x46) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x47) {
            StringBuilder sb = new StringBuilder(_rawCode);
            byte sum = 0;

            // Octets 0 to 5 sum into octet 6 (characters 48 to 55), and octets 7 to 18 sum into
            // the last octet. At least 152 characters are read.
            for (int i = 0; i < 6; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(6 * 8, 7 * 8, reverse(toEightBitBinary(sum)));

            byte sum2 = 0;
            for (int i = 7; i < 7 + 12; i++) {
                sum2 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum2)));
            _rawCode = sb.toString();
        } else if (userID == 0x48) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            // No reverse here: nibbles are read and written in the order they appear. toNibbleBits
            // keeps the low four bits, so a sum of 50 gives -3, stored as 1101.
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(47 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x49) {
            StringBuilder sb = new StringBuilder(_rawCode);
            byte sum = 0;

            // Same layout as 0x47, but the second sum covers octets 7 to 20, so at least 168
            // characters are read.
            for (int i = 0; i < 6; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(6 * 8, 7 * 8, reverse(toEightBitBinary(sum)));

            byte sum2 = 0;
            for (int i = 7; i < 7 + 14; i++) {
                sum2 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum2)));
            _rawCode = sb.toString();
        } else if (userID == 0x4D) {
            // Taken when the first octet reads 0x6a or 0xa5; a code starting with 0x4d uses the
            // negated sum below instead.
            if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x6a)
                    || (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xa5)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 4;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 2; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
                _rawCode = sb.toString();
            } else if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x4d)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 4;
                byte sum = 0;
                for (int i = 0; i < rawBitNum - 2; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
                }
                // 0x00 minus sum negates the nibble sum: a sum of 0x30 becomes -48.
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x00 - sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x56) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            int sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            // A sum of 20 gives -5, stored as 1011.
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(15 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x5D) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x63) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            int sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(31 - sum));
            // 31 and 15 differ by 16, so the stored nibble is the same as for 15 minus sum: a sum
            // of 20 gives 11, stored as 1011.
            _rawCode = sb.toString();
        } else if (userID == 0x64) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            int sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();

        } else if (userID == 0x67) {
            if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x40)) {
                _rawCode = addChecksumOctet(rawCode, userID);
            } else if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xb7)) {
                _rawCode = addChecksumOctet(rawCode, userID);
            }
        } else if (userID == 0x6D) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x66 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x6F) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xB1 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x73) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 1; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x78) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xFD - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x7B) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x7D) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 2; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x86) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 1; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();

        } else if (userID == 0x88) {
            //前三位单独计入，其余按四位一组累加
            StringBuilder sb = new StringBuilder(_rawCode);
            // The first three bits count as one value, and the rest is summed in groups of four
            // starting at character 3. The last group is the checksum field and is not summed.
            byte sum = (byte) binaryToInt(reverse(_rawCode.substring(0, 3)));
            String body = _rawCode.substring(3);
            int rawBitNum = body.length() / 4;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(body.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x8A) {
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            // The nibble arithmetic is the same as for 0x56: a sum of 20 is stored as 1011.
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(15 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x8B) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x90) {
            if (!TextUtils.isEmpty(_rawCode)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 4;
                byte sum = 0;
                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
                }
                sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x99) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x9A) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x9E) {
            if (!TextUtils.isEmpty(_rawCode)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                // rawBitNum counts octets here, but the loop steps over nibbles, so only the first
                // half of the code is summed. For a 64-character code, rawBitNum is 8. Nibbles 0
                // to 6 (characters 0 to 27) are summed.
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
                }
                // The checksum nibble goes just before the midpoint, right after the summed
                // nibbles. For a 64-character code, that is characters 28 to 31.
                sb.replace(sb.length() / 2 - 4, sb.length() / 2, reverse(toNibbleBits(sum)));
                _rawCode = sb.toString();
            }
        }

        return _rawCode;
    }

    public static void sortInts(int[] array, int len) {
        ToneSender.sort(array, 0, len);
    }


    //取低四位，不足四位时高位补零
    private static String toNibbleBits(int nibble) {
        String binaryString = Integer.toBinaryString(nibble);
        if (binaryString.length() < 4) {
            int rawBitNum = 4 - binaryString.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < rawBitNum; i++) {
                sb.append("0");
            }
            binaryString = sb.append(binaryString).toString();
        } else if (binaryString.length() > 4) {
            binaryString = binaryString.substring(binaryString.length() - 4);
        }

        return binaryString;
    }

    /**
     * Reads each character as a decimal digit weighted by a power of two, so 1011 gives 11 and
     * returns b. Output is lower-case with no leading zeros: 00001111 gives f. An empty string
     * gives 0, and a non-digit character throws NumberFormatException. Math.pow returns a double
     * and the compound addition narrows it back to int, so a 1 followed by 31 zeros saturates to
     * 7fffffff.
     */
    public static String binaryToHex(String binaryString){
        char[] charArray = binaryString.toCharArray();
        int value = 0;
        for(int i=0;i<charArray.length;i++){
            value += Integer.parseInt(new String(charArray, i, 1))*Math.pow(2, charArray.length-i-1);
        }
        return Integer.toHexString(value);
    }

}
