/*
 * Turns the progress JSON array into a list of status steps in array order; an array without
 * object entries gives an empty list, which isValid reports as false.
 */
package com.jalrolor.app.bx.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The steps an order went through, as the order's progress JSON lists them: [{"status": "a"}, ...]
 * with status a to e for the steps of the order screen ("d" marks a step as not reached).
 */
public class OrderProgress {
	public List<Step> steps = new ArrayList<Step>();

	public static class Step {
		public String status = "";
	}

	/** Entries that are not objects are skipped. */
	public static OrderProgress parse(JSONArray array) {
		OrderProgress progress = new OrderProgress();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject returns null for a number, string or null entry, which is how
			// non-objects are skipped; a missing status becomes "".
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				Step step = new Step();
				step.status = json.optString("status");
				progress.steps.add(step);
			}
		}
		return progress;
	}

	/** True when at least one step is listed. */
	public boolean isValid() {
		return !steps.isEmpty();
	}
}
