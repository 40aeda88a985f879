/*
 * Lets the user browse candidate remote codes for one device, one image page per code, and pick
 * one to test. onCreate picks a load path: LocalCodeLoadTask decodes the per-room cache file if it
 * exists, otherwise RemoteCodeLoadTask fetches, decodes and caches the codes. Each task replaces
 * the shared remoteCodes list in the background, then on the main thread builds imageViews and
 * gives the adapter a copy of that list. The page listener keeps selectedCode on the visible page;
 * the test button copies it into the device and opens the remote screen, while the match button
 * clears those fields and opens the matching activity.
 */
package com.jalrolor.app.remote.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.cache.RemoteCodeCache;
import com.jalrolor.app.remote.codec.ProtocolInfo;
import com.jalrolor.app.remote.codec.RemoteCodeParser;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.xysecuritylibrary.SecurityUtilsNativeInterface;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;
import com.alnorix.jalrolor.util.UrlBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMutchViewAIRPagerFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout pagerLayout;
	ViewPager viewPager;
	/**
	 * Handed to RemoteControlUtils.applyModeWithContext on each status query made from onResume.
	 */
	private Handler handler = new AirPagerHandler(this);
	/**
	 * Replaced by the load tasks from their background threads and read on the main thread by
	 * onPostExecute and the page listener; starts empty.
	 */
	private List<ProtocolInfo> remoteCodes = new ArrayList<ProtocolInfo>();
	private static final String TAG = NewMutchViewAIRPagerFragment.class.getSimpleName();
	/**
	 * One view per code, index-aligned with remoteCodes; stays null until a load yields at least
	 * one code, and while null the adapter creates no pages.
	 */
	private ImageView[] imageViews = null;
	private TextView indexText;
	private TextView modelText;
	private View rootView;
	/**
	 * Pages kept alive on each side of the current one, so up to 4 neighbours keep their ImageView
	 * attached.
	 */
	private static int pageLimit = 4;
	private CodePagerAdapter adapter;
	private RemoteDeviceInfo device;
	private BaseFragment remoteFragment;
	private ImageView matchButton;
	private TextView tipText;
	private Button testButton;
	private TextView titleText;
	/**
	 * Set on the first onPageSelected and never reset, which stops onPageScrolled from
	 * re-selecting page 0 afterwards.
	 */
	private boolean pageSelected;
	/**
	 * It is set on page selection, on the first-page settle, or when exactly one code loads. The
	 * test button does nothing while it is null.
	 */
	private ProtocolInfo selectedCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoManager.getInstance().createTaskToken(TAG);
		Bundle bundle = getArguments();
		if (bundle != null) {
			device = (RemoteDeviceInfo) bundle.getSerializable("device");
			// The cache file is named after the room plus .txt, and its presence alone decides
			// between decoding local data and fetching from the network.
			File accountDataFile = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");
			if (null != accountDataFile && accountDataFile.exists()) {
				loadLocalCodes();
			} else {
				loadRemoteCodes();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_new_match_remote_viewpager, container, false);
		viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
		indexText = (TextView)rootView.findViewById(R.id.view_pager_index);
		modelText = (TextView)rootView.findViewById(R.id.view_pager_index_xinghao);
		pagerLayout = (LinearLayout)rootView.findViewById(R.id.pager_layout);
		String index= getResources().getStringArray(R.array.TYPE_INDEX_STR)[0];
		titleText = (TextView) rootView.findViewById(R.id.title_name);
		// Only the first comma-separated part is shown, so an address "A,B" gives "A" followed by
		// the first entry of the index string array.
		if (!TextUtils.isEmpty(device.getAddress())) {
			titleText.setText(device.getAddress().split(",")[0] + index);
		} else if (!TextUtils.isEmpty(device.getMac())) {
			titleText.setText(device.getMac().split(",")[0] + index);
		} else {
			titleText.setText(getResources().getString(R.string.defiul_device_label));
		}
		// The adapter gets its own copy, so replacing remoteCodes changes no page count until
		// setCodes and notifyDataSetChanged run.
		adapter = new CodePagerAdapter(new ArrayList<ProtocolInfo>(remoteCodes));
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(pageLimit);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		viewPager.setOnPageChangeListener(new CodePageChangeListener());
		pagerLayout.setOnTouchListener(new AirPagerTouchListener(this));
		indexText.setText(new StringBuilder().append("1/").append(remoteCodes.size())); 
		testButton = (Button) rootView.findViewById(R.id.match_ceshi);
		testButton.setOnClickListener(this);
		matchButton = (ImageView) rootView.findViewById(R.id.air_duima_button);
		matchButton.setOnClickListener(this);
		tipText = (TextView) rootView.findViewById(R.id.duima_tishi);
		if (getActivity() != null) {
			getActivity().setTitle(getResources().getString(R.string.imgs_match));
		}
		return rootView;
	}

	private void loadLocalCodes(){
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(localLoadTask);
		localLoadTask = new LocalCodeLoadTask();
		localLoadTask.execute();
	}
	private void loadRemoteCodes(){
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(remoteLoadTask);
		remoteLoadTask = new RemoteCodeLoadTask();
		remoteLoadTask.execute();
	}
	private void createPageImages(){
		// Sized from remoteCodes at call time; callers then hand the adapter a copy of the same
		// list, so getCount matches the array length.
		imageViews = new ImageView[remoteCodes.size()];
		for(int i=0; i<imageViews.length; i++) {
			imageViews[i] = new ImageView(getActivity());
			imageViews[i].setImageResource(R.drawable.x_defual_remote_img);
		}
	}

	/**
	 * Pages are the prebuilt ImageViews from the fragment; the codes list only drives the count,
	 * the view tags and the image lookup.
	 */
	class CodePagerAdapter extends PagerAdapter{
		private List<ProtocolInfo> codes = new ArrayList<ProtocolInfo>();
		public CodePagerAdapter(List<ProtocolInfo> codes) {
			super();
			this.codes = codes;
		}
		
		public void setCodes(List<ProtocolInfo> codes) {
			this.codes = codes;
		}

		/**
		 * Only detaches the view; the instance stays in imageViews and is added again when the
		 * page returns.
		 */
		@Override
		public void destroyItem(ViewGroup viewGroup, int i, Object o) {
			((ViewPager) viewGroup).removeView((ImageView) o);
		}

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			Object o = null;
			if (null != imageViews) {
				// A reused view may still have a parent, and adding a child that already has one
				// throws, so it is detached first.
				if (imageViews[position].getParent() != null) {
					((ViewGroup) imageViews[position].getParent()).removeView(imageViews[position]);
				}
				((ViewPager) viewGroup).addView(imageViews[position]);
				imageViews[position].setTag(codes.get(position));
				String ykid = codes.get(position).getYkid();
				// Pages with an empty ykid keep the default drawable set in createPageImages.
				if (!TextUtils.isEmpty(ykid)) {
					// The URL is the base plus "d", the ykid and ".png", so ykid 12 gives
					// .../ykimg/d12.png; it is joined with the local remoteimg path as
					// PhotoManager's cache key.
					UrlBuilder urlbB = new UrlBuilder("http://img.remote-codes.example/ykimg/");
					urlbB.append("d").append(codes.get(position).getYkid()).append(".png");
					File accountDataFile = MyApplication.getInstance().getAccountDataFile("remoteimg", ykid + ".png");	
					PhotoManager.getInstance().displayPhoto(TAG, imageViews[position], 
							PhotoManager.joinCacheKey(urlbB.toString(), accountDataFile.getAbsolutePath()), 
							null, PhotoManager.PhotoType.IMAGE);
				}
				o = imageViews[position];
			}
			return o;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}
	}

	private LocalCodeLoadTask localLoadTask;
	private RemoteCodeLoadTask remoteLoadTask;
	/**
	 * Decodes the cache through the native library; a missing file or a decode or parse error is
	 * only printed and leaves remoteCodes unchanged.
	 */
	private class LocalCodeLoadTask extends BaseAsyncTask<String, Void, JSONArray>{
		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray data = null;
			try {
				File localFile = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");	
				if (!localFile.exists()) {
					return data;
				}
				data = new JSONArray(SecurityUtilsNativeInterface.getDecodedAirCode(localFile.getAbsolutePath()));
			} catch (JSONException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data != null) {
				try {
					// Written from the background thread; onPostExecute reads this field, not the
					// returned array.
					remoteCodes = RemoteCodeParser.parseProtocols(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			// With zero codes nothing changes and the pager stays empty; with exactly one there is
			// no other page to select, so it becomes selectedCode here.
			if (remoteCodes.size() > 1) {
				createPageImages();
				viewPager.setCurrentItem(0);
				indexText.setText(new StringBuilder().append("1/").append(remoteCodes.size()));
				adapter.setCodes(new ArrayList<ProtocolInfo>(remoteCodes));
				adapter.notifyDataSetChanged();
			} else if (remoteCodes.size() == 1) {
				selectedCode = remoteCodes.get(0);
				createPageImages();
				viewPager.setCurrentItem(0);
				indexText.setText(new StringBuilder().append("1/").append(remoteCodes.size()));
				adapter.setCodes(new ArrayList<ProtocolInfo>(remoteCodes));
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	private class RemoteCodeLoadTask extends BaseAsyncTask<String, Void, List<ProtocolInfo>>{
		@Override
		protected List<ProtocolInfo> doInBackground(String... params) {
			File cacheFile = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");
			// The network is used only when the cache is missing or at most 10 bytes long;
			// otherwise the current remoteCodes is returned untouched.
			if (!cacheFile.exists() || cacheFile.length() <= 10) {
				InputStream inputStream = null;
				ApiResponse apiResponse = new ApiResponse();
				try {
					JSONObject j = new JSONObject();
					try {
						// The request JSON holds the user id, the room as ky, and an MD5 of
						// keyPrefix followed by keySuffix; the native library turns it into the
						// request URL.
						j.put("uid", AccountManager.getInstance().getUidString());
						j.put("ky", device.getRoom());
						j.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					inputStream = StreamUtils.openStream(SecurityUtilsNativeInterface.getAirCodeUrl(j.toString()), MyApplication.getInstance().getRequestParams());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				try {
					apiResponse = ApiResponse.parse(StreamUtils.readString(inputStream));
					// Codes are parsed only on a successful response with data, and the
					// still-encoded data string is what RemoteCodeCache.saveCode receives.
					if (apiResponse.isSuccess() && apiResponse.data != null) {
						remoteCodes = RemoteCodeParser.parseProtocols(new JSONArray(SecurityUtilsNativeInterface.getDecodedAirCodeFromString(apiResponse.data)));
						if (null != remoteCodes) {
							if (!RemoteCodeCache.saveCode(getActivity(), "remotecodenew", device.getRoom(), apiResponse.data.toString())) {
								remoteCodes = null; //保存文件失败的话，下次还是从网络上获取
							} 
						}
					} 
				} catch (Exception e) {
					// Any failure while reading or parsing is only printed, so remoteCodes keeps
					// whatever it held before.
					e.printStackTrace();
				} finally {
					//关闭网络输入流
					StreamUtils.closeQuietly(inputStream);

				}
			}
			// Returns the shared field: null after a failed save, otherwise the parsed list or its
			// earlier contents.
			return remoteCodes;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(List<ProtocolInfo> result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			// A null result with no cache file sends the user to the matching screen, which also
			// finishes this activity.
			if (result == null) {
				File cacheFile = MyApplication.getInstance().getAccountDataFile("remotecodenew", device.getRoom() + ".txt");
				if (!cacheFile.exists()) {
					openMatchActivity();
				}
			} else {
				if (remoteCodes.size() > 1) {
					createPageImages();
					viewPager.setCurrentItem(0);
					indexText.setText(new StringBuilder().append("1/").append(remoteCodes.size()));
					adapter.setCodes(new ArrayList<ProtocolInfo>(remoteCodes));
					adapter.notifyDataSetChanged();
				} else if (remoteCodes.size() == 1) {
					selectedCode = remoteCodes.get(0);
					createPageImages();
					viewPager.setCurrentItem(0);
					indexText.setText(new StringBuilder().append("1/").append(remoteCodes.size()));
					adapter.setCodes(new ArrayList<ProtocolInfo>(remoteCodes));
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the photo token created in onCreate and cancels whichever load tasks were
		// started.
		PhotoManager.getInstance().removeToken(TAG);
		if(remoteLoadTask != null){
			TaskUtils.cancelTask(remoteLoadTask);
		}
		if (localLoadTask != null) {
			TaskUtils.cancelTask(localLoadTask);
		}
	}

	public class CodePageChangeListener implements ViewPager.OnPageChangeListener {
		private View preView = null;
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {
			if(pagerLayout!=null){
				pagerLayout.invalidate();
			}
			// A rest at page 0 with zero offset, before any onPageSelected, selects code 0 here;
			// this branch can repeat on each such callback until pageSelected is set.
			if (i == 0 && v == 0 && i2 == 0 && !pageSelected && null != imageViews) {
				int pos = 0;
				ImageView selectedView = imageViews[pos];
				if (null != remoteCodes && remoteCodes.size() > 0) {
					selectedCode = remoteCodes.get(pos);
				}
				if (selectedView != null) {
					modelText.setText(new StringBuilder().append("遥控型号：").append(remoteCodes.get(0).getXh()));
					animateScaleUp(selectedView);
					preView = selectedView;
				}
			}
		}

		@Override
		public void onPageSelected(int i) {
			Logger.logDebug(TAG, i + "-------");
			pageSelected = true;
			int pos = i;
			// The position indexes remoteCodes directly, because the adapter holds a copy of the
			// same list.
			selectedCode = remoteCodes.get(i);
			// Progress reads position plus one over the total, so index 2 of 5 codes shows 3/5.
			indexText.setText(new StringBuilder().append("当前进度：").append(pos + 1).append("/").append(remoteCodes.size()));
			modelText.setText(new StringBuilder().append("遥控型号：").append(remoteCodes.get(i).getXh()));
			ImageView selectedView = null;
			if (null != imageViews) {
				selectedView = imageViews[pos ];
			}
			if (null != selectedView) {
				animateScaleUp(selectedView);
			}
			// Shrinks the previously enlarged page, which may be the page-0 view set in
			// onPageScrolled.
			if (null != preView) {
				animateScaleDown(preView);
			}
			preView = selectedView;
		}
	}
	
    public void animateScaleUp(View view) {  
        // The animated value runs from 1 to 2 over 500 ms, and each frame goes to
        // AirPagerFadeListener with this fragment and the view.
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(new float[]{1f, 2.0f}).setDuration(500L);  
        animator.start();  
        animator.addUpdateListener(new AirPagerFadeListener(this, view));  
    }  
    
    public void animateScaleDown(View view) {  
        // Runs 2 back to 1 over 500 ms, with frames delivered to AirPagerAlphaListener.
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(new float[]{2.0f, 1f}).setDuration(500L);  
        animator.start();  
        animator.addUpdateListener(new AirPagerAlphaListener(this, view));  
    }  
    
	private void queryDeviceStatus(){
		if(device != null){
			// Skipped when no device arrived in the arguments; otherwise sends the device's port
			// and version along with this fragment's handler.
			RemoteControlUtils.applyModeWithContext(getActivity(), handler, device.getPort(), device.getVersion());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!RemoteControlUtils.isConnected()){
			queryDeviceStatus();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_duima_button:
			openMatchActivity();
			break;
		case R.id.match_ceshi:
			// Ignored until some code is selected, since openRemoteFragment reads selectedCode
			// without a check.
			if (null  != selectedCode) {
				openRemoteFragment();
			}
		default:
			break;
		}
	}
	
	//点击测试的时候把选择的码值保存下然后进入遥控
	public void openRemoteFragment(){
		// The device carries the chosen code onward: pictureUrl takes the protocol id, or the
		// protocol when the id is empty, and area, ip, name and iconUrl take ykid, command,
		// default code and special code.
		if (!TextUtils.isEmpty(selectedCode.getProtocolId())) {
			device.setPictureUrl(selectedCode.getProtocolId());
		} else {
			device.setPictureUrl(selectedCode.getProtocol());
		}
		device.setArea(selectedCode.getYkid());
		device.setIp(selectedCode.getCommand());
		device.setName(selectedCode.getDefaultCode());
		device.setIconUrl(selectedCode.getSpecialCode());
		Bundle args = new Bundle();
		args.putSerializable("device", device);
		args.putSerializable("comNew", TAG);
		remoteFragment = new AIRRemoteFragmentNewTest();
		remoteFragment.setArguments(args);
		// Replacing new_frame with a back-stack entry lets Back return to this pager.
		getActivity().getSupportFragmentManager().beginTransaction().
		 	replace(R.id.new_frame, remoteFragment).
			addToBackStack("").
			commit();
	}

	//这里对应的匹配界面去匹配
	public void openMatchActivity() {
		// Blanks the five fields openRemoteFragment fills, so no earlier selection reaches the
		// matching screen.
		device.setPictureUrl("");
		device.setArea("");
		device.setIp("");
		device.setName("");
		device.setIconUrl("");
		Bundle args = new Bundle();
		args.putSerializable("device", device);
		MatchRemoteAirActivity.start(getActivity(), args);
		// The hosting activity is finished after the matching screen starts, so this pager is not
		// returned to.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
