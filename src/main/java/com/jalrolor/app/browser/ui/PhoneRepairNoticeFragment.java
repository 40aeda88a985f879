/*
 * Shows the repair notice as a web page, together with buttons for three repair routes.
 * onCreateView loads a bundled asset page when offline and a remote page otherwise, scales the
 * header image to the screen width and wires the buttons to this fragment. The go and post buttons
 * swap in their fragments in the same content frame, passing on this fragment's arguments. The
 * in-home button needs a registered account and starts RepairActivity.
 */
package com.jalrolor.app.browser.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.PhoneUtils;

public class PhoneRepairNoticeFragment extends BaseFragment implements OnClickListener {

	private WebView webView;
	/**
	 * Must be set before onCreateView: false sets the activity title and hides the heading text.
	 */
	private boolean embedded = false;
	
	public static PhoneRepairNoticeFragment newInstance(Bundle bundle) {
		PhoneRepairNoticeFragment fragment = new PhoneRepairNoticeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!embedded) {
			getActivity().setTitle(R.string.repair_notice);
		}
		View view = inflater.inflate(R.layout.phone_repair_notice_fragment, container, false);
		webView = (WebView)view.findViewById(R.id.webview);
		
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript is turned on for both the asset page and the remote page.
		settings.setJavaScriptEnabled(true);
		//判断是否有网络
		if (!NetworkMonitor.getInstance().isConnected()) {
			// Offline the bundled copy is shown, so the screen has content without a connection.
			webView.loadUrl("file:///android_asset/wxxz.html");
		} else {
			webView.loadUrl("http://www.appsite.example/V2/wxxz.html");
		}
		
		ImageView top = (ImageView)view.findViewById(R.id.top);
		top.setImageBitmap(null);
		int screenWidth = MyApplication.getInstance().displayMetrics.widthPixels;
		Bitmap topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone_repair_notice_top_bg);
		Logger.logDebug("PhoneRepairNoticeFragment", "onCreateView bitmap="+topBitmap);
		//根据原始图形的宽高比计算
		double topHeight = 1.0 * screenWidth / 720 * 189;
		// Same rounding as in PhoneRepairGoFragment: a width of 720 gives 189.5, which becomes 189
		// after the cast.
		topBitmap = BitmapUtils.scale(topBitmap, screenWidth, (int)(topHeight + 0.5));
		Logger.logDebug("PhoneRepairNoticeFragment", "onCreateView topBitmap="+topBitmap);
		top.setImageBitmap(topBitmap);
		
		TextView phoneRepairNoticeText = (TextView)view.findViewById(R.id.repair_notice);
		phoneRepairNoticeText.setVisibility(embedded ? View.VISIBLE : View.GONE);
		TextView xybxPhoneNumberText = ((TextView)view.findViewById(R.id.xy_bxphone));
		xybxPhoneNumberText.setText(PhoneFormatter.formatPhone(getString(R.string.xy_bxphone)));
		view.findViewById(R.id.button_repair_go).setOnClickListener(this);
		view.findViewById(R.id.button_repair_post).setOnClickListener(this);
		view.findViewById(R.id.button_repair_in_home).setOnClickListener(this);
		view.findViewById(R.id.xy_bxphone).setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xy_bxphone:
			PhoneUtils.dial(getActivity(), getString(R.string.xy_bxphone));
			break;
		case R.id.button_repair_go:
			// Replacing content_frame and adding the transaction to the back stack lets Back
			// return to this notice.
			android.support.v4.app.FragmentTransaction t1 = getActivity().getSupportFragmentManager().beginTransaction();
			PhoneRepairGoFragment repairGoFragment = PhoneRepairGoFragment.newInstance(getArguments());
			// Not embedded, so the go fragment sets the activity title to its own string.
			repairGoFragment.setEmbedded(false);
			t1.replace(R.id.content_frame, repairGoFragment, "PhoneRepairGoFragment").addToBackStack("PhoneRepairGoFragment").commit();
			break;
		case R.id.button_repair_post:
			android.support.v4.app.FragmentTransaction t2 = getActivity().getSupportFragmentManager().beginTransaction();
			PhoneRepairPostFragment repairPostFragment = PhoneRepairPostFragment.newInstance(getArguments());
			repairPostFragment.setNoticeMode(false);
			t2.replace(R.id.content_frame, repairPostFragment, "PhoneRepairPostFragment").addToBackStack("PhoneRepairPostFragment").commit();
			break;
		case R.id.button_repair_in_home:
			// Unregistered users get the login prompt instead of the repair form.
			if (AccountManager.getInstance().isRegistered()) {
				Bundle bundle = BundleFactory.createRepairPhoneBundle(getActivity());
				AppConstants appConstants = AppConstants.fromBundle(getArguments());
				// An id of -1 gets the xzcp_13 title and repairCode "101", the same pair the
				// activity's first price menu item uses.
				if (appConstants.id == -1L) {
					appConstants.title = getString(R.string.xzcp_13);
					appConstants.repairCode = "101";
				}
				// The values go into the new repair bundle; this fragment's own arguments are only
				// read.
				appConstants.writeToBundle(bundle);
				RepairActivity.launch(getActivity(), bundle);
			} else {
				MyApplication.getInstance().showLoginRequired(getActivity());
			}
			break;
		}
	}
}
