/*
 * Shows a fan remote-control screen whose buttons send infrared key codes for the device passed in
 * the fragment arguments. onResume builds codeMap once from the device's IP field, then
 * refreshButtonImages picks each button's drawable by whether its key code has an entry. Every
 * press in onClick vibrates and calls sendCode with a fixed integer key code. sendCode looks the
 * bytes up in codeMap, hands them to CodeSender with a running send count, and shows a toast on
 * failure. The wind-size button steps through a three-level cycle held in windSpeedLevel.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers the HashMap keyed by Integer that is used for codeMap.
 */
@SuppressLint("UseSparseArrays")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FANSRemoteFragment extends BaseFragment implements OnClickListener {
	private static final String tag = TVRemoteFragment.class.getSimpleName();
	/**开关机*/
	private ImageView powerButton;
	/**睡眠*/
	private ImageView sleepButton;
	/**定时*/
	private ImageView timeButton;
	/**照明灯*/
	private ImageView bulbButton;
	/**制冷*/
	private ImageView refrigerationButton;
	/**风速*/
	private ImageView windSizeButton;
	
	/**1*/
	private ImageView key1Button;
	/**2*/
	private ImageView key2Button;
	/**3*/
	private ImageView key3Button;
	/**4*/
	private ImageView key4Button;
	/**5*/
	private ImageView key5Button;
	/**6*/
	private ImageView key6Button;
	/**7*/
	private ImageView key7Button;
	/**8*/
	private ImageView key8Button;
	/**9*/
	private ImageView key9Button;
	
	/**分类*/
	private ImageView windTypeButton;
	/**摇头*/
	private ImageView shookHeadButton;
	/**负离子*/
	private ImageView anionButton;
	
	/**风速档位控制*/
	private ImageView windSizeControlButton;
	
	/**
	 * Read from the arguments in onCreate and used without a null check by sendCode and onResume,
	 * so the fragment must be created with a RemoteDeviceInfo under the key "device".
	 */
	private RemoteDeviceInfo device;
	private Vibrator vibrator;//震动
	private View rootView;
	/**
	 * Starts at 0 and is passed to CodeSender before being incremented, so the first send gets 0,
	 * the next gets 1, and so on; it also grows after failed sends.
	 */
	private int sendCount; // 发射计数
	/**
	 * Maps each integer key code used in onClick to its encoded bytes. It starts empty and is
	 * replaced as a whole in onResume; a code with no entry makes both sendCode and
	 * refreshButtonImages treat that key as unavailable.
	 */
	private Map<Integer, byte[]>  codeMap = new HashMap<Integer, byte[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching, because the framework attaches the returned view; bindViews
		// needs rootView set first.
		rootView = inflater.inflate(R.layout.r_remote_fan, container, false);
		vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		bindViews();
		return rootView;
	}

	/**
	 * Finds each button in the inflated layout and routes all their clicks to this fragment's
	 * onClick, which tells them apart by view id.
	 */
	private void bindViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.fan_power);
		powerButton.setOnClickListener(this);
		
		sleepButton = (ImageView)rootView.findViewById(R.id.fan_sleep);
		sleepButton.setOnClickListener(this);
		
		timeButton = (ImageView)rootView.findViewById(R.id.fans_time);
		timeButton.setOnClickListener(this);
		
		bulbButton = (ImageView)rootView.findViewById(R.id.fans_bulb);
		bulbButton.setOnClickListener(this);
		
		refrigerationButton = (ImageView)rootView.findViewById(R.id.fans_refrigeration);
		refrigerationButton.setOnClickListener(this);
		
		windSizeButton = (ImageView)rootView.findViewById(R.id.fans_wind_size);
		windSizeButton.setOnClickListener(this);
		
		key1Button = (ImageView)rootView.findViewById(R.id.fan_key1);
		key1Button.setOnClickListener(this);
		key2Button = (ImageView)rootView.findViewById(R.id.fan_key2);
		key2Button.setOnClickListener(this);
		key3Button = (ImageView)rootView.findViewById(R.id.fan_key3);
		key3Button.setOnClickListener(this);
		key4Button = (ImageView)rootView.findViewById(R.id.fan_key4);
		key4Button.setOnClickListener(this);
		key5Button = (ImageView)rootView.findViewById(R.id.fan_key5);
		key5Button.setOnClickListener(this);
		key6Button = (ImageView)rootView.findViewById(R.id.fan_key6);
		key6Button.setOnClickListener(this);
		key7Button = (ImageView)rootView.findViewById(R.id.fan_key7);
		key7Button.setOnClickListener(this);
		key8Button = (ImageView)rootView.findViewById(R.id.fan_key8);
		key8Button.setOnClickListener(this);
		key9Button = (ImageView)rootView.findViewById(R.id.fan_key9);
		key9Button.setOnClickListener(this);
		
		
		windTypeButton = (ImageView)rootView.findViewById(R.id.fan_wind_type);
		windTypeButton.setOnClickListener(this);
		shookHeadButton = (ImageView)rootView.findViewById(R.id.fan_shook_head);
		shookHeadButton.setOnClickListener(this);
		anionButton = (ImageView)rootView.findViewById(R.id.fan_anion);
		anionButton.setOnClickListener(this);
		
		
		
		windSizeControlButton = (ImageView)rootView.findViewById(R.id.fans_wind_size_conturl);
		windSizeControlButton.setOnClickListener(this);
	}
	
	/**
	 * For each key code, a missing map entry selects the drawable with the _01 suffix and a
	 * present entry selects the plain drawable.
	 */
	private void refreshButtonImages(){
		if (codeMap.get(32769) == null) {
			powerButton.setImageResource(R.drawable.power_01);
		}else {
			powerButton.setImageResource(R.drawable.power);
		}
		if (codeMap.get(32773) == null) {
			shookHeadButton.setImageResource(R.drawable.f_shook_head_01);
		}else {
			shookHeadButton.setImageResource(R.drawable.f_shook_head);
		}
		if (codeMap.get(32775) == null) {
			windTypeButton.setImageResource(R.drawable.f_wind_type_01);
		}else {
			windTypeButton.setImageResource(R.drawable.f_wind_type);
		}
		if (codeMap.get(32777) == null) {
			timeButton.setImageResource(R.drawable.f_timing_01);
		}else {
			timeButton.setImageResource(R.drawable.f_timing);
		}
		if (codeMap.get(32779) == null) {
			bulbButton.setImageResource(R.drawable.f_bulb_01);
		}else {
			bulbButton.setImageResource(R.drawable.f_bulb);
		}
		if (codeMap.get(32781) == null) {
			anionButton.setImageResource(R.drawable.f_anion_01);
		}else {
			anionButton.setImageResource(R.drawable.f_anion);
		}
		if (codeMap.get(32801) == null) {
			sleepButton.setImageResource(R.drawable.f_sleep_01);
		}else {
			sleepButton.setImageResource(R.drawable.f_sleep);
		}
		if (codeMap.get(32803) == null) {
			refrigerationButton.setImageResource(R.drawable.f_refrigeration_01);
		}else {
			refrigerationButton.setImageResource(R.drawable.f_refrigeration);
		}
		// The three wind-speed checks all set the same view, so the last one, for code 32811,
		// decides the image after a refresh; windSpeedLevel is not touched here, so the next press
		// still sends 32807.
		if (codeMap.get(32807) == null) {
			this.windSizeControlButton.setImageResource(R.drawable.f_low_speed_01);
		}else {
			this.windSizeControlButton.setImageResource(R.drawable.f_low_speed);
		}
		if (codeMap.get(32809) == null) {
			this.windSizeControlButton.setImageResource(R.drawable.f_medium_speed_01);
		}else {
			this.windSizeControlButton.setImageResource(R.drawable.f_medium_speed);
		}
		if (codeMap.get(32811) == null) {
			this.windSizeControlButton.setImageResource(R.drawable.f_high_speed_01);
		}else {
			this.windSizeControlButton.setImageResource(R.drawable.f_high_speed);
		}
		if (codeMap.get(32783) == null) {
			this.key1Button.setImageResource(R.drawable.one_01);
		}else {
			this.key1Button.setImageResource(R.drawable.one);
		}
		
		if (codeMap.get(32785) == null) {
			this.key2Button.setImageResource(R.drawable.two_01);
		}else {
			this.key2Button.setImageResource(R.drawable.two);
		}
		
		if (codeMap.get(32787) == null) {
			this.key3Button.setImageResource(R.drawable.three_01);
		}else {
			this.key3Button.setImageResource(R.drawable.three);
		}
		
		if (codeMap.get(32789) == null) {
			this.key4Button.setImageResource(R.drawable.four_01);
		}else {
			this.key4Button.setImageResource(R.drawable.four);
		}
		
		if (codeMap.get(32791) == null) {
			this.key5Button.setImageResource(R.drawable.five_01);
		}else {
			this.key5Button.setImageResource(R.drawable.five);
		}
		
		if (codeMap.get(32793) == null) {
			this.key6Button.setImageResource(R.drawable.six_01);
		}else {
			this.key6Button.setImageResource(R.drawable.six);
		}
		
		if (codeMap.get(32795) == null) {
			this.key7Button.setImageResource(R.drawable.seven_01);
		}else {
			this.key7Button.setImageResource(R.drawable.seven);
		}
		
		if (codeMap.get(32797) ==null) {
			this.key8Button.setImageResource(R.drawable.eight_01);
		}else {
			this.key8Button.setImageResource(R.drawable.eight);
		}
		
		if (codeMap.get(32799) == null) {
			this.key9Button.setImageResource(R.drawable.nine_01);
		}else {
			this.key9Button.setImageResource(R.drawable.nine);
		}
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Does nothing when the code has no entry, for example when onResume found no IP and left the
	 * map empty.
	 */
	private void sendCode(int code) {
		byte[] buffer = codeMap.get(code);
		if (buffer != null) {
			// Emitter readiness and wired-headset state are read again at each send, not cached.
			boolean result = CodeSender.send(buffer, sendCount, device.getPort(), 
					EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
			sendCount++;
			// A failed send shows one of two messages, chosen by whether RemoteControlUtils
			// reports a connection.
			if (!result) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			// Runs only when the host is RemoteWorkPageActivity, and after every attempt that
			// found a buffer, whether it succeeded or not.
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity)getActivity()).openChannelZero();
			}
		}
	}
	
	/**
	 * Holds which of three speed codes the next wind-size press sends: 1 sends 32807, 2 sends
	 * 32809, 3 sends 32811, then it wraps back to 1. It lives in the instance, so it starts at 1
	 * again only for a new fragment.
	 */
	private int windSpeedLevel = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fan_power:
			vibrator.vibrate(100);
			sendCode(32769);
			break;
		case R.id.fan_sleep:
			vibrator.vibrate(100);
			sendCode(32801);
			break;
		case R.id.fans_time:
			vibrator.vibrate(100);
			sendCode(32777);
			break;
		case R.id.fans_bulb:
			vibrator.vibrate(100);
			sendCode(32779);
			break;
		case R.id.fans_refrigeration:
			vibrator.vibrate(100);
			sendCode(32803);
			break;
		case R.id.fans_wind_size:
			vibrator.vibrate(100);
			// After sending, the control image switches to the level the next press will send.
			// Trace from level 1: a press sends 32807, the level becomes 2 and the image reflects
			// whether 32809 is available. A second press sends 32809 and moves to level 3 with the
			// image for 32811. A third press sends 32811 and returns to level 1 with the image for
			// 32807.
			switch (windSpeedLevel) {
			case 1:
				windSpeedLevel = 2;
				sendCode(32807);
			if (codeMap.get(32809) == null) {
				this.windSizeControlButton.setImageResource(R.drawable.f_medium_speed_01);
			}else {
				this.windSizeControlButton.setImageResource(R.drawable.f_medium_speed);
			}
				
				break;
			case 2:
				windSpeedLevel = 3;
				sendCode(32809);
			if (codeMap.get(32811) == null) {
				this.windSizeControlButton.setImageResource(R.drawable.f_high_speed_01);
			}else {
				this.windSizeControlButton.setImageResource(R.drawable.f_high_speed);
			}
				break;
			case 3:
				windSpeedLevel = 1;
				sendCode(32811);
			if (codeMap.get(32807) ==null) {
				this.windSizeControlButton.setImageResource(R.drawable.f_low_speed_01);
			}else {
				this.windSizeControlButton.setImageResource(R.drawable.f_low_speed);
			}
				break;
			}
			break;
		case R.id.fan_key1:
			vibrator.vibrate(100);
			sendCode(32783);
			break;
		case R.id.fan_key2:
			vibrator.vibrate(100);
			sendCode(32785);
			break;
		case R.id.fan_key3:
			vibrator.vibrate(100);
			sendCode(32787);
			break;
		case R.id.fan_key4:
			vibrator.vibrate(100);
			sendCode(32789);
			break;
		case R.id.fan_key5:
			vibrator.vibrate(100);
			sendCode(32791);
			break;
		case R.id.fan_key6:
			vibrator.vibrate(100);
			sendCode(32793);
			break;
		case R.id.fan_key7:
			vibrator.vibrate(100);
			sendCode(32795);
			break;
		case R.id.fan_key8:
			vibrator.vibrate(100);
			sendCode(32797);
			break;
		case R.id.fan_key9:
			vibrator.vibrate(100);
			sendCode(32799);
			break;
		case R.id.fan_wind_type:
			vibrator.vibrate(100);
			sendCode(32775);
			break;
		case R.id.fan_shook_head:
			vibrator.vibrate(100);
			sendCode(32773);
			break;
		case R.id.fan_anion:
			vibrator.vibrate(100);
			sendCode(32781);
			break;
		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// The map is built only while it is empty, so returning to the fragment keeps the codes
		// from the first successful build; if the IP is null or the build returns an empty map,
		// the next resume tries again.
		if (codeMap.size() == 0) {
			if (device.getIp() != null) {
				codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 3);
			}else {
				MyApplication.getInstance().showToast(
						getResources().getString(R.string.no_found_code_match));
			}
			// Runs even after the null-IP toast, so with an empty map every button shows its _01
			// drawable.
			refreshButtonImages();
		}
	}

}
