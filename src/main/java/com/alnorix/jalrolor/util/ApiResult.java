/*
 * Parses a backend answer into fixed fields: the status code and message, plus the Data value
 * sorted by type. When Data is a string that holds JSON, it is parsed once more.
 */
package com.alnorix.jalrolor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Answer of the backend: {"StatusCode":1,"StatusMessage":"...","Data":...}. Code 1 is success.
 * The data is held in the form it came in: an object in data, an array in jsonArray, and its
 * text in returnData.
 */
public class ApiResult {
	/**
	 * -1 until a status code is parsed, so missing or failed answers never count as success.
	 */
	public int code = -1;
	public String message;
	public JSONObject data;
	public JSONArray jsonArray;
	public String returnData;

	public boolean isSuccess() {
		return code == 1;
	}

	/**
	 * A malformed answer gives code -1 with the parser's message.
	 */
	public static ApiResult parse(String content) {
		ApiResult result = new ApiResult();
		if (content == null) {
			result.message = "no content";
			return result;
		}
		try {
			JSONObject json = new JSONObject(content);
			result.code = json.getInt("StatusCode");
			result.message = json.optString("StatusMessage", null);
			Object value = json.opt("Data");
			if (value instanceof JSONObject) {
				result.data = (JSONObject) value;
			} else if (value instanceof JSONArray) {
				result.jsonArray = (JSONArray) value;
			} else if (value instanceof String) {
				// A string Data such as "[1,2]" is parsed into jsonArray; plain text leaves data
				// and jsonArray null but still fills returnData.
				Object nested = parseNested((String) value);
				if (nested instanceof JSONObject) {
					result.data = (JSONObject) nested;
				} else if (nested instanceof JSONArray) {
					result.jsonArray = (JSONArray) nested;
				}
			}
			// "Data":null arrives as JSONObject.NULL, so returnData stays null then.
			if (value != null && value != JSONObject.NULL) {
				result.returnData = value.toString();
			}
		} catch (JSONException e) {
			result.code = -1;
			result.message = e.getMessage();
		}
		return result;
	}

	private static Object parseNested(String text) {
		String trimmed = text.trim();
		// Only text opening with { or [ is tried, so plain strings skip the parser.
		if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
			return null;
		}
		try {
			return new JSONTokener(trimmed).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}
}
