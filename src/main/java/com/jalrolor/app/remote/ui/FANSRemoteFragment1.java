/*
 * Shows an alternative fan remote-control screen on a different layout. It sends the same integer
 * key codes as FANSRemoteFragment through the same codeMap lookup and CodeSender path. onResume
 * fills codeMap once from the device's IP field, and each press in onClick vibrates and calls
 * sendCode. Unlike FANSRemoteFragment it never changes button images, so the layout's own
 * drawables stay as inflated whatever codes are available.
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
import com.alnorix.jalrolor.util.Logger;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FANSRemoteFragment1 extends BaseFragment implements OnClickListener {
	private static final String tag = TVRemoteFragment.class.getSimpleName();
	/**开关机*/
	private ImageView powerButton;
	/**睡眠*/
	private ImageView sleepButton;
	/**定时*/
	private ImageView timeButton;
	/**照明灯*/
	private ImageView lightButton;
	/**制冷*/
	private ImageView refrigerationButton;
	/**风速*/
	private ImageView windSpeedButton;
	
	/**1*/
	private ImageView oneButton;
	/**2*/
	private ImageView twoButton;
	/**3*/
	private ImageView threeButton;
	/**4*/
	private ImageView fourButton;
	/**5*/
	private ImageView fiveButton;
	/**6*/
	private ImageView sixButton;
	/**7*/
	private ImageView sevenButton;
	/**8*/
	private ImageView eightButton;
	/**9*/
	private ImageView nineButton;
	
	/**分类*/
	private ImageView windTypeButton;
	/**摇头*/
	private ImageView headButton;
	/**负离子*/
	private ImageView anionButton;
	
	
	
	/**
	 * Must arrive in the arguments under "device"; sendCode and onResume use it without a null
	 * check.
	 */
	private RemoteDeviceInfo device;
	private Vibrator vibrator;//震动
	private View rootView;
	/**
	 * Starts at 0, is passed to CodeSender and is then incremented on every send that found a
	 * buffer, whether it failed or not.
	 */
	private int sendCount; // 发射计数
	/**
	 * Maps integer key codes to encoded bytes. It stays empty until onResume replaces it, and
	 * sendCode silently ignores any code without an entry.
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
		// Uses a different layout from FANSRemoteFragment, so the ids looked up in bindViews
		// belong to this layout.
		rootView = inflater.inflate(R.layout.x_remote_fan, container, false);
		vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		bindViews();
		return rootView;
	}

	/**
	 * All buttons share this fragment as their click listener, and onClick tells them apart by id,
	 * so every id bound here needs a matching case there.
	 */
	private void bindViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		
		sleepButton = (ImageView)rootView.findViewById(R.id.sleep);
		sleepButton.setOnClickListener(this);
		
		// This id comes from com.jalrolor.app.rongimuikit.R. The case in onClick must use the same
		// constant, or the timer press is ignored.
		timeButton = (ImageView)rootView.findViewById(com.jalrolor.app.rongimuikit.R.id.time);
		timeButton.setOnClickListener(this);
		
		lightButton = (ImageView)rootView.findViewById(R.id.light);
		lightButton.setOnClickListener(this);
		
		refrigerationButton = (ImageView)rootView.findViewById(R.id.zhilen);
		refrigerationButton.setOnClickListener(this);
		
		windSpeedButton = (ImageView)rootView.findViewById(R.id.fensu);
		windSpeedButton.setOnClickListener(this);
		
		oneButton = (ImageView)rootView.findViewById(R.id.one);
		oneButton.setOnClickListener(this);
		twoButton = (ImageView)rootView.findViewById(R.id.two);
		twoButton.setOnClickListener(this);
		threeButton = (ImageView)rootView.findViewById(R.id.three);
		threeButton.setOnClickListener(this);
		fourButton = (ImageView)rootView.findViewById(R.id.four);
		fourButton.setOnClickListener(this);
		fiveButton = (ImageView)rootView.findViewById(R.id.five);
		fiveButton.setOnClickListener(this);
		sixButton = (ImageView)rootView.findViewById(R.id.six);
		sixButton.setOnClickListener(this);
		sevenButton = (ImageView)rootView.findViewById(R.id.seven);
		sevenButton.setOnClickListener(this);
		eightButton = (ImageView)rootView.findViewById(R.id.eigt);
		eightButton.setOnClickListener(this);
		nineButton = (ImageView)rootView.findViewById(R.id.nine);
		nineButton.setOnClickListener(this);
		
		
		windTypeButton = (ImageView)rootView.findViewById(R.id.fenlei);
		windTypeButton.setOnClickListener(this);
		headButton = (ImageView)rootView.findViewById(R.id.head);
		headButton.setOnClickListener(this);
		anionButton = (ImageView)rootView.findViewById(R.id.fulizi);
		anionButton.setOnClickListener(this);
		
		
	}
	
	
	

	/**
	 * Looks up the bytes for the code; with no entry, nothing is sent, logged or shown.
	 */
	private void sendCode(int code) {
		byte[] buffer = codeMap.get(code);
		if (buffer != null) {
			Logger.logDebug(tag, buffer.toString());
			boolean result = CodeSender.send(buffer, sendCount, device.getPort(), 
					EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
			sendCount++;
			// On failure, the toast text depends on whether RemoteControlUtils reports a
			// connection.
			if (!result) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			// Runs after each attempt that had a buffer, whether it succeeded or not, and only
			// when the host is RemoteWorkPageActivity.
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity)getActivity()).openChannelZero();
			}
		}
	}
	
	/**
	 * Selects which of three speed codes the next wind-speed press sends; no image follows the
	 * level in this fragment.
	 */
	private int windSpeedLevel = 1;
	@Override
	public void onClick(View v) {
		// Each case vibrates for 100 ms and sends one fixed key code; an id with no case is
		// ignored.
		switch (v.getId()) {
		case com.jalrolor.app.rongimuikit.R.id.time:
			vibrator.vibrate(100);
			sendCode(32777);
			break;
		case R.id.power:
			vibrator.vibrate(100);
			sendCode(32769);
			break;
		case R.id.head:
			vibrator.vibrate(100);
			sendCode(32773);
			break;
		case R.id.sleep:
			vibrator.vibrate(100);
			sendCode(32801);
			break;
		case R.id.one:
			vibrator.vibrate(100);
			sendCode(32783);
			break;
		case R.id.two:
			vibrator.vibrate(100);
			sendCode(32785);
			break;
		case R.id.three:
			vibrator.vibrate(100);
			sendCode(32787);
			break;
		case R.id.four:
			vibrator.vibrate(100);
			sendCode(32789);
			break;
		case R.id.five:
			vibrator.vibrate(100);
			sendCode(32791);
			break;
		case R.id.six:
			vibrator.vibrate(100);
			sendCode(32793);
			break;
		case R.id.seven:
			vibrator.vibrate(100);
			sendCode(32795);
			break;
		case R.id.nine:
			vibrator.vibrate(100);
			sendCode(32799);
			break;
		case R.id.light:
			vibrator.vibrate(100);
			sendCode(32779);
			break;
		case R.id.zhilen:
			vibrator.vibrate(100);
			sendCode(32803);
			break;
		case R.id.fensu:
			vibrator.vibrate(100);
			// Example: on a new fragment the first press sends 32807 and sets level 2, the second
			// sends 32809 and sets 3, and the third sends 32811 and resets to 1.
			switch (windSpeedLevel) {
			case 1:
				windSpeedLevel = 2;
				sendCode(32807);
				break;
			case 2:
				windSpeedLevel = 3;
				sendCode(32809);
				break;
			case 3:
				windSpeedLevel = 1;
				sendCode(32811);
				break;
			}
			break;
		case R.id.eigt:
			vibrator.vibrate(100);
			sendCode(32797);
			break;
		case R.id.fenlei:
			vibrator.vibrate(100);
			sendCode(32775);
			break;
		case R.id.fulizi:
			vibrator.vibrate(100);
			sendCode(32781);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// Builds the map only while it is empty, so a null IP shows a toast and leaves every press
		// a no-op until a later resume succeeds.
		if (codeMap.size() == 0) {
			if (device.getIp() != null) {
				codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 3);
			}else {
				MyApplication.getInstance().showToast(
						getResources().getString(R.string.no_found_code_match));
			}
		}
	}

}
