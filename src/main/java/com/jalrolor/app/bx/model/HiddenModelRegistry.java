/*
 * Process-wide registry loaded by init. It keeps the string array resource as a list for isHidden
 * lookups, and fills a static map from a contact query's column 3 to its column 1 for
 * getNameByPinyin. Before init runs, isHidden returns false and getNameByPinyin returns null.
 */
package com.jalrolor.app.bx.model;

import android.content.Context;
import android.database.Cursor;

import com.jalrolor.app.bjwarrantycard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HiddenModelRegistry {

	private HiddenModelRegistry() {
		
	}
	
	private Context context;
	
	private static HiddenModelRegistry instance = new HiddenModelRegistry();
	
	public static HiddenModelRegistry getInstance() {
		return instance;
	}
	
	public String getNameByPinyin(String pinyin) {
		return nameByPinyin.get(pinyin);
	}
	
	/**
	 * The map is static, so each init call clears and refills the same map; when a pinyin key
	 * repeats, the last row's name wins.
	 */
	private static HashMap<String, String> nameByPinyin = new HashMap();
	
	private List hiddenModels;
	public void init(Context context) {
		this.context = context;
		String [] arrayString = context.getResources().getStringArray(R.array.hide_baoxiuqi_xinghao_array);
		hiddenModels = new ArrayList(arrayString.length);
		for (String item : arrayString) {
			hiddenModels.add(item);
		}
		
		nameByPinyin.clear();
		Cursor cursor = ContactQuery.query(this.context.getContentResolver(), null, null, null);
		if (cursor != null) {
			String pinyin = null;
			String name = null;
			while(cursor.moveToNext()) {
				pinyin = cursor.getString(3);
				name = cursor.getString(1);
				nameByPinyin.put(pinyin, name);
			}
			cursor.close();
		}
		
	}

	public boolean isHidden(String xinghaoName) {
		if (hiddenModels != null) {
			return hiddenModels.contains(xinghaoName);
		}
		return false;
	}
}
