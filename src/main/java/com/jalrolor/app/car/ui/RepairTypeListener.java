/*
 * Maps the checked repair-type radio button to the fragment's orderType code.
 */
package com.jalrolor.app.car.ui;

import android.widget.RadioGroup;

import com.jalrolor.app.bjwarrantycard.R;

class RepairTypeListener implements RadioGroup.OnCheckedChangeListener {

	final NewQuickRepairFragmentForCar fragment;

	RepairTypeListener(NewQuickRepairFragmentForCar fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_install:
			fragment.orderType = "T01";
			break;
		case R.id.radio_repair:
			fragment.orderType = "T02";
			break;
		case R.id.radio_maintenance:
			fragment.orderType = "T15";
			break;
		// Any other checked id, including -1 when the group is cleared, leaves the previous
		// orderType in place.
		default:
			break;
		}
	}

}
