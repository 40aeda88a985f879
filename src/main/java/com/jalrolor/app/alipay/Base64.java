/*
 * Converts between bytes and standard Base64 text that uses '+', '/' and '=' padding. Static
 * tables, built once, map each 6-bit value to its character and each ASCII character back to its
 * value, with -1 marking characters outside the alphabet. encode turns each 3-byte group into 4
 * characters and pads a 1- or 2-byte tail. decode strips spaces, tabs, CR and LF, requires a
 * multiple of 4 characters, decodes every group but the last directly and accepts padding only in
 * the last. Both return null for null input, and decode also returns null for malformed text
 * instead of throwing.
 */
package com.jalrolor.app.alipay;

public final class Base64
{
    private static char PAD = '=';
    /**
     * Indexed by char code below 128, it holds -1 for characters outside the alphabet, including
     * '=', which decode checks separately through isPad.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    /**
     * Fills the decode table from the ASCII ranges 'A'..'Z', 'a'..'z' and '0'..'9' (values 0-25,
     * 26-51 and 52-61) plus '+' and '/'. It fills the encode table as the exact inverse, so the
     * two tables always agree.
     */
    static
    {

        for (int i = 0; i < 128; i++)
            DECODE_TABLE[i] = -1;
        for (int i = 90; i >= 65; i--)
            DECODE_TABLE[i] = (byte) (i - 65);
        for (int i = 122; i >= 97; i--)
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        for (int i = 57; i >= 48; i--)
            DECODE_TABLE[i] = (byte) (i - 48 + 52);

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);

        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }


    /**
     * Returns null for null input and "" for empty input. The output has 4 characters per started
     * 3-byte group: for example, 4 bytes are 32 bits, giving one full group plus a remainder of 8,
     * so 8 characters ending in "==".
     */
    public static String encode(byte[] data)
    {
        String encodedStr;
        if (data == null)
        {
            encodedStr = null;
        }
        else
        {
            int bitCount = data.length * 8;//编码前的总比特数
            if (bitCount == 0)
            {
                encodedStr = "";
            }
            else
            {
                int remainderBits = bitCount % 24; //不足3字节的剩余比特数：0、8或16
                int groupCount = bitCount / 24;//完整的3字节分组个数
                int charCount = remainderBits != 0 ? (groupCount + 1) * 4 : groupCount * 4;//编码后的总字符数目
                char[] encoded = new char[charCount];//编码后的字符
                int dataIndex = 0;
                int charIndex = 0;//dataIndex 取编码前三个字节，charIndex得到编码后的四个字符坐标

                int group;
                byte first;
                byte second;
                byte third;
                byte secondLow4;
                byte firstLow2;
                byte firstHigh6;
                byte secondHigh4;
                byte thirdHigh2;
                for (group = 0; group < groupCount; charIndex += 4)// 每3个字节编码为4个字符
                {
                    first = data[dataIndex++];
                    second = data[dataIndex++];
                    third = data[dataIndex++];
                    secondLow4 = (byte) (second & 15);//第二字节的后4个bit，需要左移2
                    firstLow2 = (byte) (first & 3);//第一字节的后2个bit，需要左移4
                    // Java bytes are signed, so >> fills the top bits with 1s for negative values,
                    // and XOR with 192 clears the two sign-filled bits. For example, first = -1
                    // gives -1 >> 2 = -1, and ^ 192 leaves 63, a valid table index.
                    firstHigh6 = (first & 128) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 192); //取第一字节前6位；11000000  0xc0
                    // The same correction applies to a 4-bit and a 6-bit shift, where 240 and 252
                    // clear four and six sign-filled bits.
                    secondHigh4 = (second & 128) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 240); //取第二字节前4位；11110000  0xf0
                    thirdHigh2 = (third & 128) == 0 ? (byte) (third >> 6) : (byte) (third >> 6 ^ 252);//取第三字节前2位；11111100  0xfc
                    // For "Man" (bytes 77, 97, 110) the four indices are 19, 22, 5 and 46, giving
                    // "TWFu".
                    encoded[charIndex] = ENCODE_TABLE[firstHigh6];//第一字节前6位
                    encoded[charIndex + 1] = ENCODE_TABLE[secondHigh4 | firstLow2 << 4];//第二字节前4位 | 第一字节后2位
                    encoded[charIndex + 2] = ENCODE_TABLE[thirdHigh2 | secondLow4 << 2];//第三字节前2位 | 第二字节后4位
                    encoded[charIndex + 3] = ENCODE_TABLE[third & 63];//第三字节后6位；00111111  0x3f
                    ++group;
                }

                // A single leftover byte yields its high six bits, then its low two bits moved to
                // the top of a 6-bit value. For example, 'M' (77) gives 19 and 16, so "TQ==".
                if (remainderBits == 8)//剩一个字节，只需要2个字符编码，后面要2个=
                {
                    first = data[dataIndex];
                    firstLow2 = (byte) (first & 3);
                    firstHigh6 = (first & 128) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 192);
                    encoded[charIndex] = ENCODE_TABLE[firstHigh6];
                    encoded[charIndex + 1] = ENCODE_TABLE[firstLow2 << 4];
                    encoded[charIndex + 2] = PAD;
                    encoded[charIndex + 3] = PAD;
                }
                else if (remainderBits == 16)//剩两个字节，需要3个字符编码，最后一个是=
                {
                    first = data[dataIndex];
                    second = data[dataIndex + 1];
                    secondLow4 = (byte) (second & 15);
                    firstLow2 = (byte) (first & 3);
                    firstHigh6 = (first & 128) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 192);
                    secondHigh4 = (second & 128) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 240);
                    encoded[charIndex] = ENCODE_TABLE[firstHigh6];
                    encoded[charIndex + 1] = ENCODE_TABLE[secondHigh4 | firstLow2 << 4];
                    encoded[charIndex + 2] = ENCODE_TABLE[secondLow4 << 2];
                    encoded[charIndex + 3] = PAD;
                }

                encodedStr = new String(encoded);
            }
        }

        return encodedStr;
    }


    /**
     * Moves the non-whitespace characters to the front of the array in place and returns how many
     * were kept. Entries past that count keep their old contents and must be ignored. A null array
     * gives 0.
     */
    private static int removeWhitespace(char[] chars)
    {
        int length = 0;
        if (chars != null)
        {
            int total = chars.length;

            for (int i = 0; i < total; ++i)
            {
                if (!isWhitespace(chars[i]))
                {
                    chars[length++] = chars[i];
                }
            }
        }

        return length;
    }


    private static boolean isWhitespace(char ch)
    {
        return ch == 32 || ch == 13 || ch == 10 || ch == 9;
    }

    /**
     * Returns null for null input, for a length after whitespace removal that is not divisible by
     * 4, or for any character outside the alphabet or any misplaced padding. A whitespace-only
     * string gives an empty array. The buffer is sized for full groups, and a shorter copy is made
     * only when the last group is padded.
     */
    public static byte[] decode(String encoded)
    {
        byte[] result;
        if (encoded == null)
        {
            result = null;
        }
        else
        {
            char[] chars = encoded.toCharArray();
            int length = removeWhitespace(chars);
            if (length % 4 != 0)
            {
                result = null;
            }
            else
            {
                int groupCount = length / 4;
                if (groupCount == 0)
                {
                    result = new byte[0];
                }
                else
                {
                    byte[] decoded = new byte[groupCount * 3];
                    int charIndex = 0;
                    int byteIndex = 0;

                    char char1;
                    char char2;
                    byte value1;
                    byte value2;
                    char char3;
                    char char4;
                    byte value3;
                    byte value4;
                    int group;
                    // Every group but the last must hold four alphabet characters. '=' fails
                    // isBase64Char, so padding anywhere before the end yields null.
                    for (group = 0; group < groupCount - 1; ++group)
                    {

                        char1 = chars[charIndex++];
                        if (!isBase64Char(char1))
                            return null;

                        char2 = chars[charIndex++];
                        if (!isBase64Char(char2))
                            return null;
                        char3 = chars[charIndex++];
                        if (!isBase64Char(char3))
                            return null;

                        char4 = chars[charIndex++];
                        if (!isBase64Char(char4))
                            return null;

                        // These lookups stay in bounds because isBase64Char has already shown each
                        // char is below 128 and in the alphabet, so every value is 0-63.
                        value1 = DECODE_TABLE[char1];

                        value2 = DECODE_TABLE[char2];

                        value3 = DECODE_TABLE[char3];

                        value4 = DECODE_TABLE[char4];

                        // Rebuilds 24 bits in three steps: value1's 6 bits with value2's top 2,
                        // then value2's low 4 with value3's top 4, then value3's low 2 with
                        // value4. The byte casts drop anything shifted above 8 bits.
                        decoded[byteIndex++] = (byte) (value1 << 2 | value2 >> 4);
                        decoded[byteIndex++] = (byte) ((value2 & 15) << 4 | value3 >> 2 & 15);
                        decoded[byteIndex++] = (byte) (value3 << 6 | value4);
                    }

                    char1 = chars[charIndex++];
                    if (!isBase64Char(char1))
                        return null;

                    char2 = chars[charIndex++];
                    if (!isBase64Char(char2))
                        return null;

                    value1 = DECODE_TABLE[char1];
                    value2 = DECODE_TABLE[char2];
                    // char3 and char4 are read before any check because in the last group they may
                    // legitimately be '='.
                    char3 = chars[charIndex++];
                    char4 = chars[charIndex++];
                    if (!isBase64Char(char3) || !isBase64Char(char4))
                    {
                        if (isPad(char3) && isPad(char4))
                        {
                            // With "==" only 12 bits are present and just the top 8 form a byte,
                            // so value2's low 4 bits must be zero or the text is rejected. For
                            // example, "TQ==" has value2 = 16, whose low bits are 0, giving byte
                            // 77.
                            if ((value2 & 15) != 0)
                            {
                                return null;
                            }

                            // After the loop, group equals groupCount - 1 and byteIndex equals
                            // group * 3, so the copy keeps the full groups and adds one byte.
                            byte[] oneByteTail = new byte[group * 3 + 1];
                            System.arraycopy(decoded, 0, oneByteTail, 0, group * 3);
                            oneByteTail[byteIndex] = (byte) (value1 << 2 | value2 >> 4);
                            return oneByteTail;
                        }

                        if (!isPad(char3) && isPad(char4))
                        {
                            value3 = DECODE_TABLE[char3];
                            // With one '=' the 18 bits carry 16 data bits, so value3's low 2 bits
                            // must be zero.
                            if ((value3 & 3) != 0)
                            {
                                return null;
                            }

                            byte[] twoByteTail = new byte[group * 3 + 2];
                            System.arraycopy(decoded, 0, twoByteTail, 0, group * 3);
                            twoByteTail[byteIndex++] = (byte) (value1 << 2 | value2 >> 4);
                            twoByteTail[byteIndex] = (byte) ((value2 & 15) << 4 | value3 >> 2 & 15);
                            return twoByteTail;
                        }

                        // Any other mix, such as '=' followed by a letter, or a character that is
                        // neither in the alphabet nor '=', is rejected.
                        return null;
                    }

                    // With no padding the last group decodes to a full three bytes and the whole
                    // buffer is returned.
                    value3 = DECODE_TABLE[char3];
                    value4 = DECODE_TABLE[char4];
                    decoded[byteIndex++] = (byte) (value1 << 2 | value2 >> 4);
                    decoded[byteIndex++] = (byte) ((value2 & 15) << 4 | value3 >> 2 & 15);
                    decoded[byteIndex++] = (byte) (value3 << 6 | value4);
                    result = decoded;
                }
            }
        }

        return result;
    }


    private static boolean isPad(char ch)
    {
        return ch == PAD;
    }


    private static boolean isBase64Char(char ch)
    {
        // The ch < 128 test keeps non-ASCII characters from indexing past the 128-entry table.
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

}
