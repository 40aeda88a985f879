/*
 * Runs a reduced remote screen for one device. Five buttons map to RemoteKey ordinals, and the
 * code for that name is encoded and sent by emitter or wired headset. Another button passes the
 * activity to RemoteEntryLauncher.launch. After each send attempt, toggle swaps the send indicator
 * bitmap and schedules a reset task on the handler. onCreate reads the device, onCreateView builds
 * the views and decodes the bitmaps, onResume parses codes from the device name once, and
 * onDestroy releases the bitmaps.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.InfraredEncoder;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 精简版的马桶遥控控制器
 */
public class MATONGRemoteFragmentSimple extends BaseFragment implements View.OnClickListener {
	private static final String TAG = MATONGRemoteFragmentSimple.class.getSimpleName();
	
    private RemoteDeviceInfo device;
    private View rootView;
    
    private ImageView powerButton, kaigaiButton,tongxiButton, honggan, autoButton;
    private ImageView sendSingleView;
    private ImageView remoteButton;
    private TextView remoteNameView;
    
    /**
     * Each instance holds its own bitmaps. They are decoded again on every onCreateView
     * and recycled in onDestroy.
     */
    private Bitmap onBitmap;
    private Bitmap offBitmap;

    private Vibrator vibrator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// initViews reads device for the label; onCreate has set it by now, since onCreate runs
    	// before onCreateView.
    	rootView = inflater.inflate(R.layout.n_remote_layout_matong, container, false);
    	vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    	initViews();
    	onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
        return rootView;
    }
    
    private void initViews() {
    	powerButton = (ImageView)rootView.findViewById(R.id.power);
    	powerButton.setOnClickListener(this);
    	tongxiButton = (ImageView)rootView.findViewById(R.id.tongxi);
    	tongxiButton.setOnClickListener(this);
    	honggan = (ImageView)rootView.findViewById(R.id.honggan);
    	honggan.setOnClickListener(this);
    	autoButton = (ImageView)rootView.findViewById(R.id.auto);
    	autoButton.setOnClickListener(this);
    	kaigaiButton = (ImageView)rootView.findViewById(R.id.kaigai);
    	kaigaiButton.setOnClickListener(this);
    	
		sendSingleView = (ImageView) rootView.findViewById(R.id.send_single);
		remoteButton = (ImageView) rootView.findViewById(R.id.remote);
		remoteButton.setOnClickListener(this);
		remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
		ImageView remote_manfacture = (ImageView) rootView.findViewById(R.id.remote_lib);
		remote_manfacture.setImageDrawable(getResources().getDrawable(R.drawable.n_matong_lib));

		// The label prefers the address, then the MAC, then the default suffix alone. An empty
		// address with a non-empty MAC shows the MAC followed by the suffix. Without a device, the
		// layout's own text stays.
		if (device != null) {
			if (!TextUtils.isEmpty(device.getAddress())) {
				remoteNameView.setText(device.getAddress() + getResources().getString(R.string.n_remote_name_deful_matong));
			} else if (!TextUtils.isEmpty(device.getMac())) {
				remoteNameView.setText(device.getMac() + getResources().getString(R.string.n_remote_name_deful_matong));
			} else {
				remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_matong));
			}
		}
    }
    private Map<String, String> codeMap = new HashMap<String, String>();
    private List<String> keyNames = new ArrayList<String>();
    /**
     * Null keys are ignored. Emitter first, then the headset route, else no transmission. toggle
     * runs in every case, so the indicator marks a press with a code, not a confirmed send.
     */
    private void sendCode(String key) {
    	if (key != null) {
			Logger.logDebug(TAG, key.toString());
			int[] irSequence = InfraredEncoder.toPulses(key, device.getPictureUrl());
			if (EmitterManager.getInstance().isReady()){
		         InfraredEncoder.sendIr( irSequence, InfraredEncoder.carrierFrequency);
			} else if (AudioController.getInstance().isWiredHeadsetOn()) {
				 InfraredEncoder.transmit( irSequence, InfraredEncoder.carrierFrequency);
			}
			toggle();
    	}
	}
    
    
    /**
     * Button to ordinal: power 0 STOP, auto 1 AUTO, tongxi 2 WASH, honggan 4 DRY, kaigai 7
     * QUANGUANGAI. Missing codes do nothing.
     */
    private void sendKey(int index) {
    	final String name = RemoteKey.values()[index].name();
    	String key = codeMap.get(name);
    	if (key != null) {
    		vibrator.vibrate(100);
    		sendCode(key);
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.power:
				vibrator.vibrate(100);
				sendKey(0);
			    break;
			case R.id.remote:
				vibrator.vibrate(100);
				RemoteEntryLauncher.launch(getActivity());
			    break;
			case R.id.kaigai:
				vibrator.vibrate(100);
				sendKey(7);
			    break;
			case R.id.auto:
				vibrator.vibrate(100);
				sendKey(1);
			    break;
			case R.id.tongxi:
				vibrator.vibrate(100);
				sendKey(2);
			    break;
			case R.id.honggan:
				vibrator.vibrate(100);
				sendKey(4);
			    break;
		}
	}
	/**
	 * Set true by toggle and false in onCreate. It is package-visible, and
	 * MATONGRemoteSimpleResetTask receives this fragment.
	 */
	boolean isOn = false;
	 /**
	  * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	  * the reset task runs there.
	  */
	 final Handler handler = new Handler();
	    private Runnable toggleRunnable = new MATONGRemoteSimpleResetTask(this);
	    // 切换发射指示图标，300ms 后执行 toggleRunnable；连续发射时重新计时
	    public void toggle() {
			if (isOn) {
				handler.removeCallbacks(toggleRunnable);
			} else {
				isOn = true;
				updateIcon();
			}
			handler.postDelayed(toggleRunnable, 300);
		}
	    /**
	     * isOn true shows offBitmap, from n_send_single_1; false shows onBitmap.
	     */
	    public void updateIcon() {
			sendSingleView.setImageBitmap(isOn ? offBitmap : onBitmap);
		}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
		isOn = false;
	}
	
	@Override
    public void onResume() {
	    super.onResume();
	    // Parses once. If parseJsonMap throws, codeMap stays empty, every button sends nothing,
	    // and the next resume tries again.
	    if (codeMap.size() == 0 && device.getName() != null) {
			try {
				codeMap = RemoteCodec.parseJsonMap(device.getName());
				keyNames = RemoteCodec.extractKeys(device.getName(), device.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // A non-null sendSingleView means onCreateView ran and decoded both bitmaps. The image
	        // is cleared before recycling so the view stops referring to them.
	        if (sendSingleView != null) {
	        	sendSingleView.setImageBitmap(null);
		        BitmapUtils.recycle(onBitmap);
		        BitmapUtils.recycle(offBitmap);
		    }
	    }
	
	  /**
     * 
      定义遥控器的按键，使用enum类型，按键以序号索引
     */
	public enum RemoteKey {
		/**
		 * The ordinals are what onClick passes to sendKey, and name() is the codeMap key, so the
		 * order and names must match the device JSON.
		 */
		STOP(1),
		AUTO(2),
		WASH(3),
		BLDET(4),
		DRY(5),
		QUANKAIGAI(6),
		BANKAIGAI(7),
		QUANGUANGAI(8),
		BANCHONGSHUI(9),
		QUANCHONGSHUI(10);
		
		private int code;
		private RemoteKey(int code) {
			this.code = code;
		}
		@Override
		public String toString() {
			return String.valueOf(this.code);
		}
	}
	
}
