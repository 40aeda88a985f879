/*
 * Turns violation entries from JSON into records; fromJson reads one object, needing every key,
 * and listFromJson maps a whole array, dropping entries that throw JSONException.
 */
package com.jalrolor.app.car.data;

import android.text.TextUtils;

import com.alnorix.jalrolor.util.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationRecord extends BaseModel {
	public String date = "";
	public String area= "";
	public String act= "";
	public String code= "";
	
	public int fen = 0;
	public int money  = 0;
	/**
	 * Holds the parsed "handled" value, or 2 when the JSON gave no usable text for it.
	 */
	public int handled = 0;//2-没数据
	
	public static ViolationRecord fromJson(JSONObject json) throws JSONException {
		ViolationRecord record = new ViolationRecord();
		record.date = json.getString("date");
		record.area = json.getString("area");
		record.act = json.getString("act");
		record.code = json.getString("code");
		record.fen = json.getInt("fen");
		record.money = json.getInt("money");
		String isHandled = json.getString("handled");
		// An empty string or the text "null" in any case becomes 2; otherwise the text is parsed
		// as an integer, so "1" gives 1.
		if (TextUtils.isEmpty(isHandled) || "null".equalsIgnoreCase(isHandled)) {
			record.handled = 2;
		} else {
			record.handled = Integer.valueOf(isHandled);
		} 
		return record;
	}
	
	public static List<ViolationRecord> listFromJson(JSONArray jsonArray) {
		List<ViolationRecord> recordList = new ArrayList<ViolationRecord>();
		int length = jsonArray.length();
		// A bad entry is skipped, so the list can be shorter than the array.
		for(int index = 0; index < length; index++) {
			try {
				recordList.add(ViolationRecord.fromJson(jsonArray.getJSONObject(index)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recordList;
	}
}
