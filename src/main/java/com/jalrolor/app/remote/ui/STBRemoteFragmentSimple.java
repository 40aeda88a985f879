/*
 * Shows a reduced set-top-box remote with five sending buttons (power, volume up and down, channel
 * up and down) and one button that opens RemoteEntryLauncher. onResume loads the key-to-bytes map
 * only for device state 1. Each press vibrates and sends through CodeSender; a failure shows a
 * toast and a success calls startBlink, which swaps the send indicator image and posts blinkTask
 * to the handler 300 ms later. The two indicator bitmaps are decoded in onCreateView and recycled
 * in onDestroy.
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
import com.alnorix.jalrolor.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class STBRemoteFragmentSimple extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = STBRemoteFragmentSimple.class
			.getSimpleName();
	private RemoteDeviceInfo device;
	private View rootView;
	private ImageView powerButton;
	private ImageView volDeleteButton;
	private ImageView volAddButton;
	private ImageView chDeleteButton;
	private ImageView chAddButton;
	private ImageView sendSingleButton;

	private TextView remoteNameView;
	private ImageView remoteButton;
	private Vibrator vibrator;

	/**
	 * Passed to CodeSender and incremented after every attempt, whether it succeeded or not.
	 */
	private int sendIndex;

	private Map<Integer, byte[]> codes = new HashMap<Integer, byte[]>();

	private void initViews() {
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

		// Given no click listener; it only shows the send indicator image.
		sendSingleButton = (ImageView) rootView.findViewById(R.id.send_single);

		remoteButton = (ImageView) rootView.findViewById(R.id.remote);
		remoteButton.setOnClickListener(this);

		remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
		// Shows the address plus the default suffix, else the MAC plus the suffix, else the suffix
		// alone; with no device the layout text is left as is.
		if (device != null) {
			if (!TextUtils.isEmpty(device.getAddress())) {
				remoteNameView.setText(device.getAddress()
						+ getResources().getString(
								R.string.n_remote_name_deful_stb));
			} else if (!TextUtils.isEmpty(device.getMac())) {
				remoteNameView.setText(device.getMac()
						+ getResources().getString(
								R.string.n_remote_name_deful_stb));
			} else {
				remoteNameView.setText(getResources().getString(
						R.string.n_remote_name_deful_stb));
			}
		}
	}

	/**
	 * 闪烁
	 */
	boolean flashing = false;

	/**
	 * Uses the looper of the thread that constructs the fragment.
	 */
	final Handler handler = new Handler();

	/**
	 * Holds this fragment and is run by the handler 300 ms after each startBlink call.
	 */
	private Runnable blinkTask = new STBRemoteSimpleResetTask(this);

	private Bitmap offImage;
	private Bitmap onImage;

	/**
	 * A press while flashing cancels the pending task so the 300 ms delay restarts, for example
	 * presses 200 ms apart run the task 300 ms after the second; the first press sets flashing and
	 * updates the image.
	 */
	public void startBlink() {
		if (flashing) {
			handler.removeCallbacks(blinkTask);
		} else {
			flashing = true;
			updateBlinkImage();
		}
		handler.postDelayed(blinkTask, 300);
	}

	/**
	 * Chooses offImage while flashing and onImage otherwise, and leaves the image unchanged when
	 * RemoteControlUtils reports no connection.
	 */
	public void updateBlinkImage() {
		// 发射功能正常
		if (RemoteControlUtils.isConnected()) {
			sendSingleButton.setImageBitmap(flashing ? offImage : onImage);
		}
	}

	private void sendKeyCode(int resId) {
		byte[] code = codes.get(resId);
		if (code != null) {
			Logger.logDebug(TAG, code.toString());
			// Gets the device port, the emitter readiness and whether a wired headset is on; a
			// false result picks the toast by connection state.
			boolean flg = CodeSender.send(code, sendIndex, device.getPort(),
					EmitterManager.getInstance().isReady(), AudioController
							.getInstance().isWiredHeadsetOn());
			sendIndex++;
			if (!flg) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.code_send_failed_of_code));
				}
			} else {
				// Only a successful send starts the indicator blink.
				startBlink();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			sendKeyCode(0x4001);
			break;
		case R.id.vol_add:
			vibrator.vibrate(100);
			sendKeyCode(0x4025);
			break;
		case R.id.vol_delete:
			vibrator.vibrate(100);
			sendKeyCode(0x4027);
			break;
		case R.id.ch_add:
			vibrator.vibrate(100);
			sendKeyCode(0x4029);
			break;
		case R.id.ch_delete:
			vibrator.vibrate(100);
			sendKeyCode(0x402b);
			break;
		case R.id.remote:
			vibrator.vibrate(100);
			RemoteEntryLauncher.launch(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
		// Resetting here makes the first startBlink after creation take the branch that sets the
		// image.
		flashing = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.n_remote_layout_stb, container,
				false);
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		initViews();
		// Decoded after initViews, so sendSingleButton exists before startBlink can set either
		// bitmap.
		onImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.n_send_single);
		offImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.n_send_single_1);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The view only exists once onCreateView ran; its image is cleared before the bitmaps are
		// recycled so it no longer refers to them.
		if (sendSingleButton != null) {
			sendSingleButton.setImageBitmap(null);
			BitmapUtils.recycle(onImage);
			BitmapUtils.recycle(offImage);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so that the next startBlink after resuming sets flashing again and updates the
		// image.
		flashing = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// Codes are built only for state 1 and only while the map is empty; state 2 loads nothing,
		// so its keys have no entries.
		if (codes.size() == 0) {
			if (device.getState() == 2) {
			} else if (device.getState() == 1) {
				if (device.getIp() != null) {
					codes = IrCodeEncoder.buildKeyCodes(device.getIp(),
							1);
				} else {
					// 目录中找不到对应的码文件
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.no_found_code_match));
				}
			}
		}
	}
}
