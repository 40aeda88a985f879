/*
 * Fills FavorHomePageFragmentImpl with its own layout, default ad image and click targets that
 * open shop pages, dial a service number or show an unsupported notice. onCreateView wires the
 * clickable views to onClick, which dispatches by view id and hands any other id to the base
 * class. inflateWeatherStub returns null, and onCreate turns the options menu off.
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

public class RRSHomePageFragment extends FavorHomePageFragmentImpl {

	private View rootView4;
	private Handler handler4;
	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.rrs_home_ads_demo;
	}
	@Override
	protected int getContentLayoutId() {
		return R.layout.rrs_home_fragment;
	}
	@Override
	protected View inflateWeatherStub(LayoutInflater inflater,
			View contentView) {
		return null;
	}
	@Override
	protected void onAdClick(AdItem item) {
		String link = item.link;
		if(item.isDemo()) {
			PhoneUtils.openUrl(getActivity(), link);
		} else {
			PhoneUtils.openUrl(getActivity(), link);
		}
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
		switch(v.getId()) {
		case R.id.model_official_website:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/mshop/?utm_source=baidu&utm_medium=brandzone&utm_content=biaoti&fc=u100080.k0.a0.pb&channel=mobile-site&active=&source=baidu_pinzhuan");
			break;
		case R.id.model_vip:
			MyApplication.getInstance().showUnsupportedMessage();
			break;
		case R.id.model_kefu:
			PhoneUtils.dial(getActivity(), "4000000000");
			break;
			
			
		case R.id.ic_rrs_jingshui_mall:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/shop/pages/channel/channelIndex.html?mallflag=4");
			break;
		case R.id.ic_rrs_jiadian_mall:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/shop/pages/channel/channelIndex.html?mallflag=1");
			break;
		case R.id.ic_rrs_jiaju_mall:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/shop/pages/channel/channelIndex.html?mallflag=2");
			break;
		case R.id.ic_rrs_jiancai_mall:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/shop/pages/channel/channelIndex.html?mallflag=5");
			break;
		case R.id.ic_rrs_jiashi_mall:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/shop/pages/channel/channelIndex.html?mallflag=3");
			break;
		case R.id.ic_rrs_shuizhi_jiance:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/mshop/pages/wq/index.html\n");
			break;
		case R.id.ic_rrs_yiyuan_shiyong:
			PhoneUtils.openUrl(getActivity(), "http://m.shop.example/mshop/hd/unzip/jingshui/141226/index.html");
			break;
		case R.id.ic_rrs_aijia:
			PhoneUtils.openUrl(getActivity(), "http://bbs.shop.example/discuz/forum.php?mod=forumdisplay&fid=2");
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler binds to the looper of the thread running onCreate.
		handler4 = new Handler();
		this.setHasOptionsMenu(false);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds the view, and listeners are attached afterwards. Every id used
		// below must exist in the getContentLayoutId layout, because the findViewById results are
		// used without a null check.
		rootView4 = super.onCreateView(inflater, container, savedInstanceState);
		// model_my_card has no case in onClick, so its clicks reach the base class.
		rootView4.findViewById(R.id.model_my_card).setOnClickListener(this);
		rootView4.findViewById(R.id.model_kefu).setOnClickListener(this);
		rootView4.findViewById(R.id.model_vip).setOnClickListener(this);
		rootView4.findViewById(R.id.model_official_website).setOnClickListener(this);
		
		rootView4.findViewById(R.id.ic_rrs_aijia).setOnClickListener(this); //广场，聊天交流
		
		rootView4.findViewById(R.id.ic_rrs_jingshui_mall).setOnClickListener(this);//净水商城 4
		rootView4.findViewById(R.id.ic_rrs_jiadian_mall).setOnClickListener(this);//电器商城 1
		rootView4.findViewById(R.id.ic_rrs_jiaju_mall).setOnClickListener(this);//家居商城 2
		rootView4.findViewById(R.id.ic_rrs_jiancai_mall).setOnClickListener(this);//建材商城 5
		rootView4.findViewById(R.id.ic_rrs_jiashi_mall).setOnClickListener(this);//家饰商城 3
		
		rootView4.findViewById(R.id.ic_rrs_shuizhi_jiance).setOnClickListener(this);//水质检测 
		
		rootView4.findViewById(R.id.ic_rrs_yiyuan_shiyong).setOnClickListener(this);//一元试用 
		return rootView4;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The root view reference is dropped once the fragment is destroyed.
		rootView4 = null;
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
