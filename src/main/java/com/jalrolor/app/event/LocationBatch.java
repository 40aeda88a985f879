/*
 * Groups location samples under a tag, with a status field where only 1 counts as valid.
 */
package com.jalrolor.app.event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocationBatch {

	public String tag;

	/** status, indicate that if this Batch is valid or not. */
	public int status = 1;

	public List<Sample> locations;

	/**
	 * capacity only sizes the list up front; more samples can still be added.
	 */
	public LocationBatch(int capacity) {
		locations = new ArrayList<Sample>(capacity);
	}

	public void addLocation(Sample sample) {
		locations.add(sample);
	}

	/**
	 *
	 * @return true, {@link #status} == 1
	 */
	public boolean isValid() {
		return status == 1;
	}

	/**
	 * get the first location, it's could be null
	 * @return the first location in the batch, return null if there is none
	 */
	public Sample getFirstLocation(){
		// locations is public and can be replaced with null, so both a null list and an empty list
		// give null.
		if (locations == null || locations.size() == 0){
			return null;
		}
		return locations.get(0);
	}
	/**
	 * Holds one fix's time and accuracy value.
	 */
	public static class Sample {
		public Calendar time;
		public int accuracy;
	}
}
