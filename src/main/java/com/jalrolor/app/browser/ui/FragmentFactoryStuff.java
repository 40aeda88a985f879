/*
 * Shows how long an item has been in use and whether it is still under warranty, using info
 * rebuilt from the fragment arguments. onCreate picks the parser from the "extra_type" argument.
 * onCreateView then reads the resulting warrantyInfo, so it depends on onCreate having matched a
 * known type. Buttons open the warranty policy, dial the service phone, or go to self-service.
 * Policy loading and repair-data loading each run on a new thread while a progress dialog is
 * shown. In repairMode, self-service opens RepairActivity directly with the same arguments.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;

public class FragmentFactoryStuff extends BaseFragment implements OnClickListener {
	ContactInfo warrantyInfo;
	/**
	 * When true, openSelfService skips the loading thread and opens RepairActivity at once.
	 */
	boolean repairMode = false;
	private TextView usedText;
	private TextView warrantyText;
	private Button serviceButton;
	int type = -1;

	public static FragmentFactoryStuff newInstance(Bundle bundle) {
		FragmentFactoryStuff fragmentFactoryStuff = new FragmentFactoryStuff();
		fragmentFactoryStuff.setArguments(bundle);
		return fragmentFactoryStuff;
	}

	
	private void showWarrantyPolicy() {
		// Without a ky value there is nothing to load, so it only logs and returns, and no
		// progress dialog appears.
		if (TextUtils.isEmpty(warrantyInfo.ky)) {
			Logger.logDebug("FragmentFactoryStuff", "no find ky when click policy");
			return;
		}
		showDialog(DIALOG_PROGRESS);
		// The runnable gets this fragment, so it works on the same warrantyInfo.
		new Thread(new LoadPolicyRunnable(this)).start();
	}

	private void openSelfService() {
		if (repairMode) {
			RepairActivity.start(getActivity(), getArguments());
		}else {
			showDialog(DIALOG_PROGRESS);
			new Thread(new LoadRepairDataRunnable(this)).start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_warranty_policy:
			showWarrantyPolicy();
			break;
		case R.id.button_customer_service_phone:
			PhoneUtils.dial(getActivity(), warrantyInfo.servicePhone);
			break;
		case R.id.button_customer_service_self_yue:
			openSelfService();
			break;
		}			

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("extra_type");
		// Only these two type ids fill warrantyInfo, which the rest of the fragment reads.
		switch (type) {
		case R.id.model_my_car_card:
			warrantyInfo = CarInfo.fromBundle(getArguments());
			break;
		case R.id.model_my_card:
			warrantyInfo = AppConstants.fromBundle(getArguments());
			break;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.repair_factory_stuff_tab, container, false);
		view.findViewById(R.id.button_warranty_policy).setOnClickListener(this);
		usedText = (TextView) view.findViewById(R.id.repair_text_used_input);
		warrantyText = (TextView) view.findViewById(R.id.repair_text_warranty_input);
		// The first element is days in use. A positive second element means the item is still in
		// warranty.
		int[] dayResult = ContactInfo.getUsedAndWarrantyDays(warrantyInfo);
		int usedDays = dayResult[0];
		// Uses 365-day years with no leap days. For example, 800 days shows as 2 years and 70
		// days.
		int usedYears = usedDays/365;
		int usedRemainDays = usedDays%365;
		usedText.setText(getActivity().getString(R.string.format_repair_text_used, usedYears, usedRemainDays));
		if (dayResult[1] > 0) {
			warrantyText.setText(R.string.repair_text_warranty_statu_in_date);
		}else {
			warrantyText.setText(R.string.repair_text_warranty_statu_out_of_date);
		}
		view.findViewById(R.id.button_customer_service_self_yue).setOnClickListener(this);
		serviceButton = (Button) view.findViewById(R.id.button_customer_service_phone);
		serviceButton.setOnClickListener(this);
		// With no service phone the button stays disabled and keeps its layout text.
		if (!TextUtils.isEmpty(warrantyInfo.servicePhone)) {
			serviceButton.setEnabled(true);
			serviceButton.setText(PhoneFormatter.formatPhone(warrantyInfo.servicePhone));
		}else {
			serviceButton.setEnabled(false);
		}
		return view;
	}
}
