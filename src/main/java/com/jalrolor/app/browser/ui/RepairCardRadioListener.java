/*
 * Maps the checked service type button to a code on the repair card fragment: install gives T01,
 * repair T02 and maintenance T15. The fragment's repairType keeps the code for the latest choice.
 */
package com.jalrolor.app.browser.ui;

import android.widget.RadioGroup;

import com.jalrolor.app.bjwarrantycard.R;

class RepairCardRadioListener implements RadioGroup.OnCheckedChangeListener {
	final NewRepairCardFragment fragment;
	
	RepairCardRadioListener(NewRepairCardFragment fragment) {
		this.fragment = fragment;
	}
	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Other ids leave repairType unchanged, so the last choice stays.
		switch (checkedId) {
		case R.id.radio_install:
			//安装，类型就是T01
			fragment.repairType = "T01";
			break;
		case R.id.radio_repair:
			//维修，类型就是T02
			fragment.repairType = "T02";
			break;
		case R.id.radio_maintenance:
			//保养，类型就是T15
			fragment.repairType = "T15";
			break;
		}
	}
}
