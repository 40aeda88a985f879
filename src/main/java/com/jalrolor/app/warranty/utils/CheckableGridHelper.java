/*
 * Tracks multi-selection for a GridView. Below API 11 it keeps its own SparseBooleanArray and
 * count, installs a wrapping click listener that toggles them, and refreshes the adapter itself.
 * On API 11 and later it hands everything to the GridView's multiple choice mode. attachGridView
 * must be called before setItemChecked or isItemChecked.
 */
package com.jalrolor.app.warranty.utils;

import android.util.SparseBooleanArray;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 用于gridview中的多选状态管理
 *
 */
public class CheckableGridHelper {
	
    SparseBooleanArray checkedItems;
    GridView gridView;
    int checkedCount = 0;
	private CheckableGridHelper(){
		if (checkedItems == null) {
			checkedItems = new SparseBooleanArray(0);
		}
	}
	
	/**
	 * Returns a fresh helper on each call, so no state is shared between grids.
	 */
	public static synchronized CheckableGridHelper getInstance() {
		return new CheckableGridHelper();
	}
	
	public void setItemChecked(int position, boolean value) {
		if (android.os.Build.VERSION.SDK_INT < 11/*android.os.Build.VERSION_CODES.HONEYCOMB*/) {
			
			boolean oldValue = checkedItems.get(position);
			checkedItems.put(position, value);
			// The count and refresh change only on a real state change, so setting the same value
			// twice counts once.
			if (oldValue != value) {
				if (value) {
					checkedCount ++;
				} else {
					checkedCount --;
				}
				((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
			}
		} else {
			gridView.setItemChecked(position, value);
		}
	}
	
	public void attachGridView(GridView v) {
		gridView = v;
		if (android.os.Build.VERSION.SDK_INT < 11/*android.os.Build.VERSION_CODES.HONEYCOMB*/) {
			AdapterView.OnItemClickListener listener = gridView.getOnItemClickListener();
			// The click listener already on the grid is wrapped, so it keeps being called before
			// the toggle.
			gridView.setOnItemClickListener(new CheckableItemClickListener(this, listener));
		} else {
			gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		}
	}
	
	public boolean isItemChecked(int position) {
		if (android.os.Build.VERSION.SDK_INT< 11/*android.os.Build.VERSION_CODES.HONEYCOMB*/) {
			return checkedItems.get(position);
		} else {
			return gridView.isItemChecked(position); 
		}
	}	
}
