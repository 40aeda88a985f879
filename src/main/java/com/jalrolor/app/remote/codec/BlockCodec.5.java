package com.jalrolor.app.remote.codec;
import android.text.TextUtils;

public class BlockCodec {
	public static int mode;
	
	// 将整数转为16位二进制字符串，不足补0，超出取低16位
	private static String toBinary16(int input) {
		String raw = Integer.toBinaryString(input);
		if (raw.length()<16) {
			int len = 16-raw.length();
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<len; i++) {
				sb.append("0");
			}
			return sb.append(raw).toString();
		} else if (raw.length()>16) {
			return raw.substring(raw.length()-16);
		}
		
		return raw;
	}
	

	public static String addChecksumQuad(String binary, int key) {
		if (TextUtils.isEmpty(binary)) {
			return "";
		}
		StringBuilder sb = new StringBuilder(binary);
		// The input needs at least 8 characters. The last two quads are overwritten by the
		// checksum, which wraps modulo 256 as a byte.
		int count = binary.length()/4;
		//求前n-2个四位数据的和
		byte checksum = 0;
		for(int i=0; i<count-2; i++) {			
			// When isKnownCode(key) holds, each quad and the checksum are bit-reversed.
			byte b = (byte) binaryToInt(BlockCodec.isKnownCode(key) ? reverse(binary.substring(i*4, i*4+4)) : binary.substring(i*4, i*4+4));
			checksum += b;
		}
		//取校验位
		sb.replace(sb.length()-8, sb.length(), BlockCodec.isKnownCode(key) ? reverse(BlockCodec.toEightBitBinary(checksum)) : BlockCodec.toEightBitBinary(checksum));
		return sb.toString();
	}
	
	public static String addChecksumOctet(String binary, int key) {
		if (TextUtils.isEmpty(binary)) {
			return "";
		}
		StringBuilder sb = new StringBuilder(binary);
		int count = binary.length()/8;
		//求前n-1个八位数据的和
		byte checksum = 0;
		// The last octet is left out of the sum and replaced by it.
		for(int i=0; i<count-1; i++) {
			byte b = (byte) binaryToInt(BlockCodec.isKnownCode(key) ? reverse(binary.substring(i*8, i*8+8)) : binary.substring(i*8, i*8+8));
			checksum += b;
		}
		//取校验位
		sb.replace(sb.length()-8, sb.length(), BlockCodec.isKnownCode(key) ? reverse(BlockCodec.toEightBitBinary(checksum)) : BlockCodec.toEightBitBinary(checksum));
		return sb.toString();
	}
	
	// 按载波频率把时长换算为载波周期数
	public static int[] scaleValues(int[] values, int carrierFrequency) {
		int[] scaledValues = null;
		if (values != null) {
			scaledValues = new int[values.length];
			// 1000000/carrierFrequency is integer division before the float cast, so 38000 Hz
			// gives 26, not 26.3, and 560 scales to 21. A zero frequency throws
			// ArithmeticException.
			float timeUnit = 1000000/carrierFrequency; 
			for(int i=0; i<scaledValues.length; i++) {
				scaledValues[i] = (int) (((float)values[i]) / timeUnit);
			}
		}
		return scaledValues;
	}

}
