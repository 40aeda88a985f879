/*
 * Converts infrared remote codes between three forms and sends the result. decode turns a
 * space-separated hex code into a '0'/'1' bit string laid out for a numeric code type. applyMode
 * rewrites checksum fields inside such a bit string, formatBlocks turns a bit string back into
 * space-separated lowercase hex, and buildTimings expands a bit string into an int array of
 * alternating mark and space durations. sendArray hands that array and a frequency to
 * EmitterManager.getInstance(), first rescaling it through scaleValues on some API 19 releases.
 * Bit lengths agree across methods for a type: decode type 38 yields 134 bits, the length
 * applyMode 0x26 and formatBlocks 38 require. buildTimings writes the shared static
 * carrierFrequency, so it must be read after that call and before the next one.
 */
package com.jalrolor.app.remote.codec;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.jalrolor.app.remote.control.emitter.EmitterManager;

/**
 * Has only static members; carrierFrequency and mode are the class's only state, and every caller
 * in the process shares them.
 */
public class BlockCodec{
	/**
	 * Written by buildTimings. Every listed case sets it to 38000 before building its array. The
	 * default case and the early null return leave the previous value, which is 0 until the first
	 * successful call.
	 */
	public static int carrierFrequency;
	/**
	 * Reverses by bytes in the platform default charset, not by characters. For the ASCII '0'/'1'
	 * strings this class passes in, that is a plain character reversal: "00000101" becomes
	 * "10100000". This is how the code flips a field between most-significant-bit-first and
	 * least-significant-bit-first order.
	 */
	public static String reverse(String value) {
		byte[] temp = value.getBytes();
		byte[] rev = new byte[temp.length];
		for(int i = temp.length -1; i >=0; i--) {
			// Slot i takes the mirror byte at length-1-i, and each slot is written exactly once,
			// so the downward loop direction does not matter.
			rev[i] = temp[temp.length-i-1];
		}
		return new String(rev);
	}
	// Turns a space-separated hex code into a bit string laid out for the given code type.
	public static String decode(String hexString, int type) {
		// A null or empty string, or type 0, yields an empty string. This check runs before the
		// space check, so a null input never reaches contains().
		if(TextUtils.isEmpty(hexString) || type==0) {
			return "";
		}
		StringBuilder output= new StringBuilder();
		// A code with no space at all returns null, even a single valid byte such as "A1". Callers
		// therefore see three outcomes: null, empty, or bits.
		if(!hexString.contains(" ")) {
			return null;
		}
		
		// Each space-dash pair is deleted, so "A1 - B2" becomes "A1 B2". A dash with no space
		// before it stays in the string, and Integer.parseInt later throws NumberFormatException
		// on it.
		if(hexString.contains("-")){
			hexString=hexString.replaceAll(" -", "");
		}
		
		// Each non-overlapping pair of spaces becomes one space, so "A1  B2" becomes "A1 B2".
		if(hexString.contains("  ")) {
			hexString=hexString.replaceAll("  ", " ");
		}
		
		// split drops trailing empty strings, so a trailing space such as formatBlocks leaves is
		// harmless. A leading space gives an empty first token, which parseInt rejects. Every
		// token must be hex that fits an int, and cases that read fixed indices need at least that
		// many tokens or they throw ArrayIndexOutOfBoundsException.
		String hex[] = hexString.split(" ");
		// Computed for every type but read only by the shared one-byte-per-token branch below. The
		// special cases hard-code their own bit order.
		boolean reverseBits = isKnownCode(type);
		switch (type) {
			// Types in this list turn every token into one 8-bit group and keep all of them, so n
			// tokens give 8n bits. Types that are also in isKnownCode, such as 5, are reversed to
			// least-significant bit first. The rest, such as 1, 2, 3, 11, 46, 47, 48 or 90, stay
			// most-significant bit first.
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
				if (reverseBits) {
					for(String h : hex) {
						// For type 5, the token "A1" is 161, "10100001", and reversing appends
						// "10000101". A token above FF keeps only its low 8 bits through
						// toEightBitBinary.
						String binary = toEightBitBinary(Integer.parseInt(h, 16));
						output.append(reverse(binary));
					}
				} else {
					for(String h : hex) {

						// For type 1, the token "A1" appends "10100001" as it is.
						String binary = toEightBitBinary(Integer.parseInt(h, 16));
						output.append(binary);
					}
				}
				break;
	
			// Type 38 reads two 9-token halves. Tokens 4 and 13 add only 3 bits each and the rest
			// add 8, so 18 tokens give 16*8 + 2*3 = 134 bits, the length formatBlocks 38 and
			// applyMode 0x26 accept. Fewer tokens are not rejected here; the output is simply
			// shorter.
			case 38:
				
				
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==4 || i==13){
						String binary = toNibbleBits(h);
						// toNibbleBits keeps the token's low 4 bits. Reversing and taking 3
						// characters keeps its low 3 bits least-significant first: token 5 gives
						// "0101", reversed "1010", and "101" is appended.
						output .append(reverse(binary).substring(0, 3));
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(reverse(binary));
					}
				}
				break;
			// Type 40: token 5 adds 3 bits and every other token 8, so 6 tokens give 43 bits.
			// formatBlocks 40 reads bits 40 to 42 as its last field.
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
			// Type 39: token 4 adds 3 bits, so 5 tokens give 35 bits. formatBlocks 39 reads bits
			// 32 to 34 as its final field.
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
			// Type 88 needs at least 9 tokens and builds three 20-bit groups of byte, byte,
			// nibble, 60 bits in all. formatBlocks 88 requires exactly 60 bits, and buildTimings
			// 88 inserts a long gap before bits 20 and 40, the group boundaries.
			case 88: {
				for(int i = 0; i < 2; i++) {
					int h = Integer.parseInt(hex[i],16);
					String binary = toEightBitBinary(h);
					output.append(reverse(binary));
				}
				// Token 2 adds its low nibble reversed: "C" is "1100" and appends "0011". Tokens 5
				// and 8 below work the same way.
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
			// Type 43 keeps the first 8 tokens, 64 bits, and ignores any that follow. formatBlocks
			// 43 writes those 8 bytes out twice.
			case 43:
				for(int i = 0; i < 8; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
	
			// Type 56 keeps the first 9 tokens, 72 bits. formatBlocks 56 writes them twice, and
			// buildTimings 56 sends the bits as two frames.
			case 56:
				for(int i = 0; i < 9; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Type 34 converts every token except the last. formatBlocks 34 ends its output with a
			// literal "0" token after the bytes.
			case 34:
				for(int i = 0; i < (hex.length-1); i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
	
			// Type 30 keeps the first half of the tokens, rounded down: 14 tokens give 7 bytes, 56
			// bits. formatBlocks 30 writes the bytes twice, giving 14 tokens again, and
			// buildTimings 30 sends the bits twice.
			case 30:
				for(int i = 0; i < (hex.length/2); i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Types 155 and 156 keep the first 4 tokens, 32 bits. formatBlocks and buildTimings
			// for these types repeat those bits four times.
			case 155:
			case 156:
				for(int i = 0; i < 4; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Types 60 and 69 need 11 tokens: 10 full bytes, then the low nibble of token 10, 84
			// bits in all. formatBlocks 60/69 reads that nibble at bits 80 to 83.
			case 60:
			case 69:
				for(int i = 0; i < 10; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				// Token 10 is read as a nibble before reversing, so token "1F" contributes only
				// "1111".
				output.append(reverse(toNibbleBits(Integer.parseInt(hex[10], 16))));
				break;
			// Type 51 has the layout of one half of type 38. Token 4 gives 3 bits, so 9 tokens
			// give 67 bits, the length formatBlocks 51 and applyMode 0x33 check for.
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
			// Type 58 keeps 2 tokens, 16 bits. buildTimings 58 gives bit 15 a long trailing gap
			// and sends the 16 bits three times, and formatBlocks 58 writes the two bytes three
			// times.
			case 58:
				for(int i = 0; i < 2; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Type 23: token 11 adds its low nibble reversed, so 12 tokens give 11*8 + 4 = 92
			// bits, the length formatBlocks 23 requires.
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
			// Types 57 and 67 take 5 bytes and the low nibble of token 5, 44 bits. formatBlocks
			// repeats this three times for 57 and writes it once for 67.
			case 57:
			case 67: {
	
				for(int i = 0; i < 5; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
	
				// Token 5 must exist, so these types need at least 6 tokens or the read throws.
				String binary = toNibbleBits(Integer.parseInt(hex[5], 16));
				output.append(reverse(binary));
				break;
			}
			// Type 118 takes 6 bytes plus 3 bits from token 6, 51 bits. formatBlocks 118 and
			// buildTimings 118 each produce it twice.
			case 118:
				for(int i = 0; i < 6; i++) {
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
	
				String binary2= toEightBitBinary(Integer.parseInt(hex[6], 16));
				// Reversing the 8-bit form and keeping 3 characters keeps the low 3 bits
				// least-significant first: token 05 gives "00000101", reversed "10100000", and
				// "101" is appended.
				output.append(reverse(binary2).substring(0, 3));
				break;
			// Type 21: token 10 adds its low nibble, so 11 tokens give 84 bits, as formatBlocks 21
			// requires.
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

			// Type 7 is not in isKnownCode and writes bits most-significant first. Token 3 gives
			// its low nibble, so 4 tokens give 28 bits, the length formatBlocks 7 requires.
			case 7:
	
	
				for(int i = 0 ; i < hex.length;i++) {
					int h = Integer.parseInt(hex[i], 16);
					if(i==3){
						String binary = toNibbleBits(h);                      
						// Unlike most nibble fields here, this one is not reversed: token "A"
						// appends "1010".
						output .append(binary);
					}  else{
						
						String binary = toEightBitBinary(h);
						output .append(binary);
					}
				}
				break;
	
	
	
			// Type 133 keeps the first 9 tokens, 72 bits. buildTimings 133 treats bit 71, the last
			// one, specially in each of its two frames.
			case 133:
				for(int i = 0; i < 9; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
			// Type 15 needs 36 tokens. Token 0 adds 5 bits and tokens 1 to 35 add 8 each, 5 + 280
			// = 285 bits, the length formatBlocks 15 and applyMode 0x0F check.
			case 15:
				String d0 =toEightBitBinary(Integer.parseInt(hex[0], 16));
				// substring(0,5) keeps the high 5 of the 8 bits before reversing: token 1F gives
				// "00011111", keeps "00011", and appends "11000".
				String binary_00 = d0.substring(0,5);
				output.append(reverse(binary_00));
				for(int i = 1; i < 36; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
				break;
	
			case 136:
	
	
	
				// Type 136 is not reversed. It takes the high 7 bits of token 0, then tokens 1 to
				// 7 whole, 7 + 56 = 63 bits, the length formatBlocks 136 checks.
				String binary1_ =toEightBitBinary(Integer.parseInt(hex[0], 16));
				String binary_0_ = binary1_.substring(0,7);
				output.append(binary_0_);
	
	
				for(int i = 1; i <=7; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary);
				}
				break;
			// Type 95 takes 7 bytes and token 7's low nibble reversed; substring(0,4) keeps all
			// four bits. That gives 60 bits, which formatBlocks 95 and buildTimings 95 both emit
			// twice.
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
			// Type 110 writes the first 5 tokens most-significant first, 40 bits. formatBlocks 110
			// writes them twice.
			case 110:
				for(int i = 0; i < 5; i++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
	
				break;

			// Type 144 takes 17 bytes and 4 bits from token 17, 140 bits in all.
			case 144:
		
	
				for(int i = 0; i < 17; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
		
				String binary2_ = toEightBitBinary(Integer.parseInt(hex[17], 16));
				// Keeping the first 4 characters of the reversed byte keeps its low nibble,
				// least-significant first: token "5A" gives "0101".
				output.append(reverse(binary2_).substring(0,4));
				break;
			// Type 83 takes 6 bytes and the low 2 bits of token 6, least-significant first, 50
			// bits. formatBlocks 83 reads that 2-bit tail at bits 48 and 49.
			case 83:
		
	
				for(int i = 0; i < 6; i++){
					String binary = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary));
				}
		
				String binary2__ = toNibbleBits(Integer.parseInt(hex[6], 16));
				output.append(reverse(binary2__).substring(0,2));
				break;
			// Type 113 yields 11 bits, most-significant first. The first is the top bit of token
			// 0's 8-bit form; the other ten are the top 10 bits of token 1's 16-bit form.
			case 113:
				String b1 = toEightBitBinary(Integer.parseInt(hex[0], 16)).substring(0,1);
				
				output.append(b1);
				
				
				// toBinary16 pads to 16 digits before the cut. Token "FFC0" gives
				// "1111111111000000" and appends "1111111111", while a short token such as "3FF"
				// gives "0000001111".
				String b2 = toBinary16(Integer.parseInt(hex[1], 16)).substring(0,10);
				output.append(b2);
				break;
			// Type 127 reads tokens 0, 1, 3, 4, 5 and 6 as three 9-bit groups, unreversed. Each
			// group is the high 5 bits of an 8-bit form and then the top 4 bits of a 16-bit form.
			// That makes 27 bits, as formatBlocks 127 requires, and buildTimings 127 splits them
			// at bits 9 and 18.
			case 127:
				
				String b_0 = toEightBitBinary(Integer.parseInt(hex[0], 16)).substring(0,5);
				output.append(b_0);
				
				// The 16-bit form puts a small token's digits at the far right, so only a token of
				// at least 1000 hex sets any of these 4 bits: "A000" gives "1010".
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
				
			
			// Type 131 takes 4 bytes and the low nibble of token 4, least-significant first, 36
			// bits.
			case 131:
				for(int i = 0; i < 4; i++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary9));
				}
				String binary_1 = toEightBitBinary(Integer.parseInt(hex[4], 16));
				output.append(reverse(binary_1).substring(0, 4));
				break;
			// Type 92 takes 4 bytes and the low 6 bits of token 4, least-significant first, 38
			// bits. formatBlocks 92 reads those 6 bits at bits 32 to 37.
			case 92:
				for(int i = 0; i < 4; i++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary9));
				}
				String binary_2 = toEightBitBinary(Integer.parseInt(hex[4], 16));
				output.append(reverse(binary_2).substring(0, 6));
				break;
	
			// Type 141 writes most-significant first: token 0 whole, the high 5 bits of token 1,
			// the high 3 bits of token 2, then token 3 whole. That gives 24 bits, the length
			// formatBlocks 141 checks, and buildTimings 141 treats bit 23 as the last.
			case 141:
				
				output.append(toEightBitBinary(Integer.parseInt(hex[0], 16)));
				
				String binary_3 = toEightBitBinary(Integer.parseInt(hex[1], 16)).substring(0, 5);
				output.append(binary_3);
				
				String binary_4 = toEightBitBinary(Integer.parseInt(hex[2], 16)).substring(0, 3);	
				output.append(binary_4);
				
				output.append(toEightBitBinary(Integer.parseInt(hex[3], 16)));
				
				break;
	
			
			// Type 142 takes 5 whole bytes and the high 6 bits of token 5, most-significant first,
			// 46 bits.
			case 142:
				for(int i = 0; i < 5; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				String binary_5 = toEightBitBinary(Integer.parseInt(hex[5], 16)).substring(0, 6);
				output.append(binary_5);
				break;
			
			
			// Types 81 and 82 take 6 bytes and token 6's low nibble, least-significant first, 52
			// bits.
			case 81:
			case 82:
				
			
				for(int i = 0; i < 6; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(reverse(binary9));
				}
				String _binary_5 = toNibbleBits(Integer.parseInt(hex[6], 16));
				output.append(reverse(_binary_5));
				break;
			// Type 97 takes the high bits of tokens 0 to 9 in widths 8, 3, 2, 4, 7, 7, 8, 8, 8, 6,
			// most-significant first, 61 bits in all. formatBlocks 97 requires 61 bits and cuts at
			// the same widths.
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
			// Type 4 writes the first 7 tokens most-significant first, 56 bits. formatBlocks 4
			// writes them twice, and buildTimings 4 sends two frames.
			case 4:
				for(int i = 0; i < 7; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				break;
			// Type 86 takes 6 bytes plus token 6's low nibble, most-significant first, 52 bits.
			case 86:
				for(int i = 0; i < 6; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				String binary_6 = toNibbleBits(Integer.parseInt(hex[6], 16));
				output.append(binary_6);
				break;
			// Type 99 takes 5 bytes plus token 5's low nibble, most-significant first, 44 bits.
			case 99:
				for(int i = 0; i < 5; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				output.append(toNibbleBits(Integer.parseInt(hex[5], 16)));
				break;
			// Type 55: token 17 adds its low nibble reversed, so 18 tokens give 140 bits.
			// formatBlocks 55 reads that nibble at bits 136 to 139.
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
			// Type 105 takes 3 bytes, then the top 2 bits of token 3's low nibble,
			// most-significant first, 26 bits. Token 3 = "E" gives "1110" and appends "11".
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

			// Types 132 and 135 keep the first 4 tokens reversed, 32 bits. They differ only in how
			// many copies formatBlocks and buildTimings produce.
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
			// Type 128 needs 7 tokens. Token 4 adds 7 bits, so the total is 6*8 + 7 = 55 bits, the
			// length formatBlocks 128 checks.
			case 128:
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[0], 16))));
			
			
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[1], 16))));
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[2], 16))));
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[3], 16))));
	
	
	
				// The 7 characters kept from the reversed byte are its low 7 bits,
				// least-significant first; the top bit of token 4 is dropped.
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[4], 16))).substring(0, 7));
	
			
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[5], 16))));
	
	
				output.append(reverse(toEightBitBinary(Integer.parseInt(hex[6], 16))));
				break;
	
			// Type 138 takes 6 bytes plus 4 bits of token 6, most-significant first, 52 bits.
			case 138:
				for(int i = 0; i < 6; i ++) {
					String binary9 = toEightBitBinary(Integer.parseInt(hex[i], 16));
					output.append(binary9);
				}
				String binary9_ = toEightBitBinary(Integer.parseInt(hex[6], 16));
				// substring(4, 8) keeps the low nibble: token "3C" gives "00111100" and keeps
				// "1100".
				binary9_ = binary9_.substring(4, 8);
				output.append(binary9_);
				break;
			// Types not listed in any case, such as 16, 59 or 137, fall through here and return an
			// empty string, not null.
			default:
				break;
		}
		return output.toString();
	}
	
	// Replaces length characters at start with the replacement, when it fits and has that trimmed length.
	public static String replaceRange(String source, int start, int length, String replacement) {
		// Returns "" for a null or empty source. Otherwise it returns a copy with the replacement
		// applied only when the range ends inside the source and replacement.trim() has exactly
		// length characters; any other request returns the source text unchanged. Example:
		// ("00000000", 2, 3, "111") gives "00111000". The untrimmed replacement is the one
		// inserted, so surrounding spaces lengthen the result. A null replacement throws at trim()
		// when the source is non-empty, and a negative start passes the check but makes
		// StringBuilder.replace throw.
		String result = "";
		if (source != null && !source.equals("")) {
			StringBuilder builder = new StringBuilder(source);
			if (start + length <= source.length() && length == replacement.trim().length()) {
				builder.replace(start, start + length, replacement);
			}
			result = builder.toString();
		}
		return result;
	}
	
	// Whether the bit strings of the given code type are reversed when decoded.
	public static boolean isKnownCode(int type) {
		
		// A pure lookup with no state; it is true exactly for the listed values. Absent values
		// include 0 to 4, 7, 11, 16, 46 to 48, 62, 72, 90, 136 to 143 and 157. For those, decode
		// and formatBlocks keep bits most-significant first, and addChecksumQuad and
		// addChecksumOctet read and write checksums unreversed for such keys.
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
	
	// Sends the pattern through the emitter; on 4.4 releases whose last version number is below 3 it is converted first.
	public static boolean sendArray(int[] ai, int i) {
		// An SDK below 19 nulls the array, so nothing is sent and false is returned. The second
		// argument i is used twice: as the frequency given to scaleValues and as the first
		// argument of transmit.
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 only, reads the part after the last dot of the release, e.g. "4.4.2" gives
			// 2 and is converted while "4.4.4" is not. A release with no dot is parsed whole, and a
			// non-numeric part throws NumberFormatException.
			int pos = Build.VERSION.RELEASE.lastIndexOf(".");
			// This parse runs on every SDK of 19 or above, while only the comparison below is
			// limited to 19. A release such as "9.0" is parsed to 0 and then ignored because its
			// SDK is not 19.
			int pre = Integer.valueOf(Build.VERSION.RELEASE.substring(pos + 1)).intValue();
			if (Build.VERSION.SDK_INT == 19 && pre < 3) {
				// On those releases transmit receives carrier-cycle counts from scaleValues
				// instead of the original durations; 9000 at 38000 becomes 346.
				ai = scaleValues(ai, i);
			}
		} else {
			ai = null;
		}
		boolean emitted = false;
		// A true result means the emitter reported ready and transmit was called with a non-null
		// array.
		if (EmitterManager.getInstance().isReady()) {
			if (ai != null) {
				EmitterManager.getInstance().transmit(i, ai);
				emitted = true;
			}
		}
		return emitted;
	}
	

	// Builds the pulse/space durations for the given protocol index from a string of '0'/'1' bits,
	// and sets the carrier frequency; returns null if nothing was produced.
	public static int[] buildTimings(int protocolIndex, String dataValue){
		// Values are collected in order. In the usual case layout they alternate as mark then
		// space: a header pair, one pair per '0' or '1', then a closing mark and a 20000 gap.
		List<Integer> values = new ArrayList();
		
		// Null or empty bits, or index -1, return null before carrierFrequency is touched.
		if(TextUtils.isEmpty(dataValue) || protocolIndex==-1) {
			return null;
		}
		String value = dataValue.toString();
		// In every case, characters other than '0' and '1' add nothing, so "1x0" encodes like
		// "10". Each case hard-codes its header, bit durations and trailer. Cases that split the
		// stream insert extra values just before the bit at a fixed index, so the split falls
		// between bit i-1 and bit i.
		switch (protocolIndex) {
			// Indices 1 to 3 share one layout: header pairs 3000/3000 and 3000/4500, then 550/550
			// for '0' and 550/1660 for '1', then 550/20000. The value "10" gives 3000, 3000, 3000,
			// 4500, 550, 1660, 550, 550, 550, 20000.
			case 1:
			case 2:
			case 3:

				carrierFrequency = 38000;

				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 4 sends the frame of indices 1 to 3 twice. The first copy ends in 550/39500
			// before the second header instead of 550/20000.
			case 4:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(39500));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 5 uses header 3500/1700, '0' as 450/450 and '1' as 450/1250. n bits give 2n +
			// 4 values, so 8 bits give 20.
			case 5:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(1700));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(450));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(1250));
					}
				}
				values.add(Integer.valueOf(450));
				values.add(Integer.valueOf(20000));
				break;
			// Index 6 adds a 560/8000 pair before bit 48 without a new header, so a 64-bit value
			// goes out as a 48-bit run and then a 16-bit run.
			case 6:
				carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (i==48) {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(8000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 7 uses header 8300/4000 and bits 550/550 or 550/1500.
			case 7:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(8300));
				values.add(Integer.valueOf(4000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;

			// Index 8 uses header 3660/1800 and bits 400/400 or 400/1400.
			case 8:
			    carrierFrequency = 38000;

				values.add(Integer.valueOf(3660));
				values.add(Integer.valueOf(1800));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1400));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Index 9 uses header 3670/1500 and marks of 660, each followed by a 660 or 1060
			// space.
			case 9:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(3670));
				values.add(Integer.valueOf(1500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(660));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(1060));
					}
				}
				values.add(Integer.valueOf(660));
				values.add(Integer.valueOf(20000));
				break;
			// Index 10 uses header 3700/1900. Each bit starts with a 460 mark, followed by a 500
			// space for '0' or 1400 for '1'.
			case 10:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(3700));
				values.add(Integer.valueOf(1900));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(460));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(460));
						values.add(Integer.valueOf(1400));
					}
				}
				values.add(Integer.valueOf(460));
				values.add(Integer.valueOf(20000));
				break;
			// Index 11 has no header. Before bits 32 and 64 it adds 500/20000, splitting a 96-bit
			// value into three 32-bit runs. Bits are 500/1700 or 500/3700.
			case 11:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					if (i==32 || i==64) {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(20000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1700));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(3700));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 12 uses header 8100/4100 and bits 500/550 or 500/1500.
			case 12:
			    carrierFrequency = 38000;

				values.add(8100);
				values.add(4100);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 13 repeats its 4350/4350 header after a 582/5000 gap before bit 48, so the
			// bits go out as a 48-bit run and then the rest.
			case 13:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(4350));
				values.add(Integer.valueOf(4350));
				for (int i = 0; i < value.length(); i++) {
					if (i==48) {
						values.add(Integer.valueOf(582));
						values.add(Integer.valueOf(5000));
						values.add(Integer.valueOf(4350));
						values.add(Integer.valueOf(4350));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(582));
						values.add(Integer.valueOf(582));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(582));
						values.add(Integer.valueOf(1580));
					}
				}
				values.add(Integer.valueOf(582));
				values.add(Integer.valueOf(20000));
				break;
			// Index 14 uses header 3500/1700. Before bit 64 it closes with 460/29000 and starts a
			// new header.
			case 14:
			    carrierFrequency = 38000;
				values.add(3500);
				values.add(1700);
				for (int i = 0; i < value.length(); i++) {
					if (i==64) {
						values.add(Integer.valueOf(460));
						values.add(Integer.valueOf(29000));
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(1700));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(460));
						values.add(Integer.valueOf(460));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(460));
						values.add(Integer.valueOf(1300));
					}
				}
				values.add(Integer.valueOf(460));
				values.add(Integer.valueOf(20000));
				break;
			// Index 15 opens with six 414 marks, separated by 446 spaces, with the last followed
			// by a 25360 gap, then the 3500/1700 header. Before bits 72 and 136 it adds 414/34780
			// and a new header. A 285-bit value from decode type 15 therefore goes out as runs of
			// 72, 64 and 149 bits.
			case 15:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(414));
				values.add(Integer.valueOf(446));
				values.add(Integer.valueOf(414));
				values.add(Integer.valueOf(446));
				values.add(Integer.valueOf(414));
				values.add(Integer.valueOf(446));
				values.add(Integer.valueOf(414));
				values.add(Integer.valueOf(446));
				values.add(Integer.valueOf(414));
				values.add(Integer.valueOf(446));
				values.add(Integer.valueOf(414));
				values.add(25360);
				values.add(3500);
				values.add(1700);
				for (int i = 0; i < value.length(); i++) {
					if (i==72) {
						values.add(Integer.valueOf(414));
						values.add(Integer.valueOf(34780));
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(1700));
					}
					if (i==136) {
						values.add(Integer.valueOf(414));
						values.add(Integer.valueOf(34780));
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(1700));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(414));
						values.add(Integer.valueOf(446));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(414));
						values.add(Integer.valueOf(1300));
					}
				}
				values.add(Integer.valueOf(414));
				values.add(Integer.valueOf(20000));
				break;
			// Index 17 uses header 5880/7200 and bits 555/1400 or 555/3340. After the bits it adds
			// a 555/7200 pair before the closing 555/20000.
			case 17:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(5880));
				values.add(Integer.valueOf(7200));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(555));
						values.add(Integer.valueOf(1400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(555));
						values.add(Integer.valueOf(3340));
					}
				}
				values.add(Integer.valueOf(555));
				values.add(Integer.valueOf(7200));
				values.add(Integer.valueOf(555));
				values.add(Integer.valueOf(20000));
				break;
			// Indices 18 and 19 share header 8800/2000, marks of 550 and spaces of 550 or 1250.
			case 18:
			case 19:

			    carrierFrequency = 38000;

				values.add(8800);
				values.add(2000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1250));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 20 uses header 3000/4300 and bits 560/560 or 560/1680.
			case 20:
			    carrierFrequency = 38000;

				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(4300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 21 uses header 8800/4600 and bits 600/600 or 600/1800.
			case 21:
			    carrierFrequency = 38000;

				values.add(8800);
				values.add(4600);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1800));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 22 uses header 8400/4200 and bits 520/520 or 520/1620.
			case 22:
			    carrierFrequency = 38000;
				values.add(8400);
				values.add(4200);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(520));
						values.add(Integer.valueOf(520));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(520));
						values.add(Integer.valueOf(1620));
					}
				}
				values.add(Integer.valueOf(520));
				values.add(Integer.valueOf(20000));
				break;
			// Index 23 uses header 9000/4500 and bits 600/600 or 600/1760.
			case 23:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1760));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 24 divides the bits into 32-bit runs. Before bits 32 and 96 it adds 3500/3500.
			// Before bit 64 it adds 3500/3500, then 850/13640, then another 3500/3500. The trailer
			// adds 3500/3500 before the closing 850/20000. Bits are 850/850 or 850/2500.
			case 24:
			    carrierFrequency = 38000;
				values.add(3500);
				values.add(3500);
				for (int i = 0; i < value.length(); i++) {
					if (i==32) {
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(3500));
					}
					if (i==64) {
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(3500));
						values.add(850);
						values.add(13640);
						values.add(3500);
						values.add(3500);
					}
					if (i==96) {
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(3500));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(3500);
				values.add(3500);
				values.add(850);
				values.add(20000);
				break;
			// Index 25 uses header 6000/7400 and bits 560/560 or 560/1680, then 560/7400 before
			// the closing 560/20000.
			case 25:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(7400));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(7400));
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 26 uses header 8500/4500 and bits 600/500 or 600/1550; index 77 uses the same
			// numbers.
			case 26:
			    carrierFrequency = 38000;

				values.add(8500);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 27 uses header 9000/4500 and bits 560/560 or 560/1680. The value "10" gives
			// 9000, 4500, 560, 1680, 560, 560, 560, 20000.
			case 27:
			    carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 28 uses header 9000/4500 and bits 650/700 or 650/1980.
			case 28:
			    carrierFrequency = 38000;

				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(650);
						values.add(700);
					} else if (value.charAt(i) == '1'){
						values.add(650);
						values.add(1980);
					}
				}
				values.add(650);
				values.add(20000);
				break;
			// Index 29 uses header 9000/2000 and bits 550/450 or 550/1200.
			case 29:
                carrierFrequency = 38000;

				values.add(9000);
				values.add(2000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(450));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1200));
					}
				}
				values.add(550);
				values.add(20000);
				break;
			// Index 30 sends the bits twice, separated by 430/12800 and a repeated 3500/1630
			// header. decode type 30 keeps half the tokens, so both copies carry that same half.
			case 30:
                carrierFrequency = 38000;

				values.add(3500);
				values.add(1630);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(430));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(430));
						values.add(Integer.valueOf(1240));
					}
				}
				values.add(Integer.valueOf(430));
				values.add(12800);
				values.add(3500);
				values.add(1630);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(430));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(430));
						values.add(Integer.valueOf(1240));
					}
				}
				values.add(Integer.valueOf(430));
				values.add(20000);
				break;
			// Index 31 uses header 3260/1670 and bits 400/400 or 400/1260, the same numbers as
			// index 78.
			case 31:
                carrierFrequency = 38000;

                values.add(3260);
                values.add(1670);
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        values.add(400);
                        values.add(400);
                    } else if (value.charAt(i) == '1'){
                        values.add(400);
                        values.add(1260);
                    }
                }
                values.add(Integer.valueOf(400));
                values.add(20000);
                break;
            // Index 32 uses header 3300/1500 and bits 500/350 or 500/1100; indices 149 and 151 use
            // the same numbers.
            case 32:
                carrierFrequency = 38000;
                values.add(3300);
                values.add(1500);
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        values.add(500);
                        values.add(350);
                    } else if (value.charAt(i) == '1') {
                        values.add(500);
                        values.add(1100);
                    }
                }
                values.add(500);
                values.add(20000);
                break;
            // Index 33 uses header 3370/1500 and bits 450/350 or 450/1150.
            case 33:
                carrierFrequency = 38000;
                values.add(3370);
                values.add(1500);
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        values.add(450);
                        values.add(350);
                    } else if (value.charAt(i) == '1'){
                        values.add(450);
                        values.add(1150);
                    }
                }
                values.add(450);
                values.add(20000);
                break;
            // Index 34 uses header 3670/1500 and bits 660/330 or 660/1060.
            case 34:
                carrierFrequency = 38000;

                values.add(Integer.valueOf(3670));
                values.add(Integer.valueOf(1500));
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) == '0') {
                        values.add(Integer.valueOf(660));
                        values.add(Integer.valueOf(330));
                    } else if (value.charAt(i) == '1'){
                        values.add(Integer.valueOf(660));
                        values.add(Integer.valueOf(1060));
                    }
                }
                // The extra 660/330 pair after the loop has the shape of one more '0' bit before
                // the closing 660/20000.
                values.add(Integer.valueOf(660));values.add(Integer.valueOf(330));
                values.add(Integer.valueOf(660));
                values.add(Integer.valueOf(20000));
                break;
			// Index 35 uses header 9000/4500 and bits 560/560 or 560/1680, the same numbers as
			// indices 27, 42, 68, 82, 92, 99 and 109.
			case 35:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 36 uses header 9000/4500 and bits 550/500 or 550/1600.
			case 36:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1600));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
            // Index 37 uses header 3500/1750. Before bit 64 it adds 420/10000 and a new header.
            case 37:
                carrierFrequency = 38000;
                values.add(Integer.valueOf(3500));
                values.add(Integer.valueOf(1750));
                for (int i = 0; i < value.length(); i++) {
                    if (i==64) {
                        values.add(Integer.valueOf(420));
                        values.add(Integer.valueOf(10000));
                        values.add(Integer.valueOf(3500));
                        values.add(Integer.valueOf(1750));
                    }
                    if (value.charAt(i) == '0') {
                        values.add(Integer.valueOf(420));
                        values.add(Integer.valueOf(420));
                    } else if (value.charAt(i) == '1'){
                        values.add(Integer.valueOf(420));
                        values.add(Integer.valueOf(1300));
                    }
                }
                values.add(Integer.valueOf(420));
                values.add(Integer.valueOf(20000));
                break;
			// Index 38 matches decode type 38's 134 bits: two 67-bit halves, each 35 bits then 32.
			// Before bits 35 and 102 it adds 550/20000 with no new header. Before bit 67, the
			// start of the second half, it adds 550/40000 and a fresh 9000/4500 header.
			case 38:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if(i==35) {
						values.add(550);
						values.add(20000);
					}
					if(i==67) {
						values.add(550);
						values.add(40000);
						values.add(9000);
						values.add(4500);
					}
					if(i==102) {
						values.add(550);
						values.add(20000);
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 39 uses header 9000/4500 and bits 550/550 or 550/1660, the same numbers as
			// index 108.
			case 39:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 40 uses header 9000/4500 and bits 600/600 or 600/1660.
			case 40:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 41 uses header 3000/9000 and bits 500/500 or 500/1500.
			case 41:
                carrierFrequency = 38000;
				values.add(3000);
				values.add(9000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(500);
				values.add(20000);
				break;

			// Index 42 uses the 9000/4500 header and bits 560/560 or 560/1680.
			case 42:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;

			// Index 43 carries each bit in the mark rather than the space: '0' is 500/1600 and '1'
			// is 1600/500, so both last 2100. The frame is sent twice; the first copy closes with
			// 1600/30770 and the second with 1600/20000.
			case 43:
			    carrierFrequency = 38000;

				values.add(7850);
				values.add(4200);

				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(1600));
						values.add(Integer.valueOf(500));
					}
				}
				values.add(Integer.valueOf(1600));
				values.add(Integer.valueOf(30770));

				values.add(7850);
				values.add(4200);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(1600));
						values.add(Integer.valueOf(500));
					}
				}
				values.add(Integer.valueOf(1600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 44 adds 560/8000 before bits 48 and 112 without new headers, and closes with
			// 560/99860 instead of 20000.
			case 44:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (i==48) {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(8000));
					}
					if (i==112) {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(8000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(99860));
				break;
			// Index 45 starts the list with a single 1750. Before each of bits 8, 16, 24, 32, 40,
			// 48 and 56 it adds 600/1750. Bits are 600/600 or 600/1200, and the list ends with a
			// single 20000 after the last bit's space.
			case 45:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(1750));
				for (int i = 0; i < value.length(); i++) {
					if (i==8 || i==16|| i==24 || i==32|| i==40 || i==48|| i==56) {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1750));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(600));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1200));
					}
				}
				values.add(20000);
				break;
			// Index 46 uses header 3200/3150 and bits 400/400 or 400/1200.
			case 46:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3200));
				values.add(Integer.valueOf(3150));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1200));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Index 47 uses header 10000/5000 and bits 550/550 or 550/2000.
			case 47:
                carrierFrequency = 38000;
				values.add(10000);
				values.add(5000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 48 uses header 1000/11000 and bits 1000/3000 or 1000/7000. Before bits 8, 16,
			// 24 and 32 it adds 1000/41000 and the header again, so each 8-bit group forms its own
			// burst.
			case 48:
                carrierFrequency = 38000;
				values.add(1000);
				values.add(11000);
				for (int i = 0; i < value.length(); i++) {
					if (i==8 || i==16|| i==24 || i==32) {
						values.add(Integer.valueOf(1000));
						values.add(Integer.valueOf(41000));
						values.add(Integer.valueOf(1000));
						values.add(Integer.valueOf(11000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(1000));
						values.add(Integer.valueOf(3000));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(1000));
						values.add(Integer.valueOf(7000));
					}
				}
				values.add(Integer.valueOf(1000));
				values.add(Integer.valueOf(20000));
				break;
			// Index 49 uses header 3300/1300 and bits 500/350 or 500/1050.
			case 49:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(1300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(350));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1050));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 50 uses header 3500/3700 and bits 840/840 or 840/2560, then 840/13700 before
			// the closing 840/20000.
			case 50:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3700));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(840));
						values.add(Integer.valueOf(840));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(840));
						values.add(Integer.valueOf(2560));
					}
				}
				values.add(Integer.valueOf(840));
				values.add(Integer.valueOf(13700));
				values.add(Integer.valueOf(840));
				values.add(Integer.valueOf(20000));
				break;
			// Index 51 matches one half of index 38. Before bit 35 it adds 550/20000, splitting
			// decode type 51's 67 bits into 35 and 32.
			case 51:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if(i==35) {
						values.add(550);
						values.add(20000);
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 52 uses header 3200/1600 and bits 380/430 or 380/1210.
			case 52:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3200));
				values.add(Integer.valueOf(1600));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(380));
						values.add(Integer.valueOf(430));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(380));
						values.add(Integer.valueOf(1210));
					}
				}
				values.add(Integer.valueOf(380));
				values.add(Integer.valueOf(20000));
				break;
			// Index 53 uses header 3300/3300 and bits 550/550 or 550/1200.
			case 53:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(3300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1200));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 54 uses header 8800/4600 and bits 530/850 or 530/1900.
			case 54:
                carrierFrequency = 38000;
				values.add(8800);
				values.add(4600);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1900));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 55 uses header 4500/2500 and bits 450/350 or 450/1000.
			case 55:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(2500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(350));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(1000));
					}
				}
				values.add(Integer.valueOf(450));
				values.add(Integer.valueOf(20000));
				break;
			// Index 56 sends the bits twice with header 4500/4500 and bits 630/460 or 630/1550.
			case 56:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(630));
						values.add(Integer.valueOf(460));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(630));
						values.add(Integer.valueOf(1550));
					}
				}
				// The first copy ends with a 630 mark and an 8000 gap, then the second header
				// follows.
				values.add(Integer.valueOf(630));
				values.add(8000);
				values.add(4500);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(630));
						values.add(Integer.valueOf(460));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(630));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(630));
				values.add(Integer.valueOf(20000));
				break;
			// Index 57 sends the bits three times with header 9000/4500 and bits 560/560 or
			// 560/1680. For decode type 57's 44 bits, that is 132 bit pairs.
			case 57:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				// Copies are separated by a 2000 mark and a 17800 gap before the next header; the
				// last copy ends with 2000/20000.
				values.add(Integer.valueOf(2000));
				values.add(Integer.valueOf(17800));
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(2000));
				values.add(Integer.valueOf(17800));
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(2000));
				values.add(Integer.valueOf(20000));
				break;
			// Index 58 has no header and carries the bit in the mark: 1800 for '0', 3700 for '1',
			// each followed by 2200. Bit 15, the last of decode type 58's 16 bits, gets a 17200
			// gap instead. The whole sequence runs three times with no trailer.
			case 58:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					if(i==15) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1800));
							values.add(Integer.valueOf(17200));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3700));
							values.add(Integer.valueOf(17200));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1800));
							values.add(Integer.valueOf(2200));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3700));
							values.add(Integer.valueOf(2200));
						}
					}
				}
				for (int i = 0; i < value.length(); i++) {
					if(i==15) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1800));
							values.add(Integer.valueOf(17200));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3700));
							values.add(Integer.valueOf(17200));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1800));
							values.add(Integer.valueOf(2200));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3700));
							values.add(Integer.valueOf(2200));
						}
					}
				}
				for (int i = 0; i < value.length(); i++) {
					if(i==15) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1800));
							values.add(Integer.valueOf(17200));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3700));
							values.add(Integer.valueOf(17200));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1800));
							values.add(Integer.valueOf(2200));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3700));
							values.add(Integer.valueOf(2200));
						}
					}
				}
				break;
			// Index 60 uses header 6000/1270 and carries bits in the mark: '0' is 586/1172 and '1'
			// is 1172/586, both 1758 long. The list closes with 1172/20000.
			case 60:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(1270));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(586));
						values.add(Integer.valueOf(1172));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(1172));
						values.add(Integer.valueOf(586));
					}
				}
				values.add(Integer.valueOf(1172));
				values.add(Integer.valueOf(20000));
				break;
			// Index 61 uses header 4500/2500 and bits 370/370 or 370/950.
			case 61:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(2500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(370));
						values.add(Integer.valueOf(370));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(370));
						values.add(Integer.valueOf(950));
					}
				}
				// After the closing 370/20000 it adds a lone 4500 mark and another 20000 gap, the
				// same tail as indices 144 and 158.
				values.add(Integer.valueOf(370));
				values.add(Integer.valueOf(20000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 62 sends two frames with header 3000/3000 and bits 500/500 or 500/1500; a
			// 500/60000 pair separates them.
			case 62:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(60000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 64 uses header 9000/4500 and bits 650/700 or 650/1600.
			case 64:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(650));
						values.add(Integer.valueOf(700));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(650));
						values.add(Integer.valueOf(1600));
					}
				}
				values.add(Integer.valueOf(650));
				values.add(Integer.valueOf(20000));
				break;
			// Index 65 uses header 8100/4500 and bits 600/600 or 600/1680.
			case 65:
                carrierFrequency = 38000;
				values.add(8100);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 67 uses header 4000/2000 and bits 560/420 or 560/930.
			case 67:
                carrierFrequency = 38000;
				values.add(4000);
				values.add(2000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(420));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(930));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 68 uses the 9000/4500 header and bits 560/560 or 560/1680.
			case 68:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 69 uses header 4400/2300 and bits 600/650 or 600/1760.
			case 69:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(4400));
				values.add(Integer.valueOf(2300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(650));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1760));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 70 uses header 8200/5000 and bits 500/1000 or 500/3000.
			case 70:
                carrierFrequency = 38000;
				values.add(8200);
				values.add(5000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1000));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(3000));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 71 uses header 4900/2000 and bits 350/700 or 350/1700. Before bit 56 it adds
			// 350/20000 and the header again. Index 73 is the same except for a 30000 gap at that
			// split.
			case 71:
                carrierFrequency = 38000;
				values.add(4900);
				values.add(2000);
				for (int i = 0; i < value.length(); i++) {
					if (i==56) {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(20000));
						values.add(Integer.valueOf(4900));
						values.add(Integer.valueOf(2000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(700));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(1700));
					}
				}
				values.add(Integer.valueOf(350));
				values.add(Integer.valueOf(20000));
				break;
			// Index 72 uses header 4800/2400 and bits 400/840 or 400/1600.
			case 72:
                carrierFrequency = 38000;
				values.add(4800);
				values.add(2400);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(840));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1600));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Same header and bits as index 71; only the split gap before bit 56 is 30000.
			case 73:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4900));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (i==56) {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(30000));
						values.add(Integer.valueOf(4900));
						values.add(Integer.valueOf(2000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(700));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(1700));
					}
				}
				values.add(Integer.valueOf(350));
				values.add(Integer.valueOf(20000));
				break;
			// Index 74 uses header 4500/2500 and bits 300/900 or 300/2000. Before bit 32 it adds
			// 350/8000 and a new header.
			case 74:
                carrierFrequency = 38000;
				values.add(4500);
				values.add(2500);
				for (int i = 0; i < value.length(); i++) {
					if (i==32) {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(8000));
						values.add(Integer.valueOf(4500));
						values.add(Integer.valueOf(2500));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(300));
						values.add(Integer.valueOf(900));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(300));
						values.add(Integer.valueOf(2000));
					}

				}
				values.add(Integer.valueOf(300));
				values.add(Integer.valueOf(20000));
				break;
			// Index 75 uses header 4800/2200 and bits 250/950 or 250/2000, with 250/8500 and a new
			// header before bit 32.
			case 75:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4800));
				values.add(Integer.valueOf(2200));
				for (int i = 0; i < value.length(); i++) {
					if (i==32) {
						values.add(Integer.valueOf(250));
						values.add(Integer.valueOf(8500));
						values.add(Integer.valueOf(4800));
						values.add(Integer.valueOf(2200));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(250));
						values.add(Integer.valueOf(950));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(250));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(250));
				values.add(Integer.valueOf(20000));
				break;
			// Index 76 uses header 9000/4500 and bits 550/550 or 550/1700. Before bits 48 and 96
			// it adds 550/20000 and the header, so the bits go out in 48-bit runs.
			case 76:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (i==48) {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(20000));
						values.add(Integer.valueOf(9000));
						values.add(Integer.valueOf(4500));
					}
					if (i==96) {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(20000));
						values.add(Integer.valueOf(9000));
						values.add(Integer.valueOf(4500));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1700));
					}

				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 77 uses the same numbers as index 26.
			case 77:
                carrierFrequency = 38000;
				values.add(8500);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 78 uses the same numbers as index 31.
			case 78:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3260));
				values.add(Integer.valueOf(1670));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1260));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Index 79 uses header 7160/8130 and bits 600/1570 or 600/3700.
			case 79:
                carrierFrequency = 38000;
				values.add(7160);
				values.add(8130);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1570));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(3700));
					}

				}
				// The trailer adds 600/7660 before the closing 600/20000.
				values.add(Integer.valueOf(600));
				values.add(7660);
				values.add(Integer.valueOf(600));
				values.add(20000);
				break;
			// Index 81 uses header 9000/4500 and bits 550/550 or 550/2400.
			case 81:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(2400));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 82 uses the 9000/4500 header and bits 560/560 or 560/1680.
			case 82:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 83 uses header 3400/1650 and bits 570/370 or 570/1100.
			case 83:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(1650));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(570));
						values.add(Integer.valueOf(370));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(570));
						values.add(Integer.valueOf(1100));
					}
				}
				values.add(Integer.valueOf(570));
				values.add(Integer.valueOf(20000));
				break;
			// Index 84 uses header 8240/4000 and bits 778/530 or 778/1535.
			case 84:
                carrierFrequency = 38000;
				values.add(8240);
				values.add(4000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(778));
						values.add(Integer.valueOf(530));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(778));
						values.add(Integer.valueOf(1535));
					}
				}
				values.add(Integer.valueOf(778));
				values.add(Integer.valueOf(20000));
				break;
			// Index 85 uses the same numbers as indices 1 to 3.
			case 85:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 86 uses header 600/3300 and bits 600/600 or 600/1660, then 600/3000 before the
			// closing 600/20000.
			case 86:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(3300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(600));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(600));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(600));
				values.add(Integer.valueOf(20000));
				break;
			// Index 88 has no header. Before bits 20 and 40 it adds 350/65000, matching the three
			// 20-bit groups decode type 88 builds. Bits are 350/1600 or 350/3500.
			case 88:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					if (i==20) {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(65000));
					}
					if (i==40) {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(65000));
					}

					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(1600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(350));
						values.add(Integer.valueOf(3500));
					}
				}
				values.add(Integer.valueOf(350));
				values.add(Integer.valueOf(20000));
				break;
			// Index 89 has no header or trailer and carries the bit in the mark: '0' is 3000/1000
			// and '1' is 1000/3000, both 4000 long.
			case 89:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					// Bit 71 keeps its mark but gets a 21000 space, which ends the list for a
					// 72-bit value.
					if(i==71) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(3000));
							values.add(Integer.valueOf(21000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(1000));
							values.add(Integer.valueOf(21000));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(3000));
							values.add(Integer.valueOf(1000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(1000));
							values.add(Integer.valueOf(3000));
						}
					}
				}
				break;
			// Index 90 has no header or trailer. Bits are '0' 2500/833 and '1' 833/2500, each 3333
			// long. Bits 15, 31, 47 and 63, the last of each 16-bit group, use 2500/4163 or
			// 833/5830 instead. Both of those are 6663 long, so the group gap does not depend on
			// the bit value.
			case 90:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					if(i==15) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(2500));
							values.add(Integer.valueOf(4163));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(833));
							values.add(Integer.valueOf(5830));
						}
					} else if(i==31) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(2500));
							values.add(Integer.valueOf(4163));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(833));
							values.add(Integer.valueOf(5830));
						}
					} else if(i==47) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(2500));
							values.add(Integer.valueOf(4163));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(833));
							values.add(Integer.valueOf(5830));
						}
					} else if(i==63) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(2500));
							values.add(Integer.valueOf(4163));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(833));
							values.add(Integer.valueOf(5830));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(2500));
							values.add(Integer.valueOf(833));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(833));
							values.add(Integer.valueOf(2500));
						}
					}
				}
				break;
			// Index 91 uses header 9000/4500 and bits 400/1740 or 400/4400.
			case 91:
			    carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1740));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(4400));
					}
				}
				// The closing mark here is 560, not the 400 used for bits.
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 92 uses the 9000/4500 header and bits 560/560 or 560/1680.
			case 92:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 93 uses header 3400/1700 and bits 400/400 or 400/1250, then 400/8000 before
			// the closing 400/20000.
			case 93:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(1700));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1250));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(8000));
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Index 95 sends the bits twice with header 6000/2000 and bits 660/660 or 660/2000. A
			// 660/10000 pair separates the copies.
			case 95:
                carrierFrequency = 38000;
				values.add(6000);
				values.add(2000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(660));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(660));
				values.add(Integer.valueOf(10000));
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(660));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(660));
				values.add(Integer.valueOf(20000));
				break;
			// Index 96 uses header 3200/1800 and bits 450/450 or 450/1350.
			case 96:
                carrierFrequency = 38000;
				values.add(3200);
				values.add(1800);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(450));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(1350));
					}
				}
				values.add(Integer.valueOf(450));
				values.add(Integer.valueOf(20000));
				break;
			// Index 97 uses header 450/3500 and bits 450/450 or 450/1500.
			case 97:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(450));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(450));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(450));
				values.add(Integer.valueOf(20000));
				break;
			// Index 98 uses header 8500/4500. Before bits 32 and 64 it adds 500/20000 and the
			// header, so the bits go out in 32-bit runs.
			case 98:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(8500));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if(i==32) {
						values.add(500);
						values.add(20000);
						values.add(8500);
						values.add(4500);
					}
					if(i==64) {
						values.add(500);
						values.add(20000);
						values.add(8500);
						values.add(4500);
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						// A '1' starts with a 550 mark, while a '0' starts with 500.
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 99 uses the 9000/4500 header and bits 560/560 or 560/1680.
			case 99:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(20000);
				break;
			// Index 100 uses header 4500/2400 and bits 450/450 or 450/950.
			case 100:
                carrierFrequency = 38000;
				values.add(4500);
				values.add(2400);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(450));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(450));
						values.add(Integer.valueOf(950));
					}
				}
				// After 450/21000 it adds a lone 4500 mark and a 20000 gap.
				values.add(Integer.valueOf(450));
				values.add(Integer.valueOf(21000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));

				break;
			// Index 101 uses the 9000/4500 header and 560-based bits, but its closing gap is
			// 21000.
			case 101:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(21000));
				break;
			// Index 102 uses header 3400/1700 and bits 250/620 or 250/1500, with 250/10000 and a
			// new header before bit 56.
			case 102:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(1700));
				for (int i = 0; i < value.length(); i++) {
					if (i==56) {
						values.add(Integer.valueOf(250));
						values.add(Integer.valueOf(10000));
						values.add(Integer.valueOf(3400));
						values.add(Integer.valueOf(1700));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(250));
						values.add(Integer.valueOf(620));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(250));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(250));
				values.add(Integer.valueOf(20000));
				break;
			// Index 103 uses header 9000/4500 and bits 530/850 or 530/1880.
			case 103:
                carrierFrequency = 38000;
				values.add(9000);
				values.add(4500);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1880));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 104 uses header 8000/4600 and bits 780/850 or 780/1750.
			case 104:
                carrierFrequency = 38000;
				values.add(8000);
				values.add(4600);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(780));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(780));
						values.add(Integer.valueOf(1750));
					}
				}
				values.add(Integer.valueOf(780));
				values.add(Integer.valueOf(20000));
				break;
			// Index 105 sends the bits three times with header 3500/3500 and bits 860/860 or
			// 860/2630; copies are separated by 860/29000. decode type 105 yields 26 bits, so the
			// list has 3*(2 + 52) + 6 = 168 values.
			case 105:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(860));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(2630));
					}
				}
				values.add(Integer.valueOf(860));
				values.add(Integer.valueOf(29000));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(860));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(2630));
					}
				}
				values.add(Integer.valueOf(860));
				values.add(Integer.valueOf(29000));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(860));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(2630));
					}
				}
				values.add(Integer.valueOf(860));
				values.add(Integer.valueOf(20000));
				break;
			// Index 106 uses header 3500/1750 and bits 425/425 or 425/1300. Before bits 72, 144,
			// 216, 288 and 360 it adds 425/77800 and the header, so the bits go out in 72-bit
			// frames.
			case 106:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(1750));
				for (int i = 0; i < value.length(); i++) {
					if (i==72 || i==144|| i==216 || i==288|| i==360) {
						values.add(Integer.valueOf(425));
						values.add(Integer.valueOf(77800));
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(1750));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(425));
						values.add(Integer.valueOf(425));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(425));
						values.add(Integer.valueOf(1300));
					}
				}
				values.add(Integer.valueOf(425));
				values.add(Integer.valueOf(20000));
				break;
			// Index 107 is like 106 but splits before bits 64, 128, 192, 264 and 336. The frames
			// therefore hold 64, 64, 64, 72 and 72 bits, then the rest.
			case 107:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(1750));
				for (int i = 0; i < value.length(); i++) {
					if (i==64 || i==128|| i==192 || i==264|| i==336) {
						values.add(Integer.valueOf(425));
						values.add(Integer.valueOf(77800));
						values.add(Integer.valueOf(3500));
						values.add(Integer.valueOf(1750));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(425));
						values.add(Integer.valueOf(425));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(425));
						values.add(Integer.valueOf(1300));
					}
				}
				values.add(Integer.valueOf(425));
				values.add(Integer.valueOf(20000));
				break;
			// Index 108 uses header 9000/4500 and bits 550/550 or 550/1660.
			case 108:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(550));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1660));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 109 uses the 9000/4500 header and bits 560/560 or 560/1680.
			case 109:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(560));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(560));
						values.add(Integer.valueOf(1680));
					}
				}
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
			// Index 110 sends the bits twice with header 2000/2000 and bits 320/1000 or 320/2000.
			case 110:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(2000));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(320));
						values.add(Integer.valueOf(1000));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(320));
						values.add(Integer.valueOf(2000));
					}
				}
				// Between copies it adds 320/2000, then the 2000/2000 header again.
				values.add(Integer.valueOf(320));
				values.add(Integer.valueOf(2000));
				values.add(Integer.valueOf(2000));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(320));
						values.add(Integer.valueOf(1000));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(320));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(320));
				values.add(Integer.valueOf(20000));
				break;
			// Indices 111 and 112 use header 3300/3300 and bits 400/400 or 400/1150.
			case 111:
			case 112:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(3300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1150));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Index 113 opens each of its two frames with 200/3600 twice. Bits are 200/4842 or
			// 200/7400, and each frame ends with 200/55000. With decode type 113's 11 bits, that
			// is 2*(4 + 22 + 2) = 56 values.
			case 113:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(200));
				values.add(Integer.valueOf(3600));
				values.add(Integer.valueOf(200));
				values.add(Integer.valueOf(3600));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(200));
						values.add(Integer.valueOf(4842));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(200));
						values.add(Integer.valueOf(7400));
					}
				}
				values.add(Integer.valueOf(200));
				values.add(Integer.valueOf(55000));
				values.add(Integer.valueOf(200));
				values.add(Integer.valueOf(3600));
				values.add(Integer.valueOf(200));
				values.add(Integer.valueOf(3600));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(200));
						values.add(Integer.valueOf(4842));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(200));
						values.add(Integer.valueOf(7400));
					}
				}
				values.add(Integer.valueOf(200));
				values.add(Integer.valueOf(55000));
				break;
			// Index 114 uses header 3200/1600 and bits 420/420 or 420/1260.
			case 114:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3200));
				values.add(Integer.valueOf(1600));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(420));
						values.add(Integer.valueOf(420));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(420));
						values.add(Integer.valueOf(1260));
					}
				}
				values.add(Integer.valueOf(420));
				values.add(Integer.valueOf(20000));
				break;
			// Index 115 uses header 8800/5300 and bits 530/1030 or 530/3120.
			case 115:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(8800));
				values.add(Integer.valueOf(5300));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1030));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(3120));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 116 uses header 6000/7400 and bits 500/1500 or 500/3400, then 500/7400 before
			// the closing 500/20000. Index 119 uses the same numbers.
			case 116:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(7400));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(3400));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(7400));
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 117 uses header 9000/4500. Before bits 8, 16 and 24 it adds 2000/2150,
			// separating four 8-bit groups.
			case 117:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (i==8) {
						values.add(Integer.valueOf(2000));
						values.add(Integer.valueOf(2150));
					}
					if (i==16) {
						values.add(Integer.valueOf(2000));
						values.add(Integer.valueOf(2150));
					}
					if (i==24) {
						values.add(Integer.valueOf(2000));
						values.add(Integer.valueOf(2150));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(520));
						values.add(Integer.valueOf(470));
					} else if (value.charAt(i) == '1'){
						// A '1' starts with a 530 mark, while a '0' starts with 520.
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 118 sends the bits twice with header 6000/2000 and bits 500/750 or 500/2000.
			case 118:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(750));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(2000));
					}
				}
				// A 500/9500 pair and the header separate the two copies.
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(9500));
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(750));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 119 repeats index 116.
			case 119:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(7400));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(3400));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(7400));
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 120 uses header 3500/3500 and bits 480/1400 or 480/3400.
			case 120:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(480));
						values.add(Integer.valueOf(1400));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(480));
						values.add(Integer.valueOf(3400));
					}
				}
				// The trailer is 500/7400, then a closing 480/20000.
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(7400));
				values.add(Integer.valueOf(480));
				values.add(Integer.valueOf(20000));
				break;
			// Index 121 uses header 3000/9000 and bits 500/500 or 500/1500. Before bits 56 and 112
			// it adds the three values 500, 3000 and 9000.
			case 121:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(9000));
				for (int i = 0; i < value.length(); i++) {
					if (i==56) {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(3000));
						values.add(Integer.valueOf(9000));
					}
					if (i==112) {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(3000));
						values.add(Integer.valueOf(9000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 122 uses header 6500/6500 and bits 500/500 or 500/1500.
			case 122:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6500));
				values.add(Integer.valueOf(6500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 123 uses header 8300/4200 and bits 530/500 or 530/1550.
			case 123:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(8300));
				values.add(Integer.valueOf(4200));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 124 uses header 7500/4250 and bits 550/700 or 550/1320.
			case 124:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(7500));
				values.add(Integer.valueOf(4250));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(700));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1320));
					}
				}
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
			// Index 125 uses header 3300/1650 and bits 410/410 or 410/1230.
			case 125:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(1650));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(410));
						values.add(Integer.valueOf(410));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(410));
						values.add(Integer.valueOf(1230));
					}
				}
				values.add(Integer.valueOf(410));
				values.add(Integer.valueOf(20000));
				break;
			// Index 126 uses header 3000/3000 and bits 500/500 or 500/1500.
			case 126:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(3000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 127 has no header. Before bits 9 and 18 it adds 800/40000, matching decode
			// type 127's three 9-bit groups. Bits are 800/3200 or 800/7200.
			case 127:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					if (i==9) {
						values.add(Integer.valueOf(800));
						values.add(Integer.valueOf(40000));
					}
					if (i==18) {
						values.add(Integer.valueOf(800));
						values.add(Integer.valueOf(40000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(800));
						values.add(Integer.valueOf(3200));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(800));
						values.add(Integer.valueOf(7200));
					}
				}
				values.add(Integer.valueOf(800));
				values.add(Integer.valueOf(20000));
				break;
			// Index 128 uses header 8100/1000 and bits 1000/1000 or 1000/2000.
			case 128:
			    carrierFrequency = 38000;
				values.add(8100);
				values.add(1000);
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(1000));
						values.add(Integer.valueOf(1000));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(1000));
						values.add(Integer.valueOf(2000));
					}
				}
				values.add(Integer.valueOf(1000));
				values.add(Integer.valueOf(20000));
				break;
			// Index 129 uses header 6600/3800 and bits 400/400 or 400/1240.
			case 129:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6600));
				values.add(Integer.valueOf(3800));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(400));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1240));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Indices 130 and 131 use header 4000/2000 and bits 1150/1050 or 1150/3250.
			case 130:
			case 131:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(4000));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(1150));
						values.add(Integer.valueOf(1050));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(1150));
						values.add(Integer.valueOf(3250));
					}
				}
				values.add(Integer.valueOf(1150));
				values.add(Integer.valueOf(20000));
				break;
			// Index 132 sends three copies with bits 850/850 or 850/2500. Each copy is opened by
			// 3500/3500, which follows straight after the previous copy's last space.
			case 132:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				// After the third copy come 3500/3500 and a closing 850/20000.
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(850));
				values.add(Integer.valueOf(20000));
				break;
			// Index 133 sends two frames, each with header 10000/1200. Bits are carried in the
			// mark: '0' is 1000/3000 and '1' is 3000/1000. There is no trailer.
			case 133:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(10000));
				values.add(Integer.valueOf(1200));
				for (int i = 0; i < value.length(); i++) {
					// Bit 71, the last of decode type 133's 72 bits, becomes 1000/5000 or
					// 3000/3000, 6000 long either way.
					if(i==71) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1000));
							values.add(Integer.valueOf(5000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3000));
							values.add(Integer.valueOf(3000));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1000));
							values.add(Integer.valueOf(3000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3000));
							values.add(Integer.valueOf(1000));
						}
					}
				}
				values.add(Integer.valueOf(10000));
				values.add(Integer.valueOf(1200));
				for (int i = 0; i < value.length(); i++) {
					// In the second frame bit 71 becomes 1000/23000 or 3000/21000, 24000 long
					// either way, which ends the list.
					if(i==71) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1000));
							values.add(Integer.valueOf(23000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3000));
							values.add(Integer.valueOf(21000));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(1000));
							values.add(Integer.valueOf(3000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(3000));
							values.add(Integer.valueOf(1000));
						}
					}
				}
				break;
			// Index 134 uses header 9200/4600 and bits 580/1000 or 580/3000.
			case 134:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9200));
				values.add(Integer.valueOf(4600));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(580));
						values.add(Integer.valueOf(1000));
					} else if (value.charAt(i) == '1') {
						values.add(Integer.valueOf(580));
						values.add(Integer.valueOf(3000));
					}
				}
				values.add(Integer.valueOf(580));
				values.add(Integer.valueOf(20000));
				break;
			// Index 135 sends two copies with header 3400/3400 and bits 860/860 or 860/2560.
			case 135:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(3400));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(860));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(2560));
					}
				}
				// Each copy is followed by 3400/3400 and an 860 mark. The gap is 13400 between
				// copies and 20000 after the last.
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(860));
				values.add(Integer.valueOf(13400));
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(3400));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(860));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(860));
						values.add(Integer.valueOf(2560));
					}
				}
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(860));
				values.add(Integer.valueOf(20000));
				break;
			// Index 136 uses header 6500/530 and bits 530/530 or 530/1030.
			case 136:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6500));
				values.add(Integer.valueOf(530));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(530));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1030));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 138 uses header 3000/1000 and bits 500/500 or 500/1500, then 500/4000 before
			// the closing 500/20000.
			case 138:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(1000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(4000));
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 139 uses header 4000/1600 and bits 500/500 or 500/1000.
			case 139:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4000));
				values.add(Integer.valueOf(1600));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1000));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
            // Index 140 uses header 8000/4100 and carries the bit in the mark: '0' is 710/280
            // (990) and '1' is 280/770 (1050). Indices 147 and 157 use the same scheme, with the
            // long gap at bit 15 or 31.
            case 140:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(8000));
				values.add(Integer.valueOf(4100));
				for (int i = 0; i < value.length(); i++) {
					// Bit 55 stretches its space to 20280 or 20770, and with a 56-bit value that
					// ends the list.
					if(i==55) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(710));
							values.add(Integer.valueOf(20280));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(280));
							values.add(Integer.valueOf(20770));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(710));
							values.add(Integer.valueOf(280));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(280));
							values.add(Integer.valueOf(770));
						}
					}
				}
				break;
			// Index 141 starts with 4200/10000 and then 4200/1000. A '0' is 220/1000 and a '1' is
			// 1300/1000.
			case 141:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(4200));
				values.add(Integer.valueOf(10000));
				values.add(Integer.valueOf(4200));
				values.add(Integer.valueOf(1000));
				for (int i = 0; i < value.length(); i++) {
					// Bit 23, the last of decode type 141's 24 bits, ends with a 21000 space
					// instead of 1000.
					if(i==23) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(220));
							values.add(Integer.valueOf(21000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(1300));
							values.add(Integer.valueOf(21000));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(220));
							values.add(Integer.valueOf(1000));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(1300));
							values.add(Integer.valueOf(1000));
						}
					}
				}
				break;
			// Index 142 uses header 6200/6750 and bits 500/500 or 500/1550.
			case 142:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6200));
				values.add(Integer.valueOf(6750));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 143 uses header 7700/7700. A '0' is 1100/1100 and a '1' is 2200/2200, so a '1'
			// lasts twice as long as a '0'.
			case 143:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(7700));
				values.add(Integer.valueOf(7700));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(1100));
						values.add(Integer.valueOf(1100));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(2200));
						values.add(Integer.valueOf(2200));
					}
				}
				values.add(Integer.valueOf(1100));
				values.add(Integer.valueOf(20000));
				break;
            // Index 144 uses header 4500/2500 and bits 300/460 or 300/1000.
            case 144:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(2500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(300));
						values.add(Integer.valueOf(460));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(300));
						values.add(Integer.valueOf(1000));
					}
				}
				// After 300/20000 it adds a lone 4500 mark and a 20000 gap.
				values.add(Integer.valueOf(300));
				values.add(Integer.valueOf(20000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));
				break;
            // Index 145 uses header 4500/4500 and bits 590/590 or 590/1580.
            case 145:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(590));
						values.add(Integer.valueOf(590));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(590));
						values.add(Integer.valueOf(1580));
					}
				}
				values.add(Integer.valueOf(590));
				values.add(Integer.valueOf(20000));
				break;
			// Index 146 uses header 3000/9000 and bits 500/500 or 500/1500. Before bit 56 it adds
			// 500/6000 and the header.
			case 146:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(9000));
				for (int i = 0; i < value.length(); i++) {
					if(i==56) {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(6000));
						values.add(Integer.valueOf(3000));
						values.add(Integer.valueOf(9000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
            // As index 140, but the long 20280 or 20770 gap follows bit 15, so a 16-bit value
            // forms one frame.
            case 147:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(8000));
				values.add(Integer.valueOf(4100));
				for (int i = 0; i < value.length(); i++) {
					if(i==15) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(710));
							values.add(Integer.valueOf(20280));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(280));
							values.add(Integer.valueOf(20770));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(710));
							values.add(Integer.valueOf(280));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(280));
							values.add(Integer.valueOf(770));
						}
					}
				}
				break;
            // Index 148 uses header 4400/4400 and bits 530/530 or 530/1630.
            case 148:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4400));
				values.add(Integer.valueOf(4400));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(530));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1630));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 149 uses the same numbers as index 32.
			case 149:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(1500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(350));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1100));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 150 uses header 9000/4500 and bits 660/660 or 660/1750.
			case 150:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(660));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(660));
						values.add(Integer.valueOf(1750));
					}
				}
				values.add(Integer.valueOf(660));
				values.add(Integer.valueOf(20000));
				break;
			// Index 151 uses the same numbers as index 32.
			case 151:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(1500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(350));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1100));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 152 uses header 3300/1650 and bits 400/440 or 400/1270.
			case 152:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3300));
				values.add(Integer.valueOf(1650));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(440));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(400));
						values.add(Integer.valueOf(1270));
					}
				}
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
			// Index 153 uses header 9000/2200 and bits 530/530 or 530/1600.
			case 153:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(2200));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(530));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1600));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
			// Index 154 uses header 7800/2000 and bits 500/500 or 500/1500.
			case 154:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(7800));
				values.add(Integer.valueOf(2000));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(500));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
			// Index 155 sends four copies of decode type 155's 32 bits. Each copy is opened by
			// 3500/3500, with bits 850/850 or 850/2500.
			case 155:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				// Each copy is followed by 3500/3500 and an 850 mark. The gap is 13640 between
				// copies and 20000 after the last.
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(850));
				values.add(Integer.valueOf(13640));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(850));
				values.add(Integer.valueOf(13640));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(850));
				values.add(Integer.valueOf(13640));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(850));
				values.add(Integer.valueOf(20000));
				break;
			// Index 156 sends four copies like 155. Between copies, though, it adds only a
			// 3500/3500 pair right after the previous copy's last space.
			case 156:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(850));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(850));
						values.add(Integer.valueOf(2500));
					}
				}
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(850));
				values.add(Integer.valueOf(20000));
				break;
            // As index 140, with the long gap after bit 31.
            case 157:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(8000));
				values.add(Integer.valueOf(4100));
				for (int i = 0; i < value.length(); i++) {
					if(i==31) {
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(710));
							values.add(Integer.valueOf(20280));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(280));
							values.add(Integer.valueOf(20770));
						}
					} else{
						if (value.charAt(i) == '0') {
							values.add(Integer.valueOf(710));
							values.add(Integer.valueOf(280));
						} else if (value.charAt(i) == '1'){
							values.add(Integer.valueOf(280));
							values.add(Integer.valueOf(770));
						}
					}
				}
				break;
            // Index 158 uses header 4500/2500 and bits 370/370 or 370/950.
            case 158:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(2500));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 64 it adds 370/20000, then 4500/6700 and 9200/5000, before the
					// remaining bits.
					if (i==64) {
						values.add(Integer.valueOf(370));
						values.add(Integer.valueOf(20000));
						values.add(Integer.valueOf(4500));
						values.add(Integer.valueOf(6700));
						values.add(Integer.valueOf(9200));
						values.add(Integer.valueOf(5000));
					}
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(370));
						values.add(Integer.valueOf(370));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(370));
						values.add(Integer.valueOf(950));
					}
				}
				// The list ends with 370/20000 and then 4500/20000.
				values.add(Integer.valueOf(370));
				values.add(Integer.valueOf(20000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));
				break;

            // Unknown indices, such as 16, 59 or 137, add nothing, so the method returns null
            // below and leaves carrierFrequency unchanged.
            default:
                break;
		}
		// The list can be empty here only for an unknown index, or for 58, 89 and 90 when the
		// value holds no '0' or '1', since those three cases add no header or trailer.
		if(values.size()==0) return null;
		// The array length equals the number of values added, e.g. 8 for index 27 with "10".
		int[] pulseAndSpaceArray = new int[values.size()];

		int i=0;
		// Iteration follows insertion order, so the array keeps the mark/space alternation each
		// case built.
		for(Iterator<Integer> it = values.iterator(); it.hasNext();){
			pulseAndSpaceArray[i++]=it.next().intValue();
		}
		
		StringBuilder sb = new StringBuilder();
		for(Integer iteger : values) {
			sb.append(iteger.intValue()).append(",");
		}
		sb.toString();
		// The returned array is newly allocated on each call and shares nothing with the list.
		return pulseAndSpaceArray;
	}


	// Parses a string of binary digits into an int.
	public static int binaryToInt(String deviceAddress) {
		// Weights each character by 2 to the power of its distance from the end: "1011" gives 8 +
		// 0 + 2 + 1 = 11, and "" gives 0. Any decimal digit is accepted and scaled, so "2" gives
		// 2, while a non-digit makes Integer.parseInt throw NumberFormatException. The compound +=
		// casts the double back to int at each step. Callers in this class pass 1 to 8 characters.
		char[] binaryDeciceAddress = deviceAddress.toCharArray();
		int ret = 0;
		for(int i=0; i<binaryDeciceAddress.length; i++) {
			ret += Integer.parseInt(new String(binaryDeciceAddress, i, 1)) * Math.pow(2, binaryDeciceAddress.length-i-1);
		}
		return ret;
	}
	
	// Returns the value as exactly 8 binary digits: zero-padded on the left, or its lowest 8 bits.
	private static String toEightBitBinary(int deviceAddress) {
		// Integer.toBinaryString writes a negative value as 32 two's-complement digits, so the cut
		// below keeps its low byte: -3 becomes "11111101" and 300 becomes "00101100". That is how
		// a wrapped or negative checksum is written as one byte.
		String value = Integer.toBinaryString(deviceAddress);
		if(value.length() < 8) {
			int delta = 8 - value.length();
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<delta; i++) {
				sb.append("0");
			}
			value = sb.append(value).toString();
		} else if(value.length() > 8){
			value = value.substring(value.length() - 8);
		}
		return value;
	}


    /*
	根据算法添加校验位
	 */
    public static String applyMode(String rawCode, int userID) {
        // Takes a '0'/'1' string like decode's output and returns it with checksum bits recomputed
        // for userID. ID 0, and any ID without a branch, returns the input unchanged. Most
        // branches add 8-bit or 4-bit groups, usually reversed to least-significant first, into a
        // byte that wraps modulo 256, then overwrite the final group. Each branch assumes the code
        // is long enough for the groups it reads; otherwise substring throws
        // StringIndexOutOfBoundsException.
        String _rawCode = rawCode;
        // Null or empty input is returned unchanged before any branch runs.
        if (TextUtils.isEmpty(rawCode)) {
            return rawCode;
        }
        if (userID == 0x00)
            return rawCode;
        // IDs 0x01 to 0x03 use addChecksumOctet with an unreversed layout, since isKnownCode is
        // false for 1, 2 and 3.
        if (userID == 0x01) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x02) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x03) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x05) {
            // ID 0x05 sums every 4-bit group except the last two, each reversed, and writes sum -
            // 8 as a reversed byte over the last 8 bits. A sum of 5 gives -3, "11111101", written
            // as "10111111".
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 2; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum - 8)));
            _rawCode = sb.toString();
        } else if (userID == 0x06) {
            // ID 0x06 sums bytes 2 to count-2, skipping the first two bytes and the last, and
            // writes the reversed sum byte at the end.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 2; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x07) {
            // ID 0x07 tests isKnownCode(7), which is false, so nibbles are read and written
            // most-significant first.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            int pos;
            // Every nibble but the last is summed; nibbles 1, 2 and 3 give 6.
            for (int i = 0; i < rawBitNum - 1; i++) {
                if (isKnownCode(userID)) {
                    pos = binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));//从左到右，低位在前
                } else {
                    pos = binaryToInt(_rawCode.substring(i * 4, i * 4 + 4));//从左到右，低位在后
                }
                sum += ((byte) pos);
            }
            // When the first byte, read most-significant first, is 0x86, the written nibble is sum
            // + 2; otherwise it is the sum itself. A sum of 0x1F writes "1111", or "0001" after
            // adding 2 (0x21).
            if (binaryToInt(_rawCode.substring(0, 8)) == 0x86) {
                sb.replace(sb.length() - 4, sb.length(), (isKnownCode(userID)) ? reverse(toNibbleBits(sum)) : toNibbleBits(sum + 2));
            } else {
                sb.replace(sb.length() - 4, sb.length(), (isKnownCode(userID)) ? reverse(toNibbleBits(sum)) : toNibbleBits(sum));
            }
            _rawCode = sb.toString();

        } else if (userID == 0x08) {
            // IDs 0x08 and 0x09 use addChecksumOctet reversed, since isKnownCode is true for 8 and
            // 9.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x09) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x0C) {
            // ID 0x0C goes through addChecksumQuad: the first count-2 nibbles are summed reversed
            // into the last byte.
            _rawCode = addChecksumQuad(rawCode, userID);
        } else if (userID == 0x0E) {
            // ID 0x0E has two checksums: bytes 0 to 6 go into byte 7, then bytes 8 to 25 go into
            // the last byte. The code therefore needs at least 26 bytes, 208 bits.
            StringBuilder sb = new StringBuilder(_rawCode);
            byte sum = 0;
            for (int i = 0; i < 7; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            // replace(56, 64) overwrites exactly byte 7 without changing the length, so the
            // offsets used later stay valid.
            sb.replace(7 * 8, 8 * 8, reverse(toEightBitBinary(sum)));

            byte sum2 = 0;
            // This loop reads from _rawCode, the input, so the new byte 7 written above does not
            // affect the second sum.
            for (int i = 8; i < 26; i++) {
                sum2 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum2)));
            _rawCode = sb.toString();
        } else if (userID == 0x0F) {
            // ID 0x0F works only on the 285-bit layout of decode type 15, whose bytes start after
            // a 5-bit head, so byte k lies at bits 5 + 8k. Other lengths pass through unchanged.
            if (_rawCode.trim().length() == 285) {
                StringBuilder sb = new StringBuilder(_rawCode);
                byte sum = 0;
                // Sums bytes k = 0 to 7 and writes the reversed sum to bits 61 to 68.
                for (int i = 0; i < 8; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8 + 5, i * 8 + 8 + 5)));
                }
                sb.replace(61, 69, reverse(toEightBitBinary(sum)));

                byte sum2 = 0;
                // Bytes k = 9 to 15 are summed into bits 141 to 148.
                for (int i = 9; i < 16; i++) {
                    sum2 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8 + 5, i * 8 + 8 + 5)));
                }
                sb.replace(141, 149, reverse(toEightBitBinary(sum2)));

                byte sum3 = 0;
                // Bytes k = 17 to 34 are summed into the final 8 bits, 277 to 284.
                for (int i = 17; i < 35; i++) {
                    sum3 += (byte) binaryToInt(reverse(_rawCode.substring(i * 8 + 5, i * 8 + 8 + 5)));
                }
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum3)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x12) {
            // ID 0x12 uses addChecksumOctet reversed, since isKnownCode(18) is true.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x13) {
            // ID 0x13 sums all bytes but the last and writes sum + 117, reversed. toEightBitBinary
            // keeps only the low byte of the int result.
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
            // ID 0x14 is addChecksumOctet with key 20, reversed.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x16) {
            // ID 0x16 is addChecksumQuad with key 22, reversed.
            _rawCode = addChecksumQuad(rawCode, userID);
        } else if (userID == 0x19) {
            // ID 0x19 rewrites the checksum only when the first byte, read least-significant
            // first, is 0x00; otherwise the code comes back unchanged.
            if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x00) {
                _rawCode = addChecksumOctet(rawCode, userID);
            }
        } else if (userID == 0x1A) {
            // ID 0x1A picks a rule by the first byte, read least-significant first. 0xC0 writes
            // 0xFF minus the byte sum, 0xEA uses addChecksumQuad, 0xCD leaves the code as is, and
            // any other value writes 0xFF minus byte 2 alone.
            if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xC0) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                // 0xff - sum is an int. A sum byte of 0x10 gives 0xEF; a negative sum byte such as
                // -16 gives 271, whose low byte 0x0F is what toEightBitBinary keeps.
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xff - sum)));
                _rawCode = sb.toString();
            } else if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xea) {
                _rawCode = addChecksumQuad(rawCode, userID);

            } else if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xcd) {
                //该情况不修改校验位
            } else {
                StringBuilder sb = new StringBuilder(_rawCode);
                int sum = 0;
                // Only byte 2 is read: if byte 2 is 0x12, the last byte becomes 0xED.
                sum += (byte) binaryToInt(reverse(_rawCode.substring(2 * 8, 2 * 8 + 8)));
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xff - sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x1B) {
            // ID 0x1B: a first byte of 0xC3 uses addChecksumOctet with key 27, reversed. Any other
            // first byte writes the byte sum plus 0x55.
            if (!TextUtils.isEmpty(_rawCode) && binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xc3) {
                _rawCode = addChecksumOctet(rawCode, userID);
            } else {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
                }
                // A sum of 0xB0 plus 0x55 is 0x105, and the low byte 0x05 is written.
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum + 0x55)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x1C) {
            // IDs 0x1C, 0x1D and 0x1E all use addChecksumOctet reversed, since isKnownCode is true
            // for 28, 29 and 30.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x1D) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x1E) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x1F) {
            // IDs 0x1F and 0x20 share one rule: bytes 8 to count-2 are summed, and the last byte
            // becomes 0xD0 minus the sum, reversed. The first 8 bytes are left out of the sum.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 8; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }

            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xd0 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x20) {
            // Same computation as 0x1F.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 8; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }

            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xd0 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x22) {
            // ID 0x22 is addChecksumOctet with key 34, reversed.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x25) {
            // ID 0x25 sums bytes 8 to count-2 and writes the sum itself, with no offset.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 8; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x26) {
            // ID 0x26 works only on the 134-bit layout from decode type 38: two 67-bit halves,
            // with a 4-bit check at bits 63 to 66 and at bits 130 to 133. Other lengths are left
            // as they are.
            if (_rawCode.length() == 134) {
                StringBuilder sb = new StringBuilder(_rawCode);
                // The first check mixes fields of the first half, read least-significant first. It
                // takes bits 0-2 minus 1, bits 8-11 plus 5, and single bits 39, 24 and 61, then
                // subtracts 8 when bit 3 is 0. All zeros give -1 + 5 - 8 = -4, whose low nibble
                // "1100" is written as "0011".
                byte sum = (byte) (binaryToInt(reverse(_rawCode.substring(0, 3))) - 1
                        + binaryToInt(reverse(_rawCode.substring(8, 12))) + 5
                        + binaryToInt(reverse(_rawCode.substring(39, 40)))
                        + binaryToInt(reverse(_rawCode.substring(24, 25)))
                        + binaryToInt(reverse(_rawCode.substring(61, 62)))
                        - Math.abs(binaryToInt(reverse(_rawCode.substring(3, 4))) - 1) * 8);
                // Writes over bits 63 to 66 without changing the length, so the second-half
                // offsets stay valid.
                sb.replace(63, 67, reverse(toNibbleBits(sum)));

                // The second half uses the same fields shifted by 67 bits: 67-69, 75-78, bits 106,
                // 91 and 128, and bit 70.
                byte sum2 = (byte) (binaryToInt(reverse(_rawCode.substring(67, 70))) - 1
                        + binaryToInt(reverse(_rawCode.substring(75, 79))) + 5
                        + binaryToInt(reverse(_rawCode.substring(106, 107)))
                        + binaryToInt(reverse(_rawCode.substring(91, 92)))
                        + binaryToInt(reverse(_rawCode.substring(128, 129)))
                        - Math.abs(binaryToInt(reverse(_rawCode.substring(70, 71))) - 1) * 8);
                // Before writing, the second sum is reduced by 2 minus the 4-bit field at bits
                // 122-125, so a field value of 2 leaves it unchanged.
                sb.replace(130, 134, reverse(toNibbleBits(
                        sum2 - (byte) (2 - binaryToInt(reverse(_rawCode.substring(122, 126)))))));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x2B) {
            // ID 0x2B is addChecksumQuad with key 43, reversed.
            _rawCode = addChecksumQuad(rawCode, userID);
        } else if (userID == 0x2C) {
            // ID 0x2C writes two checksums: bytes 2 to count-9 go into byte 13, then bytes 14 to
            // count-2 go into the last byte.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 2; i < rawBitNum - 1 - 7; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            // Byte 13 is written before the second loop runs. That loop reads from sb, but its
            // range starts at byte 14.
            sb.replace(13 * 8, 13 * 8 + 8, reverse(toEightBitBinary(sum)));
            StringBuilder _sb = new StringBuilder(sb.toString());

            byte sum2 = 0;
            for (int i = 14; i < rawBitNum - 1; i++) {
                sum2 += (byte) binaryToInt(reverse(sb.toString().substring(i * 8, i * 8 + 8)));
            }
            _sb.replace(_sb.length() - 8, _sb.length(), reverse(toEightBitBinary(sum2)));
            _rawCode = _sb.toString();
        } else if (userID == 0x2D) {
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x2E) {
            // ID 0x2E reads nibbles 4 to count-3 most-significant first and writes the plain byte
            // sum over the last 8 bits, without reversing.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 4; i < rawBitNum - 2; i++) {
                sum += (byte) binaryToInt(_rawCode.substring(i * 4, i * 4 + 4));
            }
            sb.replace(sb.length() - 8, sb.length(),(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x2F) {
            // ID 0x2F uses addChecksumOctet unreversed, since isKnownCode(47) is false.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x31) {
            // ID 0x31: a first byte of 0x23 uses addChecksumOctet reversed, 0x5A writes 0xFF minus
            // the byte sum, and any other first byte leaves the code unchanged.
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
            // ID 0x32 writes 3 plus the sum of all bytes but the last.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x03 + sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x33) {
            // ID 0x33 applies 0x26's first-half rule to the 67-bit layout of decode type 51 and
            // writes the nibble over bits 63 to 66. Other lengths pass through.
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
            // ID 0x35 sums nibbles 10 to count-3 and writes the reversed nibble into the
            // second-to-last 4 bits, leaving the final 4 bits as they were.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 10; i < rawBitNum - 2; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 8, sb.length() - 4, reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x37) {
            // ID 0x37 sums all bytes but the last but writes only the low 4 bits of the sum, over
            // the last nibble.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x38) {
            // ID 0x38 sums bytes 4 to count-2 into the last byte.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 4; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x3D) {
            // ID 0x3D sums all nibbles but the last into the last nibble, reversed; IDs 0x7B and
            // 0x90 do the same.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x40) {
            // ID 0x40 acts only when the first byte is 0x6A: nibbles 0 to count-3 are summed into
            // the last byte.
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
            // ID 0x41 writes 0xFF minus the sum of all bytes but the last.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xFF - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x44) {
            // ID 0x44 acts only when the first byte is 0xFD. Bytes 4 to count-2 are summed, and
            // the last byte becomes 1 minus the sum, so a sum of 1 writes 0.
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
            // ID 0x45 sums nibbles 6 to count-4 and writes the byte into bits length-12 to
            // length-5, keeping the final nibble.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 6; i < rawBitNum - 3; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 12, sb.length() - 4, reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x46) {
            // ID 0x46 is addChecksumOctet with key 70, reversed.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x47) {
            // ID 0x47 writes the sum of bytes 0-5 into byte 6, then the sum of bytes 7-18 into the
            // last byte. ID 0x49 does the same with bytes 7-20.
            StringBuilder sb = new StringBuilder(_rawCode);
            byte sum = 0;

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
            // ID 0x48 reads nibbles most-significant first and writes 47 minus their sum as the
            // last nibble. A sum of 10 gives 37 = 0x25, written "0101".
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(47 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x49) {
            // Same two-checksum layout as 0x47, with the second range running to byte 20.
            StringBuilder sb = new StringBuilder(_rawCode);
            byte sum = 0;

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
            // ID 0x4D: a first byte of 0x6A or 0xA5 writes the nibble sum, over all but the last
            // two nibbles, into the last byte. A first byte of 0x4D writes 0 minus that sum, and
            // any other value leaves the code alone.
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
                // 0 minus a sum of 0x10 is -16, written as the byte 0xF0.
                sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x00 - sum)));
                _rawCode = sb.toString();
            }
        } else if (userID == 0x56) {
            // ID 0x56 sums nibbles most-significant first in an int and writes the low nibble of
            // 15 minus the sum. A sum of 20 gives -5, low nibble "1011".
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            int sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(15 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x5D) {
            // ID 0x5D is addChecksumOctet with key 93, reversed.
            _rawCode = addChecksumOctet(rawCode, userID);
        } else if (userID == 0x63) {
            // ID 0x63 writes the low nibble of 31 minus the sum. Since 31 and 15 share their low 4
            // bits, it writes the same nibble as 0x56 for the same sum.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            int sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(31 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x64) {
            // ID 0x64 sums reversed nibbles in an int and writes the low nibble, reversed.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            int sum = 0;

            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();

        } else if (userID == 0x67) {
            // ID 0x67 recomputes with addChecksumOctet reversed only for first bytes 0x40 and
            // 0xB7.
            if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0x40)) {
                _rawCode = addChecksumOctet(rawCode, userID);
            } else if (!TextUtils.isEmpty(_rawCode) && (binaryToInt(reverse(_rawCode.substring(0, 8))) == 0xb7)) {
                _rawCode = addChecksumOctet(rawCode, userID);
            }
        } else if (userID == 0x6D) {
            // ID 0x6D writes 0x66 minus the sum of all bytes but the last.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0x66 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x6F) {
            // ID 0x6F has the same form with 0xB1.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xB1 - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x73) {
            // IDs 0x73 and 0x86 sum bytes 1 to count-2, skipping the first, into the last byte.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 1; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x78) {
            // ID 0x78 writes 0xFD minus the sum.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 8;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 8, i * 8 + 8)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(0xFD - sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x7B) {
            // ID 0x7B sums all nibbles but the last into the last nibble, reversed.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x7D) {
            // ID 0x7D sums all nibbles but the last two into the last byte.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 2; i++) {
                sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 8, sb.length(), reverse(toEightBitBinary(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x86) {
            // Same rule as 0x73.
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
            // ID 0x88 counts bits 0-2 as one field, then reads 4-bit groups from bit 3 onward. The
            // last group of that remainder is not summed, and the result's low nibble is written
            // reversed over the final 4 bits.
            byte sum = (byte) binaryToInt(reverse(_rawCode.substring(0, 3)));
            String body = _rawCode.substring(3);
            int rawBitNum = body.length() / 4;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt(reverse(body.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), reverse(toNibbleBits(sum)));
            _rawCode = sb.toString();
        } else if (userID == 0x8A) {
            // ID 0x8A writes the low nibble of 15 minus the sum of nibbles read most-significant
            // first, unreversed.
            StringBuilder sb = new StringBuilder(_rawCode);
            int rawBitNum = _rawCode.length() / 4;
            byte sum = 0;
            for (int i = 0; i < rawBitNum - 1; i++) {
                sum += (byte) binaryToInt((_rawCode.substring(i * 4, i * 4 + 4)));
            }
            sb.replace(sb.length() - 4, sb.length(), toNibbleBits(15 - sum));
            _rawCode = sb.toString();
        } else if (userID == 0x8B) {
            // IDs 0x8B and 0x99 use addChecksumOctet unreversed, since 139 and 153 are absent from
            // isKnownCode; ID 0x9A, with key 154, is reversed.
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
            // ID 0x9E writes a nibble ending at the middle of the code rather than at its end.
            if (!TextUtils.isEmpty(_rawCode)) {
                StringBuilder sb = new StringBuilder(_rawCode);
                int rawBitNum = _rawCode.length() / 8;
                byte sum = 0;

                // rawBitNum counts bytes while the loop reads 4-bit groups, so it sums the first
                // rawBitNum - 1 nibbles. For 64 bits that is nibbles 0 to 6, bits 0 to 27, and the
                // result goes to bits 28 to 31.
                for (int i = 0; i < rawBitNum - 1; i++) {
                    sum += (byte) binaryToInt(reverse(_rawCode.substring(i * 4, i * 4 + 4)));
                }
                sb.replace(sb.length() / 2 - 4, sb.length() / 2, reverse(toNibbleBits(sum)));
                _rawCode = sb.toString();
            }
        }

        return _rawCode;
    }

    /**
     * Sorts the first len elements in place in ascending order. A len above the array length
     * throws ArrayIndexOutOfBoundsException, and a negative len throws IllegalArgumentException.
     */
    public static void sortInts(int[] array, int len) {
        Arrays.sort(array, 0, len);
    }


    //取低四位，不足四位时高位补零
    private static String toNibbleBits(int nibble) {
        // Handles negative sums through the two's-complement cut: -4 gives "1100", 0x1F gives
        // "1111" and 2 gives "0010".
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
     * Returns lowercase hex with no padding: "00001010" gives "a", and both "00000000" and "" give
     * "0". decode can read these tokens back, since parseInt with radix 16 accepts either case.
     */
    public static String binaryToHex(String binaryString){
        char[] charArray = binaryString.toCharArray();
        int value = 0;
        for(int i=0;i<charArray.length;i++){
            value += Integer.parseInt(new String(charArray, i, 1))*Math.pow(2, charArray.length-i-1);
        }
        return Integer.toHexString(value);
    }

	/*
	 * 将数据转换为 hex 格式信息
	 */
	
	
	
	/**
	 * 分块编码转换
	 * @param block 二进制字符串
	 * @param protocol 协议编号
	 * @return 以空格分隔的 hex 字符串
	 */
	public static String formatBlocks(String block, int protocol) {

		// Writes tokens in order. Most list-style cases leave a trailing space, which decode's
		// split ignores. An empty block, a failed length check, or an unlisted protocol returns an
		// empty string.
		StringBuilder sb = new StringBuilder();
		// Cases without a length check still read a fixed tail after the whole bytes, so a block
		// too short for it throws StringIndexOutOfBoundsException.
		switch (protocol) {
		// These protocols write one token per whole byte and drop any bits past the last multiple
		// of 8, so a 20-bit block gives 2 tokens.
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
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// isKnownCode decides per protocol, as in decode's group: protocol 5 reverses
					// "10000101" back to "10100001" and writes "a1".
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
		// Protocol 4 writes the same bytes twice, unreversed, so decode 4's 7 tokens come back as
		// 14.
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
			// Protocol 7 accepts only 28 bits. It writes three bytes and a final nibble,
			// unreversed, with no trailing space.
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
			// Protocol 15 needs exactly 285 bits: the 5-bit head first, then 35 bytes.
			if (!TextUtils.isEmpty(block) && block.length() ==285) {
				// 字符串初始化成二进制字符串 -> Integer -> String
				String b0 = binaryToHex(reverse(block.substring(0, 5)));
				sb.append(b0).append(" ");
				// Dropping the head realigns the remaining 280 bits to whole bytes.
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
			// Protocol 21 needs 84 bits: 10 bytes, then bits 80-83 as one nibble.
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
			// Protocol 23 needs 92 bits: 11 bytes, then bits 88-91.
			if (!TextUtils.isEmpty(block) && block.length() ==92) {
				int valueSize = block.length() / 8;
				int j = 0;
				for (; j < (valueSize); j++) {
					sb.append(binaryToHex(reverse(block.substring(j * 8, j * 8 + 8)))).append(" ");
				}
				sb.append(binaryToHex(reverse(block.substring(valueSize * 8, valueSize * 8 + 4))));
			}
			break;
		// Protocol 30 writes all bytes twice, so the half that decode 30 kept comes back at full
		// length.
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
		// Protocol 34 writes every whole byte and ends with a literal "0" token.
		case 34:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				sb.append("0");
			}
			break;
		case 38:
			// Protocol 38 needs 134 bits and cuts each 67-bit half into fields of 8, 8, 8, 8, 3,
			// 8, 8, 8 and 8 bits, matching decode 38's 3-bit fields at tokens 4 and 13.
			if (!TextUtils.isEmpty(block) && block.length() == 134) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 16)));
				String b2 = binaryToHex(reverse(block.substring(16, 24)));
				String b3 = binaryToHex(reverse(block.substring(24, 32)));
				// A 3-bit field gives a token from 0 to 7: "101" reverses to "101" and gives "5".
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
		// Protocol 39 writes the whole bytes, then bits 32-34. With decode 39's 35 bits, the loop
		// covers bits 0-31.
		case 39:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(32, 35)));
				sb.append(b);
				
			}
			break;
		// Protocol 40 writes the whole bytes, then bits 40-42; a 43-bit block gives 5 bytes and
		// then the 3-bit field.
		case 40:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(40, 43)));
				sb.append(b);
				
			}
			break;
		// Protocol 43 writes the bytes twice; the second loop uses its own counter, j.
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
		// Protocol 51 needs 67 bits, cut into fields of 8, 8, 8, 8, 3, 8, 8, 8 and 8 bits.
		case 51:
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
		// Protocol 55 writes the whole bytes, then bits 136-139 as a nibble, so a block shorter
		// than 140 bits throws.
		case 55:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String stringgroup2 = binaryToHex(reverse(block.substring(17 * 8, 17 * 8 + 4)));
				sb.append(stringgroup2).append(" ");
			}
			break;
		// Protocol 56 writes the bytes twice.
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
		// Protocol 57 writes the bytes and then the nibble at bits 40-43, three times over; the
		// final copy has no trailing space.
		case 57:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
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
		// Protocol 58 writes the bytes three times.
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

				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
			}
			break;
		// Protocols 60, 67, 69, 81, 82, 131 and 144 write the bytes, then the 4 bits after them,
		// reversed. At least 4 bits must follow the last whole byte; decode 60's 84 bits give 10
		// tokens and a nibble.
		case 60:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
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
		// Protocol 83 writes a 2-bit tail: decode 83's 50 bits give 6 tokens, then bits 48-49.
		case 83:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 2)));
				sb.append(b);
				
			}
			break;
		// Protocols 86, 99 and 138 write bytes and a 4-bit tail without reversing; 52 bits give 6
		// tokens, then bits 48-51.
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
			// Protocol 88 needs 60 bits, in three groups of 8, 8 and 4, each reversed.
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
		// Protocol 92 ends with a 6-bit tail, bits 32-37 of decode 92's 38 bits.
		case 92:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(reverse(block.substring(size * 8, size * 8 + 6)));
				sb.append(b);
				
			}
			break;
		// Protocol 95 writes the bytes and the nibble after them twice.
		case 95:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				int j = 0;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}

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
			// Protocol 97 needs 61 bits, cut at widths 8, 3, 2, 4, 7, 7, 8, 8, 8 and 6,
			// unreversed. A field shorter than 8 bits is read as its own number, so the 3-bit
			// field "101" gives "5".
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
		// Protocol 105 writes the bytes and a 2-bit tail three times, unreversed. Each copy of
		// decode 105's 26 bits gives 3 tokens, then bits 24-25.
		case 105:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				String b = binaryToHex(block.substring(size * 8, size * 8 + 2));
				sb.append(b).append(" ");
				for (int i = 0; i < (size); i++) {
					b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				b = binaryToHex(block.substring(size * 8, size * 8 + 2));
				sb.append(b).append(" ");
				for (int i = 0; i < (size); i++) {
					b = binaryToHex(block.substring(i * 8, i * 8 + 8));
					sb.append(b).append(" ");
				}
				b = binaryToHex(block.substring(size * 8, size * 8 + 2));
				sb.append(b);
				
			}
			break;
		// Protocol 110 writes the bytes twice, unreversed.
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
		// Protocol 113 writes bit 0 and bits 1-10 as two tokens, so at least 11 bits are needed;
		// ten '1's give "3ff".
		case 113:
			if (!TextUtils.isEmpty(block)) {
				sb.append(binaryToHex(block.substring(0, 1))).append(" ");
				sb.append(binaryToHex(block.substring(1, 11))).append(" ");
			}
			break;
		// Protocol 118 writes the bytes and a 3-bit tail twice, reversed.
		case 118:
			if (!TextUtils.isEmpty(block)) {
				int size = block.length() / 8;
				int j = 0;
				for (int i = 0; i < (size); i++) {
					// 字符串初始化成二进制字符串 -> Integer -> String
					String b = binaryToHex(reverse(block.substring(i * 8, i * 8 + 8)));
					sb.append(b).append(" ");
				}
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
			// Protocol 127 needs 27 bits, cut into three pairs of a 5-bit and a 4-bit field,
			// unreversed.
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
			// Protocol 128 needs 55 bits; the fifth field, bits 32-38, has 7 bits.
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
		// Protocol 132 writes the bytes three times; protocols 133 and 135 below write them twice.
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
			// Protocol 136 needs 63 bits: a 7-bit field, then seven bytes, each reversed.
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
			// Protocol 141 needs 24 bits, cut into fields of 8, 5, 3 and 8 bits, each reversed.
			if (!TextUtils.isEmpty(block) && block.length() == 24) {
				String b0 = binaryToHex(reverse(block.substring(0, 8)));
				String b1 = binaryToHex(reverse(block.substring(8, 13)));
				String b2 = binaryToHex(reverse(block.substring(13, 16)));
				String b3 = binaryToHex(reverse(block.substring(16, 24)));
				sb.append(b0).append(" ").append(b1).append(" ").append(b2).append(" ").append(b3);
			}
			break;
		// Protocol 142 writes the bytes and a 6-bit tail unreversed; for 46 bits the tail is bits
		// 40-45.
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
		// Protocols 155 and 156 write the bytes four times, so decode's 4 tokens come back as 16.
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

		// The result is not trimmed, so most list-style cases end with a space.
		return sb.toString();

	}
	public static int mode;
	
	// 将整数转为16位二进制字符串，不足补0，超出取低16位
	private static String toBinary16(int input) {
		// Used by decode types 113 and 127, where a token of up to four hex digits fills the 16
		// places: "A000" gives "1010000000000000".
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
	

	/**
	 * Null or empty input returns "". The nibble sum wraps in a byte, and when isKnownCode(key) is
	 * true, both the read nibbles and the written byte are reversed. Example with key 12:
	 * "1000010000000000" reads "0001" = 1 and "0010" = 2, sums to 3, writes "11000000", and
	 * returns "1000010011000000".
	 */
	public static String addChecksumQuad(String binary, int key) {
		if (TextUtils.isEmpty(binary)) {
			return "";
		}
		StringBuilder sb = new StringBuilder(binary);
		int count = binary.length()/4;
		//求前n-2个四位数据的和
		byte checksum = 0;
		for(int i=0; i<count-2; i++) {			
			byte b = (byte) binaryToInt(BlockCodec.isKnownCode(key) ? reverse(binary.substring(i*4, i*4+4)) : binary.substring(i*4, i*4+4));
			checksum += b;
		}
		//取校验位
		sb.replace(sb.length()-8, sb.length(), BlockCodec.isKnownCode(key) ? reverse(BlockCodec.toEightBitBinary(checksum)) : BlockCodec.toEightBitBinary(checksum));
		return sb.toString();
	}
	
	/**
	 * Null or empty input returns "". Example with key 1, unreversed: the bits "00000001",
	 * "00000010", "00000000" run together give 1 + 2 = 3 and a final byte of "00000011". The byte
	 * sum wraps, so 0xFF + 0x02 stores 0x01. With fewer than 8 bits, replace gets a negative start
	 * and throws.
	 */
	public static String addChecksumOctet(String binary, int key) {
		if (TextUtils.isEmpty(binary)) {
			return "";
		}
		StringBuilder sb = new StringBuilder(binary);
		int count = binary.length()/8;
		//求前n-1个八位数据的和
		byte checksum = 0;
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
		// Null values give null. 1000000/carrierFrequency is integer division before it becomes a
		// float, so 38000 gives a unit of 26. Each value is divided by that unit and truncated:
		// 9000 becomes 346 and 560 becomes 21. A frequency of 0 throws ArithmeticException.
		int[] scaledValues = null;
		if (values != null) {
			scaledValues = new int[values.length];
			float timeUnit = 1000000/carrierFrequency; 
			for(int i=0; i<scaledValues.length; i++) {
				scaledValues[i] = (int) (((float)values[i]) / timeUnit);
			}
		}
		return scaledValues;
	}

}
