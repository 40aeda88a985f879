/*
 * Booking row model that is also posted on EventBus to trigger the price-list fetch. toJson and
 * fromJson use the same keys, with category stored under leixing; maxCount is not written.
 */
package com.jalrolor.app.cleaning.yuyue;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.jalrolor.app.bx.model.CleaningItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 预约项目的model
 */
public class YuyueOrderItem extends CleaningItem{
	
	@Override
	public boolean saveToResolver(ContentResolver resolver, ContentValues parent) {
		// Writes nothing to the resolver and reports false.
		return false;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("yuyueCount", yuyueCount);
		jsonObject.put("price", price);
		jsonObject.put("priceString", priceString);
		jsonObject.put("leixing", category);
		jsonObject.put("yuyueType", yuyueType);
		jsonObject.put("enableUseCoupon", enableUseCoupon);
		jsonObject.put("index", index);
		return jsonObject;
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Every key is required except enableUseCoupon, which defaults to false.
		index = jsonObject.getInt("index");
		yuyueCount = jsonObject.getInt("yuyueCount");
		yuyueType = jsonObject.getString("yuyueType");
		category = jsonObject.getString("leixing");
		priceString = jsonObject.getString("priceString");
		price = jsonObject.getDouble("price");
		enableUseCoupon = jsonObject.optBoolean("enableUseCoupon", false);
	}


}
