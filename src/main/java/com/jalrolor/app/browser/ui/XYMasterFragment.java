/*
 * Shows a page with a hotline button that is labelled with the formatted R.string.xy_bxphone
 * number and dials that number when tapped. Arguments must carry "extra_type", and only the
 * model_my_card type builds an AppConstants delegate from them.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.alnorix.jalrolor.util.PhoneUtils;

public class XYMasterFragment extends BaseFragment implements View.OnClickListener{
	
	public static XYMasterFragment newInstance(Bundle bundle) {
		XYMasterFragment fragment = new XYMasterFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private AppConstants delegate;
	private int type = -1;
	private Button bxPhoneButton;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_xy_bxphone:
			PhoneUtils.dial(getActivity(), getString(R.string.xy_bxphone));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so create the fragment through newInstance with a
		// bundle; a missing extra_type reads as 0 and leaves delegate null.
		type = getArguments().getInt("extra_type");
		switch (type) {
		case R.id.model_my_card:
			delegate = AppConstants.fromBundle(getArguments());
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.repair_xy_master_tab, container, false);
		bxPhoneButton = (Button) root.findViewById(R.id.button_xy_bxphone);
		bxPhoneButton.setOnClickListener(this);
		bxPhoneButton.setText(PhoneFormatter.formatPhone(getString(R.string.xy_bxphone)));
		return root;
	}

}
