/*
 * A home page variant on FavorHomePageFragmentImpl that supplies its own layout and default ad
 * image and has no weather view. Its buttons open fixed web pages or dial a fixed number.
 * onCreateView lets the parent build the view, then makes this fragment the click listener for
 * each button id. onClick handles only its own ids and passes the rest, such as model_my_card and
 * model_vip, to the parent.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;

public class GoodbabyHomePageFragment extends FavorHomePageFragmentImpl {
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
		// A demo ad has no usable link of its own, so it opens the fixed store page instead. Real
		// ads open their own link.
		if (adItem.isDemo()) {
			url = "http://m.kidshop.example/?adid=shichangbaidu&utm_source=baidu&utm_medium=brandzone&utm_content=mbz01&utm_campaign=brandzone";
			PhoneUtils.openUrl(getActivity(), url);
		}else {
			PhoneUtils.openUrl(getActivity(), url);
		}
	}
	
	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.goodbaby_home_ads_demo;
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
			PhoneUtils.openUrl(getActivity(), "http://m.kidshop.example/?adid=shichangbaidu&utm_source=baidu&utm_medium=brandzone&utm_content=mbz01&utm_campaign=brandzone");
			break;
		case R.id.model_kefu:
			PhoneUtils.dial(getActivity(), "4000000001");
			break;
		case R.id.ic_eshop:
			PhoneUtils.openUrl(getActivity(), "http://m.kidshop.example/?&auth=YOUR_AUTH_TOKEN\n");
			break;
		case R.id.ic_baike:
			PhoneUtils.openUrl(getActivity(), "http://m.kidbrand.example/i/baike/");
			break;
		case R.id.ic_shequ:
			PhoneUtils.openUrl(getActivity(), "http://m.kidbrand.example/bbs/#wechat");
			break;
		default:
			// Ids without a case here, including model_my_card and model_vip, go to the parent's
			// handler.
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
		view.findViewById(R.id.ic_baike).setOnClickListener(this);
		view.findViewById(R.id.ic_shequ).setOnClickListener(this);
		return view;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.goodbaby_home_fragment;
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
