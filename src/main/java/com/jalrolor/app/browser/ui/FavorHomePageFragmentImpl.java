/*
 * Builds a home screen fragment that places subclass-supplied content, a rotating ad pager, a
 * bottom navigation bar and a weather strip in one root layout, and routes their clicks through a
 * single onClick switch. onCreateView inflates and wires the views, and onActivityCreated then
 * starts the loads. Weather comes from a cached file when WeatherCache reports it is not expired,
 * and from the server otherwise. Ads come from the network when ProductFavors asks for an update,
 * and from the saved ads file otherwise. Background tasks rebuild the pages and dots when they
 * finish and start AdRotator on the shared handler; onPause and onResume stop and restart it, and
 * onDestroy cancels tasks and releases the default bitmap.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.common.helper.CityManager;
import com.jalrolor.app.common.helper.WeatherCache;
import com.jalrolor.app.common.helper.WeatherCache.WeatherDay;
import com.jalrolor.app.common.helper.WeatherCache.WeatherForecast;
import com.jalrolor.app.common.helper.WeatherCache.WeatherTag;
import com.jalrolor.app.common.im.RelationshipActivity;
import com.jalrolor.app.common.qrcode.CaptureActivity;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.remote.ui.MyChooseDeviceTypeActivity;
import com.jalrolor.app.remote.ui.RemoteWorkPageActivity;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * Subclasses supply the inner layout through getContentLayoutId and the placeholder image through
 * getDefaultAdsResId, and may override the inflate, parse and bind hooks; the fragment itself is
 * the click listener for nav buttons, ad pages and the placeholder.
 */
public abstract class FavorHomePageFragmentImpl extends RongCloudBaseFragment implements View.OnClickListener {
	private View rootView;
	private static final Pattern varIdPattern = Pattern.compile(".*varid=(.*);if");
	/**
	 * Checked by AdRotator, which skips the page switch while this is true but still reposts
	 * itself.
	 */
	boolean paused = false;
	/**
	 * Created in onCreate and used only to post and remove rotateRunnable; the weather refresh is
	 * posted on MyApplication instead.
	 */
	private Handler handler;
	// 图片轮换时间
	private static long adsRotateInterval = 5 * 1000;
	/**
	 * Container from the root layout into which onCreateView inflates the subclass content layout.
	 */
	protected View favorContent;
	private View bottomNavView;
	/**
	 * 这个是天气组件的stub
	 */
	private View weatherStubView;
	/**
	 * Holds one inflated item per forecast day; the weather methods swap its visibility with
	 * refreshWeatherLayout.
	 */
	LinearLayoutCompat weatherLayout;
	/**
	 * Kept so that a new update or cache load can cancel the previous task before starting
	 * another.
	 */
	private UpdateWeatherTask updateWeatherTask;
	private LoadCachedWeatherTask cachedWeatherTask;
	/**
	 * Panel holding the retry button row (weather_refresh_layout) and a progress row
	 * (progress_layout with its progress_status text); shown while weather loads or after a
	 * failure.
	 */
	private View refreshWeatherLayout;
	
	/*
	 * 广告部分的内容
	 */
	private View adsView;
	/**
	 * One dot per ad, rebuilt by createDots whenever a new ad list arrives; the dot at
	 * currentAdIndex uses dotDrawables[1].
	 */
	ImageView[] dotViews = null;
	/**
	 * Pre-inflated page views indexed by ad position; AdPagerAdapter attaches these exact
	 * instances, so the array must be rebuilt to the list's size before a new adapter is set.
	 */
	private ImageView[] adViews = null;
	/**
	 * Position that AdRotator advances from; both ad tasks reset it to 0 after installing a new
	 * adapter.
	 */
	int currentAdIndex = 0;

	private ImageView adsPlaceHolder;
	TextView adsTitleView;
	/**
	 * Decoded once from getDefaultAdsResId in initAds, and recycled in onDestroy after the
	 * placeholder drops it.
	 */
	private Bitmap defaultAdsBitmap;
	
	private LoadAdsTask loadAdsTask;
	private LoadLocalAdsTask localAdsTask;
	/**
	 * Guards the saved ads file, so LoadLocalAdsTask never reads it while LoadAdsTask is writing a
	 * download into it.
	 */
	private Object adsLock = new Object();
	private View adsLabelLayout;
	/**
	 * Index 0 holds the inactive dot image and index 1 the active one; both are loaded lazily once
	 * and reused across rebuilds.
	 */
	Drawable[] dotDrawables;
	private LinearLayout dotsLayout;
	ViewPager adsViewPager;
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Clears dotsLayout and refills it with size dots, highlighting the one at currentAdIndex.
	 * Does nothing when the layout has no ads_dots view; with size 0 the row is left empty.
	 */
	private void createDots(int size) {
		
		if (dotsLayout != null) {
			dotsLayout.removeAllViews();
			final LayoutInflater inflater = getActivity().getLayoutInflater();
			if (dotDrawables == null) {
				dotDrawables = new Drawable[2];
				dotDrawables[0] = getResources().getDrawable(R.drawable.dot_off);
				dotDrawables[1] = getResources().getDrawable(R.drawable.dot_on);
			}
			dotViews = new ImageView[size];
			for(int i = 0, count = size; i < count; i++) {
				dotViews[i] = (ImageView) inflater.inflate(R.layout.dot, dotsLayout, false);
				if (currentAdIndex == i) {
					dotViews[i].setImageDrawable(dotDrawables[1]);
					
				} else {
					dotViews[i].setImageDrawable(dotDrawables[0]);
					
				}
				dotsLayout.addView((View) dotViews[i]);
			}
		}
	}
	
	/**
	 * Inflates each page with the pager as parent only for layout parameters, without attaching
	 * it, because AdPagerAdapter adds the view itself in instantiateItem.
	 */
	private void createAdViews(int size) {
		adViews = new ImageView[size];
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for(int i = 0, count = size; i < count; i++) {
			adViews[i] = (ImageView) inflater.inflate(R.layout.ads, adsViewPager, false);
		}
	}

	/**
	 * Posted on handler every adsRotateInterval (5 * 1000 = 5000 ms) while ads are showing; it
	 * reposts itself, so only removeCallbacks stops it.
	 */
	private Runnable rotateRunnable = new AdRotator();
	/**
	 * Posted on MyApplication three hours after each UpdateWeatherTask finishes, and removed in
	 * onDestroy.
	 */
	private Runnable refreshWeatherRunnable = new UpdateWeatherRunnable(this);

	/**
	 * Plain record of one ad, filled from the JSON keys imageadr, name and url; a demo item is
	 * marked by the literal image url "adsdemo".
	 */
	public static class AdItem {
		public String imageUrl;
		public String name;
		public String link;

		/**
		 * Used for the placeholder click, where onClick passes an empty name and an empty link.
		 */
		public static AdItem createDemo(String name, String link) {
			AdItem adItem = new AdItem();
			adItem.name = name;
			adItem.link = link;
			adItem.imageUrl = "adsdemo";
			return adItem;
		}

		/**
		 * True only when imageUrl holds the exact marker set by createDemo; a null imageUrl gives
		 * false.
		 */
		public boolean isDemo() {
			return "adsdemo".equals(imageUrl);
		}
	}

	protected View inflateWeatherStub(LayoutInflater inflater, View rootView) {
		// Inflates the weather layout without attaching it, then inserts it as the first child of
		// the content_viewstub group, so it sits above any views already there.
		ViewGroup weatherStubViewGroup = (ViewGroup) rootView.findViewById(R.id.content_viewstub);
		View stub = inflater.inflate(R.layout.weather_stub_layout, weatherStubViewGroup, false);
		weatherStubViewGroup.addView(stub, 0);
		return stub;
	}
	/**
	 * 加载广告部分的布局
	 * @param rootView
	 * @return
	 */
	protected View inflateAdsStub(View rootView) {
		// A ViewStub can be inflated only once, after which it leaves the hierarchy, so this must
		// run on a freshly inflated root view.
		ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.ads_viewstub);
		viewStub.setLayoutResource(R.layout.ads_sub_layout);
		return viewStub.inflate();
	}
	private boolean hasWeatherStub() {
		return weatherStubView != null;
	}
	private boolean hasAdsView() {
		return adsView != null;
	}
	
	protected View inflateWeatherItem(ViewGroup parent) {
		return getActivity().getLayoutInflater().inflate(R.layout.weather_item, parent, false);
	}
	/**
	 * 可将广告条目解析器暴露到这里来
	 */
	protected AdItem parseAdItem(JSONObject object) {
		// Because optString is given an empty default, missing keys give empty strings rather than
		// null, and all three fields are trimmed. LoadLocalAdsTask uses this hook and skips a null
		// result, while LoadAdsTask builds its items inline.
		AdItem adItem = new AdItem();
		adItem.imageUrl = object.optString("imageadr", "").trim();
		adItem.name = object.optString("name", "").trim();
		adItem.link = object.optString("url", "").trim();
		return adItem;
	}
	/**
	 * 将 {@link WeatherCache.WeatherDay} 的内容显示到 item里
	 * @param weatherItem 
	 * @param weatherDay
	 */
	protected void bindWeatherDay(View weatherItem, final WeatherDay weatherDay) {
		((TextView)weatherItem.findViewById(R.id.textview)).setText(weatherDay.dayTitle);
		((ImageView)weatherItem.findViewById(R.id.icon))
			.setImageBitmap(WeatherCache.getInstance().getWeatherIcon(weatherDay.icon));
		((TextView)weatherItem.findViewById(R.id.low)).setText(weatherDay.low);
		((TextView)weatherItem.findViewById(R.id.high)).setText(weatherDay.high);
		
		// Default click target: the first tag's content when the day has tags, otherwise the day's
		// detail text.
		String target = "";
		Button eventlevel5 = (Button)weatherItem.findViewById(R.id.eventlevel5);
		Button eventlevel1 = (Button)weatherItem.findViewById(R.id.eventlevel1);
		ImageView eventlevel2 = (ImageView)weatherItem.findViewById(R.id.eventlevel2);
		TextView eventlevel3 = (TextView)weatherItem.findViewById(R.id.eventlevel3);
		
		// Every indicator is reset first so that only the tags present for this day show.
		// eventlevel1 is made INVISIBLE rather than GONE, so it keeps its space in the row.
		eventlevel1.setVisibility(View.INVISIBLE);
		eventlevel2.setVisibility(View.GONE);
		eventlevel3.setVisibility(View.GONE);
		
		eventlevel5.setVisibility(View.GONE);
		
		if (weatherDay.tags.size() > 0) {
			// 按标签类型显示对应的控件
			for(WeatherTag weatherTag : weatherDay.tags) {
				// Each tag type drives one control. Type 1 shows a labelled button and type 2 only
				// reveals an image. Types 3 and 4 fill the day-format text, and type 3 also clears
				// its compound drawables. Type 6 shows a button that opens an info dialog with the
				// tag's content. Other types are ignored, and a later tag of the same type
				// overwrites an earlier one.
				if (weatherTag.type == 1) {
					eventlevel1.setText(weatherTag.title);
					eventlevel1.setVisibility(View.VISIBLE);
				} else if (weatherTag.type == 2) {
					eventlevel2.setVisibility(View.VISIBLE);
				} else if (weatherTag.type == 3) {
					eventlevel3.setCompoundDrawables(null, null, null, null);
					eventlevel3.setVisibility(View.VISIBLE);
					eventlevel3.setText(MyApplication.getInstance().getString(R.string.title_unit_day_format, weatherTag.title));
				} else if (weatherTag.type == 4) {
					eventlevel3.setVisibility(View.VISIBLE);
					eventlevel3.setText(MyApplication.getInstance().getString(R.string.title_unit_day_format, weatherTag.title));
				} else if (weatherTag.type == 6) {
					eventlevel5.setVisibility(View.VISIBLE);
					eventlevel5.setText(weatherTag.title);
					String content = weatherTag.content;
					eventlevel5.setOnClickListener(new ShowInfoDialogClickListener(this, content));
				}
			}
			// Takes tags.get(0) even when that tag's type was ignored above; for example, a type 5
			// tag still supplies the notice text.
			target = weatherDay.tags.get(0).content;
			
		} else {
			target = weatherDay.detail;
		}
		// A click on the whole item shows the chosen text in a notice dialog; this is separate
		// from the type 6 button's own listener.
		weatherItem.setOnClickListener(new ShowNoticeDialogClickListener(this, target));
	}
	
	
	/**
	 * 默认广告图片的资源id
	 * @return
	 */
	protected abstract int getDefaultAdsResId();

	protected void onAdClick(final AdItem ad) {
		// Demo and real items are both opened through PhoneUtils.openUrl with their link; the
		// placeholder's demo item carries an empty link.
		String url = ad.link;
		if (ad.isDemo()) {
			PhoneUtils.openUrl(getActivity(), url);
		} else {
			PhoneUtils.openUrl(getActivity(), url);
		}
	}
	protected void initAds(final View rootView) {
		
		// Every lookup here is optional except the pager, so an ads layout may omit the
		// placeholder, label row, dots or title.
		View v = rootView.findViewById(R.id.adsViewPlaceHolder);
		if (v != null) {
			adsPlaceHolder = (ImageView) v;
			// The bitmap is kept across calls, so repeated initialisation does not decode the
			// resource again.
			if (defaultAdsBitmap == null) {
				defaultAdsBitmap = BitmapUtils.decodeResource(getActivity().getResources(), getDefaultAdsResId());
			}
			adsPlaceHolder.setImageBitmap(defaultAdsBitmap);
			// A click on the placeholder reaches onClick's adsViewPlaceHolder case, which opens a
			// demo item.
			adsPlaceHolder.setOnClickListener(this);
		}
		adsLabelLayout = rootView.findViewById(R.id.adsViewLabelLayout);
		if (adsLabelLayout != null) {
			// The labels stay hidden until an ad task succeeds.
			adsLabelLayout.setVisibility(View.GONE);
		}
		v = rootView.findViewById(R.id.ads_dots);
		if (v != null) {
			dotsLayout = (LinearLayout) v;
		}
		
		v = rootView.findViewById(R.id.textView_imgtitle);
		if (v != null) {
			adsTitleView = (TextView) v;
			adsTitleView.setText("");
		}
		adsViewPager = (ViewPager) rootView.findViewById(R.id.adsViewPager);
		// Page changes, whether swiped by the user or driven by AdRotator's setCurrentItem, are
		// reported to HomePagerChangeListener with this fragment.
		adsViewPager.setOnPageChangeListener(new HomePagerChangeListener(this));
	}
	protected View initBottomNav(View rootView) {
		// The nav stub is inflated into the root view, so its buttons are looked up from rootView
		// afterwards, and all of them dispatch to onClick.
		ViewStub btnNavViewStub= (ViewStub) rootView.findViewById(R.id.bottom_nav_layout_viewstub);
		btnNavViewStub.setLayoutResource(R.layout.bottom_nav_layout);
		View stub = btnNavViewStub.inflate();
		
		rootView.findViewById(R.id.button_valuation).setOnClickListener(this);
		rootView.findViewById(R.id.button_maintenance).setOnClickListener(this);
		rootView.findViewById(R.id.button_scan).setOnClickListener(this);
		rootView.findViewById(R.id.button_remote).setOnClickListener(this);
		rootView.findViewById(R.id.button_voice).setOnClickListener(this);
		rootView.findViewById(R.id.button_im).setOnClickListener(this);
		return stub;
	}
	protected abstract int getContentLayoutId();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title comes from ProductFavors rather than from the activity's label.
		getActivity().setTitle(ProductFavors.getInstance().getHomePageTitle());
		// A fresh cache is read from disk; an expired one triggers a server fetch, which reloads
		// the cache itself when it finishes.
		if (hasWeatherStub()) {
			if (!WeatherCache.getInstance().isWeatherExpired()) {
				Logger.logDebug("HomePageFragmentImpl", "onActivityCreated loadCachedWeatherFile");
				loadCachedWeather();
			} else {
				updateWeather();
			}
		}
		
		if (hasAdsView()) {
			loadAds();
		}
		
		FragmentActivity activity = getActivity();
		// Only BaseActionbarActivity hosts are handled; their action bar is shown again if it is
		// hidden.
		if (activity instanceof BaseActionbarActivity) {
			ActionBar actionBar = ((BaseActionbarActivity) activity).getSupportActionBar();
			if (!actionBar.isShowing()) {
				actionBar.show();
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	private void loadAds() {
		// Takes the network path only when ProductFavors says ads are due. With no connection it
		// returns without reading the saved file, so the placeholder stays visible; otherwise the
		// saved ads file is read.
		if (ProductFavors.getInstance().isNeedUpdateAds()) {
			if (!NetworkMonitor.getInstance().isConnected()) {
				Logger.logDebug("HomePageFragmentImpl", "loadAdsAsync canceled by no Connected");
				return ;
			}
			// The previous download is cancelled before it is replaced, so only the newest task
			// fills the pager.
			TaskUtils.cancelTask(loadAdsTask);
			loadAdsTask = new LoadAdsTask();
			loadAdsTask.execute();
		} else {
			loadLocalAds();
		}
	}
	private void loadLocalAds() {
		Logger.logDebug("HomePageFragmentImpl", "loadLocalAdsAync");
		// The previous local load is cancelled, so only the latest task populates the pager.
		TaskUtils.cancelTask(localAdsTask);
		localAdsTask = new LoadLocalAdsTask();
		localAdsTask.execute();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the root first, then the subclass content inside favor_content, then the ads, the
		// bottom nav and the weather views. weatherLayout and refreshWeatherLayout must be set
		// here, because updateWeather, loadCachedWeather and showWeatherRefreshButton use them
		// without null checks.
		rootView = inflater.inflate(R.layout.favor_home_fragment, container, false);
		favorContent = rootView.findViewById(R.id.favor_content);
		inflater.inflate(getContentLayoutId(), (ViewGroup)favorContent, true);
		adsView = inflateAdsStub(rootView);
		
		//初始化包含了ADS和功能的布局
		if (adsView != null) {
			initAds(adsView);
		}
		
		bottomNavView = initBottomNav(rootView);
		
		//初始化天气
		weatherStubView = inflateWeatherStub(inflater, rootView);
		if (weatherStubView != null) {
			weatherLayout = (LinearLayoutCompat) rootView.findViewById(R.id.weather_layout);
			refreshWeatherLayout = rootView.findViewById(R.id.refresh_weather_layout);
			if (refreshWeatherLayout != null) {
				// Retry entry point, made visible after a failed or offline update.
				refreshWeatherLayout.findViewById(R.id.button_weather_refresh).setOnClickListener(new RefreshClickListener(this));
			}
		}
		
		
		return rootView;
				
	}
	@Override
	public void onClick(View v) {
		// Single dispatcher for nav buttons, ad pages, the placeholder and module tiles; any other
		// id shows the unsupported-feature message.
		int id = v.getId();
		switch (id) {
		case R.id.model_my_car_card:
			Bundle bundle = BundleFactory.createCarCardBundle(getActivity());
			bundle.putLong("uid", AccountManager.getInstance().getUid());
			MyChooseCarCardsActivity.start(getActivity(), bundle);
			break;
		case R.id.model_my_card:
			if (AccountManager.getInstance().isRegistered() && !AccountManager.getInstance().hasHomes()) {
				//jump to home
				Bundle _bundle = BundleFactory.createPropertyManagerBundle(getActivity());
				// A registered user without a home is sent to create one, with aid -1. A user with
				// homes gets the device picker for home 0. The final branch covers unregistered
				// users and also passes getHomeId(0).
				_bundle.putLong("aid", -1);
				_bundle.putLong("uid", AccountManager.getInstance().getUid());
				MyApplication.getInstance().showNeedHome();
				NewHomeActivity.start(getActivity(), _bundle);
			} else if (AccountManager.getInstance().hasHomes()) {
				Bundle _bundle = BundleFactory.createMyCardBundle(getActivity());
				_bundle.putLong("aid", AccountManager.getInstance().getHomeId(0));
				_bundle.putLong("uid", AccountManager.getInstance().getUid());
				DevicesPickerActivity.start(getActivity(), _bundle);
			} else {
				Bundle _bundle = BundleFactory.createMyCardBundle(getActivity());
				_bundle.putLong("aid", AccountManager.getInstance().getHomeId(0));
				_bundle.putLong("uid", AccountManager.getInstance().getUid());
				DevicesPickerActivity.start(getActivity(), _bundle);
			}
			break;
		case R.id.button_voice:
		case R.id.button_im:
			// Both ids require registration; when the user is registered, only button_im starts an
			// activity and button_voice does nothing.
			if (!AccountManager.getInstance().isRegistered()) {
				MyApplication.getInstance().showLoginRequired(getActivity());
			} else {
				switch (id) {
				case R.id.button_im:
					RelationshipActivity.start(getActivity());
					break;
				case R.id.button_voice:
					break;
				}
			} 
			break;
		case R.id.ads_image:
			// The tag was set to the page's AdItem by AdPagerAdapter.createAdView.
			onAdClick((AdItem) v.getTag());
			break;
			case R.id.adsViewPlaceHolder:
				onAdClick(AdItem.createDemo("", ""));
			break;
		case R.id.button_maintenance:
			CallMaintenanceActivity.start(getActivity());
			break;
		case R.id.button_valuation:
			ActivityValuation.start(getActivity(), new Bundle());
			break;
		case R.id.button_scan:
			startActivity(new Intent(getActivity(), CaptureActivity.class));
			break;
		case R.id.button_remote:
			// An unregistered user opens the remote page with the id -2.
			if (!AccountManager.getInstance().isRegistered()) {
				Bundle remoteDeviceBundle = new Bundle();
				remoteDeviceBundle.putLong("Id", -2L);
				RemoteWorkPageActivity.start(getActivity(), remoteDeviceBundle);
				return;
			}
			
			// The preference defaults to true, so the first registered tap clears it before
			// navigating; every later tap uses the saved share id path below.
			if (Preferences.getInstance().getBoolean("MainActivity20150104_remote", true)) {
				//第一次进入时，只执行一次
				Preferences.getInstance().putBoolean("MainActivity20150104_remote", false);
				//本地有数据，则穿透
				List<RemoteDeviceInfo> remoteDevice = RemoteDeviceDao.queryDevices(getActivity().getContentResolver(), AccountManager.getInstance().getUidString());
				// Opens the first locally stored device for this user; with none, the user picks a
				// home or a device type.
				if (remoteDevice != null && remoteDevice.size() > 0) {
					Long uuid = remoteDevice.get(0).getId();
					Bundle remoteDeviceBundle = new Bundle();
					remoteDeviceBundle.putLong("Id", uuid);
					RemoteWorkPageActivity.start(getActivity(), remoteDeviceBundle);
				} else {
					//增加进入家和/智能设备选择对话框
					openHomeOrDeviceChooser();
				}
				return;
			}
			
			Bundle remoteDeviceBundle = new Bundle();
			// Example: a saved id of 7 with no matching row for this uid falls back to the first
			// local device, while a saved 7 with a row is opened directly. A saved -2 skips the
			// fallback and is passed straight to the remote page.
			Long uuid = RemoteDeviceManager.getInstance().getDeviceShareId();
			if (RemoteDeviceDao.queryDevice(getActivity().getContentResolver(),
					uuid, AccountManager.getInstance().getUidString()) == null && uuid != -2L) {
				//保存的设备id没有对应的设备记录，则取本地设备列表里的第一个
				List<RemoteDeviceInfo> remoteDevice = RemoteDeviceDao.queryDevices(getActivity().getContentResolver(), AccountManager.getInstance().getUidString());
				if (remoteDevice != null && remoteDevice.size() > 0) {
					uuid = remoteDevice.get(0).getId();
					remoteDeviceBundle = new Bundle();
					remoteDeviceBundle.putLong("Id", uuid);
					RemoteWorkPageActivity.start(getActivity(), remoteDeviceBundle);
				} else {
					//增加进入家和/智能设备选择对话框
					openHomeOrDeviceChooser();
				}
			} else {
				remoteDeviceBundle.putLong("Id", RemoteDeviceManager.getInstance().getDeviceShareId());
				RemoteWorkPageActivity.start(getActivity(), remoteDeviceBundle);
			}
			
			break;
		case R.id.ic_module_quality_card:
			QualityCardList.start(getActivity());
			break;
		default:
			
			MyApplication.getInstance().showUnsupportedMessage();
		}
		
	}
	private void openHomeOrDeviceChooser() {
		// Applies the same no-home rule as the my-card case: a registered user without homes must
		// create one first, and everyone else goes to the device type chooser with no extras.
		if (AccountManager.getInstance().isRegistered() && !AccountManager.getInstance().hasHomes()) {
			//jump to home
			Bundle _bundle = BundleFactory.createPropertyManagerBundle(getActivity());
			_bundle.putLong("aid", -1);
			_bundle.putLong("uid", AccountManager.getInstance().getUid());
			MyApplication.getInstance().showNeedHome();
			NewHomeActivity.start(getActivity(), _bundle);
		} else {
			MyChooseDeviceTypeActivity.start(getActivity(), null);
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the photo token that AdPagerAdapter passes to displayPhoto; onDestroy removes
		// it.
		PhotoManager.getInstance().createTaskToken("HomePageFragmentImpl");
		// Created here, before onCreateView runs, because the ad tasks and onResume post to it.
		handler = new Handler();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		// The placeholder drops the bitmap before it is recycled, so the view no longer holds a
		// recycled image.
		if (adsPlaceHolder != null) {
				adsPlaceHolder.setImageBitmap(null);
		}
		if (defaultAdsBitmap != null) {
			Logger.logDebug("HomePageFragmentImpl", "onDestroy mDefaultAdsBitmap.recycle()");
			defaultAdsBitmap.recycle();
			defaultAdsBitmap = null;
		}
		// Removes the three-hour weather refresh, which is posted on the application rather than
		// on the fragment's handler.
		if (hasWeatherStub()) {
			MyApplication.getInstance().removeCallbacks(refreshWeatherRunnable);
			adsViewPager.setAdapter(null);
		}
		
		if (hasAdsView()) {
			TaskUtils.cancelTask(loadAdsTask);
			TaskUtils.cancelTask(localAdsTask);
		}
		System.gc();
		PhotoManager.getInstance().removeToken("HomePageFragmentImpl");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (hasAdsView()) {
			// Rotation stops while the fragment is paused; onResume restarts it.
			handler.removeCallbacks(rotateRunnable);
			
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (hasAdsView()) {
			// 设置图片轮换时间
			handler.removeCallbacks(rotateRunnable);
			// removeCallbacks runs first so that only one rotation is pending; a pager with no
			// adapter yet, or with no items, stays still.
			if (adsViewPager.getAdapter() != null && adsViewPager.getAdapter().getCount() > 0) {
				handler.postDelayed(rotateRunnable, adsRotateInterval);
			}
			
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * 从服务器更新天气数据并保存到本地缓存
	 */
	private class UpdateWeatherTask extends BaseAsyncTask<String, Void, ApiResult> {

		@Override
		protected void onPrepare() {
			super.onPrepare();
		}

		@Override
		protected ApiResult runInBackground(String... arg0) {
			// code is 1 when WeatherCache saved the response and 0 when it did not; network or
			// read errors give -1 with the exception message.
			ApiResult weatherResult = new ApiResult();
			InputStream weatherInput = null;
			try {
				
				weatherInput = StreamUtils.openStream(
						ApiUrls.getWeatherUrl(AccountManager.getInstance().getUidString(), CityManager.getInstance().getCurrentCity()), 
						MyApplication.getInstance().getRequestParams());
				
				boolean result = WeatherCache.getInstance().saveWeather(weatherInput);
				Logger.logDebug("HomePageFragmentImpl", "UpdateWeatherTask saveWeather " + result);
				weatherResult.code = result ? 1 : 0;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				weatherResult.message = e.getMessage();
				weatherResult.code = -1;
			} catch (IOException e) {
				e.printStackTrace();
				weatherResult.message = e.getMessage();
				weatherResult.code = -1;
			} finally {
				// Runs on every path, so WeatherCache.finishUpdate is reached even after an
				// exception.
				StreamUtils.closeQuietly(weatherInput);
				WeatherCache.getInstance().finishUpdate();
			}
			
			return weatherResult;
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			
			// Code 2 is accepted alongside success, the same rule the cache loader applies to the
			// saved file. Either way, the next update is posted on the application 3 * 60 * 60 *
			// 1000 = 10,800,000 ms (three hours) later, so a failed fetch is retried too.
			if (result.isSuccess() || result.code == 2) {
				loadCachedWeather();
			} else {
				//我们曾经尝试更新天气，但是失败了，所以显示出一个udpate按钮
				showWeatherRefreshButton();
			}
			//下一个更新调度 3个小时后
			MyApplication.getInstance().postDelayed(refreshWeatherRunnable, 3 * 60 * 60 * 1000L);
		}
		
	}
	
	/**
	 * Switches to the refresh panel and shows a waiting message, then either starts a new
	 * UpdateWeatherTask or, when offline, shows the retry button. The offline path starts no task,
	 * so no three-hour follow-up is scheduled.
	 */
	final void updateWeather() {
		if (weatherLayout.getVisibility() == View.VISIBLE) {
			weatherLayout.setVisibility(View.GONE);
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		((TextView)refreshWeatherLayout.findViewById(R.id.progress_status)).setText(R.string.msg_update_weather_wait);
		
		if (!NetworkMonitor.getInstance().isConnected()) {
			Logger.logDebug("HomePageFragmentImpl", "updateWeatherAsync canceled by no Connected");
			refreshWeatherLayout.findViewById(R.id.weather_refresh_layout).setVisibility(View.VISIBLE);
			refreshWeatherLayout.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
			
			return ;
		}
		
		
		// Progress replaces the button while the task runs; on completion the task brings in
		// either the forecast or the button.
		refreshWeatherLayout.findViewById(R.id.weather_refresh_layout).setVisibility(View.INVISIBLE);
		refreshWeatherLayout.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		TaskUtils.cancelTask(updateWeatherTask);
		updateWeatherTask = new UpdateWeatherTask();
		updateWeatherTask.execute();
	}
	/**
	 * Makes the same panel swap as updateWeather, ending with the retry button visible and the
	 * progress row hidden.
	 */
	private void showWeatherRefreshButton() {
		if (weatherLayout.getVisibility() == View.VISIBLE) {
			weatherLayout.setVisibility(View.GONE);
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		refreshWeatherLayout.findViewById(R.id.weather_refresh_layout).setVisibility(View.VISIBLE);
		refreshWeatherLayout.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
	}
	
	private class LoadCachedWeatherTask extends BaseAsyncTask<Void, Void, WeatherForecast> {

		@Override
		protected void onPrepare() {
			super.onPrepare();
			
		}

		@Override
		protected WeatherForecast runInBackground(Void... arg0) {
			// The cache counts as valid only if the file parses to success or code 2 with a JSON
			// array. Any other content deletes the file, so the next start fetches fresh data. A
			// missing file returns null without deleting anything.
			try {
				ApiResult weatherResult = ApiResult
						.parse(StreamUtils.readString(new FileInputStream(WeatherCache.getInstance().getCachedWeatherFile())));
				if ((weatherResult.isSuccess() || weatherResult.code == 2) && weatherResult.jsonArray != null) {
					WeatherForecast weatherForecast = WeatherCache.getInstance().parseForecast(weatherResult.jsonArray);
					for(WeatherDay day : weatherForecast.days) {
						//预先加载天气图标
						WeatherCache.getInstance().getWeatherIcon(day.icon);
					}
					return weatherForecast;
				} else {
					//缓存内容无效，删除缓存文件
					Logger.logDebug("HomePageFragmentImpl", "delete CachedWeatherFile");
					WeatherCache.getInstance().getCachedWeatherFile().delete();
				}
			} catch (FileNotFoundException e) {
				//文件无效或者内容无效，返回null
				e.printStackTrace();
				
			}
			return null;
			
		}

		@Override
		protected void onTaskFinished(WeatherForecast result) {
			super.onTaskFinished(result);
			// Old items are cleared before the activity check, so a finish after detaching still
			// leaves the strip empty.
			weatherLayout.removeAllViews();
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// Null means there is no usable cache, so the retry button is offered instead of an
			// empty strip.
			if (result == null) {
				//空数据，显示update按钮，刷新天气数据
				showWeatherRefreshButton();
			} else {
				activity.getAssets();
				activity.getResources();
				// One item per forecast day, bound through the overridable bindWeatherDay.
				for(WeatherDay day : result.days) {
					View weatherItem = inflateWeatherItem(weatherLayout);
					bindWeatherDay(weatherItem, day);
					weatherLayout.addView(weatherItem);
				}
				// Swaps the panels back only when the forecast was hidden, resetting the refresh
				// panel's inner rows before hiding it.
				if (weatherLayout.getVisibility() == View.GONE) {
					weatherLayout.setVisibility(View.VISIBLE);
					
					refreshWeatherLayout.findViewById(R.id.weather_refresh_layout).setVisibility(View.INVISIBLE);
					refreshWeatherLayout.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
					
					refreshWeatherLayout.setVisibility(View.GONE);
				}
				
				
			}
		}
	}
	
	private void loadCachedWeather() {
		
		// Shows progress with the load message while the cached file is read off the main thread;
		// any previous read is cancelled first.
		if (weatherLayout.getVisibility() == View.VISIBLE) {
			weatherLayout.setVisibility(View.GONE);
			refreshWeatherLayout.setVisibility(View.VISIBLE);
		}
		refreshWeatherLayout.findViewById(R.id.weather_refresh_layout).setVisibility(View.INVISIBLE);
		refreshWeatherLayout.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		((TextView)refreshWeatherLayout.findViewById(R.id.progress_status)).setText(R.string.msg_load_weather_wait);
		
		TaskUtils.cancelTask(cachedWeatherTask);
		cachedWeatherTask = new LoadCachedWeatherTask();
		cachedWeatherTask.execute();
	}
	
	private class LoadLocalAdsTask extends BaseAsyncTask<Void, Void, ApiResult> {

		/**
		 * Filled on the background thread and read in onTaskFinished; each task owns its own list.
		 */
		private List<AdItem> adItems = new ArrayList<AdItem>();
		
		@Override
		protected void onPrepare() {
			super.onPrepare();
			
		}

		@Override
		protected ApiResult runInBackground(Void... arg0) {
			ApiResult result = new ApiResult();
			try {
				File downloadFile = null;
				// Reads under adsLock, so a concurrent download cannot replace the file mid-read;
				// when the file is absent, result stays the fresh ApiResult.
				synchronized (adsLock) {
					
					downloadFile = ProductFavors.getInstance().getAdsFile();
					if (downloadFile.exists()) {
						result = ApiResult.parse(StreamUtils.readString(new FileInputStream(downloadFile)));
					}
				}
				
				// Items come through parseAdItem, so subclass overrides apply here. An exception
				// stops parsing, keeps the items added so far and stores a readable message on
				// result.
				if (result.isSuccess() && result.jsonArray != null) {
					for (int i = 0, count = result.jsonArray.length(); i < count; i++) {
						JSONObject item = result.jsonArray.getJSONObject(i);
						AdItem adItem = parseAdItem(item);
						if (adItem != null) {
							adItems.add(adItem);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result.message = MyApplication.getInstance().getErrorMessage(e);
			}
			return result;
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			
			if (result.isSuccess()) {
					// Dots and page views are rebuilt to the list size before the new adapter is
					// installed, because the adapter indexes adViews by position. For example, 3
					// items give 3 dots, 3 views and a count of 3. Rotation then restarts from 0,
					// and the title shows the first ad.
					createDots(adItems.size());
					createAdViews(adItems.size());
					Logger.logDebug("HomePageFragmentImpl", "LoadLocalAdsTask notifyDataSetChanged");
					adsViewPager.setAdapter(new AdPagerAdapter(adItems));
					adsViewPager.getAdapter().notifyDataSetChanged();
					currentAdIndex = 0;
					// 设置图片轮换时间
					handler.removeCallbacks(rotateRunnable);
					if (adsViewPager.getAdapter().getCount() > 0) {
						handler.postDelayed(rotateRunnable, adsRotateInterval);
						if (adsTitleView != null) {
							adsTitleView.setText(adItems.get(currentAdIndex).name);
						}
					}
					if (adsPlaceHolder != null) {
							adsPlaceHolder.setVisibility(View.GONE);
					}
					if (adsLabelLayout != null) {
						adsLabelLayout.setVisibility(View.VISIBLE);
					}
					
				} else {
					// On failure the placeholder image stays and the labels are hidden.
					if (adsPlaceHolder != null) {
							adsPlaceHolder.setVisibility(View.VISIBLE);
					}
					
					if (adsLabelLayout != null) {
						adsLabelLayout.setVisibility(View.GONE);
					}
				}
		}
	}
	
	private class LoadAdsTask extends BaseAsyncTask<Void, Void, ApiResult> {

		private List<AdItem> adItems = new ArrayList<AdItem>();
		
		@Override
		protected void onPrepare() {
			super.onPrepare();
			
		}

		@Override
		protected ApiResult runInBackground(Void... arg0) {
			ApiResult result = new ApiResult();
			try {
				// Waits 5000 ms before downloading, then returns the empty result if the task was
				// cancelled during that wait.
				SystemClock.sleep(5000);
				if (isCancelled()) {
					return result;
				}
				
				InputStream input = null;
				File downloadFile = null;
				// The download and its read-back both happen under adsLock. The stream is saved
				// into the ads file, creating its parent folders when the file is new, and the
				// result is parsed from the saved copy rather than from the network stream. If the
				// stream is null or the save fails, result stays the fresh ApiResult.
				synchronized (adsLock) {
					
					downloadFile = ProductFavors.getInstance().getAdsFile();
					input = StreamUtils.openStream(ApiUrls.getAdsUrl(ProductFavors.getInstance().loadFavorValue()), MyApplication.getInstance().getRequestParams());
					if (input != null) {
						if (!downloadFile.exists()) {
							downloadFile.getParentFile().mkdirs();
						}
						boolean isCopySucess = FileUtils.saveStream(input, downloadFile);
						if (isCopySucess) {
							result = ApiResult.parse(StreamUtils.readString(new FileInputStream(downloadFile)));
						}
					}
				}
				
				
				// Items are built inline rather than through parseAdItem, and name is kept
				// untrimmed.
				if (result.isSuccess() && result.jsonArray != null) {
					for (int i = 0, count = result.jsonArray.length(); i < count; i++) {
						JSONObject item = result.jsonArray.getJSONObject(i);
						AdItem adItem = new AdItem();
						adItem.imageUrl = item.optString("imageadr", "").trim();
						adItem.name = item.optString("name", "");
						adItem.link = item.optString("url", "").trim();
						adItems.add(adItem);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result.message = MyApplication.getInstance().getErrorMessage(e);
			}
			return result;
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			
			if (result.isSuccess()) {
					// A successful download records the current time with ProductFavors, then
					// rebuilds the pager the same way LoadLocalAdsTask does; any failure falls
					// back to loadLocalAds reading the saved ads file.
					ProductFavors.getInstance().setLatestUpdateAdsTime(new Date().getTime());
					createDots(adItems.size());
					createAdViews(adItems.size());
					Logger.logDebug("HomePageFragmentImpl", "LoadAdsTask notifyDataSetChanged");
					adsViewPager.setAdapter(new AdPagerAdapter(adItems));
					adsViewPager.getAdapter().notifyDataSetChanged();
					currentAdIndex = 0;
					// 设置图片轮换时间
					handler.removeCallbacks(rotateRunnable);
					if (adsViewPager.getAdapter().getCount() > 0) {
						if (adsTitleView != null) {
							adsTitleView.setText(adItems.get(currentAdIndex).name);
						}
						handler.postDelayed(rotateRunnable, adsRotateInterval);
					}
					if (adsPlaceHolder != null) {
							adsPlaceHolder.setVisibility(View.GONE);
					}
					
					if (adsLabelLayout != null) {
						adsLabelLayout.setVisibility(View.VISIBLE);
					}
					
				} else {
					loadLocalAds();
				}
		}
	}
	
	
	/**
	 * Serves the prebuilt adViews by position for one ad list; each new list gets a new adapter
	 * together with new views.
	 */
	class AdPagerAdapter extends PagerAdapter {
		
		List<AdItem> ads;
		
		
		private AdPagerAdapter(List<AdItem> items) {
			ads = items;
		}

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createAdView(container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the instance stays in adViews and is added again when the
			// page returns.
			container.removeView((View) object);
		}
		
		private View createAdView(ViewGroup container, int position) {
			
			// Attaches the prebuilt view, tags it with its AdItem for onClick, and starts the
			// image load under the fragment's photo token; an empty imageUrl leaves the layout's
			// own image.
			container.addView(adViews[position]);
			AdItem ad = getAdItem(position);
			adViews[position].setTag(ad);
			adViews[position].setOnClickListener(FavorHomePageFragmentImpl.this);
			if (!TextUtils.isEmpty(ad.imageUrl)) {
				PhotoManager.getInstance().displayPhoto("HomePageFragmentImpl", adViews[position], ad.imageUrl, null, PhotoManager.PhotoType.ADS);
			}
			
			return adViews[position];
		}

		
		public AdItem getAdItem(int index) {
			return ads.get(index);
		}

	}
	private class AdRotator implements Runnable {

		@Override
		public void run() {
			// Switches pages only while the fragment is attached and paused is false.
			if (isAdded() && !paused) {

				// 循环切换到下一张广告，最后一张之后回到第一张
				int len = adsViewPager.getAdapter().getCount();

				// Wraps to the first page after the last: with len 3, index 0 gives 1, and index 2
				// gives 3, which maps to 0.
				int i = (currentAdIndex % len + 1);
				int pager_current = (i < len ? i : 0);

				adsViewPager.setCurrentItem(pager_current);
			}
			// Reposts even when the switch was skipped, so rotation continues once the fragment is
			// added again or paused is cleared; only removeCallbacks ends it.
			handler.postDelayed(this, adsRotateInterval);
		}

	}
}
