/*
 * Looks up infrared code entries in a caller-supplied map by group and index, and turns those
 * entries into strings or timing arrays. Each fixed code group is a string array, and each
 * getCodeXX method maps an index onto a position in its group and fetches that key from the map.
 * getEntryForKey picks the group from DisplayConfig.getFlags() and takes the index from another
 * config field. The Values methods report which keys of a group the map holds, and the conversion
 * methods pass a model number or a hex protocol id to BlockCodec.
 */
package com.jalrolor.app.remote.codec;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 红外码分组，以及按显示配置查找对应码的工具方法。
 */
public class RemoteCodes {
	/**
	 * Looked up by getCode10, where power 0 selects "10" and power 1 selects "11".
	 */
	public static final String[] codeGroup10 = 
		new String[] {	"10", "11"};

	public static final String[] codeGroup20 = 
		new String[] {	"20", "21", "22", "23", "24"};

	public static final String[] codeGroup30 = 
		new String[] {	"30", "31", "32", "33"};

	/**
	 * Power 0 in getCode400 selects "400", and powers 10 to 19 select "410" to "419".
	 * parseCodeValue drops the first character, so "413" yields 13 and "400" yields 0, which
	 * matches those same power values.
	 */
	public static final String[] codeGroup400 = 
		new String[] {	"400", "410", "411", "412", "413", "414", "415", "416", "417", "418", "419"};
	
	/**
	 * Power 0 selects "500" and powers 10 to 17 select "510" to "517", so parsed values line up
	 * with the powers getCode500 accepts.
	 */
	public static final String[] codeGroup500 = 
		new String[] {	"500", "510", "511", "512", "513", "514", "515", "516", "517"};	
	
	/**
	 * Position i is selected by index 16 + i in getCode60, so 16 picks "60" and 30 picks "6E".
	 */
	public static final String[] codeGroup60 = 
		new String[] {	"60", "61", "62", "63", "64", "65", "66", "67", "68", "69", "6A", "6B", "6C", "6D", "6E"};		
	
	public static final String[] codeGroup70 = 
		new String[] {	"70", "71", "72", "73", "74", "75", "76", "77", "78", "79", "7A", "7B", "7C", "7D", "7E"};
	
	public static final String[] codeGroup80 = 
		new String[] {	"80", "81", "82", "83", "84", "85", "86", "87", "88", "89", "8A", "8B", "8C", "8D", "8E"};
	
	/**
	 * 机型名称列表，下标加1即为机型编号。
	 */
	private static final String[] modelNames = {  "海尔6", "海尔7", "海尔9", "海尔5","三菱1","海信/科龙2","LG2","三菱重工(09NV)", 
		"格兰仕(GZ-50GB)","夏普声宝4", "夏普声宝3", "新诺", "东芝1","大金3","大金5","TCL2", "三菱电机(388)", "新飞3", "新飞2",	
		 "澳柯玛1","长虹2", "长虹4", "长虹5","松下1(973)","志高(ZH/JT-03)","富士通3(关机)","奥克斯7","奥克斯4","波尔卡", 
		"三菱电机3", "富士通5(开机)","新格 (ON)","富士通4","格兰仕3","春兰2","春兰1","格力8","格力 YADOF",
		"格力6","格力10", "三星3(开机)","科龙4","TCL1","海信RCH-2609","伊莱克斯", "新科7","新科5","新科2", 
		"三星1","乐华", "格力9","三菱12","日立2","长岭2","麦克维尔","东芝8"};

	/**
	 * 返回机型编号，未找到时为0。
	 */
	public static int findModelIndex(String model) {
		// indexOf returns -1 when the name is absent, so the result is 0 for unknown or null names
		// and 1 for the first name. With duplicate names, the first occurrence wins.
		return Arrays.asList(modelNames).indexOf(model) + 1;
	}
	
	/**
	 * 码存在时返回去掉首位后的数值，否则返回40。
	 */
	public static int parseCodeValue(Map<String, KeyMapping> keyMapping, String code) {
		// 40 is the "not present" result that getCode400Values and getCode500Values filter out.
		int value = 40;
		KeyMapping key_mapping = keyMapping.get(code);
		if(key_mapping != null) {
			// The rest of the key is parsed as decimal, e.g. "415" gives 15 and "500" gives 0. A
			// non-decimal rest throws NumberFormatException. The key is only parsed when the map
			// holds it.
			value = Integer.valueOf(code.substring(1));
		}
		return value;
	}
	
	
	/**
	 * Returns null for a null map, for any power other than 0 or 1, or when the key is absent.
	 */
	public static KeyMapping getCode10(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			if(power == 0) {
				key_mapping = keyMapping.get(codeGroup10[0]);
			}else if(power == 1) {
				key_mapping = keyMapping.get(codeGroup10[1]);
			}
		}
		return key_mapping;
	}
	
	/**
	 * Only one branch assigns, because each test checks a different power value. Powers 0 to 4
	 * select "20" to "24", and anything else gives null.
	 */
	public static KeyMapping getCode20(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			if(power == 0) {
				key_mapping = keyMapping.get(codeGroup20[0]);
			}else if(power == 1) {
				key_mapping = keyMapping.get(codeGroup20[1]);
			}if(power == 2) {
				key_mapping = keyMapping.get(codeGroup20[2]);
				
			}if(power == 3) {
				key_mapping = keyMapping.get(codeGroup20[3]);
			}if(power == 4) {
				key_mapping = keyMapping.get(codeGroup20[4]);
			}
		}
		return key_mapping;
	}
	
	/**
	 * Powers 0 to 3 select "30" to "33", and other values give null.
	 */
	public static KeyMapping getCode30(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			switch(power) {
			case 0:
				key_mapping = keyMapping.get(codeGroup30[0]);
				break;
			case 1:
				key_mapping = keyMapping.get(codeGroup30[1]);
				break;
			case 2:
				key_mapping = keyMapping.get(codeGroup30[2]);
				break;
			case 3:
				key_mapping = keyMapping.get(codeGroup30[3]);
				break;
			}
		}
		return key_mapping;
	}
	
	/**
	 * Powers 1 to 9 and values above 19 have no case and give null. For example, power 12 reads
	 * position 3, which is "412".
	 */
	public static KeyMapping getCode400(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			switch(power) {
			case 0:
				key_mapping = keyMapping.get(codeGroup400[0]);
				break;
			case 10:
				key_mapping = keyMapping.get(codeGroup400[1]);
				break;
			case 11:
				key_mapping = keyMapping.get(codeGroup400[2]);
				break;
			case 12:
				key_mapping = keyMapping.get(codeGroup400[3]);
				break;
			case 13:
				key_mapping = keyMapping.get(codeGroup400[4]);
				break;
			case 14:
				key_mapping = keyMapping.get(codeGroup400[5]);
				break;
			case 15:
				key_mapping = keyMapping.get(codeGroup400[6]);
				break;
			case 16:
				key_mapping = keyMapping.get(codeGroup400[7]);
				break;
			case 17:
				key_mapping = keyMapping.get(codeGroup400[8]);
				break;
			case 18:
				key_mapping = keyMapping.get(codeGroup400[9]);
				break;
			case 19:
				key_mapping = keyMapping.get(codeGroup400[10]);
				break;
			}
		}
		return key_mapping;
	}
	
	/**
	 * Values come out in group order and use the same numbers getCode400 accepts as power. For
	 * example, a map holding "400" and "415" gives [0, 15]. The list is empty when the map is null
	 * or holds none of the group.
	 */
	public static List<Integer> getCode400Values(Map<String, KeyMapping> keyMapping) {

		List<Integer> supportProfile = new ArrayList<Integer>();
		if (keyMapping != null) {
			for (int i = 0; i < codeGroup400.length; i++) {
				int code400Value = parseCodeValue(keyMapping, codeGroup400[i]);
				if(code400Value != 40) {
					supportProfile.add(code400Value);
				}
			}
		}
		return supportProfile;
	}
	
	public static KeyMapping getCode500(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			// On this path power is ignored and the method returns before the switch. The result
			// is the "419" entry, which may itself be null.
			if(keyMapping.get(codeGroup500[0]) == null 
					&& keyMapping.get(codeGroup500[1]) == null
					&& keyMapping.get(codeGroup500[2]) == null
					&& keyMapping.get(codeGroup500[3]) == null
					&& keyMapping.get(codeGroup500[4]) == null
					&& keyMapping.get(codeGroup500[5]) == null
					&& keyMapping.get(codeGroup500[6]) == null
					&& keyMapping.get(codeGroup500[7]) == null
					&& keyMapping.get(codeGroup500[8]) == null) {
				// 500组没有任何码时，使用400组的最后一个码
				key_mapping = keyMapping.get(codeGroup400[10]);
				return key_mapping;
			}
			// Reached only when at least one 500-group key is present. An absent key for the
			// chosen power still gives null.
			switch(power) {
			case 0:
				key_mapping = keyMapping.get(codeGroup500[0]);
				break;
			case 10:
				key_mapping = keyMapping.get(codeGroup500[1]);
				break;
			case 11:
				key_mapping = keyMapping.get(codeGroup500[2]);
				break;
			case 12:
				key_mapping = keyMapping.get(codeGroup500[3]);
				break;
			case 13:
				key_mapping = keyMapping.get(codeGroup500[4]);
				break;
			case 14:
				key_mapping = keyMapping.get(codeGroup500[5]);
				break;
			case 15:
				key_mapping = keyMapping.get(codeGroup500[6]);
				break;
			case 16:
				key_mapping = keyMapping.get(codeGroup500[7]);
				break;
			case 17:
				key_mapping = keyMapping.get(codeGroup500[8]);
				break;
			}
		}
		return key_mapping;
	}
	
	/**
	 * The same as getCode400Values for the 500 group. For example, a map holding "510" and "517"
	 * gives [10, 17].
	 */
	public static List<Integer> getCode500Values(Map<String, KeyMapping> keyMapping) {

		List<Integer> supportPower = new ArrayList<Integer>();
		if (keyMapping != null) {
			for (int i = 0; i < codeGroup500.length; i++) {
				int code400Value = parseCodeValue(keyMapping, codeGroup500[i]);
				if(code400Value != 40) {
					supportPower.add(code400Value);
				}
			}
		}
		return supportPower;
	}
	
	/**
	 * The index maps to position power - 16, so 24 reads "68". Values outside 16 to 30 give null.
	 */
	public static KeyMapping getCode60(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			switch(power) {
			case 16:
				key_mapping = keyMapping.get(codeGroup60[0]);
				break;
			case 17:
				key_mapping = keyMapping.get(codeGroup60[1]);
				break;
			case 18:
				key_mapping = keyMapping.get(codeGroup60[2]);
				break;
			case 19:
				key_mapping = keyMapping.get(codeGroup60[3]);
				break;
			case 20:
				key_mapping = keyMapping.get(codeGroup60[4]);
				break;
			case 21:
				key_mapping = keyMapping.get(codeGroup60[5]);
				break;
			case 22:
				key_mapping = keyMapping.get(codeGroup60[6]);
				break;
			case 23:
				key_mapping = keyMapping.get(codeGroup60[7]);
				break;
			case 24:
				key_mapping = keyMapping.get(codeGroup60[8]);
				break;
			case 25:
				key_mapping = keyMapping.get(codeGroup60[9]);
				break;
			case 26:
				key_mapping = keyMapping.get(codeGroup60[10]);
				break;
			case 27:
				key_mapping = keyMapping.get(codeGroup60[11]);
				break;
			case 28:
				key_mapping = keyMapping.get(codeGroup60[12]);
				break;
			case 29:
				key_mapping = keyMapping.get(codeGroup60[13]);
				break;
			case 30:
				key_mapping = keyMapping.get(codeGroup60[14]);
				break;
			}
		}
		return key_mapping;
				
	}
	
	/**
	 * Uses the same 16 to 30 mapping as getCode60, so 30 reads "7E".
	 */
	public static KeyMapping getCode70(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			switch(power) {
			case 16:
				key_mapping = keyMapping.get(codeGroup70[0]);
				break;
			case 17:
				key_mapping = keyMapping.get(codeGroup70[1]);
				break;
			case 18:
				key_mapping = keyMapping.get(codeGroup70[2]);
				break;
			case 19:
				key_mapping = keyMapping.get(codeGroup70[3]);
				break;
			case 20:
				key_mapping = keyMapping.get(codeGroup70[4]);
				break;
			case 21:
				key_mapping = keyMapping.get(codeGroup70[5]);
				break;
			case 22:
				key_mapping = keyMapping.get(codeGroup70[6]);
				break;
			case 23:
				key_mapping = keyMapping.get(codeGroup70[7]);
				break;
			case 24:
				key_mapping = keyMapping.get(codeGroup70[8]);
				break;
			case 25:
				key_mapping = keyMapping.get(codeGroup70[9]);
				break;
			case 26:
				key_mapping = keyMapping.get(codeGroup70[10]);
				break;
			case 27:
				key_mapping = keyMapping.get(codeGroup70[11]);
				break;
			case 28:
				key_mapping = keyMapping.get(codeGroup70[12]);
				break;
			case 29:
				key_mapping = keyMapping.get(codeGroup70[13]);
				break;
			case 30:
				key_mapping = keyMapping.get(codeGroup70[14]);
				break;
			}
		}
		return key_mapping;
	}
	
	/**
	 * Uses the same 16 to 30 mapping, so 16 reads "80".
	 */
	public static KeyMapping getCode80(Map<String, KeyMapping> keyMapping, int power) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			switch(power) {
			case 16:
				key_mapping = keyMapping.get(codeGroup80[0]);
				break;
			case 17:
				key_mapping = keyMapping.get(codeGroup80[1]);
				break;
			case 18:
				key_mapping = keyMapping.get(codeGroup80[2]);
				break;
			case 19:
				key_mapping = keyMapping.get(codeGroup80[3]);
				break;
			case 20:
				key_mapping = keyMapping.get(codeGroup80[4]);
				break;
			case 21:
				key_mapping = keyMapping.get(codeGroup80[5]);
				break;
			case 22:
				key_mapping = keyMapping.get(codeGroup80[6]);
				break;
			case 23:
				key_mapping = keyMapping.get(codeGroup80[7]);
				break;
			case 24:
				key_mapping = keyMapping.get(codeGroup80[8]);
				break;
			case 25:
				key_mapping = keyMapping.get(codeGroup80[9]);
				break;
			case 26:
				key_mapping = keyMapping.get(codeGroup80[10]);
				break;
			case 27:
				key_mapping = keyMapping.get(codeGroup80[11]);
				break;
			case 28:
				key_mapping = keyMapping.get(codeGroup80[12]);
				break;
			case 29:
				key_mapping = keyMapping.get(codeGroup80[13]);
				break;
			case 30:
				key_mapping = keyMapping.get(codeGroup80[14]);
				break;
			}
		}
		return key_mapping;
	}

	
	/**
	 * The selectors are not in group order: 2 picks the 80 group and 3 picks the 70 group. Any
	 * other tempType gives null.
	 */
	public static KeyMapping getDeviceEntry(Map<String, KeyMapping> keyMapping, int modeValue, int tempType) {
		KeyMapping key_mapping = null;
		if(keyMapping != null) {
			switch(tempType) {
			case 1:
				key_mapping = getCode60(keyMapping, modeValue);
				break;
			case 2:
				key_mapping = getCode80(keyMapping, modeValue);
				break;
			case 3:
				key_mapping = getCode70(keyMapping, modeValue);
				break;
			}
		}
		return key_mapping;
	}
	
	/**
	 * displayConfig is dereferenced whenever the map is non-null, so it must not be null then.
	 * Flags 0 and 1 both use getMode(). Flags 6 and 7 use getScale() as the index and
	 * getOrientation() as the group selector. Unlisted flags give null.
	 */
	public static KeyMapping getEntryForKey(Map<String, KeyMapping> keyMappingMap, DisplayConfig displayConfig) {
		KeyMapping key_mapping = null;
		if(keyMappingMap != null) {
			switch(displayConfig.getFlags()) {
			case 0:
			case 1:
				key_mapping = getCode10(keyMappingMap, displayConfig.getMode());
				break;
				
			case 2:
				key_mapping = getCode20(keyMappingMap, displayConfig.getOrientation());
				break;
				
			case 3:
				key_mapping = getCode30(keyMappingMap, displayConfig.getOffsetX());
				break;
				
			case 4:
				key_mapping = getCode400(keyMappingMap, displayConfig.getOffsetY());
				break;
				
			case 5:
				key_mapping = getCode500(keyMappingMap, displayConfig.getOffsetZ());
				break;
				
			case 6:
			case 7:
				key_mapping = getDeviceEntry(keyMappingMap, displayConfig.getScale(), displayConfig.getOrientation());
				break;
			}
		}
		return key_mapping;
	}
	
	/**
	 * An unknown model reaches BlockCodec as model number 0.
	 */
	public static int[] toCodeArrayForModel(String model, String ircode) {
		return BlockCodec.buildTimings(findModelIndex(model), ircode);
	}
	public static int[] toCodeArray(int mode, String ircode) {
		return BlockCodec.buildTimings(mode, ircode);
	}
	/**
	 * Returns null for a null entry. Otherwise the data is decoded with a number chosen from the
	 * entry's protocol fields.
	 */
	public static String toStringCode(KeyMapping keyMapping) {
		if (keyMapping == null) {
			return null;
		}
		String value =null;
		// TextUtils.isEmpty treats both null and "" as empty. In that case the model number comes
		// from looking up the protocol name.
		if (TextUtils.isEmpty(keyMapping.getProtocolId())) {
			value = BlockCodec.decode(keyMapping.getData(), RemoteCodes.findModelIndex(keyMapping.getProtocol()));
		}else {
			// The id is read as hexadecimal, so "1A" gives 26. A non-hex id throws
			// NumberFormatException.
			value = BlockCodec.decode(keyMapping.getData(), Integer.valueOf(keyMapping.getProtocolId(), 16));
		}
		
		return value;
	}
}
