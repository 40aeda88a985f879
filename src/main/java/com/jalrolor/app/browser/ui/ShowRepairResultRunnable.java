/*
 * Finishes a repair-data request on behalf of LoadRepairDataRunnable: it closes the progress
 * dialog, then routes on the ApiResult that runnable produced.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.ApiResult;

class ShowRepairResultRunnable implements Runnable {
	private final LoadRepairDataRunnable owner;
	private final ApiResult result;

	ShowRepairResultRunnable(LoadRepairDataRunnable loadRepairDataRunnable, ApiResult result) {
		owner = loadRepairDataRunnable;
		this.result = result;
	}

	@Override
	public void run() {
		// 10008 is the progress dialog id
		owner.fragment.dismissDialog(BaseFragment.DIALOG_PROGRESS);
		if (result.isSuccess()) {
			// On success the repair screen opens with the fragment's own arguments.
			RepairActivity.start(owner.fragment.getActivity(), owner.fragment.getArguments());
		}else if (result.code == 0) {
			if (owner.fragment.type == R.id.model_my_card) {
				Bundle bundle = BundleFactory.createRepairApplianceBundle(owner.fragment.getActivity());
				((AppConstants) owner.fragment.warrantyInfo).writeToBundle(bundle);
				RepairActivity.start(owner.fragment.getActivity(), bundle);
			} else if (owner.fragment.type == R.id.model_my_car_card) {
			}
		}else if (result.code == -2) {
			DialogHelper.showMessageDialog(owner.fragment.getActivity(), result.message);
		}
	}
}
