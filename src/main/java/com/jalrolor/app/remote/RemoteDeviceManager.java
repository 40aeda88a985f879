/*
 * Turns remote-device data into RemoteDeviceInfo objects from two sources: a server JSON response
 * in parseDevices, and a database cursor row in fromCursor. saveDevices and clearAll pass lists to
 * RemoteDeviceDao for storage. In most branches the device type comes from the first three
 * characters of a key string, and paired zuhe/nzuhe entries are merged into combined type-8
 * devices. The static helpers keep no state. The singleton's share-id methods use a
 * SharedPreferences field that stays null until attachContext has run, so that call must come
 * first.
 */
package com.jalrolor.app.remote;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.db.RemoteDeviceDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来管理Remote Device相关的操作
 */
public class RemoteDeviceManager {
	
	/**
	 * Opened by attachContext; null before that call, so the share-id methods depend on it.
	 */
	private SharedPreferences sharedPreferences;
	private Context context;
	
	/**
	 * Created when the class loads, so getInstance never returns null, but the instance has no
	 * context until attachContext is called.
	 */
	private static final RemoteDeviceManager instance = new RemoteDeviceManager();
	
	/**
	 * Reads the row at the cursor's current position into a new RemoteDeviceInfo, looking each
	 * column up by name. The cursor is neither moved nor closed here, so the caller does both.
	 * Column and setter names differ: for example keyvalue feeds ip and irkeyvalue feeds mac, so
	 * any change to this pairing must be matched wherever rows are written.
	 */
	public static RemoteDeviceInfo fromCursor(Cursor cursor) {
		RemoteDeviceInfo remoteDeviceInfo = new RemoteDeviceInfo();
		remoteDeviceInfo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		remoteDeviceInfo.setVersion(cursor.getString(cursor.getColumnIndex("com_detail")));
		remoteDeviceInfo.setPort(cursor.getInt(cursor.getColumnIndex("com_type")));
		remoteDeviceInfo.setAddress(cursor.getString(cursor.getColumnIndex("deivce_name")));
		remoteDeviceInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
		remoteDeviceInfo.setIp(cursor.getString(cursor.getColumnIndex("keyvalue")));
		remoteDeviceInfo.setModel(cursor.getString(cursor.getColumnIndex("remotestate")));
		remoteDeviceInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
		remoteDeviceInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
		remoteDeviceInfo.setMac(cursor.getString(cursor.getColumnIndex("irkeyvalue")));
		remoteDeviceInfo.setArea(cursor.getString(cursor.getColumnIndex("_xid")));
		remoteDeviceInfo.setLocation(cursor.getString(cursor.getColumnIndex("_bid")));
		remoteDeviceInfo.setRemark(cursor.getString(cursor.getColumnIndex("_uid")));
		remoteDeviceInfo.setRoom(cursor.getString(cursor.getColumnIndex("_mky")));
		remoteDeviceInfo.setOwner(cursor.getString(cursor.getColumnIndex("_groupid")));
		remoteDeviceInfo.setPictureUrl(cursor.getString(cursor.getColumnIndex("_magesgi")));
		remoteDeviceInfo.setCoverUrl(cursor.getString(cursor.getColumnIndex("_data1")));
		remoteDeviceInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("_data2")));
		return remoteDeviceInfo;
	}

	/**
	 * 新建一个设备对象
	 */
	public static RemoteDeviceInfo buildDevice(String mac, String ky, String desc, int state) {
		RemoteDeviceInfo remoteDeviceInfo = new RemoteDeviceInfo();
		// The object returned by configureTransmitter replaces the fresh one. The four setters
		// after it overwrite whatever it put in mac, room, remark and state.
		remoteDeviceInfo = RemoteControlUtils.configureTransmitter(remoteDeviceInfo);
		remoteDeviceInfo.setMac(mac);
		remoteDeviceInfo.setRoom(ky);
		remoteDeviceInfo.setRemark(desc);
		remoteDeviceInfo.setState(state);
		//根据ky的前三位确定设备类型
		if (ky.substring(0, 3).equals("201")) {
			remoteDeviceInfo.setType(5);
		}else if (ky.substring(0, 3).equals("205")) {
			remoteDeviceInfo.setType(6);
		}else if (ky.substring(0, 3).equals("303")) {
			remoteDeviceInfo.setType(7);
		}else if (ky.substring(0, 3).equals("304")) {
			remoteDeviceInfo.setType(4);
		}else if (ky.substring(0, 3).equals("306")) {
			remoteDeviceInfo.setType(2);
		}else if (ky.substring(0, 3).equals("501")) {
			remoteDeviceInfo.setType(3);
		}else if (ky.substring(0, 3).equals("308")) {
			remoteDeviceInfo.setType(1);
		}else if (ky.substring(0, 3).equals("60D")) {
			remoteDeviceInfo.setType(9);
		}else if (ky.substring(0, 3).equals("E01")) {
			remoteDeviceInfo.setType(10);
		}
		return remoteDeviceInfo;
	}
	
	public static RemoteDeviceManager getInstance() {
		return instance;
	}
	
	/**
	 * Builds a flat device list from nine named arrays in this order: single, imgyks, merged zuhe
	 * pairs, merged nzuhe pairs, air, wanNengAirCondition, tv, tvwanneng, hxd. Raw zuhe and nzuhe
	 * entries only feed the merging step and never appear in the result on their own. Any missing
	 * string key, or a key shorter than three characters where a prefix is read, aborts the whole
	 * parse with an exception.
	 */
	public static List<RemoteDeviceInfo> parseDevices(JSONObject jsonObject) throws JSONException {
		List<RemoteDeviceInfo> devices = new ArrayList<RemoteDeviceInfo>();
		List<RemoteDeviceInfo> devicesnzuhe = new ArrayList<RemoteDeviceInfo>();
		List<List<RemoteDeviceInfo>> tempDevices = new ArrayList<List<RemoteDeviceInfo>>();
		
		// getJSONArray throws JSONException when a key is absent or not an array, so all nine keys
		// must be present in the response even when their arrays are empty.
		JSONArray jsonArray1 = jsonObject.getJSONArray("zuhe");
		JSONArray jsonArray4 = jsonObject.getJSONArray("nzuhe");
		JSONArray jsonArray2 = jsonObject.getJSONArray("single");
		JSONArray jsonArray3 = jsonObject.getJSONArray("imgyks");
		JSONArray jsonArray5 = jsonObject.getJSONArray("air");
		JSONArray jsonArray8 = jsonObject.getJSONArray("tv");
		JSONArray jsonArray13 = jsonObject.getJSONArray("hxd");
		JSONArray jsonArray17 = jsonObject.getJSONArray("wanNengAirCondition");
		JSONArray jsonArray18 = jsonObject.getJSONArray("tvwanneng");
		
		if (jsonArray2 != null && jsonArray2.length() != 0) {
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
				RemoteDeviceInfo remoteDeviceInfo = new RemoteDeviceInfo();
				// For single entries the raw "ma" text goes straight into ip; no command string is
				// built for them.
				remoteDeviceInfo.setIp(jsonObject1.getString("ma"));
				// Port is chosen by exact match on the mac text: the all-zero string gives 2, the
				// GG string gives 3, any other value gives 1. The raw mac is then kept in version.
				if (jsonObject1.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo.setPort(2);
				}else if(jsonObject1.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo.setPort(3);
				}else{
					remoteDeviceInfo.setPort(1);
				}
				remoteDeviceInfo.setVersion(jsonObject1.getString("mac"));
				remoteDeviceInfo.setName(jsonObject1.getString("tag"));
				remoteDeviceInfo.setLocation(jsonObject1.getString("bid"));
				String ky = jsonObject1.getString("mkey");
				remoteDeviceInfo.setRoom(ky);
				
				// Same prefix-to-type table as buildDevice. A key such as "2051" becomes type 6.
				if (ky.substring(0, 3).equals("201")) {
					remoteDeviceInfo.setType(5);
				}else if (ky.substring(0, 3).equals("205")) {
					remoteDeviceInfo.setType(6);
				}else if (ky.substring(0, 3).equals("303")) {
					remoteDeviceInfo.setType(7);
				}else if (ky.substring(0, 3).equals("304")) {
					remoteDeviceInfo.setType(4);
				}else if (ky.substring(0, 3).equals("306")) {
					remoteDeviceInfo.setType(2);
				}else if (ky.substring(0, 3).equals("501")) {
					remoteDeviceInfo.setType(3);
				}else if (ky.substring(0, 3).equals("308")) {
					remoteDeviceInfo.setType(1);
				}else if (ky.substring(0, 3).equals("60D")) {
					remoteDeviceInfo.setType(9);
				}else if (ky.substring(0, 3).equals("E01")) {
					remoteDeviceInfo.setType(10);
				}
				
				remoteDeviceInfo.setRemark(jsonObject1.getString("uid"));
				remoteDeviceInfo.setArea(jsonObject1.getString("_xid"));
				remoteDeviceInfo.setState(1);
				
				devices.add(remoteDeviceInfo);
			}
		}
		/**非红外单独设备*/
		if (jsonArray3 != null && jsonArray3.length() != 0) {
			// Each imgyks entry becomes one device. What goes into ip, mac and pictureUrl depends
			// on whether the prefix made it type 6 or not.
			for (int i2 = 0; i2 < jsonArray3.length(); i2++) {
				JSONObject jsonObject2 = jsonArray3.getJSONObject(i2);
				RemoteDeviceInfo remoteDeviceInfo1 = new RemoteDeviceInfo();
				if (jsonObject2.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo1.setPort(2);
				}else if(jsonObject2.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo1.setPort(3);
				}else{
					remoteDeviceInfo1.setPort(1);
				}
				
				remoteDeviceInfo1.setVersion(jsonObject2.getString("mac"));
				remoteDeviceInfo1.setName(jsonObject2.getString("tag"));
				remoteDeviceInfo1.setLocation(jsonObject2.getString("bid"));
				String ky1 = jsonObject2.getString("mkey");
				remoteDeviceInfo1.setRoom(ky1);
				
				if (ky1.substring(0, 3).equals("201")) {
					remoteDeviceInfo1.setType(5);
				}else if (ky1.substring(0, 3).equals("205")) {
					remoteDeviceInfo1.setType(6);
				}else if (ky1.substring(0, 3).equals("303")) {
					remoteDeviceInfo1.setType(7);
				}else if (ky1.substring(0, 3).equals("304")) {
					remoteDeviceInfo1.setType(4);
				}else if (ky1.substring(0, 3).equals("306")) {
					remoteDeviceInfo1.setType(2);
				}else if (ky1.substring(0, 3).equals("501")) {
					remoteDeviceInfo1.setType(3);
				}else if (ky1.substring(0, 3).equals("308")) {
					remoteDeviceInfo1.setType(1);
				}else if (ky1.substring(0, 3).equals("60D")) {
					remoteDeviceInfo1.setType(9);
				}else if (ky1.substring(0, 3).equals("E01")) {
					remoteDeviceInfo1.setType(10);
				}
				
				remoteDeviceInfo1.setRemark(jsonObject2.getString("uid"));
				remoteDeviceInfo1.setArea(jsonObject2.getString("ykid"));
				String keyvalues = null;
				String model = null ;
				String assembleString = null;
				// Type 6 entries take their model and keys from defaultcode and protocol and their
				// command from the airCondtions array. All other types build the command through
				// RemoteCodec.
				if (remoteDeviceInfo1.getType() == 6) {
					model = jsonObject2.getString("defaultcode");
					keyvalues = jsonObject2.getString("protocol");
					JSONArray jsonArray6 = jsonObject2.getJSONArray("airCondtions");
					// An entry is skipped, and never added to devices, unless airCondtions holds
					// exactly one element. A zero-length or two-element array both drop it.
					if (jsonArray6 == null || jsonArray6.length() != 1) {
						continue;
					}else {
						JSONObject jsonObject7 = jsonArray6.getJSONObject(0);
						JSONArray temp_datas1 = jsonObject7.getJSONArray("command");
						// The command array is stored as its JSON text, for example "[...]", not
						// parsed further.
						assembleString = temp_datas1.toString();
						
					}
				}else {
					keyvalues = jsonObject2.getString("mageshi");
				    // dtstr keeps its backslashes in model. Only the copy handed to
				    // buildCommandString has them removed, and the unstripped model is what setMac
				    // stores below.
				    model = jsonObject2.getString("dtstr");
					//单独设置的非红外设备ip存储以key value为模板生成的字符串
					assembleString = RemoteCodec.buildCommandString(keyvalues, model.replaceAll("[\\\\]", ""), remoteDeviceInfo1.getType());
				}
				remoteDeviceInfo1.setState(1);
				// Here pictureUrl carries the key values, ip the assembled command and mac the
				// model, rather than what their names suggest.
				remoteDeviceInfo1.setPictureUrl(keyvalues);
				remoteDeviceInfo1.setIp(assembleString);
				remoteDeviceInfo1.setMac(model);
				
				devices.add(remoteDeviceInfo1);
			}
		}
		/// 对于 zuhe
		if (jsonArray1 != null && jsonArray1.length() != 0) {
			// zuhe entries go into devicesnzuhe, not devices. The nzuhe block later relies on them
			// being first in that list.
			for (int i3 = 0; i3 < jsonArray1.length(); i3++) {
				RemoteDeviceInfo remoteDeviceInfo3 = new RemoteDeviceInfo();
				JSONObject jsonObject3 = jsonArray1.getJSONObject(i3);
				/*非红外设备  */
				remoteDeviceInfo3.setName(jsonObject3.getString("tag"));
				remoteDeviceInfo3.setIp(jsonObject3.getString("ma"));
				String ky3 = jsonObject3.getString("mkey");
				remoteDeviceInfo3.setRoom(ky3);
				if (ky3.substring(0, 3).equals("201")) {
					remoteDeviceInfo3.setType(5);
				}else if (ky3.substring(0, 3).equals("205")) {
					remoteDeviceInfo3.setType(6);
				}else if (ky3.substring(0, 3).equals("303")) {
					remoteDeviceInfo3.setType(7);
				}else if (ky3.substring(0, 3).equals("304")) {
					remoteDeviceInfo3.setType(4);
				}else if (ky3.substring(0, 3).equals("306")) {
					remoteDeviceInfo3.setType(2);
				}else if (ky3.substring(0, 3).equals("501")) {
					remoteDeviceInfo3.setType(3);
				}else if (ky3.substring(0, 3).equals("308")) {
					remoteDeviceInfo3.setType(1);
				}else if (ky3.substring(0, 3).equals("60D")) {
					remoteDeviceInfo3.setType(9);
				}else if (ky3.substring(0, 3).equals("E01")) {
					remoteDeviceInfo3.setType(10);
				}
				
				remoteDeviceInfo3.setRemark(jsonObject3.getString("uid"));
				remoteDeviceInfo3.setVersion(jsonObject3.getString("mac"));
				if (jsonObject3.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo3.setPort(2);
				}else if(jsonObject3.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo3.setPort(3);
				}else{
					remoteDeviceInfo3.setPort(1);
				}
				/*网络设备添加*/
				remoteDeviceInfo3.setOwner(jsonObject3.getString("groupid"));
				// The JSON "type" string is kept as token; pairing later accepts a group only when
				// its first entry's token is "8".
				remoteDeviceInfo3.setToken(jsonObject3.getString("type"));
				remoteDeviceInfo3.setState(1);
				jsonObject3.getString("zid");
				devicesnzuhe.add(remoteDeviceInfo3);
			}
			// An id is added only when the owner differs from the previous entry's. For owners A,
			// A, B the list becomes [A, B], so each run of equal owners yields one id.
			List<String> groupids = new ArrayList<String>();
			//对于多条记录分组id,将重复的分组id放在一个列表中
			String oldString = null;
			for(RemoteDeviceInfo net_device : devicesnzuhe){
				String newString = net_device.getOwner();
				if (!newString.equals(oldString)) {
					groupids.add(newString);
					oldString = newString;
				}
			}
			// Each id gathers every entry with that owner from the whole list, not only its run.
			for(String groupid : groupids){
				List<RemoteDeviceInfo> zuhedeviceInfos = new ArrayList<RemoteDeviceInfo>();
				for(RemoteDeviceInfo net_device : devicesnzuhe){
					if (net_device.getOwner().equals(groupid)) {
						zuhedeviceInfos.add(net_device);
					}
				}
				tempDevices.add(zuhedeviceInfos);
			}
			
			
			for(List<RemoteDeviceInfo> zuhedeviceInfos : tempDevices){
				// A merge needs exactly two entries, the first with token "8", and types 5 and 1
				// in either order. Groups of one or three, or other type pairs, produce nothing.
				if (zuhedeviceInfos.size() != 2) {
					continue;
				}
				if (!zuhedeviceInfos.get(0).getToken().equals(String.valueOf(8))) {
					continue;
				}
				RemoteDeviceInfo remoteDeviceInfo4 = new RemoteDeviceInfo();
				remoteDeviceInfo4.setOwner(zuhedeviceInfos.get(0).getOwner());
				remoteDeviceInfo4.setRemark(AccountManager.getInstance().getUidString());
				RemoteDeviceInfo net_device = null;
				RemoteDeviceInfo single_device = null;
				
				// The type-5 entry is treated as the network side and the type-1 entry as the
				// single side. Their order in the group decides whether the network ip goes to
				// address or to name.
				if (zuhedeviceInfos.get(0).getType() == 5 && zuhedeviceInfos.get(1).getType() == 1) {
					net_device = zuhedeviceInfos.get(0);
					single_device = zuhedeviceInfos.get(1);
					remoteDeviceInfo4.setAddress(net_device.getIp());
				}else if (zuhedeviceInfos.get(1).getType() == 5 && zuhedeviceInfos.get(0).getType() == 1) {
					net_device = zuhedeviceInfos.get(1);
					single_device = zuhedeviceInfos.get(0);
					remoteDeviceInfo4.setName(net_device.getIp());
				}
				else {
					continue;
				}
				// Port and version are copied from the network side only when both sides share a
				// port. Otherwise the merged device keeps its defaults for them.
				if(single_device.getPort() == net_device.getPort())
				{
					remoteDeviceInfo4.setPort(net_device.getPort());
					if (!single_device.getVersion().equals(net_device.getVersion())) {
					}
					remoteDeviceInfo4.setVersion(net_device.getVersion());
				}
				// imgid becomes "[state,]netPicture&[state,]singleType,singlePicture". For
				// example, with both pictures non-null, state 1 and single type 1, pictures p and
				// q give "1,p&1,1,q".
				StringBuffer imgid = new StringBuffer();
				StringBuffer residss = new StringBuffer();
				
				if (net_device.getState() == 1) {
					if (net_device.getPictureUrl() != null) {
						imgid.append(1).append(",");
					}
				}else{
					imgid.append(2).append(",");
				}
				imgid.append(net_device.getPictureUrl()).append("&");
				
				
				if (single_device.getState() == 1) {
					if (single_device.getPictureUrl() != null) {
						imgid.append(1).append(",");
					}
				}else{
					imgid.append(2).append(",");
				}
				imgid.append(single_device.getType()).append(",").append(single_device.getPictureUrl());
				
				// Room joins the single side's key, then the network side's, for example
				// "3081,2011".
				residss.append(single_device.getRoom()).append(",").append(net_device.getRoom());
				remoteDeviceInfo4.setRoom(residss.toString());
				
				remoteDeviceInfo4.setIp(imgid.toString());
				// Type 8 marks a merged pair; only these merged objects reach the result, not the
				// two source entries.
				remoteDeviceInfo4.setType(8);
				devices.add(remoteDeviceInfo4);
			}
			
		}
		
		/// jsonArray4 非红外  非单独配对 并且有组合 情况 
		if (jsonArray4 != null && jsonArray4.length() != 0) {
			// Counted before nzuhe entries are appended, so any index at or above zuheCount in
			// devicesnzuhe is an nzuhe entry.
			int zuheCount = devicesnzuhe.size();
			for (int i4 = 0; i4 < jsonArray4.length(); i4++) {
				RemoteDeviceInfo remoteDeviceInfo4 = new RemoteDeviceInfo();
				JSONObject jsonObject4 = jsonArray4.getJSONObject(i4);
				remoteDeviceInfo4.setName(jsonObject4.getString("tag"));
				String keyvalue = jsonObject4.getString("mageshi");
				remoteDeviceInfo4.setPictureUrl(keyvalue);
				// When mageshi is empty the "ma" value goes to ip, otherwise to mac. The merge
				// below then reads mac to decide between a code and the "noCodeProtocol" marker.
				if (TextUtils.isEmpty(keyvalue)) {
					remoteDeviceInfo4.setIp(jsonObject4.getString("ma"));
				}else {
					remoteDeviceInfo4.setMac(jsonObject4.getString("ma"));
				}
				remoteDeviceInfo4.setRoom(jsonObject4.getString("mkey"));
				remoteDeviceInfo4.setRemark(jsonObject4.getString("uid"));
				remoteDeviceInfo4.setVersion(jsonObject4.getString("mac"));
				if (jsonObject4.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo4.setPort(2);
				}else if(jsonObject4.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo4.setPort(3);
				}else{
					remoteDeviceInfo4.setPort(1);
				}
				remoteDeviceInfo4.setOwner(jsonObject4.getString("groupid"));
				remoteDeviceInfo4.setToken(jsonObject4.getString("type"));
				remoteDeviceInfo4.setState(1);
				jsonObject4.getString("zid");
				//对于 nzuhe 设备添加房间信息
				String ky6 = jsonObject4.getString("mkey");
				// Entries with an empty mkey are never added to devicesnzuhe, so they take no part
				// in grouping. The room set just above is written again here with the same value.
				if (!TextUtils.isEmpty(ky6)) {
					remoteDeviceInfo4.setRoom(ky6);
					if (ky6.substring(0, 3).equals("201")) {
						remoteDeviceInfo4.setType(5);
					}else if (ky6.substring(0, 3).equals("205")) {
						remoteDeviceInfo4.setType(6);
					}else if (ky6.substring(0, 3).equals("303")) {
						remoteDeviceInfo4.setType(7);
					}else if (ky6.substring(0, 3).equals("304")) {
						remoteDeviceInfo4.setType(4);
					}else if (ky6.substring(0, 3).equals("306")) {
						remoteDeviceInfo4.setType(2);
					}else if (ky6.substring(0, 3).equals("501")) {
						remoteDeviceInfo4.setType(3);
					}else if (ky6.substring(0, 3).equals("308")) {
						remoteDeviceInfo4.setType(1);
					}else if (ky6.substring(0, 3).equals("60D")) {
						remoteDeviceInfo4.setType(9);
					}else if (ky6.substring(0, 3).equals("E01")) {
						remoteDeviceInfo4.setType(10);
					}
					devicesnzuhe.add(remoteDeviceInfo4);	
				}
			}
			// devicesnzuhe still holds the zuhe entries, so they can merge with nzuhe entries that
			// share their groupid. Groups made only of zuhe entries were built above and are skipped.
			tempDevices.clear();
			// The zuhe-block groups are cleared so only groups rebuilt here are merged.
			List<String> groupids = new ArrayList<String>();
			// Each groupid is listed once, also when its zuhe and nzuhe entries are not adjacent.
			for(RemoteDeviceInfo net_device : devicesnzuhe){
				String newString = net_device.getOwner();
				if (!groupids.contains(newString)) {
					groupids.add(newString);
				}
			}
			for(String groupid : groupids){
				List<RemoteDeviceInfo> zuhedeviceInfos = new ArrayList<RemoteDeviceInfo>();
				boolean hasNzuhe = false;
				for(int k = 0; k < devicesnzuhe.size(); k++){
					RemoteDeviceInfo net_device = devicesnzuhe.get(k);
					if (net_device.getOwner().equals(groupid)) {
						zuhedeviceInfos.add(net_device);
						// Marks the group as containing at least one nzuhe entry. For example,
						// with zuheCount 2, an entry found at index 2 sets it.
						hasNzuhe |= k >= zuheCount;
					}
				}
				if (hasNzuhe) {
					tempDevices.add(zuhedeviceInfos);
				}
			}
			
			
			for(List<RemoteDeviceInfo> zuhedeviceInfos : tempDevices){
				// Same acceptance rules as the zuhe merge: two entries, first token "8", types 5
				// and 1.
				if (zuhedeviceInfos.size() != 2) {
					continue;
				}
				if (!zuhedeviceInfos.get(0).getToken().equals(String.valueOf(8))) {
					continue;
				}
				RemoteDeviceInfo remoteDeviceInfo5 = new RemoteDeviceInfo();
				remoteDeviceInfo5.setOwner(zuhedeviceInfos.get(0).getOwner());
				remoteDeviceInfo5.setRemark(AccountManager.getInstance().getUidString());
				RemoteDeviceInfo net_device = null;
				RemoteDeviceInfo single_device = null;
				
				if (zuhedeviceInfos.get(0).getType() == 5 && zuhedeviceInfos.get(1).getType() == 1) {
					net_device = zuhedeviceInfos.get(0);
					single_device = zuhedeviceInfos.get(1);
					remoteDeviceInfo5.setAddress(net_device.getIp());
				}else if (zuhedeviceInfos.get(1).getType() == 5 && zuhedeviceInfos.get(0).getType() == 1) {
					net_device = zuhedeviceInfos.get(1);
					single_device = zuhedeviceInfos.get(0);
					remoteDeviceInfo5.setName(net_device.getIp());
				}
				else {
					continue;
				}
				if(single_device.getPort() == net_device.getPort())
				{
					remoteDeviceInfo5.setPort(net_device.getPort());
					if (!single_device.getVersion().equals(net_device.getVersion())) {
					}
					remoteDeviceInfo5.setVersion(net_device.getVersion());
				}
				// Empty parts are written as "", so the separators stay in place. For example, an
				// empty network picture with single type 1 and picture q gives "&1,q".
				StringBuffer imgid = new StringBuffer();
				StringBuffer keyvalue = new StringBuffer();
				StringBuffer residss = new StringBuffer();
				if (TextUtils.isEmpty(net_device.getPictureUrl())) {
					imgid.append("").append("&");
				}else {
					imgid.append(net_device.getPictureUrl()).append("&");
				}
				imgid.append(single_device.getType()).append(",");
				if (TextUtils.isEmpty(single_device.getPictureUrl())) {
					imgid.append("");
				}else
				{
					imgid.append(single_device.getPictureUrl());
				}
				
				
				// Same layout as imgid, built from area instead of picture. For example, network
				// area a and an empty single area with type 1 give "a&1,".
				if (TextUtils.isEmpty(net_device.getArea())) {
					keyvalue.append("").append("&");
				}else {
					keyvalue.append(net_device.getArea()).append("&");
				}
				keyvalue.append(single_device.getType()).append(",");
				if (TextUtils.isEmpty(single_device.getArea())) {
					keyvalue.append("");
				}else {
					keyvalue.append(single_device.getArea());
				}
				residss.append(single_device.getRoom()).append(",").append(net_device.getRoom());
				remoteDeviceInfo5.setRoom(residss.toString());
				
				
				// A side with no mac is written as "noCodeProtocol". For example, network mac m
				// and an empty single mac give "m&noCodeProtocol".
				StringBuffer resid = new StringBuffer();
				if (TextUtils.isEmpty(net_device.getMac())) {
					resid.append("noCodeProtocol").append("&");
				}else {
					resid.append(net_device.getMac()).append("&");
				}
				if (TextUtils.isEmpty(single_device.getMac())) {
					resid.append("noCodeProtocol");
				}else
				{
					resid.append(single_device.getMac());
				}
				// Unlike the zuhe-only merge, the three joined strings go to pictureUrl, ip and
				// mac together.
				remoteDeviceInfo5.setPictureUrl(resid.toString());;
				
				remoteDeviceInfo5.setIp(imgid.toString());
				remoteDeviceInfo5.setMac(keyvalue.toString());
				remoteDeviceInfo5.setType(8);
				devices.add(remoteDeviceInfo5);
			}
			
		}
		/// 对于空调设备
		if (jsonArray5 != null && jsonArray5.length() != 0) {
			// Air entries get a fixed type 6 instead of a key prefix. Their location comes from
			// "id" and their room from "KY".
			for (int i5 = 0; i5 < jsonArray5.length(); i5++) {
				RemoteDeviceInfo remoteDeviceInfo6 = new RemoteDeviceInfo();
				JSONObject jsonObject6 = jsonArray5.getJSONObject(i5);
				if (jsonObject6.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo6.setPort(2);
				}else if(jsonObject6.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo6.setPort(3);
				}else{
					remoteDeviceInfo6.setPort(1);
				}
				remoteDeviceInfo6.setVersion(jsonObject6.getString("mac"));
				remoteDeviceInfo6.setType(6);
				remoteDeviceInfo6.setName(jsonObject6.getString("tag"));
				remoteDeviceInfo6.setLocation(jsonObject6.getString("id"));
				remoteDeviceInfo6.setRoom(jsonObject6.getString("KY"));
				remoteDeviceInfo6.setRemark(AccountManager.getInstance().getUidString());
				remoteDeviceInfo6.setArea(jsonObject6.getString("ykid"));
				remoteDeviceInfo6.setMac(jsonObject6.getString("defaultcode"));
				
				String temp_str = jsonObject6.getString("protocolID");
				// A protocolID that is empty or "0" falls back to the protocol text. For example,
				// "0" stores protocol and "12" stores "12".
				if (TextUtils.isEmpty(temp_str) || temp_str.equals("0")) {
					remoteDeviceInfo6.setPictureUrl(jsonObject6.getString("protocol"));
				}else {
					remoteDeviceInfo6.setPictureUrl(jsonObject6.getString("protocolID"));
				}
				JSONArray temp_datas = jsonObject6.getJSONArray("command"); 
				//空调红外设备
				remoteDeviceInfo6.setIp(temp_datas.toString());
				remoteDeviceInfo6.setIconUrl(jsonObject6.getString("specialcode"));
				// The cover value 21 is what separates these entries from the wanNengAirCondition
				// ones, which use 31.
				remoteDeviceInfo6.setCoverUrl(String.valueOf(21));
				remoteDeviceInfo6.setState(1);
				devices.add(remoteDeviceInfo6);	
			}
		}
		
		// Parsed exactly like the air array except that the cover value is 31.
		if (jsonArray17 != null && jsonArray17.length() != 0) {
			for (int i5 = 0; i5 < jsonArray17.length(); i5++) {
				RemoteDeviceInfo remoteDeviceInfo6 = new RemoteDeviceInfo();
				JSONObject jsonObject6 = jsonArray17.getJSONObject(i5);
				if (jsonObject6.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo6.setPort(2);
				}else if(jsonObject6.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo6.setPort(3);
				}else{
					remoteDeviceInfo6.setPort(1);
				}
				remoteDeviceInfo6.setVersion(jsonObject6.getString("mac"));
				remoteDeviceInfo6.setType(6);
				remoteDeviceInfo6.setName(jsonObject6.getString("tag"));
				remoteDeviceInfo6.setLocation(jsonObject6.getString("id"));
				remoteDeviceInfo6.setRoom(jsonObject6.getString("KY"));
				remoteDeviceInfo6.setRemark(AccountManager.getInstance().getUidString());
				remoteDeviceInfo6.setArea(jsonObject6.getString("ykid"));
				remoteDeviceInfo6.setMac(jsonObject6.getString("defaultcode"));
				
				String temp_str = jsonObject6.getString("protocolID");
				if (TextUtils.isEmpty(temp_str) || temp_str.equals("0")) {
					remoteDeviceInfo6.setPictureUrl(jsonObject6.getString("protocol"));
				}else {
					remoteDeviceInfo6.setPictureUrl(jsonObject6.getString("protocolID"));
				}
				JSONArray temp_datas = jsonObject6.getJSONArray("command"); 
				//空调红外设备
				remoteDeviceInfo6.setIp(temp_datas.toString());
				remoteDeviceInfo6.setIconUrl(jsonObject6.getString("specialcode"));
				remoteDeviceInfo6.setCoverUrl(String.valueOf(31));
				remoteDeviceInfo6.setState(1);
				devices.add(remoteDeviceInfo6);	
			}
		}
		
		//电视设备
		if (jsonArray8 != null && jsonArray8.length() != 0) {
			// TV entries set both type and cover value from the KY prefix. For example, "308"
			// gives type 1 and cover 22.
			for (int i6 = 0; i6 < jsonArray8.length(); i6++) {
				JSONObject jsonObject9 = jsonArray8.getJSONObject(i6);
				RemoteDeviceInfo remoteDeviceInfo9 = new RemoteDeviceInfo();
				if (jsonObject9.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo9.setPort(2);
				}else if(jsonObject9.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo9.setPort(3);
				}else{
					remoteDeviceInfo9.setPort(1);
				}
				
				remoteDeviceInfo9.setVersion(jsonObject9.getString("mac"));
				String ky6 = jsonObject9.getString("KY");
				remoteDeviceInfo9.setRoom(ky6);
				if (ky6.substring(0, 3).equals("201")) {
					remoteDeviceInfo9.setType(5);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(24));
				}else if (ky6.substring(0, 3).equals("205")) {
					remoteDeviceInfo9.setType(6);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(21));
				}else if (ky6.substring(0, 3).equals("303")) {
					remoteDeviceInfo9.setType(7);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(23));
				}else if (ky6.substring(0, 3).equals("304")) {
					remoteDeviceInfo9.setType(4);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(25));
				}else if (ky6.substring(0, 3).equals("306")) {
					remoteDeviceInfo9.setType(2);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(26));
				}else if (ky6.substring(0, 3).equals("501")) {
					remoteDeviceInfo9.setType(3);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(27));
				}else if (ky6.substring(0, 3).equals("308")) {
					remoteDeviceInfo9.setType(1);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(22));
				}else if (ky6.substring(0, 3).equals("60D")) {
					remoteDeviceInfo9.setType(9);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(28));
				}else if (ky6.substring(0, 3).equals("E01")) {
					remoteDeviceInfo9.setType(10);
					remoteDeviceInfo9.setCoverUrl(String.valueOf(29));
				}
				remoteDeviceInfo9.setName(jsonObject9.getString("tag"));
				remoteDeviceInfo9.setLocation(jsonObject9.getString("id"));
				remoteDeviceInfo9.setRemark(AccountManager.getInstance().getUidString());
				remoteDeviceInfo9.setArea(jsonObject9.getString("ykid"));
				
				String keyvalues = jsonObject9.getString("mageshi");
				// As in imgyks, model is stored with its backslashes, and only the argument to
				// buildCommandString is stripped.
				String model = jsonObject9.getString("dtstr");
				//单独设置的非红外设备ip存储以key value为模板生成的字符串
				String assembleString = RemoteCodec.buildCommandString(keyvalues, model.replaceAll("[\\\\]", ""), remoteDeviceInfo9.getType());
				remoteDeviceInfo9.setState(1);
				remoteDeviceInfo9.setPictureUrl(keyvalues);
				remoteDeviceInfo9.setIp(assembleString);
				remoteDeviceInfo9.setMac(model);
				
				
				devices.add(remoteDeviceInfo9);
			}
		}
		
		// Fixed type 5 and cover 34. The room comes from "code" without any prefix check, so a
		// short code does not throw here.
		if (jsonArray18 != null && jsonArray18.length() != 0) {
			for (int i18 = 0; i18 < jsonArray18.length(); i18++) {
				JSONObject jsonObject18 = jsonArray18.getJSONObject(i18);
				RemoteDeviceInfo remoteDeviceInfo18 = new RemoteDeviceInfo();
				if (jsonObject18.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo18.setPort(2);
				}else if(jsonObject18.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo18.setPort(3);
				}else{
					remoteDeviceInfo18.setPort(1);
				}
				
				remoteDeviceInfo18.setVersion(jsonObject18.getString("mac"));
				// Location and area come from "rid" and "recordid" rather than "id" and "ykid" as
				// in the tv array.
				String ky18 = jsonObject18.getString("code");
				remoteDeviceInfo18.setRoom(ky18);
				remoteDeviceInfo18.setType(5);
				remoteDeviceInfo18.setCoverUrl(String.valueOf(34));
				remoteDeviceInfo18.setName(jsonObject18.getString("tag"));
				remoteDeviceInfo18.setLocation(jsonObject18.getString("rid"));
				remoteDeviceInfo18.setRemark(AccountManager.getInstance().getUidString());
				remoteDeviceInfo18.setArea(jsonObject18.getString("recordid"));
				
				String keyvalues = jsonObject18.getString("mageshi");
				String model = jsonObject18.getString("dtstr");
				//单独设置的非红外设备ip存储以key value为模板生成的字符串
				String assembleString = RemoteCodec.buildCommandString(keyvalues, model.replaceAll("[\\\\]", ""), remoteDeviceInfo18.getType());
				remoteDeviceInfo18.setState(1);
				remoteDeviceInfo18.setPictureUrl(keyvalues);
				remoteDeviceInfo18.setIp(assembleString);
				remoteDeviceInfo18.setMac(model);
				devices.add(remoteDeviceInfo18);
			}
		}
		
		
		//暖通设备
		if (jsonArray13 != null && jsonArray13.length() != 0) {
			for (int i13 = 0; i13 < jsonArray13.length(); i13++) {
				JSONObject jsonObject13 = jsonArray13.getJSONObject(i13);
				RemoteDeviceInfo remoteDeviceInfo13 = new RemoteDeviceInfo();
				if (jsonObject13.getString("mac").equals("00:00:00:00:00:00")) {
					remoteDeviceInfo13.setPort(2);
				}else if(jsonObject13.getString("mac").equals("GG:GG:GG:GG:GG:GG")){
					remoteDeviceInfo13.setPort(3);
				}else{
					remoteDeviceInfo13.setPort(1);
				}
				remoteDeviceInfo13.setVersion(jsonObject13.getString("mac"));
				String ky13 = jsonObject13.getString("KY");
				remoteDeviceInfo13.setRoom(ky13);
				// This table covers only seven prefixes with covers 11 to 17. A "60D" or "E01" key
				// gets neither a type nor a cover from this block.
				if (ky13.substring(0, 3).equals("201")) {
					remoteDeviceInfo13.setType(5);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(14));
				}else if (ky13.substring(0, 3).equals("205")) {
					remoteDeviceInfo13.setType(6);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(11));
				}else if (ky13.substring(0, 3).equals("303")) {
					remoteDeviceInfo13.setType(7);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(13));
				}else if (ky13.substring(0, 3).equals("304")) {
					remoteDeviceInfo13.setType(4);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(15));
				}else if (ky13.substring(0, 3).equals("306")) {
					remoteDeviceInfo13.setType(2);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(16));
				}else if (ky13.substring(0, 3).equals("501")) {
					remoteDeviceInfo13.setType(3);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(17));
				}else if (ky13.substring(0, 3).equals("308")) {
					remoteDeviceInfo13.setType(1);
					remoteDeviceInfo13.setCoverUrl(String.valueOf(12));
				}
				remoteDeviceInfo13.setName(jsonObject13.getString("tag"));
				remoteDeviceInfo13.setLocation(jsonObject13.getString("id"));
				remoteDeviceInfo13.setRemark(AccountManager.getInstance().getUidString());
				remoteDeviceInfo13.setArea(jsonObject13.getString("_xid"));
				remoteDeviceInfo13.setIp(jsonObject13.getString("ma"));
				remoteDeviceInfo13.setState(1);
				devices.add(remoteDeviceInfo13);
			}
		}
		
		return devices;
	}
	
	/**
	 * Delegates to RemoteDeviceDao.deleteAll; nothing else is reset here.
	 */
	public static void clearAll(ContentResolver cr) {
		RemoteDeviceDao.deleteAll(cr);
	}
	/**
	 * Each device's remark is overwritten with uid on the caller's own objects before it is
	 * inserted. Devices are inserted one at a time in list order, and an empty list writes
	 * nothing.
	 */
	public static void saveDevices(List<RemoteDeviceInfo> devices, ContentResolver cr, String uid) {
		for (RemoteDeviceInfo remoteDeviceInfo : devices) {
			remoteDeviceInfo.setRemark(uid);
			RemoteDeviceDao.insert(cr, remoteDeviceInfo);
		}
	}
	/**
	 * Must run before saveDeviceShareId or getDeviceShareId. It opens the private "DeviceShare"
	 * preferences file through the supplied context.
	 */
	public void attachContext(Context applicationContext) {
		this.context = applicationContext;
		this.sharedPreferences = this.context.getSharedPreferences("DeviceShare", Context.MODE_PRIVATE);
	}
	/**
	 * shareId is unboxed, so null throws NullPointerException. commit writes synchronously and
	 * returns whether the write succeeded.
	 */
	public boolean saveDeviceShareId(Long shareId) {
		return sharedPreferences.edit().putLong("DeviceShareId", shareId).commit();
	}
	/**
	 * Returns -1 when no id has been saved, boxed as a Long.
	 */
	public Long getDeviceShareId() {
		return sharedPreferences.getLong("DeviceShareId", -1);
	}

}
