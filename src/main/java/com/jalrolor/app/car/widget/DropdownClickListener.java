/*
 * Click handler of ChepaiCityOrProvinceTextView. It does nothing while the adapter is missing or
 * empty; otherwise it shows the grid dialog.
 */
package com.jalrolor.app.car.widget;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;

class DropdownClickListener implements View.OnClickListener {

	final ChepaiCityOrProvinceTextView view;
	DropdownClickListener(ChepaiCityOrProvinceTextView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
	      if (view.adapter != null && view.adapter.getCount() > 0) {
	        // A null or empty title falls back to the title_choose string.
	        String title = TextUtils.isEmpty(view.title) ? view.context.getString(R.string.title_choose) : view.title;	        
	        // The dialog is built once and reused on later taps. The adapter and title are bound
	        // only at that point.
	        if (view.dialog == null) {
		        view.gridView.setAdapter(view.adapter);
		        view.dialog = new AlertDialog.Builder(view.context)
	                .setView(view.gridView)
	                .setTitle(title)
	                .create();
	        }
	        view.dialog.show();
	      }
	    }
};
