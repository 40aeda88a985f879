/*
 * Shows a reduced fan remote with six send buttons plus a button that opens RemoteEntryLauncher.
 * Each send press vibrates and calls sendCode, which looks the key code up in codeMap, filled once
 * in onResume, and sends it through CodeSender. A successful send starts a short blink on the send
 * indicator: toggleBlink swaps its bitmap and posts blinkTask through handler 300 ms later. The
 * blinking flag, shared with onCreate and onPause, decides whether a send starts a new blink or
 * pushes back a pending one.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.alnorix.jalrolor.util.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class FANSRemoteFragmentSimple extends BaseFragment implements OnClickListener {
	private static final String tag = TVRemoteFragment.class.getSimpleName();
	/**开关机*/
	private ImageView powerButton;
	/**摇头*/
	private ImageView headButton;
	
	/**睡眠*/
	private ImageView sleepButton;
	
	/**最大风速*/
	private ImageView speedMaxButton;
	/**风速*/
	private ImageView speedMidButton;
	private ImageView remoteButton;
	private TextView remoteNameText;
	
	private ImageView speedMinButton;
	
	
	private RemoteDeviceInfo device;
	private Vibrator vibrator;//震动
	private View rootView;
	private ImageView sendSingleButton;
	private int sendCount; // 发射计数
	private Map<Integer, byte[]>  codeMap = new HashMap<Integer, byte[]>();
	
	/**
	 * Each instance holds its own copies. Each onCreateView decodes them again, and
	 * onDestroy recycles them.
	 */
	private Bitmap sendSingleBitmap, sendSingleActiveBitmap;
	/**
	 * True while a blink is in progress; it is cleared in onCreate and onPause so the next
	 * successful send starts a new blink.
	 */
	boolean blinking = false;
    final Handler handler = new Handler();//发射一次后 发射按钮会闪烁一下
    /**
     * Posted by toggleBlink 300 ms after the latest successful send.
     */
    private Runnable blinkTask = new FANSRemoteSimpleResetTask(this);

	
	/**
	 * Unlike the other fan fragments, this one calls toggleBlink only after a successful send; a
	 * failure shows a toast chosen by connection state, and a missing code does nothing.
	 */
	private void sendCode(int code) {
		byte[] buffer = codeMap.get(code);
		if (buffer != null) {
			boolean result = CodeSender.send(buffer, sendCount, device.getPort(), 
					EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
			sendCount++;
			if (!result) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}else {
				toggleBlink();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
		blinking = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.n_remote_layout_fan, container, false);
		vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		bindViews();
		sendSingleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
		sendSingleActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
		return rootView;
	}

	private void bindViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		speedMaxButton = (ImageView) rootView.findViewById(R.id.speed_max);
		speedMaxButton.setOnClickListener(this);
		headButton = (ImageView)rootView.findViewById(R.id.head);
		headButton.setOnClickListener(this);
		speedMidButton = (ImageView)rootView.findViewById(R.id.speed_mid);
		speedMidButton.setOnClickListener(this);
		sleepButton = (ImageView)rootView.findViewById(R.id.sleep);
		sleepButton.setOnClickListener(this);
		speedMinButton = (ImageView)rootView.findViewById(R.id.speed_min);
		speedMinButton.setOnClickListener(this);
		
		
		// Has no click listener; it only shows the blink images.
		sendSingleButton = (ImageView)rootView.findViewById(R.id.send_single);

		remoteButton = (ImageView) rootView.findViewById(R.id.remote);
		remoteButton.setOnClickListener(this);
		remoteNameText = (TextView) rootView.findViewById(R.id.remote_name);
		
		ImageView logoView = (ImageView) rootView.findViewById(R.id.remote_lib);
		logoView.setImageDrawable(getResources().getDrawable(R.drawable.n_fan_lib));
		
		
		// The label prefers the device address, then its MAC, each followed by the default fan
		// name. With neither, only the default name shows, and with no device the layout's own
		// text is kept.
		if (device != null) {
			if (!TextUtils.isEmpty(device.getAddress())) {
				remoteNameText.setText(device.getAddress() + getResources().getString(R.string.n_remote_name_deful_fan));
			} else if (!TextUtils.isEmpty(device.getMac())) {
				remoteNameText.setText(device.getMac() + getResources().getString(R.string.n_remote_name_deful_fan));
			} else {
				remoteNameText.setText(getResources().getString(R.string.n_remote_name_deful_fan));
			}
		}
	}
	
	/**
	 * If a blink is already running, the pending task is removed and posted again, so the 300 ms
	 * restart from the latest send: two sends 200 ms apart run the task 500 ms after the first.
	 * Otherwise the flag is set and the active image is shown first.
	 */
	public void toggleBlink() {
        if (blinking) {
            handler.removeCallbacks(blinkTask);
        } else {
        	blinking = true;
            updateBlinkImage();
        }
        handler.postDelayed(blinkTask, 300);
    }

    public void updateBlinkImage() {
        sendSingleButton.setImageBitmap(blinking ? sendSingleActiveBitmap : sendSingleBitmap);
    }
	


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the image before recycling so the view no longer refers to the bitmaps; the check
		// skips this when no view was ever created.
		if (sendSingleButton != null) {
			sendSingleButton.setImageBitmap(null);
			BitmapUtils.recycle(sendSingleBitmap);
			BitmapUtils.recycle(sendSingleActiveBitmap);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			sendCode(32769);
			break;
			
		case R.id.remote:
			vibrator.vibrate(100);
			RemoteEntryLauncher.launch(getActivity());
			break;
			
		case R.id.head:
			vibrator.vibrate(100);
			sendCode(32773);
			break;
			
		// The three speed buttons send fixed codes directly: the same 32811, 32809 and 32807 that
		// the other fan fragments cycle through.
		case R.id.speed_max:
			vibrator.vibrate(100);
			sendCode(32811);
			break;
		case R.id.speed_mid:
			vibrator.vibrate(100);
			sendCode(32809);
			break;
		case R.id.sleep:
			vibrator.vibrate(100);
			sendCode(32801);
			break;
		case R.id.speed_min:
			vibrator.vibrate(100);;
			sendCode(32807);
			break;
			
			
			
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		blinking = false;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Built once while empty; with a null IP a toast shows and every send stays a no-op until
		// a later resume succeeds.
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
