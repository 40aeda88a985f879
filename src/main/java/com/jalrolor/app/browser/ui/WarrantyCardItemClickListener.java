/*
 * Fills the model, brand and category inputs of the warranty card form from the suggestion row the
 * user taps.
 */
package com.jalrolor.app.browser.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalrolor.app.common.view.FilterAutoCompleteView;

class WarrantyCardItemClickListener implements AdapterView.OnItemClickListener {
	final NewWarrantyCardFragment fragment;
	
	WarrantyCardItemClickListener(NewWarrantyCardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag must be a FilterAutoCompleteView.ViewHolder; any other tag makes this cast
		// throw.
		FilterAutoCompleteView.ViewHolder holder = (FilterAutoCompleteView.ViewHolder) view.getTag();
		// A null or empty model skips the row, so brand and category are copied only together with
		// a model.
		if (!TextUtils.isEmpty(holder.info.model)) {
			fragment.modelInput.setText(holder.info.model);
			fragment.brandInput.setText(holder.info.brand);
			fragment.categoryInput.setText(holder.info.category);
		}
	}
	
}
