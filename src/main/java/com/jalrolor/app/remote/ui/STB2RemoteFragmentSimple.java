/*
 * A remote-control fragment that turns key-button taps into infrared sends and briefly switches a
 * send indicator image after each successful send. A tap vibrates for 100 ms and passes a fixed
 * integer key to sendCode, which looks up a byte buffer in codeMap and hands it to CodeSender
 * together with a running send index, the device port and the emitter and headset states. codeMap
 * starts empty and is filled in onResume from IrCodeEncoder, so sends only work after the first
 * resume finds an IP on the device. The device comes from the fragment arguments in onCreate,
 * views and bitmaps are set up in onCreateView, and the bitmaps are recycled in onDestroy.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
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

public class STB2RemoteFragmentSimple extends BaseFragment implements OnClickListener{

	private static final String TAG = STB2RemoteFragmentSimple.class.getSimpleName();
	
	private View rootView;
	
	private ImageView powerButton;
	private ImageView volDeleteButton;
	private ImageView volAddButton;
	private ImageView chDeleteButton;
	private ImageView chAddButton;
	private ImageView sendSingleButton;
	private ImageView playButton;
	private ImageView muteButton;
	private ImageView remoteButton;

	private Bitmap idleBitmap, activeBitmap;
	private TextView remoteNameView;
	private RemoteDeviceInfo device;
	private Vibrator vibrator;
	/**
	 * Passed to CodeSender on every send attempt and never reset, so it keeps counting for the
	 * life of this fragment instance.
	 */
	private int sendIndex;
	/**
	 * Maps a button's integer key to its encoded buffer; onResume replaces the whole map rather
	 * than adding entries to it.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, byte[]> codeMap = new HashMap<Integer, byte[]>();
	

	
	/**
	 * Needs rootView to be inflated first; sendSingleButton gets no click listener and only shows
	 * the sending state through updateSendImage.
	 */
	private void bindViews() {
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
		sendSingleButton = (ImageView) rootView.findViewById(R.id.send_single);
		playButton = (ImageView) rootView.findViewById(R.id.play);
		playButton.setOnClickListener(this);
		muteButton = (ImageView) rootView.findViewById(R.id.mute);
		muteButton.setOnClickListener(this);
		
		remoteButton = (ImageView) rootView.findViewById(R.id.remote);
		remoteButton.setOnClickListener(this);
		remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
		// The label prefers the address, then the MAC, then the bare suffix; with a null device
		// the layout's own text stays.
		if (device != null) {
			if (!TextUtils.isEmpty(device.getAddress())) {
				remoteNameView.setText(device.getAddress() + getResources().getString(R.string.n_remote_name_deful_stb2));
			}else if (!TextUtils.isEmpty(device.getMac())) {
				remoteNameView.setText(device.getMac() + getResources().getString(R.string.n_remote_name_deful_stb2));
			}else {
				remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_stb2));
			}
		}
	}
	
	private void sendCode(int frameNumber) {
		// A key that is absent, for example before onResume has filled codeMap, makes the tap do
		// nothing at all.
		byte[] irBuffer = codeMap.get(frameNumber);
		if (irBuffer != null) {
			Logger.logDebug(TAG, irBuffer.toString());
			boolean irSentOk = CodeSender.send(irBuffer,
					sendIndex, device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Counts failed attempts as well as successful ones.
			sendIndex++;
			if (!irSentOk) {
				// The toast depends on the connection state: no connection gives the general
				// failure text, and a live connection gives the code failure text.
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				}else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			
			} else {
				startRepeat();
			}
		}
	}
	
	private Runnable sendRunnable = new STB2RemoteResetTask(this);
	boolean isSending = false;
	final Handler handler = new Handler();
	public void startRepeat() {
		// A send during the pending window cancels the queued task so the 300 ms restarts from the
		// latest send; sends at 0 ms and 200 ms run the task once, at 500 ms.
		if (isSending) {
			handler.removeCallbacks(sendRunnable);
		} else {
			isSending = true;
			// The image changes only on the move from idle into sending, not on every repeat.
			updateSendImage();
		}
		handler.postDelayed(sendRunnable, 300);
	}

	public void updateSendImage() {
		if (isSending) {
			sendSingleButton.setImageBitmap(activeBitmap);
		} else {
			sendSingleButton.setImageBitmap(idleBitmap);
		}
	}
	
	@Override
	public void onClick(View v) {
		// the numbers are the keys of the buttons' codes in codeMap
		switch(v.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			sendCode(76429);
			break;
		case R.id.remote:
			vibrator.vibrate(100);
			RemoteEntryLauncher.launch(getActivity());
			break;
		case R.id.play:
			vibrator.vibrate(100);
			sendCode(76385);
			break;
		case R.id.mute:
			vibrator.vibrate(100);
			sendCode(76405);
			break;
		case R.id.vol_add:
			vibrator.vibrate(100);
			sendCode(76421);
			break;
		case R.id.vol_delete:
			vibrator.vibrate(100);
			sendCode(76423);
			break;
		case R.id.ch_add:
			vibrator.vibrate(100);
			sendCode(76425);
			break;
		case R.id.ch_delete:
			vibrator.vibrate(100);
			sendCode(76427);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a serializable "device"; missing arguments throw here.
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.n_remote_layout_stb2, container, false);
		// Must run before bindViews is used for taps, since every key case calls vibrator.
		vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		bindViews();
		// Each instance keeps its own bitmaps, and each new view decodes them
		// again over the old ones.
		idleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
		activeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sendSingleButton != null) {
			sendSingleButton.setImageBitmap(null);
			// The image is cleared first so the view no longer draws a bitmap that is about to be
			// recycled.
			BitmapUtils.recycle(idleBitmap);
			BitmapUtils.recycle(activeBitmap);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// The map is built only once, so later resumes reuse it; a missing IP leaves it empty and
		// the toast shows on each resume.
		if (codeMap.size() == 0) {
			if (device.getIp() != null) {
				// The result replaces the empty map, and its keys must match the numbers used in
				// onClick for the buttons to send anything.
				codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 7);

			} else {
				MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
			}
		}
	}
}
