/*
 * parseCodes turns the brand list's JSON array into a String array, and containsCode scans such an
 * array for one code using equals.
 */
package com.jalrolor.app.remote;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The brand codes the backend's brand list reports as having remote codes.
 */
public class RemoteUtils {

	/**
	 * @param data the list's data: a JSON array of brand codes, e.g. ["2011","2013"]
	 * @return the codes, or null when data is not such an array
	 */
	public static String[] parseCodes(String data) {
		if (data == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(data);
			String[] codes = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				// getString also turns a number element into text, so [2011] gives "2011".
				codes[i] = array.getString(i);
			}
			return codes;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * codes must not be null, and a match is exact, case included.
	 */
	public static boolean containsCode(String[] codes, String code) {
		for (String c : codes) {
			if (c.equals(code)) {
				return true;
			}
		}
		return false;
	}
}
