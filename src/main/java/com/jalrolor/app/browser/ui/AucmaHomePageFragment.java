/*
 * Customises the shared home page fragment with its own layout, background image, default ad image
 * and tile actions. The base class builds the view in onCreateView; this class then registers
 * itself as click listener on eight tiles. onClick opens a web page or the dialer for six of them,
 * and the rest, along with any other view, go to the base handler. No weather section is supplied,
 * and ads open their link through PhoneUtils.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;

public class AucmaHomePageFragment extends FavorHomePageFragmentImpl {
	private View rootView2;
	private Handler handler2;
	/**
	 * 默认背景图片
	 */
	private ImageView backgroundImage;

	
	@Override
	protected int getContentLayoutId() {
		return R.layout.aucma_home_fragment;
	}

	@Override
	protected View inflateWeatherStub(LayoutInflater inflater, View rootView) {
		// No weather view for this layout; the base receives null here.
		return null;
	}

	
	@Override
	protected void onAdClick(AdItem favor) {
		String link = favor.link;
		if (favor.isDemo()) {
			PhoneUtils.openUrl(getActivity(), link);
		} else {
			PhoneUtils.openUrl(getActivity(), link);
		}
	}
	
	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.aucma_home_ads_demo;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler2 = new Handler();
		// Turns off options menu items for this fragment.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each tile id below must exist in the view the base returns, since a missing one gives
		// null and the setOnClickListener call throws.
		rootView2 = super.onCreateView(inflater, container, savedInstanceState);
		rootView2.findViewById(R.id.model_my_card).setOnClickListener(this);
		rootView2.findViewById(R.id.model_kefu).setOnClickListener(this);
		rootView2.findViewById(R.id.model_official_website).setOnClickListener(this);
		rootView2.findViewById(R.id.model_show).setOnClickListener(this);
		rootView2.findViewById(R.id.model_vip).setOnClickListener(this);
		rootView2.findViewById(R.id.model_shop).setOnClickListener(this);
		rootView2.findViewById(R.id.model_sales_point).setOnClickListener(this);
		rootView2.findViewById(R.id.model_faq).setOnClickListener(this);
		// Forced visible with a fixed drawable, whatever the layout declares.
		backgroundImage = (ImageView)rootView2.findViewById(R.id.backgroudImage);
		

		backgroundImage.setVisibility(View.VISIBLE);

		backgroundImage.setImageResource(R.drawable.aucma_home_bg);
		return rootView2;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.model_official_website:
			PhoneUtils.openUrl(getActivity(), "http://www.brand-cn.example/");
			break;
		case R.id.model_kefu:
			PhoneUtils.dial(getActivity(), "");
			break;
		case R.id.model_show:
			PhoneUtils.openUrl(getActivity(), "");
			break;
		case R.id.model_shop:
			PhoneUtils.openUrl(getActivity(), "http://shop.brand.example/shop/view_shop.htm?spm=a220m.1000858.1000719.1.HxhLcB");
			break;
		case R.id.model_sales_point:
			PhoneUtils.openUrl(getActivity(), "http://bbs.brand.example/login");
			break;
		case R.id.model_faq:
			PhoneUtils.openUrl(getActivity(), "http://www.brand-net.example/");
			break;
		default:
			// model_my_card and model_vip have no case here, so the base class handles their taps.
			super.onClick(v);
			break;
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the fragment's reference to its view tree once the fragment is destroyed.
		rootView2 = null;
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
