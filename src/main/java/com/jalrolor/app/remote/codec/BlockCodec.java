package com.jalrolor.app.remote.codec;

import android.os.Build;
import android.text.TextUtils;

import com.jalrolor.app.remote.control.emitter.EmitterManager;

/**
 * Converts space-separated hex codes into '0'/'1' strings laid out per code type, and hands int
 * patterns to the EmitterManager singleton.
 */
public class BlockCodec{
	public static int carrierFrequency;
	/**
	 * Reverses the bytes of the platform-default encoding, which matches character order for the
	 * '0'/'1' strings used here, e.g. "10100001" becomes "10000101".
	 */
	public static String reverse(String value) {
		byte[] temp = value.getBytes();
		byte[] rev = new byte[temp.length];
		for(int i = temp.length -1; i >=0; i--) {
			rev[i] = temp[temp.length-i-1];
		}
		String r = new String(rev);
		return r;
	}
	// Turns a space-separated hex code into a bit string laid out for the given code type.
	public static String decode(String hexString, int type) {
		// An empty code or type 0 yields "" rather than null, even when the code has no space.
		if(TextUtils.isEmpty(hexString) || type==0) {
			return "";
		}
		StringBuilder output= new StringBuilder();
		// A code without any space, such as a single token, returns null, so callers must handle
		// both "" and null.
		if(!hexString.contains(" ")) {
			return null;
		}
		
		// Drops each space that comes before a dash, so "A1 - B2" becomes "A1 B2" before
		// splitting.
		if(hexString.contains("-")){
			hexString=hexString.replaceAll(" -", "");
		}
		
		// Collapses each doubled space so split gives no empty token between two bytes, since
		// parseInt throws NumberFormatException on an empty string.
		if(hexString.contains("  ")) {
			hexString=hexString.replaceAll("  ", " ");
		}
		
		// Every token is parsed as base-16, and a non-hex token throws NumberFormatException from
		// decode.
		String hex[] = hexString.split(" ");
		// The flag only affects the shared group below; the other cases fix their own bit order
		// whatever it returns.
		boolean reverseBits = isKnownCode(type);
		switch (type) {
			case 1:
			case 19:

			case 24:
			case 25:
			case 26:
			case 27:
			case 31:
			case 32:
			case 33:
			case 35:

			case 42:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 53:
			case 54:
			case 17:
			case 18:

			case 61:
			case 64:
			case 65:
			case 68:

			case 71:
			case 70:
			case 72:
			case 73:
			case 79:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 84:
			case 90:
			case 89:
			case 91:
			case 93:
			case 96:
			case 104:
			case 125:
			case 109:
			
			case 134: 
			case 130:
			case 129:
			
			case 123:
			case 124:
			
			case 120:
			case 121:
			case 139:
			case 140:
			case 143:
			case 101:
			case 106:
			
			
			case 145:
			case 147:
			case 146:
			case 148:
			case 149:
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 157:
			case 158:
			case 122:
			case 12:
			case 13:
			case 14:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 2:
			case 3:
			case 20:
			case 22:
			case 28:
			case 29:
			case 36:
			case 37:
			case 41:
			case 52:
			case 62:
			case 85:
			case 98:
			case 100:
			case 102:
			case 103:
			case 107:
			case 108:
			case 111:
			case 112:
			case 114:
			case 115:
			case 116:
			case 117:
			case 119:
			case 126:
				// The same type list in isKnownCode decides order here, so types such as 1, 2, 3,
				// 46 or 90 keep each byte's bits as converted, and listed types get each byte's
				// string reversed.
				if (reverseBits) {
					for(String h : hex) {
						String binary = toEightBitBinary(Integer.parseInt(h, 16));
						output.append(reverse(binary));
					}
				} else {
					for(String h : hex) {

						String binary = toEightBitBinary(Integer.parseInt(h, 16));
						output.append(binary);
					}
				}
				break;
	
			// Tokens 4 and 13 add only three bits each, the first three of the reversed nibble, so
			// n tokens give 8*(n-2)+6 bits.
			case 38:
				
				
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==4 || i==13){
						String binary = toNibbleBits(h);
						output .append(reverse(binary).substring(0, 3));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			// Only token 5 is cut to three bits; all other tokens give eight reversed bits.
			case 40:
				
				
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==5 ){
						String binary = toNibbleBits(h);
						output .append(reverse(binary).substring(0, 3));
					}else  {
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			// Same layout as type 51: token 4 gives three bits and the rest give eight each.
			case 39:
				
				
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if( i==4){
						String binary = toNibbleBits(h);
						output .append(reverse(binary).substring(0, 3));
					}else {
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			// Needs at least nine tokens: three groups of two bytes and one nibble, 3*(8+8+4) = 60
			// bits. Extra tokens are ignored.
			case 88: {
				for(int i = 0; i < 2; i++) {
					int h = Integer.parseInt(hex[i],16);
					String binary = toEightBitBinary(h);
					output.append(reverse(binary));
				}
				int h = Integer.parseInt(hex[2],16);
				output.append(reverse(toNibbleBits(h)));
				
				for(int i = 3; i < 5; i++) {
					int h1 = Integer.parseInt(hex[i],16);
					String binary = toEightBitBinary(h1);
					output.append(reverse(binary));
				}
				int h11 = Integer.parseInt(hex[5],16);
				output.append(reverse(toNibbleBits(h11)));
				
				for(int i = 6; i < 8; i++) {
					int h12 = Integer.parseInt(hex[i],16);
					String binary = toEightBitBinary(h12);
					output.append(reverse(binary));
				}
				int h13 = Integer.parseInt(hex[8],16);
				output.append(reverse(toNibbleBits(h13)));
				break;
			}
			// Uses exactly the first eight tokens, 64 bits; fewer tokens throw
			// ArrayIndexOutOfBoundsException.
			case 43:
				for(int i = 0; i < 8; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
	
			case 56:
				for(int i = 0; i < 9; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// The last token is left out, so five tokens give 32 bits.
			case 34:
				for(int i = 0; i < (hex.length-1); i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
	
			// Only the first half is used, rounded down, so seven tokens give three bytes.
			case 30:
				for(int i = 0; i < (hex.length/2); i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			case 155:
			case 156:
				for(int i = 0; i < 4; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Ten bytes and then the reversed nibble of token 10, 84 bits, so eleven tokens are
			// needed.
			case 60:
			case 69:
				for(int i = 0; i < 10; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				output.append(reverse(toNibbleBits(Integer.parseInt(hex[10], 16))));
				break;
			case 51:
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==4){
						String binary = toNibbleBits(h);
						output .append(reverse(binary).substring(0, 3));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			case 58:
				for(int i = 0; i < 2; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Token 11 adds its whole reversed nibble instead of eight bits.
			case 23:
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==11){                       
						String binary = toNibbleBits(h);
						output .append(reverse(binary));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			case 57:
			case 67: {
	
				for(int i = 0; i < 5; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
	
				String binary = toNibbleBits(Integer.parseInt(hex[5], 16));
				output.append(reverse(binary));
				break;
			}
			// Six bytes and then the first three characters of the reversed seventh byte, 51 bits.
			case 118:
				for(int i = 0; i < 6; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
	
				String binary2= toEightBitBinary(Integer.parseInt(hex[6], 16));
				output.append(reverse(binary2).substring(0, 3));
				break;
			case 21:
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==10){
						String binary = toNibbleBits(h);
						output .append(reverse(binary));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;

			// No reversal here. Token 3 adds its nibble and the others add eight bits each.
			case 7:
	
	
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==3){
						String binary = toNibbleBits(h);                      
						output .append(binary);
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(binary);
					}
				}
				break;
	
	
	
			case 133:
				for(int i = 0; i < 9; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Token 0 is cut to its first five characters before the reversal, then 35 bytes
			// follow: 5+280 = 285 bits from 36 tokens.
			case 15:
				String d0 =toEightBitBinary(Integer.parseInt(hex[0], 16));
				String binary_00 = d0.substring(0,5);
				output.append(reverse(binary_00));
				for(int i = 1; i < 36; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
	
			// Not reversed: the first seven characters of token 0, then tokens 1 to 7, 7+56 = 63
			// bits.
			case 136:
	
	
	
				String binary1_ =toEightBitBinary(Integer.parseInt(hex[0], 16));
				String binary_0_ = binary1_.substring(0,7);
				output.append(binary_0_);
	
	
				for(int i = 1; i <=7; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary);
				}
				break;
			case 95:
				for(int i = 0 ; i < 8;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==7){
						String binary = toNibbleBits(h);                 
						output .append(reverse(binary).substring(0, 4));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			case 110:
				for(int i = 0; i < 5; i++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
	
				break;

			case 144:
		
	
				for(int i = 0; i < 17; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
		
				String binary2_ = toEightBitBinary(Integer.parseInt(hex[17], 16));
				output.append(reverse(binary2_).substring(0,4));
				break;
			// Six bytes and then two characters of the reversed nibble, 50 bits.
			case 83:
		
	
				for(int i = 0; i < 6; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
		
				String binary2__ = toNibbleBits(Integer.parseInt(hex[6], 16));
				output.append(reverse(binary2__).substring(0,2));
				break;
			// The first character of token 0 and then the first ten characters of token 1 as
			// sixteen bits, 11 bits in all, not reversed.
			case 113:
				String b1 = toEightBitBinary(Integer.parseInt(hex[0], 16)).substring(0,1);
				
				output.append(b1);
				
				
				String b2 = toBinary16(Integer.parseInt(hex[1], 16)).substring(0,10);
				output.append(b2);
				break;
			case 127:
				
				String b_0 = toEightBitBinary(Integer.parseInt(hex[0], 16)).substring(0,5);
				output.append(b_0);
				
				String b_1 = toBinary16(Integer.parseInt(hex[1], 16)).substring(0,4);
				output.append(b_1);
			
				String b_2 = toEightBitBinary(Integer.parseInt(hex[3], 16)).substring(0,5);
				output.append(b_2);
				
				String b_3 = toBinary16(Integer.parseInt(hex[4], 16)).substring(0,4);
				output.append(b_3);
				
				String b_4 = toEightBitBinary(Integer.parseInt(hex[5], 16)).substring(0,5);
				output.append(b_4);
				
				String b_5 = toBinary16(Integer.parseInt(hex[6], 16)).substring(0,4);
				output.append(b_5);
				break;
				
			
			case 131:
				for(int i = 0; i < 4; i++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary9));
				}
				String binary_1 = toEightBitBinary(Integer.parseInt(hex[4], 16));
				output.append(reverse(binary_1).substring(0, 4));
				break;
			case 92:
				for(int i = 0; i < 4; i++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary9));
				}
				String binary_2 = toEightBitBinary(Integer.parseInt(hex[4], 16));
				output.append(reverse(binary_2).substring(0, 6));
				break;
	
			// 8+5+3+8 = 24 bits from four tokens, not reversed.
			case 141:
				
				output.append(toEightBitBinary(Integer.parseInt(hex[0], 16)));
				
				String binary_3 = toEightBitBinary(Integer.parseInt(hex[1], 16)).substring(0, 5);
				output.append(binary_3);
				
				String binary_4 = toEightBitBinary(Integer.parseInt(hex[2], 16)).substring(0, 3);	
				output.append(binary_4);
				
				output.append(toEightBitBinary(Integer.parseInt(hex[3], 16)));
				
				break;
	
			
			// Five bytes and then the first six characters of token 5, 46 bits.
			case 142:
				for(int i = 0; i < 5; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				String binary_5 = toEightBitBinary(Integer.parseInt(hex[5], 16)).substring(0, 6);
				output.append(binary_5);
				break;
			
			
			case 81:
			case 82:
				
			
				for(int i = 0; i < 6; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary9));
				}
				String _binary_5 = toNibbleBits(Integer.parseInt(hex[6], 16));
				output.append(reverse(_binary_5));
				break;
			// Prefix widths 8,3,2,4,7,7,8,8,8,6 give 61 bits from ten tokens, not reversed.
			case 97:
				
				output.append(toEightBitBinary(Integer.parseInt(hex[0], 16)));
				output.append(toEightBitBinary(Integer.parseInt(hex[1], 16)).substring(0, 3));
				output.append(toEightBitBinary(Integer.parseInt(hex[2], 16)).substring(0, 2));
				output.append(toEightBitBinary(Integer.parseInt(hex[3], 16)).substring(0, 4));
				output.append(toEightBitBinary(Integer.parseInt(hex[4], 16)).substring(0, 7));
				output.append(toEightBitBinary(Integer.parseInt(hex[5], 16)).substring(0, 7));
				output.append(toEightBitBinary(Integer.parseInt(hex[6], 16)));
				output.append(toEightBitBinary(Integer.parseInt(hex[7], 16)));
				output.append(toEightBitBinary(Integer.parseInt(hex[8], 16)));
				output.append(toEightBitBinary(Integer.parseInt(hex[9], 16)).substring(0, 6));
				
				
				break;
			case 4:
				for(int i = 0; i < 7; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				break;
			case 86:
				for(int i = 0; i < 6; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				String binary_6 = toNibbleBits(Integer.parseInt(hex[6], 16));
				output.append(binary_6);
				break;
			case 99:
				for(int i = 0; i < 5; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				output.append(toNibbleBits(Integer.parseInt(hex[4], 16)));
				break;
			case 55:
		
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==17){
						String binary = toNibbleBits(h);                
						output .append(reverse(binary));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			case 105:
		
		
				String binary_7 = toEightBitBinary(Integer.parseInt(hex[0], 16));
				output.append(binary_7);
		
				String binary_2_2 = toEightBitBinary(Integer.parseInt(hex[1], 16));
				output.append(binary_2_2);
		
				String binary3_ = toEightBitBinary(Integer.parseInt(hex[2], 16));
				output.append(binary3_);
		
				String binary4_ = toNibbleBits(Integer.parseInt(hex[3], 16));
				binary4_ = binary4_.substring(0, 2);
				output.append(binary4_);
				break;

			case 132:
				for(int i = 0; i < 4; i++) {
					output.append(reverse(toEightBitBinary(Integer.parseInt(hex[i], 16))));
				}
				break;
			case 135:
				for(int i = 0; i < 4; i++) {
					output.append(reverse(toEightBitBinary(Integer.parseInt(hex[i], 16))));
				}
	
				break;
			// Token 4 keeps only seven of its reversed bits, 32+7+16 = 55 bits.
			case 128:
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[0], 16))));
			
			
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[1], 16))));
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[2], 16))));
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[3], 16))));
	
	
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[4], 16))).substring(0, 7));
	
			
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[5], 16))));
	
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[6], 16))));
				break;
	
			// substring(4, 8) keeps the last four characters of token 6, so 48+4 = 52 bits.
			case 138:
				for(int i = 0; i < 6; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				String binary9_ = toEightBitBinary(Integer.parseInt(hex[6], 16));
				binary9_ = binary9_.substring(4, 8);
				output.append(binary9_);
				break;
			// Any other non-zero type falls through to an empty, non-null result.
			default:
				break;
		}
		return output.toString();
	}
	
	// Replaces length characters at start with the replacement, when it fits and has that trimmed length.
	public static String replaceRange(String source, int start, int length, String replacement) {
		String result = "";
		if (source != null && !source.equals("")) {
			StringBuilder builder = new StringBuilder(source);
			// When the range overruns the source or the trimmed length differs, the source comes
			// back unchanged. The check uses the trimmed length but the replacement goes in as
			// given, e.g. ("10101", 1, 2, "11") gives "11101".
			if (start + length <= source.length() && length == replacement.trim().length()) {
				builder.replace(start, start + length, replacement);
			}
			result = builder.toString();
		}
		return result;
	}
	
	// Whether the bit strings of the given code type are reversed when decoded.
	public static boolean isKnownCode(int type) {
		
		switch(type){
		
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 60:
			case 61:
			case 64:
			case 65:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 81:
			case 82:
			case 83:
			case 84:
			case 88:
			case 89:
			case 91:
			case 92:
			case 93:
			case 95:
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
			case 118:
			case 119:
			case 120:
			case 121:
			case 123:
			case 124:
			case 125:
			case 128:
			case 129:
			case 130:
			case 131:
			case 132:
			case 133:
			case 134:
			case 135:
			case 144:
			case 145:
			case 146:
			case 149:
			case 150:
			case 151:
			case 152:
			case 154:
			case 155:
			case 156:
			case 158:
				return true;
			default:
				return false;
			
		}
	}
	
	// Sends the pattern through the emitter; on releases whose last version number is below 3 it is converted first.
	public static boolean sendArray(int[] ai, int i) {
		// Below API 19 the pattern is dropped and nothing is sent.
		if (Build.VERSION.SDK_INT >= 19) {
			// Reads the part after the last dot of the release, e.g. "4.4.2" gives 2 and is
			// converted while "4.4.4" is not. A release with no dot is parsed whole, and a
			// non-numeric part throws NumberFormatException.
			int pos = Build.VERSION.RELEASE.lastIndexOf(".");
			int pre = Integer.valueOf(Build.VERSION.RELEASE.substring(pos + 1)).intValue();
			if (pre < 3) {
				ai = scaleValues(ai, i);
			}
		} else {
			ai = null;
		}
		boolean emitted = false;
		// Nothing is sent and false comes back when the emitter is not ready.
		if (EmitterManager.getInstance().isReady()) {
			if (ai != null) {
				EmitterManager.getInstance().transmit(i, ai);
				emitted = true;
			}
		}
		return emitted;
	}
	
}
