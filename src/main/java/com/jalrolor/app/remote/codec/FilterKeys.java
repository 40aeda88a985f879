package com.jalrolor.app.remote.codec;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FilterKeys {
	/**
	 * Groups A to H hold the same array references as the RemoteCodes arrays, not copies, so the
	 * position lookups below index straight into those arrays.
	 */
	public static final String[] groupAKeys = RemoteCodes.codeGroup10;
	public static final String[] groupBKeys = RemoteCodes.codeGroup20;
	public static final String[] groupCKeys = RemoteCodes.codeGroup30;
	public static final String[] groupDKeys = RemoteCodes.codeGroup400;
	public static final String[] groupEKeys = RemoteCodes.codeGroup500;
	public static final String[] groupFKeys = RemoteCodes.codeGroup60;
	public static final String[] groupGKeys = RemoteCodes.codeGroup70;
	public static final String[] groupHKeys = RemoteCodes.codeGroup80;
	/**
	 * Eight entries, read by getListByIndex at positions 0 to 7, one for each flags value.
	 */
	public static final String[]groupIKeys = {"","","","","","","",""};
	/**
	 * Each of the J to Q groups has two entries: getCombinedList reads entry 1 for the single
	 * group chosen by the index and entry 0 for every other group.
	 */
	public static final String[] groupJKeys = {"",""};
	public static final String[] groupKKeys = {"",""};
	public static final String[] groupLKeys = {"",""};
	public static final String[] groupMKeys = {"",""};
	public static final String[] groupNKeys = {"",""};
	public static final String[] groupOKeys = {"",""};
	public static final String[] groupPKeys = {"",""};
	public static final String[] groupQKeys = {"",""};
	
	private static final String[] allKeys = {
		"","","","",
		"","","","",
		"","","","",
		"","","","","","",
		"","","","","",
		"","","","",
		"","","",
		"","","","",
		"","","","","","",
		"","","","","",
		"","","","","","",
		"","","","",""
	};
	
	/**
	 * Maps flag 0 to 1, 1 to 3, 2 to 4, 3 to 2 and 4 to 0; any other flag falls through the switch
	 * and returns the initial 0, the same result as flag 4.
	 */
	public static int toSortOrder(int flag){
		int sortOrder = 0;
		switch (flag) {
		case 0:
			sortOrder = 1;
			break;
		case 1:
			sortOrder = 3;
			break;
		case 2:
			sortOrder = 4;
			break;
		case 3:
			sortOrder = 2;
			break;
		case 4:
			sortOrder = 0;
			break;
		}
		return sortOrder;
	}
	
	/**
	 * Shifts each flag by one with wrap-around: 0 to 1, 1 to 2, 2 to 3 and 3 to 0; any other flag
	 * also returns 0.
	 */
	public static int toOtherSortOrder(int flag){
		int sortOrder = 0;
		switch (flag) {
		case 0:
			sortOrder = 1;
			break;
		case 1:
			sortOrder = 2;
			break;
		case 2:
			sortOrder = 3;
			break;
		case 3:
			sortOrder = 0;
			break;
		}
		return sortOrder;
	}
	
	/**
	 * key转数字位置,有key就取，没有key就返回40
	 */
	public static int parseKeyValue(Map<String,List<KeyCommand>> commandsMap,String keyWord){
		// A key that maps to a null list counts as absent, just like a missing key, and yields the
		// sentinel 40.
		if (commandsMap.get(keyWord) != null) {
			// The number is the key text after its first character; for a key whose remaining text
			// is 12 the result is 12, and a non-numeric remainder makes Integer.valueOf throw
			// NumberFormatException.
			String value = keyWord.substring(1);
			return Integer.valueOf(value);
		}
		return 40;
	}
	
	/**
	 * 字符串拼装，除keys组以为的字段
	 */
	public static String joinRecordFields(DisplayConfig displayConfig){
		// Writes the six numeric fields in the fixed order mode, orientation, offsetX, offsetY,
		// offsetZ, scale, each followed by the same separator literal; flags are not written.
		// parseRecord reads fields back in this order, so both must change together.
		StringBuilder result = new StringBuilder();
		result.append(displayConfig.getMode()).append("")
		.append(displayConfig.getOrientation()).append("")
		.append(displayConfig.getOffsetX()).append("")
		.append(displayConfig.getOffsetY()).append("")
		.append(displayConfig.getOffsetZ()).append("")
		.append(displayConfig.getScale()).append("");		
		return result.toString();
	}
	
	/**
	 * 字符串拼装
	 */
	public static String buildCode(String code,int type){
		// The type selects the model layout inside BlockCodec; buildCodeByName reaches the same
		// call by looking up the type from a key name.
		return BlockCodec.formatBlocks(code, type);
	}
	
	/**
	 * 合并编辑过的key
	 */
	public static String applyEdits(String code,int type,List<KeyCommand> mListE){
		// Edits are applied to the decoded form, and applyMode re-encodes only after every edit,
		// so the returned code stays in the same encoded form that was passed in.
		code = BlockCodec.decode(code, type);
		// Edits run in list order, and each replaceRange works on the output of the one before, so
		// edits with overlapping or length-changing ranges give different results if reordered.
		for (int i = 0; i < mListE.size(); i++) {
			// An entry with an empty start or dcount is skipped silently, while a non-numeric one
			// makes Integer.valueOf throw NumberFormatException and aborts the whole merge.
			if (!TextUtils.isEmpty(mListE.get(i).getStart()) && !TextUtils.isEmpty(mListE.get(i).getDcount())) {
				code = BlockCodec.replaceRange(code, Integer.valueOf(mListE.get(i).getStart()), 
						Integer.valueOf(mListE.get(i).getDcount()), mListE.get(i).getData());
			}
		}
		code = BlockCodec.applyMode(code, type);
		return code;
	}
	
	/**
	 * 字符串拼装
	 */
	public static String buildCodeByName(String code,String name){
		// Same as buildCode, with the type taken from indexOfKey, that is
		// RemoteCodes.findModelIndex on the name.
		return BlockCodec.formatBlocks(code, indexOfKey(name));
	}
	
	/**
	 * 合并编辑过的key
	 */
	public static String applyEditsByName(String code,String name,List<KeyCommand> mListE){
		// Same flow as applyEdits, but indexOfKey is called once here and again before applyMode,
		// so both steps use the type found for the same name.
		code = BlockCodec.decode(code, indexOfKey(name));
		for (int i = 0; i < mListE.size(); i++) {
			if (!TextUtils.isEmpty(mListE.get(i).getStart()) && !TextUtils.isEmpty(mListE.get(i).getDcount())) {
				code = BlockCodec.replaceRange(code, Integer.valueOf(mListE.get(i).getStart()), 
						Integer.valueOf(mListE.get(i).getDcount()), mListE.get(i).getData());
			}
		}
		code = BlockCodec.applyMode(code, indexOfKey(name));
		return code;
	}
	
	/**
	 * 取D的所有数字，不保存40
	 */
	public static List<Integer> collectValuesD(Map<String,List<KeyCommand>> commandsMap){
		// Walks groupDKeys in array order, so the values come out in key order, not sorted; a key
		// whose number is itself 40 is dropped as well, since it cannot be told apart from the
		// sentinel.
		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < groupDKeys.length; i++) {
			int value = parseKeyValue(commandsMap, groupDKeys[i]);
			if (value != 40) {
				values.add(value);
			}
		}
		return values;
	}
	
	/**
	 * 取E的所有数字，不保存40
	 */
	public static List<Integer> collectValuesA(Map<String,List<KeyCommand>> commandsMap){
		// Reads groupEKeys, not group A, and drops the sentinel 40 in the same way as
		// collectValuesD.
		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < groupEKeys.length; i++) {
			int value = parseKeyValue(commandsMap, groupEKeys[i]);
			if (value != 40) {
				values.add(value);
			}
		}
		return values;
	}
	
	/**
	 * 取List,I
	 */
	public static List<KeyCommand> getListByIndex(Map<String,List<KeyCommand>> commandsMap,int index){
		// Index 0 to 7 picks groupIKeys at the same position; any other index, or an absent key,
		// returns null.
		List<KeyCommand> mList = null;
		switch (index) {
		case 0:
			mList = commandsMap.get(groupIKeys[0]);
			break;
		case 1:
			mList = commandsMap.get(groupIKeys[1]);
			break;
		case 2:
			mList = commandsMap.get(groupIKeys[2]);
			break;
		case 3:
			mList = commandsMap.get(groupIKeys[3]);
			break;
		case 4:
			mList = commandsMap.get(groupIKeys[4]);
			break;
		case 5:
			mList = commandsMap.get(groupIKeys[5]);
			break;
		case 6:
			mList = commandsMap.get(groupIKeys[6]);
			break;
		case 7:
			mList = commandsMap.get(groupIKeys[7]);
			break;
		}
		return mList;
	}
	
	/**
	 * 取lis,J,K,L,M,N,O,P,Q
	 */
	public static List<KeyCommand> getCombinedList(Map<String,List<KeyCommand>> commandsMap,int index){
		// Eight local lists stay null unless the switch below fills them, and the merge only adds
		// the non-null ones.
		List<KeyCommand> mListK,mListL, mListM, mListN, mListO, mListP,mListQ,mListJ;
		mListK = mListL = mListM = mListN = mListO = mListP = mListQ =mListJ = null;
		List<KeyCommand> mList = new ArrayList<KeyCommand>();
		switch (index) {
		// Index 0 fills J from its entry 1 and never reads K; indexes 1 to 7 never read J, and
		// from index 2 on, K uses entry 0 while the selected group moves from L to Q.
		case 0:
			mListJ = commandsMap.get(groupJKeys[1]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 1:
			mListK = commandsMap.get(groupKKeys[1]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 2:
			mListK = commandsMap.get(groupKKeys[0]);
			mListL = commandsMap.get(groupLKeys[1]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 3:
			mListK = commandsMap.get(groupKKeys[0]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[1]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 4:
			mListK = commandsMap.get(groupKKeys[0]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[1]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 5:
			mListK = commandsMap.get(groupKKeys[0]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[1]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 6:
			mListK = commandsMap.get(groupKKeys[0]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[1]);
			mListQ = commandsMap.get(groupQKeys[0]);
			break;
		case 7:
			mListK = commandsMap.get(groupKKeys[0]);
			mListL = commandsMap.get(groupLKeys[0]);
			mListM = commandsMap.get(groupMKeys[0]);
			mListN = commandsMap.get(groupNKeys[0]);
			mListO = commandsMap.get(groupOKeys[0]);
			mListP = commandsMap.get(groupPKeys[0]);
			mListQ = commandsMap.get(groupQKeys[1]);
			break;
		}
		
		// Lists are appended in the fixed order K, J, L, M, N, O, P, Q, whatever the index. An
		// index outside 0 to 7 leaves every list null and returns an empty list rather than null.
		if (mListK != null && mListK.size() > 0) {
			mList.addAll(mListK);
		}
		if (mListJ != null && mListJ.size() > 0) {
			mList.addAll(mListJ);
		}
		if (mListL != null && mListL.size() > 0) {
			mList.addAll(mListL);
		}
		if (mListM != null && mListM.size() > 0) {
			mList.addAll(mListM);
		}
		if (mListN != null && mListN.size() > 0) {
			mList.addAll(mListN);
		}
		if (mListO != null && mListO.size() > 0) {
			mList.addAll(mListO);
		}
		if (mListP != null && mListP.size() > 0) {
			mList.addAll(mListP);
		}
		if (mListQ != null && mListQ.size() > 0) {
			mList.addAll(mListQ);
		}
		
		return mList;
	}
	
	/**
	 * 取list,D，index为0且没有数据时改取groupDKeys[7]
	 */
	public static List<KeyCommand> getListD(Map<String,List<KeyCommand>> commandsMap, int index) {
		// Index 0 reads groupDKeys[0] and falls back to groupDKeys[7] when that list is missing or
		// empty; indexes 10 to 19 read groupDKeys[index - 9], for example 13 reads entry 4. Any
		// other index returns null.
		List<KeyCommand> mList = null;

		switch (index) {
		case 0:
			mList = commandsMap.get(groupDKeys[0]);
			if (mList == null || mList.size() == 0) {
				mList = commandsMap.get(groupDKeys[7]);
			}
			break;
		// Index 16 also reads groupDKeys[7], the same list used by the index 0 fallback.
		case 10:
			mList = commandsMap.get(groupDKeys[1]);
			break;
		case 11:
			mList = commandsMap.get(groupDKeys[2]);
			break;
		case 12:
			mList = commandsMap.get(groupDKeys[3]);
			break;
		case 13:
			mList = commandsMap.get(groupDKeys[4]);
			break;
		case 14:
			mList = commandsMap.get(groupDKeys[5]);
			break;
		case 15:
			mList = commandsMap.get(groupDKeys[6]);
			break;
		case 16:
			mList = commandsMap.get(groupDKeys[7]);
			break;
		case 17:
			mList = commandsMap.get(groupDKeys[8]);
			break;
		case 18:
			mList = commandsMap.get(groupDKeys[9]);
			break;
		case 19:
			mList = commandsMap.get(groupDKeys[10]);
			break;
		}

		return mList;
	}
	
	/**
	 * 取list,E，E组全部没有时改取groupDKeys[10]
	 */
	public static List<KeyCommand> getListE(
			Map<String, List<KeyCommand>> commandsMap, int index) {
		List<KeyCommand> mList = null;
		// The test is for null only: a key that maps to an empty list counts as present and stops
		// the fallback.
		if (commandsMap.get(groupEKeys[0]) == null &&
				commandsMap.get(groupEKeys[1]) == null &&
				commandsMap.get(groupEKeys[2]) == null &&
				commandsMap.get(groupEKeys[3]) == null &&
				commandsMap.get(groupEKeys[4]) == null && 
				commandsMap.get(groupEKeys[5]) == null &&
				commandsMap.get(groupEKeys[6]) == null &&
				commandsMap.get(groupEKeys[7]) == null && 
				commandsMap.get(groupEKeys[8]) == null) {
			// When none of the nine E keys is present, groupDKeys[10] is returned for every index,
			// including indexes the switch below would map to null.
			return commandsMap.get(groupDKeys[10]);
		} else {
			// Index 0 reads groupEKeys[0] and indexes 10 to 17 read groupEKeys[index - 9]; any
			// other index returns null.
			switch (index) {
			case 0:
				mList = commandsMap.get(groupEKeys[0]);
				break;
			case 10:
				mList = commandsMap.get(groupEKeys[1]);
				break;
			case 11:
				mList = commandsMap.get(groupEKeys[2]);
				break;
			case 12:
				mList = commandsMap.get(groupEKeys[3]);
				break;
			case 13:
				mList = commandsMap.get(groupEKeys[4]);
				break;
			case 14:
				mList = commandsMap.get(groupEKeys[5]);
				break;
			case 15:
				mList = commandsMap.get(groupEKeys[6]);
				break;
			case 16:
				mList = commandsMap.get(groupEKeys[7]);
				break;
			case 17:
				mList = commandsMap.get(groupEKeys[8]);
				break;
			}
		}
		return mList;
	}
	
	/**
	 * 取list,F
	 */
	public static List<KeyCommand> getListF(Map<String,List<KeyCommand>> commandsMap,int index){
		List<KeyCommand> mList = null;
		// Indexes 16 to 30 read entry index - 16, for example 20 reads groupFKeys[4]; any other
		// index returns null. getListG and getListH use the same mapping on their own groups.
		switch (index) {
		case 16:
			mList = commandsMap.get(groupFKeys[0]);
			break;
		case 17:
			mList = commandsMap.get(groupFKeys[1]);
			break;
		case 18:
			mList = commandsMap.get(groupFKeys[2]);
			break;
		case 19:
			mList = commandsMap.get(groupFKeys[3]);
			break;
		case 20:
			mList = commandsMap.get(groupFKeys[4]);
			break;
		case 21:
			mList = commandsMap.get(groupFKeys[5]);
			break;
		case 22:
			mList = commandsMap.get(groupFKeys[6]);
			break;
		case 23:
			mList = commandsMap.get(groupFKeys[7]);
			break;
		case 24:
			mList = commandsMap.get(groupFKeys[8]);
			break;
		case 25:
			mList = commandsMap.get(groupFKeys[9]);
			break;
		case 26:
			mList = commandsMap.get(groupFKeys[10]);
			break;
		case 27:
			mList = commandsMap.get(groupFKeys[11]);
			break;
		case 28:
			mList = commandsMap.get(groupFKeys[12]);
			break;
		case 29:
			mList = commandsMap.get(groupFKeys[13]);
			break;
		case 30:
			mList = commandsMap.get(groupFKeys[14]);
			break;
		}
		return mList;
	}
	
	/**
	 * 取list,G
	 */
	public static List<KeyCommand> getListG(Map<String,List<KeyCommand>> commandsMap,int index){
		List<KeyCommand> mList = null;
		// Same mapping as getListF: index 16 to 30 reads groupGKeys[index - 16].
		switch (index) {
		case 16:
			mList = commandsMap.get(groupGKeys[0]);		
			break;
		case 17:
			mList = commandsMap.get(groupGKeys[1]);
			break;
		case 18:
			mList = commandsMap.get(groupGKeys[2]);
			break;
		case 19:
			mList = commandsMap.get(groupGKeys[3]);
			break;
		case 20:
			mList = commandsMap.get(groupGKeys[4]);
			break;
		case 21:
			mList = commandsMap.get(groupGKeys[5]);
			break;
		case 22:
			mList = commandsMap.get(groupGKeys[6]);
			break;
		case 23:
			mList = commandsMap.get(groupGKeys[7]);
			break;
		case 24:
			mList = commandsMap.get(groupGKeys[8]);
			break;
		case 25:
			mList = commandsMap.get(groupGKeys[9]);
			break;
		case 26:
			mList = commandsMap.get(groupGKeys[10]);
			break;
		case 27:
			mList = commandsMap.get(groupGKeys[11]);
			break;
		case 28:
			mList = commandsMap.get(groupGKeys[12]);
			break;
		case 29:
			mList = commandsMap.get(groupGKeys[13]);
			break;
		case 30:
			mList = commandsMap.get(groupGKeys[14]);
			break;
		}
		return mList;
	}
	
	/**
	 * 取list,H
	 */
	public static List<KeyCommand> getListH(Map<String,List<KeyCommand>> commandsMap,int index){
		List<KeyCommand> mList = null;
		// Same mapping as getListF: index 16 to 30 reads groupHKeys[index - 16].
		switch (index) {
		case 16:
			mList = commandsMap.get(groupHKeys[0]);		
			break;
		case 17:
			mList = commandsMap.get(groupHKeys[1]);
			break;
		case 18:
			mList = commandsMap.get(groupHKeys[2]);
			break;
		case 19:
			mList = commandsMap.get(groupHKeys[3]);
			break;
		case 20:
			mList = commandsMap.get(groupHKeys[4]);
			break;
		case 21:
			mList = commandsMap.get(groupHKeys[5]);
			break;
		case 22:
			mList = commandsMap.get(groupHKeys[6]);
			break;
		case 23:
			mList = commandsMap.get(groupHKeys[7]);
			break;
		case 24:
			mList = commandsMap.get(groupHKeys[8]);
			break;
		case 25:
			mList = commandsMap.get(groupHKeys[9]);
			break;
		case 26:
			mList = commandsMap.get(groupHKeys[10]);
			break;
		case 27:
			mList = commandsMap.get(groupHKeys[11]);
			break;
		case 28:
			mList = commandsMap.get(groupHKeys[12]);
			break;
		case 29:
			mList = commandsMap.get(groupHKeys[13]);
			break;
		case 30:
			mList = commandsMap.get(groupHKeys[14]);
			break;
		}
		return mList;
	}
	
	/**
	 * 按type取list,F,G,H
	 */
	public static List<KeyCommand> getListByTypeAndIndex(Map<String,List<KeyCommand>> commandsMap,int index,int type) {
		List<KeyCommand> mList = null;
		// Type 1 selects F, 2 selects H and 3 selects G; any other type returns null without
		// reading the map.
		switch (type) {
		case 1:
			mList = getListF(commandsMap, index);
			break;
		case 3:
			mList = getListG(commandsMap, index);
			break;
		case 2:
			mList = getListH(commandsMap, index);
			break;
		}
		return mList;
	}
	
	/**
	 * 按displayConfig取commandsMap中对应的值
	 */
	public static List<KeyCommand> collectRecords(Map<String,List<KeyCommand>> commandsMap,DisplayConfig displayConfig){
		List<KeyCommand> mList = null;
		// The result is a new list holding the same KeyCommand objects as the map's lists, so
		// changing an element here also changes what the map holds.
		List<KeyCommand> recordCommands = new ArrayList<KeyCommand>();
		// Flags choose both the group and the config field that indexes it; for example flags 4
		// reads group D at offsetY, and flags 6 and 7 read F, G or H chosen by orientation at
		// position scale.
		switch (displayConfig.getFlags()) {
		case 0:
		case 1:		
			mList = getListA(commandsMap,displayConfig.getMode());
			break;
		case 2:
			mList = getListB(commandsMap, displayConfig.getOrientation());
			break;
		case 3:
			mList = getListC(commandsMap, displayConfig.getOffsetX());
			break;
		case 4:
			mList = getListD(commandsMap, displayConfig.getOffsetY());
			break;
		case 5:
			mList = getListE(commandsMap, displayConfig.getOffsetZ());
			break;
		case 6:
		case 7:
			mList = getListByTypeAndIndex(commandsMap, displayConfig.getScale(), displayConfig.getOrientation());
			break;
		}
		
		if (mList != null) {
			recordCommands.addAll(mList);
		}
		
		List<KeyCommand> mListI = getListByIndex(commandsMap, displayConfig.getFlags());
		if (mListI != null) {
			recordCommands.addAll(mListI);
		}
		
		// getCombinedList never returns null, so this always appends, possibly nothing; with flags
		// outside 0 to 7 every step adds nothing and the result is empty.
		List<KeyCommand> mListCombined = getCombinedList(commandsMap, displayConfig.getFlags());
		if (mListCombined != null) {
			recordCommands.addAll(mListCombined);
		}
		
		return recordCommands;
	}
	
	/**
	 * 取list,A
	 */
	public static List<KeyCommand> getListA(Map<String, List<KeyCommand>> commandsMap,int index) {
		List<KeyCommand> mList = null;
		// Only indexes 0 and 1 are mapped, since collectRecords passes mode here for flags 0 and
		// 1; any other index returns null.
		switch (index) {
		case 0:
			mList = commandsMap.get(groupAKeys[0]);
			break;
		case 1:
			mList = commandsMap.get(groupAKeys[1]);
			break;
		}
		return mList;
	}
	
	public static List<KeyCommand> getListB(Map<String, List<KeyCommand>> commandsMap,int index) {
		List<KeyCommand> mList = null;
		// Indexes 0 to 4 read groupBKeys at the same position, fed by orientation for flags 2;
		// other indexes return null.
		switch (index) {
		case 0:
			mList = commandsMap.get(groupBKeys[0]);
			break;
		case 1:
			mList = commandsMap.get(groupBKeys[1]);
			break;
		case 2:
			mList = commandsMap.get(groupBKeys[2]);
			break;
		case 3:
			mList = commandsMap.get(groupBKeys[3]);
			break;
		case 4:
			mList = commandsMap.get(groupBKeys[4]);
			break;
		}
		return mList;
	}
	
	public static List<KeyCommand> getListC(Map<String, List<KeyCommand>> commandsMap, int index) {
		List<KeyCommand> mList = null;
		// Indexes 0 to 3 read groupCKeys at the same position, fed by offsetX for flags 3; other
		// indexes return null.
		switch (index) {
		case 0:
			mList = commandsMap.get(groupCKeys[0]);
			break;
		case 1:
			mList = commandsMap.get(groupCKeys[1]);
			break;
		case 2:
			mList = commandsMap.get(groupCKeys[2]);
			break;
		case 3:
			mList = commandsMap.get(groupCKeys[3]);
			break;
		}
		return mList;
	}

	/**
	 * Argument order is swapped on the way in: this method takes the type first, and
	 * BlockCodec.buildTimings also takes the type first, then the code.
	 */
	public static int[] toIntArray(int type,String code){
		return BlockCodec.buildTimings(type,code);
	}
	
	/**
	 * Resolves the type from the key name with indexOfKey, then builds the timing array the same
	 * way as toIntArray.
	 */
	public static int[] toIntArrayByName(String name,String code){
		return BlockCodec.buildTimings(indexOfKey(name),code);
	}
	
	/**
	 * Each by-name method turns its name into a type through this single lookup, so they all use
	 * the same mapping.
	 */
	public static int indexOfKey(String key){
		return RemoteCodes.findModelIndex(key);
	}

	/**
	 * 解析记录，字段数不为6时返回null
	 */
	public static DisplayConfig parseRecord(String record) {
		DisplayConfig displayConfig = null;
		// A null record returns null instead of throwing.
		if (record != null) {
			DisplayConfig parsed = new DisplayConfig();
			// The record is split with the same separator literal that joinRecordFields appends
			// after each field.
			String[] fields = record.split("");
			// Any field count other than six returns null, leaving the partly built object unused.
			if (fields.length == 6) {
				// Fields are read back in the order joinRecordFields wrote them; a non-numeric
				// field makes Integer.parseInt throw NumberFormatException rather than return
				// null, and flags are never set here because the record does not hold them.
				parsed.setMode(Integer.parseInt(fields[0]));
				parsed.setOrientation(Integer.parseInt(fields[1]));
				parsed.setOffsetX(Integer.parseInt(fields[2]));
				parsed.setOffsetY(Integer.parseInt(fields[3]));
				parsed.setOffsetZ(Integer.parseInt(fields[4]));
				parsed.setScale(Integer.parseInt(fields[5]));
				displayConfig = parsed;
			}
		}
		return displayConfig;
	}

}
