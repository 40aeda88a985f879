/*
 * A home page variant on FavorHomePageFragmentImpl with its own layout and default ad image and no
 * weather view. onCreateView lets the parent inflate the page, then registers this fragment as the
 * click listener for each button. onClick sends most buttons to fixed web pages or a fixed phone
 * number. The membership button only shows an unsupported-feature message. Unmatched ids, such as
 * model_my_card, go to the parent's handler.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;

public class HisenceHomePageFragment extends FavorHomePageFragmentImpl {
	private View view;
	private Handler handler;

	@Override
	protected View inflateWeatherStub(LayoutInflater inflater, View root) {
		// Returns null rather than inflating a weather view.
		return null;
	}

	@Override
	protected void onAdClick(AdItem adItem) {
		String url = adItem.link;
		// A demo ad opens the fixed home page instead of its own link. Real ads open adItem.link.
		if (adItem.isDemo()) {
			url = "http://www.appliance.example";
			PhoneUtils.openUrl(getActivity(), url);
		}else {
			PhoneUtils.openUrl(getActivity(), url);
		}
	}
	
	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.hisence_home_ads_demo;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.model_official_website:
			PhoneUtils.openUrl(getActivity(), "http://www.appliance.example");
			break;
		case R.id.model_vip:
			// Handled here, so the membership button never reaches the parent's handler.
			MyApplication.getInstance().showUnsupportedMessage();
			break;
		case R.id.model_kefu:
			PhoneUtils.dial(getActivity(), "4000000002");
			break;
		case R.id.ic_eshop:
			PhoneUtils.openUrl(getActivity(), "http://shop.appliance.example/?mobile");
			break;
		case R.id.ic_hisence_new_product:
			PhoneUtils.openUrl(getActivity(), "http://www.appliance.example");
			break;
		case R.id.ic_hisence_yanghu:
			PhoneUtils.openUrl(getActivity(), "http://www.appliance.example/fwzx/productTec/baoyangchangshi/ds/");
			break;
		case R.id.ic_shequ:
			PhoneUtils.openUrl(getActivity(), "http://fans.appliance.example/portal.php?mod=mobile&mobile=2");
			break;
		default:
			// Covers model_my_card and any other id without a case here.
			super.onClick(v);
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler= new Handler();
		// This page adds no options menu entries.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each id looked up below must exist in the view the parent returns, or setOnClickListener
		// fails on null.
		view = super.onCreateView(inflater, container, savedInstanceState);
		
		View myCardButton = view.findViewById(R.id.model_my_card);
		myCardButton.setOnClickListener(this);
		view.findViewById(R.id.model_kefu).setOnClickListener(this);
		view.findViewById(R.id.model_vip).setOnClickListener(this);
		view.findViewById(R.id.model_official_website).setOnClickListener(this);
		view.findViewById(R.id.ic_eshop).setOnClickListener(this);
		view.findViewById(R.id.ic_hisence_new_product).setOnClickListener(this);
		view.findViewById(R.id.ic_hisence_yanghu).setOnClickListener(this);
		view.findViewById(R.id.ic_shequ).setOnClickListener(this);
		return view;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.hisence_home_fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the view reference once the fragment is destroyed.
		view = null;
	}
	/**
	 * This and the lifecycle overrides below only forward to the parent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}
}
