package com.jalrolor.app.remote.codec;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a protocol index and a '0'/'1' string into a flat list of pulse and space durations for a
 * 38000 carrier. Each case hard-codes its own header, bit, split and trailer timings, so changing
 * one case never affects another, even where the tables are the same.
 */
public class BlockCodec {

	/**
	 * Written as a side effect of buildTimings and meant to be read right after that call,
	 * alongside the returned array. It is static and not synchronized, so any later call, from any
	 * thread, replaces it. It keeps its previous value (0 before any call) when buildTimings
	 * returns early for a null or empty string or index -1, and when the index matches no case.
	 */
	public static int carrierFrequency;

	// Builds the pulse/space durations for the given protocol index from a string of '0'/'1' bits,
	// and sets the carrier frequency; returns null if nothing was produced.
	public static int[] buildTimings(int protocolIndex, String dataValue){
		List<Integer> values = new ArrayList();
		
		// TextUtils.isEmpty covers both null and "", so neither reaches value.charAt. Only -1 is
		// rejected here. Any other index without a case, including other negatives, goes to
		// default and comes back as null from the size check below. This return happens before
		// carrierFrequency is touched.
		if(TextUtils.isEmpty(dataValue) || protocolIndex==-1) {
			return null;
		}
		String value = dataValue.toString();
		// Rules shared by all cases. Only the characters '0' and '1' emit timings; any other
		// character is skipped without error. Position checks such as i==48 test the character
		// index, so skipped characters still count toward those positions. A split fires before
		// bit i is emitted, so it appears only when the string is longer than i. Each case sets
		// carrierFrequency to 38000 before adding entries.
		switch (protocolIndex) {
			case 1:
			case 2:
			case 3:

				// Indices 1, 2 and 3 give identical output. The header is two pairs, 3000/3000
				// then 3000/4500. Example: "10" gives
				// 3000,3000,3000,4500,550,1660,550,550,550,20000, so n bits make 2n+6 entries.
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
				// The closing pulse bounds the last bit's space. The 20000 space after it is the
				// tail most cases share.
				values.add(Integer.valueOf(550));
				values.add(Integer.valueOf(20000));
				break;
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
				// The frame from cases 1 to 3 is sent twice, with 550/39500 between the copies. n
				// bits make 4n+12 entries, e.g. 44 for 8 bits.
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
			case 6:
				carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 48 a 560/8000 pair is inserted without a new header, splitting
					// the data into two bursts. For 56 characters: 2 header + 2 split + 112 bit +
					// 2 trailer = 118 entries.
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
			case 11:
			    carrierFrequency = 38000;
				// No header: the first entry is the pulse of bit 0. '0' and '1' differ only in the
				// space, 1700 versus 3700.
				for (int i = 0; i < value.length(); i++) {
					// Before bits 32 and 64 a 500/20000 pair, matching the trailer, ends one
					// 32-bit burst, and the next starts directly with data. For 96 characters: 4
					// split + 192 bit + 2 trailer = 198 entries.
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
			case 13:
				carrierFrequency = 38000;

				values.add(Integer.valueOf(4350));
				values.add(Integer.valueOf(4350));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 48 the frame is closed with 582/5000 and the 4350/4350 header is
					// repeated, so bits 48 onward go out as a second frame.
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
			case 14:
			    carrierFrequency = 38000;
				values.add(3500);
				values.add(1700);
				for (int i = 0; i < value.length(); i++) {
					// Before bit 64 a 460/29000 gap and the 3500/1700 header again make the
					// remaining bits a second frame.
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
			case 15:
			    carrierFrequency = 38000;
				// The burst opens with five 414/446 pairs and a 414/25360 gap. Only then come the
				// 3500/1700 header and the data.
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
					// Bits 72 and 136 each start a new frame: a 414/34780 gap and the header go in
					// before them. The segments are 72 bits, then 64, then the rest.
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
				// After the data an extra 555/7200 pair comes before the closing 555/20000. Cases
				// 25, 116 and 119 follow the same layout with their own timings.
				values.add(Integer.valueOf(555));
				values.add(Integer.valueOf(7200));
				values.add(Integer.valueOf(555));
				values.add(Integer.valueOf(20000));
				break;
			case 18:
			case 19:

			    // Indices 18 and 19 give identical output.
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
			case 24:
			    carrierFrequency = 38000;
				values.add(3500);
				values.add(3500);
				// A 3500/3500 pair goes in before bits 32, 64 and 96. At bit 64 it is followed by
				// an 850/13640 gap and another 3500/3500, so bits 64 onward form a second frame.
				// With 128 characters the layout is: header, 32 bits, 3500/3500, 32 bits,
				// 3500/3500, 850/13640, 3500/3500, 32 bits, 3500/3500, 32 bits, then the closing
				// 3500/3500 and 850/20000.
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
			case 26:
			    carrierFrequency = 38000;

				// Same timings as case 77.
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
			case 27:
			    carrierFrequency = 38000;
				// Same timings as cases 35, 42, 68, 82, 92, 99 and 109. Case 101 differs only in
				// its 21000 final space. Editing one does not change the others.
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
				// The frame is sent twice. The first copy ends with 430/12800 instead of the 20000
				// space.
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
			case 31:
                carrierFrequency = 38000;

                // Same timings as case 78.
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
            case 32:
                carrierFrequency = 38000;
                // Same timings as cases 149 and 151.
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
                // After the data, an extra 660/330 pair, shaped like a '0' bit, comes before the
                // closing 660/20000. The other timings match case 9, except for the 330 '0' space
                // here versus 660 there.
                values.add(Integer.valueOf(660));values.add(Integer.valueOf(330));
                values.add(Integer.valueOf(660));
                values.add(Integer.valueOf(20000));
                break;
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
			case 38:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// Three splits. Before bits 35 and 102 only a 550/20000 gap is inserted, with
					// no header. Before bit 67 a longer 550/40000 gap is followed by the 9000/4500
					// header. So the segments are bits 0-34, 35-66, 67-101, and 102 to the end.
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
			case 39:
                carrierFrequency = 38000;
				// Same timings as case 108. Cases 38 and 51 use these bit timings too, plus their
				// splits.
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

			case 43:
			    carrierFrequency = 38000;

				values.add(7850);
				values.add(4200);

				for (int i = 0; i < value.length(); i++) {
					// Both bit values take the same time: '0' is a 500 pulse then a 1600 space,
					// '1' is 1600 then 500, 2100 either way. The closing pulse is the long 1600.
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(500));
						values.add(Integer.valueOf(1600));
					} else if (value.charAt(i) == '1'){
						values.add(Integer.valueOf(1600));
						values.add(Integer.valueOf(500));
					}
				}
				// The first copy ends with a 30770 gap. The header and the same bits then repeat
				// once.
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
			case 44:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// A 560/8000 pair before bits 48 and 112 splits the data without a new header.
					// The final space is 99860 instead of the usual 20000.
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
			case 45:
                carrierFrequency = 38000;
				// Only one leading entry is added here, and the trailer below is a single 20000.
				// Together they keep the total count even. Every bit and every split in between is
				// a 600 followed by 600, 1200 or 1750.
				values.add(Integer.valueOf(1750));
				for (int i = 0; i < value.length(); i++) {
					// Before bits 8, 16 and so on up to 56, a 600/1750 pair is inserted. From bit
					// 64 on there are no more splits. Example: 16 bits give 1 + 32 + 2 + 1 = 36
					// entries.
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
			case 48:
                carrierFrequency = 38000;
				values.add(1000);
				values.add(11000);
				for (int i = 0; i < value.length(); i++) {
					// Each byte becomes its own frame. Before bits 8, 16, 24 and 32, a 1000/41000
					// gap and the 1000/11000 header are inserted. There is no split at 40, so a
					// 48-bit string keeps bits 32-47 together. For 40 bits: 2 + 16 + 80 + 2 = 100
					// entries.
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
			case 51:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 35 a 550/20000 gap is inserted with no new header, the same as
					// the first split in case 38.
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
				values.add(Integer.valueOf(630));
				// Two copies of the frame, separated by a 630/8000 pair and then the 4500/4500
				// header.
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
				// Each of the three copies ends with a 2000 pulse, longer than the 560 bit pulse.
				// The first two are followed by a 17800 gap and the 9000/4500 header, the last by
				// 20000.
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
			case 58:
			    carrierFrequency = 38000;
				// No header and no trailer: the burst is the bit loop run three times. The pulse
				// carries the bit, 1800 for '0' and 3700 for '1', and the space is a fixed 2200.
				// Bit 15 takes a 17200 space instead, which works as the gap between copies for a
				// 16-bit string. For longer strings that gap falls inside each copy, and bit 16
				// onward follows it directly.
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
			case 60:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(6000));
				values.add(Integer.valueOf(1270));
				for (int i = 0; i < value.length(); i++) {
					// As in case 43, both values take the same time, 586 + 1172 = 1758, with the
					// short and long parts swapped for '1'. The closing pulse is the long 1172.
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
				values.add(Integer.valueOf(370));
				values.add(Integer.valueOf(20000));
				// After the 370/20000 trailer a further 4500/20000 pair is sent. Cases 100, 144
				// and 158 end with the same extra pair.
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));
				break;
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
				// The frame is sent twice with a 500/60000 gap. Its first copy is identical to
				// case 126.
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
			case 71:
                carrierFrequency = 38000;
				values.add(4900);
				values.add(2000);
				for (int i = 0; i < value.length(); i++) {
					// Before bit 56 a 350/20000 gap and the 4900/2000 header start a second frame.
					// Case 73 is the same except for a 30000 gap.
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
			case 74:
                carrierFrequency = 38000;
				values.add(4500);
				values.add(2500);
				for (int i = 0; i < value.length(); i++) {
					// Before bit 32 a 350/8000 gap and the 4500/2500 header start a second frame.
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
			case 75:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4800));
				values.add(Integer.valueOf(2200));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 32 a 250/8500 gap and the 4800/2200 header start a second frame.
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
			case 76:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// Before bits 48 and 96 the frame is closed with 550/20000 and the 9000/4500
					// header is repeated, giving up to three 48-bit frames.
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
				values.add(Integer.valueOf(600));
				// After the data an extra 600/7660 pair comes before the closing 600/20000.
				values.add(7660);
				values.add(Integer.valueOf(600));
				values.add(20000);
				break;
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
			case 85:
                carrierFrequency = 38000;
				// Same output as cases 1, 2 and 3.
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
			case 86:
			    carrierFrequency = 38000;
				// The header starts with a short 600 pulse and a 3300 space. After the data,
				// 600/3000 comes before the closing pair.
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
			case 88:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					// No header. A 350/65000 pair before bits 20 and 40 splits the data into
					// 20-bit groups. The bit value sits only in the space, 1600 or 3500.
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
			case 89:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					// No header and no trailer. '0' is 3000/1000 and '1' is 1000/3000, both 4000
					// long. Bit 71 keeps its pulse but takes a 21000 space, which ends the burst
					// for a 72-bit string. If the string has no '0' or '1', nothing is added and
					// the method returns null.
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
			case 90:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					// No header and no trailer. A normal bit lasts 3333 in either order: 2500+833
					// for '0', 833+2500 for '1'. Bits 15, 31, 47 and 63 close each 16-bit group
					// with a longer space, sized so that both values still take the same time:
					// 2500+4163 = 833+5830 = 6663.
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
				values.add(Integer.valueOf(560));
				values.add(Integer.valueOf(20000));
				break;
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
				// After the data an extra 400/8000 pair comes before the closing 400/20000.
				values.add(Integer.valueOf(8000));
				values.add(Integer.valueOf(400));
				values.add(Integer.valueOf(20000));
				break;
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
				// The frame is sent twice, with a 660/10000 gap and the 6000/2000 header between
				// the copies.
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
			case 98:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(8500));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// Before bits 32 and 64 a 500/20000 gap and the 8500/4500 header begin a new
					// frame.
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
						values.add(Integer.valueOf(550));
						values.add(Integer.valueOf(1550));
					}
				}
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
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
				values.add(Integer.valueOf(450));
				// The trailer space is 21000 here, and then the same 4500/20000 tail as case 61
				// follows.
				values.add(Integer.valueOf(21000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));

				break;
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
			case 102:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3400));
				values.add(Integer.valueOf(1700));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 56 a 250/10000 gap and the 3400/1700 header start a second frame.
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
				// Three copies, joined by an 860/29000 gap and the 3500/3500 header.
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
			case 106:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(1750));
				for (int i = 0; i < value.length(); i++) {
					// Before bits 72, 144, 216, 288 and 360, a 425/77800 gap and the 3500/1750
					// header start a new frame, giving up to six frames. Bits past 432 stay in the
					// sixth, because no split follows 360.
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
			case 107:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(3500));
				values.add(Integer.valueOf(1750));
				for (int i = 0; i < value.length(); i++) {
					// Frames start at bits 0, 64, 128, 192, 264 and 336. The first four segments
					// are 64 bits long and the next ones 72. Everything from 336 to the end stays
					// in the last frame.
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
				values.add(Integer.valueOf(320));
				// Between the two copies a 320/2000 gap is followed by the 2000/2000 header.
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
			case 111:
			case 112:
			    // Indices 111 and 112 give identical output.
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
			case 113:
			    carrierFrequency = 38000;
				// The header is two 200/3600 pairs. Every pulse is 200, and only the space carries
				// the bit (4842 or 7400). The frame is sent twice, each copy ending with
				// 200/55000, so the array ends on 55000 rather than 20000.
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
			case 116:
			    carrierFrequency = 38000;
				// Same timings as case 119.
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
			case 117:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(9000));
				values.add(Integer.valueOf(4500));
				for (int i = 0; i < value.length(); i++) {
					// A 2000/2150 pair goes in before bits 8, 16 and 24. Bits from 24 on are not
					// split further.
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
						values.add(Integer.valueOf(530));
						values.add(Integer.valueOf(1500));
					}
				}
				values.add(Integer.valueOf(530));
				values.add(Integer.valueOf(20000));
				break;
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
				values.add(Integer.valueOf(500));
				// The frame is sent twice, with a 500/9500 gap and the 6000/2000 header between
				// the copies.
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
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(7400));
				values.add(Integer.valueOf(480));
				values.add(Integer.valueOf(20000));
				break;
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
			case 127:
			    carrierFrequency = 38000;
				for (int i = 0; i < value.length(); i++) {
					// No header. An 800/40000 pair before bits 9 and 18 splits the data into 9-bit
					// frames, each starting directly with data.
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
			case 128:
			    carrierFrequency = 38000;
				// Every pulse is 1000, and the header space equals the '0' space, so only the 8100
				// header pulse and the 2000 '1' space stand out.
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
			case 130:
			case 131:
			    // Indices 130 and 131 give identical output. Here the bit pulse 1150 is longer
			    // than the '0' space 1050.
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
				// The data blocks are joined by a bare 3500/3500 pair, with no closing pulse
				// before it, so each block's last space runs straight into the 3500 pulse. Only
				// the final block ends with 3500/3500 and 850/20000. Case 156 has the same layout
				// with four blocks instead of three.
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
			case 133:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(10000));
				values.add(Integer.valueOf(1200));
				for (int i = 0; i < value.length(); i++) {
					// Bits last 4000 in either form: '0' is 1000/3000 and '1' is 3000/1000. Bit 71
					// keeps an equal total for both values: 6000 in this first copy (1000+5000,
					// 3000+3000). The second copy's header follows it directly.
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
					// In the second copy bit 71 stretches to 24000 (1000+23000, 3000+21000). No
					// trailer follows, so for a 72-bit string the array ends on that space.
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
				// Two copies. Each block ends with 3400/3400, followed by 860/13400 after the
				// first and 860/20000 after the last.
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
			case 136:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(6500));
				// The header space 530 equals the '0' space, so the frame start is marked only by
				// the 6500 pulse.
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
				// After the data an extra 500/4000 pair comes before the closing 500/20000.
				values.add(Integer.valueOf(4000));
				values.add(Integer.valueOf(500));
				values.add(Integer.valueOf(20000));
				break;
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
            case 140:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(8000));
				values.add(Integer.valueOf(4100));
				for (int i = 0; i < value.length(); i++) {
					// No trailer, so the array ends with the data. Both parts carry the bit: '0'
					// is 710/280 (990 in all) and '1' is 280/770 (1050). Bit 55 adds 20000 to its
					// usual space (710/20280, 280/20770), which closes the burst for a 56-bit
					// string. Cases 147 and 157 use the same timings, with the long bit at 15 and
					// 31.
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
			case 141:
			    carrierFrequency = 38000;
				// Two header pairs, 4200/10000 then 4200/1000. The pulse carries the bit (220 or
				// 1300) and the space is a fixed 1000. Bit 23's space becomes 21000 and no trailer
				// follows, so a 24-bit string ends on that space.
				values.add(Integer.valueOf(4200));
				values.add(Integer.valueOf(10000));
				values.add(Integer.valueOf(4200));
				values.add(Integer.valueOf(1000));
				for (int i = 0; i < value.length(); i++) {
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
			case 143:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(7700));
				values.add(Integer.valueOf(7700));
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '0') {
						values.add(Integer.valueOf(1100));
						values.add(Integer.valueOf(1100));
					} else if (value.charAt(i) == '1'){
						// A '1' doubles both parts of a '0', 2200/2200 against 1100/1100, so the
						// pulse also carries the bit.
						values.add(Integer.valueOf(2200));
						values.add(Integer.valueOf(2200));
					}
				}
				values.add(Integer.valueOf(1100));
				values.add(Integer.valueOf(20000));
				break;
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
				values.add(Integer.valueOf(300));
				values.add(Integer.valueOf(20000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));
				break;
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
			case 146:
			    carrierFrequency = 38000;
				values.add(Integer.valueOf(3000));
				values.add(Integer.valueOf(9000));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 56 a 500/6000 gap and the 3000/9000 header begin a second frame.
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
				// Four copies. Between them come 3500/3500, 850/13640 and 3500/3500. The last copy
				// closes with 3500/3500 and 850/20000.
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
            case 158:
                carrierFrequency = 38000;
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(2500));
				for (int i = 0; i < value.length(); i++) {
					// Before bit 64 the first frame is closed with 370/20000. Then 4500/6700 and
					// 9200/5000 come before the rest of the data, in place of the 4500/2500
					// header. After the data comes the same 370/20000 and 4500/20000 tail as case
					// 61.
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
				values.add(Integer.valueOf(370));
				values.add(Integer.valueOf(20000));
				values.add(Integer.valueOf(4500));
				values.add(Integer.valueOf(20000));
				break;

            // Indices with no case, such as 16, 59, 63, 66, 80, 87, 94 and 137 inside the range in
            // use, leave the list empty and carrierFrequency unchanged, so the method returns
            // null.
            default:
                break;
		}
		// The list is empty only when no case matched, or for cases 58, 89 and 90 when the string
		// holds no '0' or '1', because those three add nothing outside their bit loops. In that
		// second situation carrierFrequency has already been set to 38000. Every other case adds
		// header or trailer entries, so a string such as "abc" still returns a non-null array that
		// carries no data bits.
		if(values.size()==0) return null;
		// One slot per collected entry, in the order the entries were added. The loop unboxes each
		// Integer.
		int[] pulseAndSpaceArray = new int[values.size()];

		int i=0;
		for(Iterator<Integer> it = values.iterator(); it.hasNext();){
			pulseAndSpaceArray[i++]=it.next().intValue();
		}
		
		StringBuilder sb = new StringBuilder();
		for(Integer iteger : values) {
			sb.append(iteger.intValue()).append(",");
		}
		sb.toString();
		return pulseAndSpaceArray;
	}


	// Parses a string of binary digits into an int.
	public static int binaryToInt(String deviceAddress) {
		// Each character is parsed on its own and weighted by 2 to the power of its distance from
		// the right end, so "1011" gives 8 + 0 + 2 + 1 = 11. Any decimal digit is accepted and
		// weighted the same way: "12" gives 1*2 + 2 = 4. A non-digit, including '-', throws
		// NumberFormatException. A null string throws NullPointerException, and "" returns 0.
		char[] binaryDeciceAddress = deviceAddress.toCharArray();
		int ret = 0;
		for(int i=0; i<binaryDeciceAddress.length; i++) {
			// Math.pow returns a double, so the compound += adds in double and narrows the sum
			// back to int. Once the total passes Integer.MAX_VALUE the narrowing clamps it to that
			// value instead of wrapping. A 32-digit string that starts with '1' already reaches
			// that point, because its first weight is 2^31.
			ret += Integer.parseInt(new String(binaryDeciceAddress, i, 1)) * Math.pow(2, binaryDeciceAddress.length-i-1);
		}
		return ret;
	}
	
	// Returns the value as exactly 8 binary digits: zero-padded on the left, or its lowest 8 bits.
	private static String toEightBitBinary(int deviceAddress) {
		// Integer.toBinaryString gives the two's-complement digits without sign, which means 32
		// digits for a negative value, so -1 ends up as "11111111". For example, 5 becomes
		// "00000101", and 300, which is "100101100", keeps its last eight digits "00101100".
		String value = Integer.toBinaryString(deviceAddress);
		if(value.length() < 8) {
			int delta = 8 - value.length();
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<delta; i++) {
				sb.append("0");
			}
			value = sb.append(value).toString();
		} else if(value.length() > 8){
			// Keeping the rightmost eight digits is the same as taking the low byte of the value.
			value = value.substring(value.length() - 8);
		}
		return value;
	}
}
