/*
 * Holds one city's query settings and moves them between JSON, the raw string kept in jsonString,
 * and a Bundle nested under "SupportViolationQueryCityObject", so toBundle and fromBundle
 * round-trip the same seven fields.
 */
package com.jalrolor.app.car.data;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市信息的封装, 提供构造, 赋值
 */
public class CityInfo {

	public String cityName = "";
	public String cityCode = "";
	public int engine = 0;
	public int engineNo = 0;
	public int classa = 0;
	public int classNo = 0;
	public String jsonString = "";//原始的json信息
	
	/**
	 * 填充CityInfo需要的数据,  cityName, cityCode, engine, engineNo, classa, classNo
	 */
	public static CityInfo fromJson(String cityJson) {
		CityInfo cityInfo = new CityInfo();
		// Empty or null input returns an object with default values. If a key is missing, the
		// JSONException is printed, fields read before it keep their parsed values, later ones
		// keep defaults, and jsonString stays empty.
		if (!TextUtils.isEmpty(cityJson)) {
			try {
				JSONObject jsonObject = new JSONObject(cityJson);
				cityInfo.cityName = jsonObject.getString("city_name");
				cityInfo.cityCode = jsonObject.getString("city_code");
				cityInfo.engine = jsonObject.getInt("engine");
				cityInfo.engineNo = jsonObject.getInt("engineno");
				cityInfo.classa = jsonObject.getInt("classa");
				cityInfo.classNo = jsonObject.getInt("classno");
				cityInfo.jsonString = cityJson;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return cityInfo;
	}
	
	/**
	 * Returns null when args has no nested city bundle; inside it, absent string keys read as null
	 * and absent int keys as 0.
	 */
	public static CityInfo fromBundle(Bundle args) {
		Bundle bundle = args.getBundle("SupportViolationQueryCityObject");
		CityInfo cityInfo = null;
		if (bundle == null) {
			
		} else {
			cityInfo = new CityInfo();
			cityInfo.cityName = bundle.getString("mCityName");
			cityInfo.cityCode = bundle.getString("mCityCode");
			cityInfo.engine = bundle.getInt("mEngine");
			cityInfo.engineNo = bundle.getInt("mEngineNo");
			cityInfo.classa = bundle.getInt("mClassa");
			cityInfo.classNo = bundle.getInt("mClassNo");
			cityInfo.jsonString = bundle.getString("mJsonString");
		}
		return cityInfo;
	}
	
	public void toBundle(Bundle outBundle) {
		Bundle bundle = new Bundle();
		outBundle.putBundle("SupportViolationQueryCityObject", bundle);
		bundle.putString("mCityName", cityName);
		bundle.putString("mCityCode", cityCode);
		
		bundle.putInt("mEngine", engine);
		bundle.putInt("mEngineNo", engineNo);
		bundle.putInt("mClassa", classa);
		bundle.putInt("mClassNo", classNo);
		bundle.putString("mJsonString", jsonString);
	}
	
}
