/*
 * A home screen fragment that reuses its parent's screen logic with its own layout, no weather
 * view and its own default ad image. Taps on its tiles open fixed web pages or dial a number
 * through PhoneUtils. Any view it does not handle, including the card and vip tiles, is passed to
 * the parent's onClick. onCreateView wires every tile to this fragment as its click listener, so
 * all of them reach onClick.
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

public class SkyworthHomePageFragment extends FavorHomePageFragmentImpl {

	private View rootView5;
	private Handler handler5;
	@Override
	protected int getContentLayoutId() {
		return R.layout.skyworth_home_fragment;
	}
	@Override
	protected View inflateWeatherStub(LayoutInflater inflater, View root) {
		// Returning null means this layout has no weather section.
		return null;
	}
	@Override
	protected void onAdClick(AdItem adItem) {
		String link = adItem.link;
        // A demo ad opens the fixed official page, not its own link; a real ad opens the link it
        // carries.
        if (adItem.isDemo()){
            PhoneUtils.openUrl(getActivity(), "http://www.brand.example/cn/default.html");
        }else{
            PhoneUtils.openUrl(getActivity(), link);
        }
	}

	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.skyworth_home_ads_demo;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		final Activity activity = getActivity();
		switch (id) {
		case R.id.model_official_website:
			PhoneUtils.openUrl(activity, "http://www.brand.example/cn/default.html");
			break;
		case R.id.model_kefu:
			PhoneUtils.dial(activity, "4000000000");
			break;
		case R.id.ic_eshop:
			PhoneUtils.openUrl(activity, "http://shop.brand.example/");
			break;
		case R.id.ic_shequ:
			PhoneUtils.openUrl(activity, "http://bbs.brand.example/forum.php");
			break;
		case R.id.ic_accessories_mall:
			PhoneUtils.openUrl(activity, "http://shop.brand.example/");
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler5 = new Handler();
        // This screen adds no items to the options menu.
        setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView5 = super.onCreateView(inflater, container, savedInstanceState);
		// model_my_card and model_vip have no case in onClick, so their taps go to super.onClick.
		rootView5.findViewById(R.id.model_my_card).setOnClickListener(this);
		rootView5.findViewById(R.id.model_official_website).setOnClickListener(this);
		rootView5.findViewById(R.id.model_kefu).setOnClickListener(this);
		rootView5.findViewById(R.id.model_vip).setOnClickListener(this);
		rootView5.findViewById(R.id.ic_eshop).setOnClickListener(this);
		rootView5.findViewById(R.id.ic_shequ).setOnClickListener(this);
		rootView5.findViewById(R.id.ic_accessories_mall).setOnClickListener(this);
		return rootView5;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the view reference so the destroyed fragment no longer holds its layout.
		rootView5 = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
