/*
 * Handles a tap in the dropdown grid. It forwards the tap to the caller's listener first, then
 * shows the tapped item view's tag as the field's text and closes the dialog.
 */
package com.jalrolor.app.car.widget;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {

	final ChepaiCityOrProvinceTextView view;
	DropdownItemClickListener(ChepaiCityOrProvinceTextView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		if (view.itemClickListener != null) {
			view.itemClickListener.onItemClick(parent, itemView, position, id);
		}
		// The adapter's item views must carry a String tag; a tag of any other type throws here.
		String text = (String) itemView.getTag();
		view.setText(text);
		if (view.dialog != null) {
			view.dialog.dismiss();
		}
	}
}
