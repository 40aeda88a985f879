/*
 * Home page fragment that gives FavorHomePageFragmentImpl its own layout, default ad image and
 * background, and supplies no weather view. onCreateView takes the root view from the superclass,
 * attaches this fragment's onClick to eight shortcut tiles, and shows a fixed background image.
 * onClick dials a support number or opens a web page for most tiles and shows an
 * unsupported-feature message for the member tile. Any other id, including the card tile, goes to
 * the superclass handler.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;

public class JiuMuHomePageFragment extends FavorHomePageFragmentImpl
{
	private View rootView3;
	private Handler handler3;
	/**背景图片**/
	private ImageView backgroundImage;

	@Override
	protected int getContentLayoutId() {
		return R.layout.jiumu_home_fragment;
	}
	
	/**
	 * The ad link is opened in a browser through PhoneUtils whether or not the ad is a demo.
	 */
	@Override
	protected void onAdClick(AdItem adItem) {
		String url = adItem.link;
		if (adItem.isDemo()) {
			PhoneUtils.openUrl(getActivity(), url);
		} else {
			PhoneUtils.openUrl(getActivity(), url);
		}
		
	}
	
	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.jiumu_home_ads_demo;
	}
	
	/**
	 * Returning null means the superclass gets no weather view from this fragment.
	 */
	@Override
	protected View inflateWeatherStub(LayoutInflater inflater, View parentView) {
		return null;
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
		// Each listed tile maps to one fixed action; model_my_card is wired in onCreateView but is
		// not listed, so it reaches super.onClick through default.
		case R.id.model_kefu:
			PhoneUtils.dial(getActivity(), "4000000000");
			break;
			//官方网站
		case R.id.model_official_website:
			PhoneUtils.openUrl(getActivity(), "http://www.vendor.example/steward.aspx");
			break;
			//防伪验证
		case R.id.model_fangwei:
			PhoneUtils.openUrl(getActivity(),"http://fw.vendor.example/");
			break;
			//会员中心
		case R.id.model_vip:
			MyApplication.getInstance().showUnsupportedMessage();
			break;
		case R.id.model_shop:
			PhoneUtils.openUrl(getActivity(), "http://shop.vendor.example/shop/view_shop.htm?user_number_id=000000000&ali_trackid=0");
			break;
		case R.id.model_sales_point:
			PhoneUtils.openUrl(getActivity(), "http://m.vendor.example/SalesNetwork.aspx");
			break;
		case R.id.model_faq:
			PhoneUtils.openUrl(getActivity(),"http://m.vendor.example/wygj.aspx");
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		handler3 = new Handler();
		// Keeps this fragment from adding items to the host activity's options menu.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The root view comes from the superclass; each tile id below must exist in it, or
		// findViewById returns null and setOnClickListener throws.
		rootView3 = super.onCreateView(inflater, container,
				savedInstanceState);
		rootView3.findViewById(R.id.model_my_card).setOnClickListener(this);
		rootView3.findViewById(R.id.model_kefu).setOnClickListener(this);
		rootView3.findViewById(R.id.model_official_website).setOnClickListener(this);
		rootView3.findViewById(R.id.model_fangwei).setOnClickListener(this);
		rootView3.findViewById(R.id.model_vip).setOnClickListener(this);
		rootView3.findViewById(R.id.model_shop).setOnClickListener(this);
		rootView3.findViewById(R.id.model_sales_point).setOnClickListener(this);
		rootView3.findViewById(R.id.model_faq).setOnClickListener(this);
		
		backgroundImage = (ImageView)rootView3.findViewById(R.id.backgroudImage);
		
		
		backgroundImage.setVisibility(View.VISIBLE);
		
		backgroundImage.setImageResource(R.drawable.jiumu_home_bg);
		return rootView3;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the root view reference when the fragment is destroyed.
		this.rootView3= null;
	}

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
