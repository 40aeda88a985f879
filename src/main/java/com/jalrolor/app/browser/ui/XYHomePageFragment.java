/*
 * Builds the home screen: it fills the weather, ads and bottom-navigation stubs the base class
 * asks for, routes every tile and button tap through one onClick switch, and sends ad taps either
 * to an in-app appliance cleaning booking or to a URL. It registers with the AccountManager
 * singleton in onCreate and unregisters in onDestroy, so account changes update the points text
 * only between those two calls. Forum links for registered users are rebuilt with the account's
 * tel, password and uid, and one kind of link is opened through a progress dialog and a background
 * thread. Chat connection results arrive through onConnectCallback and are acted on only when they
 * came from the customer-service button.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.order.BXOrdersListActivity;
import com.jalrolor.app.bx.propertymanagement.PropertyManagementActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.IntentUtils;
import com.jalrolor.app.cleaning.appliance.activity.ActivityApplianceYuyue;
import com.jalrolor.app.cleaning.appliance.fragment.ApplianceCleaningChooseItemFragment;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.rongcloud.activity.RongCloudIMMainActivity;
import com.jalrolor.app.rongcloud.event.ConnectCallbackEvent;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;

import io.rong.app.ui.WinToast;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class XYHomePageFragment extends FavorHomePageFragmentImpl implements AccountManager.AccountListener{
	
	Handler handler6;
	private View rootView6;
	
	private TextView pointsText;
	
	/**
	 * Loaded in onCreate from R.string.format_jf and used as a String.format pattern with the
	 * account's points total; it is read before the listener is added, so it is set before any
	 * account change can arrive.
	 */
	private String pointsFormat;


	 /**
	  * Shows the progress dialog first, then runs RegisterRunnable with the account and the
	  * already-built URL on a new thread so the UI thread is not blocked while the dialog is up.
	  */
	 private void runWithProgress(final AccountInfo currentAccount, final String url) {
	    	showDialog(DIALOG_PROGRESS);
	    
	    	new Thread(new RegisterRunnable(this, currentAccount, url)).start();
	    }
	
	/**
	 * Only reached from the customer-service button for registered users; the chosen
	 * R.array.button_kefu_options entry is handled by HomePageDialogClickListener, which is given
	 * this fragment.
	 */
	private void openHomeOrDeviceChooser() {
		new AlertDialog.Builder(getActivity())
				.setItems(R.array.button_kefu_options, new HomePageDialogClickListener(this))
				.show();
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.xy_home_fragment;
	}
	@Override
	protected View inflateWeatherStub(LayoutInflater layoutInflater, View container) {
		// The layout resource must be set before inflate(), because a ViewStub inflates once and
		// uses the layout set at that moment.
		ViewStub viewStub = (ViewStub) container.findViewById(R.id.weather_stubview);
		viewStub.setLayoutResource(R.layout.weather_stub_layout);
		return viewStub.inflate();
	}
	
	@Override
	protected View inflateAdsStub(View container) {
		ViewStub adsViewStub = (ViewStub) container.findViewById(R.id.ads_viewstub);
		adsViewStub.setLayoutResource(R.layout.xy_ads_sub_layout);
		View adsView = adsViewStub.inflate();
		// Taps on the ad image go to the ads_img_button case of onClick, which opens the appliance
		// cleaning booking.
		adsView.findViewById(R.id.ads_img_button).setOnClickListener(this);
		return adsView;
	}

	@Override
	public void onAccountChanged(AccountInfo newAccount) {
		if (pointsText != null) {
			// The total is read from the AccountManager singleton, not from newAccount; the null
			// check skips the update when no points view has been assigned.
			pointsText.setText(String.format(pointsFormat ,AccountManager.getInstance().getJfTotal()));
		}
		
	}

    /**
	 * 点击广告条目
	 * @param adItem
	 */
	@Override
	protected void onAdClick(AdItem adItem) {
		String url = adItem.link;
		// Demo items do nothing on tap.
		if (adItem.isDemo()) {
			return;
		}
		if (url != null && url.startsWith("app:")) {
			if (url.startsWith("app://ads?")) {
				Uri uri = Uri.parse(url);
				String action = uri.getQueryParameter("action");
				if ("jiadianqingxi".equalsIgnoreCase(action)) {
					Bundle bundle = BundleFactory.createCleaningBundle(getActivity());
					ApplianceCleaningChooseItemFragment.putClassName(bundle);
					ActivityApplianceYuyue.start(getActivity(), bundle);
				} else if ("yuanbao".equalsIgnoreCase(action)) {
				}
			}
		} else {
			url = adItem.link;
			// Unregistered users, and links matching neither prefix, fall through to opening the
			// raw link; the two prefixes return early after opening their own credentialed URL.
			if (AccountManager.getInstance().isRegistered()) {
				AccountInfo account = AccountManager.getInstance().getAccount();
				if (adItem.link.startsWith("http://forum.example/tie/")) {
					url = ApiUrls.buildForumUrl(account.tel, account.password, account.uid, adItem.link);
					// This branch is the only one that goes through the progress dialog and
					// background thread; the other forum host opens a fixed forum thread built
					// with the credentials instead of the ad's own link.
					runWithProgress(account, url);
					return;
				} else if (adItem.link.startsWith("http://wsq.discuz.qq.com")) {
					IntentUtils.openUrl(getActivity(),ApiUrls.buildForumUrl(account.tel, account.password, account.uid, "http://forum.example/tie/forum.php?mod=viewthread&tid=165&extra=page%3D1"));
					return;
				}
			}
			IntentUtils.openUrl(getActivity(), url);
		}
	}

		
	
	@Override
	public void onConnectCallback(ConnectCallbackEvent connectCallbackEvent) {
		Logger.logDebug("HomeFragment", "onConnectCallback connectCallbackEvent");
		// Events whose mCallId is not the customer-service button id are ignored, whether they
		// succeeded or failed.
		if (connectCallbackEvent.mIsConnect) {
			if (connectCallbackEvent.mCallId == R.id.button_kefu) {
				startActivity(new Intent(getActivity(), RongCloudIMMainActivity.class));
			}
		} else {
			if (connectCallbackEvent.mCallId == R.id.button_kefu) {
				// A navigation-resource error gets a modal message dialog; every other failure
				// only gets a toast with the same message.
				if (connectCallbackEvent.mCode == RongIMClient.ErrorCode.RC_NAVI_RESOURCE_ERROR.getValue()) {
					DialogHelper.showMessageDialog(getActivity(), connectCallbackEvent.mErrorMessage);
				} else {
					WinToast.toast(getActivity(), connectCallbackEvent.mErrorMessage);
				}
			}
		}
	}

	@Override
	protected int getDefaultAdsResId() {
		return R.drawable.xy_home_ads_demo;
	}

	@Override
	protected View initBottomNav(View container) {
		ViewStub navViewStub = (ViewStub) container.findViewById(R.id.bottom_nav_layout_viewstub);
		navViewStub.setLayoutResource(R.layout.xy_bottom_nav_layout);
		View buttonsLayout = navViewStub.inflate();

		// These lookups use container rather than buttonsLayout; this works because the inflated
		// layout takes the stub's place inside container.
		container.findViewById(R.id.button_home).setOnClickListener(this);
		container.findViewById(R.id.button_kefu).setOnClickListener(this);
		container.findViewById(R.id.button_tuchao).setOnClickListener(this);
		container.findViewById(R.id.button_query_order).setOnClickListener(this);
		container.findViewById(R.id.button_me).setOnClickListener(this);
		container.findViewById(R.id.button_valuation).setOnClickListener(this);

		return buttonsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity parent = getActivity();
		// When hosted by BaseActionbarActivity the support action bar is hidden so the fragment's
		// own layout fills the top; this relies on getSupportActionBar() returning a bar.
		if (parent instanceof BaseActionbarActivity) {
			ActionBar actionBar = ((BaseActionbarActivity) parent).getSupportActionBar();
			if (actionBar.isShowing()) {
				actionBar.hide();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Ids with no case here, such as model_my_car_card, ic_module_quality_card and button_scan
		// wired in onCreateView, are passed to super.onClick.
		switch (v.getId()) {
			case R.id.ic_module_home:
			case R.id.button_home:
				switch (v.getId()) {
					case R.id.ic_module_home:
						//如果没有绑定任何小区，弹出提示窗口
						if (AccountManager.getInstance().isRegistered() && !AccountManager.getInstance().hasHomes()) {
							Bundle arg0 = BundleFactory.createPropertyManagerBundle(getActivity());
							// A registered user with no homes gets aid -1 and the uid, sees the
							// need-home notice, and is sent to NewHomeActivity instead of any home
							// screen.
							arg0.putLong("aid", -1);
							arg0.putLong("uid", AccountManager.getInstance().getUid());
							MyApplication.getInstance().showNeedHome();
							NewHomeActivity.start(getActivity(), arg0);
							return;
						}
						
						List<HomeObject> homeObjects = HomeObject.getHomes();
						// Exactly one home goes straight to that community's property management,
						// e.g. homeId 12 gives aid 12 with that home's uid; zero or several homes
						// open HomeManagerActivity with the current uid.
						if (homeObjects.size() == 1) {
							Bundle bundle = BundleFactory.createPickCommunityBundle(getActivity());
							bundle.putString("extra_name", getActivity().getString(R.string.activity_title_my_homecommunity));
							bundle.putLong("aid", homeObjects.get(0).homeId);
							bundle.putLong("uid", homeObjects.get(0).uid);
							PropertyManagementActivity.start(getActivity(), bundle);
						} else {
							Bundle bundle = BundleFactory.createPickCommunityBundle(getActivity());
							bundle.putLong("uid", AccountManager.getInstance().getUid());
							HomeManagerActivity.start(getActivity(), bundle);
						}
						break;
					
				}
				break;

			case R.id.model_my_card:{
				// Same no-home gate as the home tile; otherwise the device picker opens for the
				// first home (index 0) and includes cars.
				if (AccountManager.getInstance().isRegistered() && !AccountManager.getInstance().hasHomes()) {
					Bundle arg0 = BundleFactory.createPropertyManagerBundle(getActivity());
					arg0.putLong("aid", -1);
					arg0.putLong("uid", AccountManager.getInstance().getUid());
					MyApplication.getInstance().showNeedHome();
					NewHomeActivity.start(getActivity(), arg0);
					return;
				}
				Bundle bundle = BundleFactory.createMyCardBundle(getActivity());
				bundle.putLong("aid", AccountManager.getInstance().getHomeId(0));
				bundle.putLong("uid", AccountManager.getInstance().getUid());
				bundle.putBoolean("include_car", true);
				DevicesPickerActivity.start(getActivity(), bundle);
				}
				break;
				
			case R.id.ads_img_button: {
				Bundle arg0 = BundleFactory.createCleaningBundle(getActivity());
				ApplianceCleaningChooseItemFragment.putClassName(arg0);
				ActivityApplianceYuyue.start(getActivity(), arg0);	
				}
				break;
			case R.id.model_repair: {

				BundleFactory.createRepairBundle(getActivity()).putLong("uid", AccountManager.getInstance().getUid());
				CallMaintenanceActivity.start(getActivity());
				}
				break;
			case R.id.button_query_order:
			case R.id.ic_module_capture_bill:
				// Both the order list and the bill capture require a registered account; otherwise
				// the login prompt is shown and nothing opens.
				if (!AccountManager.getInstance().isRegistered()) {
					MyApplication.getInstance().showLoginRequired(getActivity());
					return;
				}
				switch (v.getId()) {
					case R.id.button_query_order : {
						BXOrdersListActivity.start(getActivity());
					}
					break;
					case R.id.ic_module_capture_bill : {
						InvoiceActivity.start(getActivity());
					}
				}
				break;

			case R.id.button_tuchao: {
					// Builds a one-off AdItem with a forum thread link and reuses onAdClick, so
					// this button goes through the same demo check and forum-link rewriting as a
					// real ad.
					AdItem adItem = new AdItem();
					adItem.link = "http://forum.example/tie/forum.php?mod=viewthread&tid=173";
					adItem.name = getString(R.string.button_tuchao);
					onAdClick(adItem);
				}
				break;
			case R.id.button_me:
				SettingsPreferenceActivity.start(getActivity());
				break;

			case R.id.button_kefu:{
				// Unregistered users dial the R.string.xy_bxphone number directly instead of
				// seeing the chooser dialog.
				if (!AccountManager.getInstance().isRegistered()) {
					PhoneUtils.dial(getActivity(), getActivity().getString(R.string.xy_bxphone));
					break;
				}
				openHomeOrDeviceChooser();
				}
				break;
				
		
			case R.id.button_valuation:
				ActivityValuation.start(getActivity(), new Bundle());
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler6 = new Handler();
		setHasOptionsMenu(false);
		pointsFormat = getString(R.string.format_jf);
		// Pairs with removeListener in onDestroy; without that removal the singleton would keep
		// calling and holding this fragment after it is destroyed.
		AccountManager.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the content layout; the extra tiles are then wired to this
		// fragment so their taps reach onClick.
		rootView6 = super.onCreateView(inflater, container, savedInstanceState);
		rootView6.findViewById(R.id.model_my_card).setOnClickListener(this);
		rootView6.findViewById(R.id.model_my_car_card).setOnClickListener(this);
		rootView6.findViewById(R.id.ic_module_capture_bill).setOnClickListener(this);
		rootView6.findViewById(R.id.ic_module_quality_card).setOnClickListener(this);
		rootView6.findViewById(R.id.ic_module_home).setOnClickListener(this);
		rootView6.findViewById(R.id.model_repair).setOnClickListener(this);
		rootView6.findViewById(R.id.button_scan).setOnClickListener(this);
		return rootView6;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView6 = null;
		AccountManager.getInstance().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
