/*
 * Toggles a grid item in the fragment's selection. An item not yet selected gets a row through
 * addItem; a selected one loses its row and map entry, and the total is recomputed.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * @Description: 家电列表的点击事件的listener
 */
class ApplianceItemClickListener implements AdapterView.OnItemClickListener {

	final ApplianceCleaningChooseItemFragment fragment;
	ApplianceItemClickListener(ApplianceCleaningChooseItemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//刷新列表的选中状态
			fragment.adapter.notifyDataSetChanged();
			
			// Item indexes equal grid positions, so the tapped position finds its row key.
			ApplianceCleaningChooseItemFragment.ApplianceItem foodItem = fragment.adapter.getApplianceItem(position);
				if (!fragment.selectedLayouts.containsKey(foodItem.index)) {
					fragment.addItem(foodItem);
				} else {
					fragment.itemList.removeView(fragment.selectedLayouts.get(foodItem.index));
					fragment.selectedLayouts.remove(foodItem.index);
					fragment.updateTotal();
				}
			
	}
}
