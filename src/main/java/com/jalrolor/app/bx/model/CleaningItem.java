package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One booked item of a cleaning (or other service) order: its kind (category, yuyueType), how many
 * (yuyueCount), the unit price and its label, and whether a coupon may pay for it. The order keeps
 * its items as JSON in the order info (OrderInfoParser).
 */
public abstract class CleaningItem {
	public int index;
	public int yuyueCount;
	public double price;
	public String priceString = "";
	public String category = "";
	public String yuyueType = "";
	public boolean enableUseCoupon;

	public abstract boolean saveToResolver(ContentResolver resolver, ContentValues parent);

	public abstract JSONObject toJson() throws JSONException;

	public abstract void fromJson(JSONObject jsonObject) throws JSONException;

	/**
	 * An order's info JSON: the object the order sends, with its items under "items".
	 */
	public static class OrderInfoParser {
		private JSONObject orderInfo = new JSONObject();

		public static OrderInfoParser parse(String json) throws JSONException {
			OrderInfoParser parser = new OrderInfoParser();
			parser.orderInfo = new JSONObject(json);
			return parser;
		}

		public JSONObject getOrderInfo() {
			return orderInfo;
		}

		/** The items, or null when the info has none. */
		public JSONArray getItems() {
			return orderInfo.optJSONArray("items");
		}

		public void setItems(JSONArray items) throws JSONException {
			orderInfo.put("items", items);
		}

		public JSONObject toJson() {
			return orderInfo;
		}
	}
}
