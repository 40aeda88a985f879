/*
 * Turns a JSON array of index objects into entries holding xid, device type, index and address.
 * For device type 6, it prefixes the address with the index bytes.
 */
package com.jalrolor.app.remote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteIndexEntry {

	private int index;
	private int xid;
	private String mac;
	private int deviceType;
	
	public RemoteIndexEntry(){
	}
	
	/**
	 * Returns null, not an empty list, for an empty array. A missing key or wrong value type in
	 * any item throws JSONException.
	 */
	public static List<RemoteIndexEntry> parseList(JSONArray array) throws JSONException{
		List<RemoteIndexEntry> list = new ArrayList<RemoteIndexEntry>();
		if(array.length() <= 0)
			return null;
		for (int i = 0; i < array.length(); i++){
			RemoteIndexEntry entity = new RemoteIndexEntry();
			JSONObject jsonItem = array.getJSONObject(i);
			int xid = jsonItem.getInt("_xid");
			int dtype = jsonItem.getInt("did");
			int index = jsonItem.getInt("mindex");
			String mac = jsonItem.getString("ma");
			
			// 类型6：把索引的高低字节以十六进制拼在地址前面
			if(dtype == 6){
				// Bytes are written in lowercase hex without zero padding: index 300 (0x012C)
				// gives "1,2c," followed by the address.
				StringBuffer buf = new StringBuffer();
				buf.append(Integer.toHexString((0xFF) & (index >> 8)))
					.append(",")
					.append(Integer.toHexString((0xFF) & (index)))
					.append(",")
					.append(mac);
				mac = buf.toString();
			}
			entity.setDeviceType(dtype);
			entity.setXid(xid);
			entity.setIndex(index);
			// For type 6 the stored address is the prefixed one, while the index field still keeps
			// the raw number.
			entity.setMac(mac);
			
		
			list.add(entity);
		}
		return list;
	}
	
	public int getXid() {
		return xid;
	}

	public void setXid(int xid) {
		this.xid = xid;
	}

	public void setMac(String mac){
		this.mac = mac;
	}
	
	public String getMac(){
		return mac;
	}
	
	public void setDeviceType(int deviceType){
		this.deviceType = deviceType;
	}
	
	public void setIndex(int index){
		this.index = index;
	}

	public int getIndex(){
		return index;
	}
}
