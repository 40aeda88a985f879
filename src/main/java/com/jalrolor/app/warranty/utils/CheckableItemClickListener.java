/*
 * Wraps a grid's click listener for the pre-API-11 path of CheckableGridHelper. On each click it
 * calls the wrapped listener first, then flips the clicked position in the helper's checked map,
 * moves checkedCount up or down by one, and refreshes the grid's adapter.
 */
package com.jalrolor.app.warranty.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

class CheckableItemClickListener implements AdapterView.OnItemClickListener {
	final AdapterView.OnItemClickListener wrappedListener;
	final CheckableGridHelper helper;
	CheckableItemClickListener(CheckableGridHelper h, AdapterView.OnItemClickListener listener) {
		helper = h;
		wrappedListener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (wrappedListener != null ) {
			wrappedListener.onItemClick(parent, view, position, id);
		}
		
		boolean value = true;
		if (helper.checkedItems.get(position, false)) { //已经选中
			value = false;
		}
		helper.checkedItems.put(position, value);
		if (value) {
			helper.checkedCount ++;
		} else {
			helper.checkedCount --;
		}
		((BaseAdapter)helper.gridView.getAdapter()).notifyDataSetChanged();
	}
}
