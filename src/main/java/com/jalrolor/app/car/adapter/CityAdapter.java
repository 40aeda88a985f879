/*
 * The plate pickers hand in names for display and, optionally, a parallel initials array. getView
 * sets a row's text from names and its tag from getItem, so the picker reads the chosen value from
 * the tag. Rows are plain TextViews built in code, with no layout file, and are reused through
 * convertView.
 */
package com.jalrolor.app.car.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Items of the plate pickers (ChepaiCityOrProvinceTextView): each shows a name and carries as its
 * tag the text the picker takes, the matching initial when initials are given, else the name.
 */
public class CityAdapter extends BaseAdapter {
	/** The letters that follow the province character on a plate (I and O are not used). */
	public static final String[] CITY_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
			"N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private Context context;
	private String[] names;
	private String[] initials;

	public CityAdapter(Context context, String[] names, String[] initials) {
		this.context = context;
		// The display strings; getCount uses their length, so every position indexes this array.
		this.names = names;
		// May be null. When given, it is read at the same positions as names, so an array shorter
		// than names throws ArrayIndexOutOfBoundsException at the missing positions.
		this.initials = initials;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// The value the picker takes: with initials {"A","B"} and names {"X","Y"}, position 1
		// gives "B"; without initials it gives "Y".
		return initials != null ? initials[position] : names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Casting the recycled view works because this adapter only ever creates TextViews.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			// Converts 8 dp to pixels, rounded to the nearest: density 2.0 gives 16.5, which
			// truncates to 16; density 1.5 gives 12.5, which gives 12.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setText(names[position]);
		// Set on every bind, because a recycled view still carries the tag of the row it showed
		// before.
		textView.setTag(getItem(position));
		return textView;
	}
}
