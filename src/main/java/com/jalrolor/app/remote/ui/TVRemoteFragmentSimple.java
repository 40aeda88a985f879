/*
 * A reduced TV remote with power, volume, channel and mute keys, plus a button that launches the
 * remote entry flow. Key presses follow two routes: encoded strings from the device name JSON when
 * the picture URL is set, otherwise raw bytes from the IP-derived table. Each successful send
 * flashes the send indicator by swapping between two decoded bitmaps, and a Handler posts a reset
 * task 300 ms later. onPause clears the blinking flag and onDestroy releases the bitmaps.
 */
package com.jalrolor.app.remote.ui;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.util.KeyCodeUtils;
import com.alnorix.jalrolor.util.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TVRemoteFragmentSimple extends BaseFragment implements OnClickListener{
	private static final String TAG = TVRemoteFragmentSimple.class.getSimpleName();
	private Vibrator vibrator;
	private View rootView;
	private ImageView powerButton,volAddButton,volDeleteButton,chAddButton,chDeleteButton,muteButton,remoteButton;
	private int sendCount = 0;
	private RemoteDeviceInfo remoteDevice;
	private TextView remoteNameView;
	private Map<Integer, byte[]> keyCodes = new HashMap<Integer, byte[]>();
	private Map<String,byte[]> codesByName = new HashMap<>();
	private Map<String,String> keyNames = new HashMap<String, String>();
	private ImageView sendSingleButton;
	
	/**
	 * Picks the encoded route when the name table is non-empty and the picture URL is set,
	 * otherwise the raw route; only a successful send triggers startBlink, and the host activity
	 * is not notified.
	 */
	private void sendKey(int keycode) {
		if (keyNames != null && keyNames.size() != 0 && !TextUtils.isEmpty(remoteDevice.getPictureUrl())) {
			String keyNamesList = keyNames.get(KeyCodeUtils.toKeyName(keycode));
			if (null != keyNamesList) {
				//编码后的红外码
				boolean sendResult = CodeSender.send(keyNamesList, remoteDevice.getPictureUrl(), sendCount, 
						remoteDevice.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
				sendCount++;
				if (!sendResult) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
					}
				} else {
					startBlink();
				}
			} 
		} else if (keyCodes != null && keyCodes.size() != 0) {
				//原始的红外码
			    byte[] code = keyCodes.get(keycode);
				if (null != code) {
					boolean sendResult = CodeSender.send(code,  sendCount, remoteDevice.getPort(), 
							EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
					sendCount++;//裸码
					if (!sendResult) {
						if (!RemoteControlUtils.isConnected()) {
							MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
						} else {
							MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
						}
					} else {
						startBlink();
					}
				}
		   }
		}

	
	/**
	 * Wires the six key buttons and the remote button to onClick; sendSingleButton is only looked
	 * up here, since startBlink drives its image.
	 */
	private void initViews(){
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		volDeleteButton = (ImageView) rootView.findViewById(R.id.vol_delete);
		volDeleteButton.setOnClickListener(this);
		volAddButton = (ImageView) rootView.findViewById(R.id.vol_add);
		volAddButton.setOnClickListener(this);
		chDeleteButton = (ImageView) rootView.findViewById(R.id.ch_delete);
		chDeleteButton.setOnClickListener(this);
		chAddButton = (ImageView) rootView.findViewById(R.id.ch_add);
		chAddButton.setOnClickListener(this);
		muteButton = (ImageView) rootView.findViewById(R.id.mute);
		muteButton.setOnClickListener(this);
		sendSingleButton = (ImageView) rootView.findViewById(R.id.send_single);
		remoteButton = (ImageView) rootView.findViewById(R.id.remote);
		remoteButton.setOnClickListener(this);
		remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
		ImageView remoteLibButton = (ImageView) rootView.findViewById(R.id.remote_lib);
		remoteLibButton.setImageDrawable(getResources().getDrawable(R.drawable.n_tv_lib));
		// The label prefers the address, then the MAC, each followed by the default TV name; with
		// neither, only the default name is shown, and a null device leaves the label as inflated.
		if(remoteDevice !=null){
			if(!TextUtils.isEmpty(remoteDevice.getAddress())){
				remoteNameView.setText(remoteDevice.getAddress()+getResources().getString(R.string.n_remote_name_deful_tv));
			}else if(!TextUtils.isEmpty(remoteDevice.getMac())){
				remoteNameView.setText(remoteDevice.getMac()+getResources().getString(R.string.n_remote_name_deful_tv));
			}else {
				remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_tv));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each key vibrates for 100 ms before sending; the remote button launches
		// RemoteEntryLauncher with the host activity.
		switch (v.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			sendKey(0x200B);
        	break;
        case R.id.remote:
        	vibrator.vibrate(100);
        	RemoteEntryLauncher.launch(getActivity());
        	break;
        case R.id.mute:
			vibrator.vibrate(100);
			sendKey(0x200D);
        	break;
        case R.id.vol_add://加
			vibrator.vibrate(100);
			sendKey(0x2009);
			break;
		case R.id.vol_delete://减
			vibrator.vibrate(100);
			sendKey(0x2001);
			break;
		case R.id.ch_add://频道加
			vibrator.vibrate(100);
			sendKey(0x2003);
			break;
		case R.id.ch_delete://频道减
			vibrator.vibrate(100);
			sendKey(0x2007);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.n_remote_layout_tv, container, false);
		vibrator = (Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		initViews();
		bitmapOff =  BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
		bitmapOn =  BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The image is cleared before recycling so the view never draws a recycled bitmap; the
		// null check limits this to fragments whose view was built.
		if (sendSingleButton != null) {
			sendSingleButton.setImageBitmap(null);
			BitmapUtils.recycle(bitmapOff);
			BitmapUtils.recycle(bitmapOn);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remoteDevice = (RemoteDeviceInfo) getArguments().getSerializable("device");
		// Each fragment instance starts with no blink in progress.
		blinking = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag makes the next startBlink take the first-press branch and redraw the
		// lit image.
		blinking = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads the tables only while keyCodes is empty, but builds no grid items.
		if (keyCodes.size() == 0) {
			if(!TextUtils.isEmpty(remoteDevice.getIp())){
				//原始的红外码
				keyCodes =IrCodeEncoder.buildKeyCodes(remoteDevice.getIp(), 5);
			}
			if (!TextUtils.isEmpty(remoteDevice.getName())) {
				try {
					//编码后的红外码
					keyNames=RemoteCodec.parseJsonMapOrEmpty(remoteDevice.getName());
					codesByName = RemoteCodec.encodeAll(remoteDevice.getPictureUrl(),  keyNames);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Set by startBlink and cleared in onCreate and onPause.
	 */
	boolean blinking = false;
	/**
	 * The first call sets blinking and shows the lit image; a call while blinking removes the
	 * pending reset and reposts it. Example: sends at 0 ms and 200 ms leave one reset due at 500
	 * ms.
	 */
	public void startBlink(){
		if (blinking) {
			handler.removeCallbacks(blinkReset);
		}else{
			blinking = true;
			refreshBlinkImage();
		}
		handler.postDelayed(blinkReset, 300);
	}
	
	/**
	 * Shows bitmapOn while blinking and bitmapOff otherwise; it touches a view, so it must run on
	 * the UI thread.
	 */
	public void refreshBlinkImage(){
		sendSingleButton.setImageBitmap(blinking ? bitmapOn : bitmapOff);
	}
	/**
	 * Created at field initialisation, so posted tasks run on the looper of the thread that
	 * constructs the fragment.
	 */
	final Handler handler = new Handler();
	/**
	 * These belong to each instance. Each onCreateView decodes and reassigns them, and onDestroy
	 * recycles them.
	 */
	private Bitmap bitmapOff, bitmapOn;
	/**
	 * A single task instance, so removeCallbacks in startBlink finds and cancels the one posted
	 * earlier.
	 */
	private Runnable blinkReset = new TVRemoteSimpleResetTask(this);
	
}
