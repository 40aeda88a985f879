/*
 * Drives a simple light remote screen with power, add, delete and four color buttons, a launcher
 * button, and a blink indicator. onCreate takes the RemoteDeviceInfo from the fragment arguments,
 * onCreateView binds the views and decodes the two indicator bitmaps, and onResume loads the named
 * codes while the index map is empty. Each button tap looks up bytes by a SimpleCommand name and
 * sends them. A successful send makes the indicator show its second image for a 300 ms window,
 * which later sends extend. The power button keeps its own on or off flag and flips it on every
 * tap.
 */
package com.jalrolor.app.remote.ui;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LightRemoteFragmentSimple extends BaseFragment implements OnClickListener{

	private static final String TAG = LightRemoteFragmentSimple.class.getSimpleName();
	/**
	 * Codes run from 1 to 24 in declaration order, so code - 1 is the ordinal that sendCommand
	 * expects. For example, ON has code 4, which gives index 3, and values()[3] is ON.
	 */
	public enum SimpleCommand {
		ADD(1),DELETE(2),OFF(3),ON(4),CR(5),CG(6),CB(7),CW(8),FLASH(9),STROBE(10),FADE(11),SMOOTH(12),C1(13),C2(14),C3(15),C4(16),C5(17),C6(18),C7(19),C8(20),C9(21),C10(22),C11(23),C12(24),;
		private int code;
		SimpleCommand(int code) {
			this.code = code;
		}
		@Override
		public String toString() {
			return String.valueOf(code);
		}
	}
	private View rootView;
	private RemoteDeviceInfo device;
	private Vibrator vibrator;
	private ImageView powerButton;
	private ImageView redeButton, gradeButton, deleteButton,addButton;
	private ImageView blueButton, writeButton, sendSingleButton,remoteButton;

    private Map<Integer, byte[]> codeBytesByIndex = new HashMap<Integer, byte[]>();
    private Map<String, byte[]> codeBytesByName = new HashMap<String, byte[]>();
    private List<String> names = new ArrayList<String>();
    private int selectedIndex = 0;
    
    private TextView remoteNameView;
    private int sendIndex;
    /**
     * Starts false, so the first power tap sends ON, and it flips whether or not the send worked.
     */
    private boolean powerOn;
    /**
     * Held per instance. Decoded in onCreateView and recycled in onDestroy.
     */
    private Bitmap onBitmap, offBitmap;
    
    /**
     * 发送按键操作
     */
    private void sendCommand(int index) {
        // Looks up bytes by constant name. Missing bytes skip the send, the sendIndex increment
        // and the blink.
        String name = SimpleCommand.values()[index].name();
        byte[] bs = codeBytesByName.get(name);
        if (bs != null) {
            Logger.logDebug(TAG, bs.toString());

            final boolean result = CodeSender.send(bs, sendIndex, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
            sendIndex++;
            if (!result) {
            	if (!RemoteControlUtils.isConnected()) {
            		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				}else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
            }else {
            	// Only a successful send starts the blink.
            	startBlink();
            }
        }
    }

	private void bindViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		redeButton = (ImageView) rootView.findViewById(R.id.rede);
		redeButton.setOnClickListener(this);
		gradeButton = (ImageView) rootView.findViewById(R.id.grade);
		gradeButton.setOnClickListener(this);
		deleteButton = (ImageView) rootView.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		addButton = (ImageView) rootView.findViewById(R.id.add);
		addButton.setOnClickListener(this);
		blueButton = (ImageView) rootView.findViewById(R.id.blue);
		blueButton.setOnClickListener(this);
		writeButton = (ImageView) rootView.findViewById(R.id.wirte);
		writeButton.setOnClickListener(this);
		
		// Gets no click listener, because it only shows the blink state.
		sendSingleButton = (ImageView) rootView.findViewById(R.id.send_single);
		
		remoteButton = (ImageView) rootView.findViewById(R.id.remote);
		remoteButton.setOnClickListener(this);
		remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
		Drawable drawable = getResources().getDrawable(R.drawable.n_light_lib);
		((ImageView)rootView.findViewById(R.id.remote_lib)).setImageDrawable(drawable);
		// The label prefers the device address, then its mac, then the default suffix alone. With
		// no device, the text is left as the layout sets it.
		if (device != null) {
			if (!TextUtils.isEmpty(device.getAddress())) {
				remoteNameView.setText(device.getAddress()+getResources().getString(R.string.n_remote_name_deful_light));
			}else if (!TextUtils.isEmpty(device.getMac())) {
				remoteNameView.setText(device.getMac()+getResources().getString(R.string.n_remote_name_deful_light));
			}else {
				remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_light));
			}
		}
	}
    
	/**
	 * True while the indicator shows offBitmap. startBlink and updateBlinkImage read it, and
	 * onCreate and onPause clear it.
	 */
	boolean isBlinking = false;
    final Handler handler = new Handler();
    private Runnable blinkTask = new LightRemoteSimpleResetTask(this);
    /**
     * Posts blinkTask 300 ms ahead. A send while already blinking cancels the pending task and
     * posts it again, so rapid sends extend a single blink instead of stacking tasks.
     */
    public void startBlink() {
        if (isBlinking) {
            handler.removeCallbacks(blinkTask);
        } else {
            isBlinking = true;
            updateBlinkImage();
        }
        handler.postDelayed(blinkTask, 300);
    }
    
    public void updateBlinkImage() {
		// Needs the bitmaps from onCreateView; before they are decoded, this sets a null image.
		sendSingleButton.setImageBitmap(isBlinking ? offBitmap : onBitmap);
	}
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			if (!powerOn) {
				sendCommand(SimpleCommand.ON.code - 1);
				powerOn = true;
			}else {
				sendCommand(SimpleCommand.OFF.code - 1);
				powerOn = false;
			}
			break;
		case R.id.add:
			vibrator.vibrate(100);
            sendCommand(SimpleCommand.ADD.code - 1);
			break;
		case R.id.delete:
			vibrator.vibrate(100);
            sendCommand(SimpleCommand.DELETE.code - 1);
			break;
		case R.id.remote:
			vibrator.vibrate(100);
			// Hands off to RemoteEntryLauncher instead of sending a code, so no blink follows.
			RemoteEntryLauncher.launch(getActivity());
			break;
		case R.id.rede:
			vibrator.vibrate(100);
			sendCommand(SimpleCommand.CR.code - 1);
			break;
		case R.id.blue:
			vibrator.vibrate(100);
			sendCommand(SimpleCommand.CB.code - 1);
			break;
		case R.id.grade:
			vibrator.vibrate(100);
			sendCommand(SimpleCommand.CG.code - 1);
			break;
		case R.id.wirte:
			vibrator.vibrate(100);
			sendCommand(SimpleCommand.CW.code - 1);
			break;
		default:
			break;
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
        isBlinking = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.n_remote_layout_light, container, false);
    	vibrator =(Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
    	bindViews();
    	onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.n_send_single);
		offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.n_send_single_1);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only if the view was built. The image is cleared before the bitmaps are recycled,
        // so the button no longer holds a recycled bitmap.
        if (sendSingleButton != null) {
			sendSingleButton.setImageBitmap(null);
			BitmapUtils.recycle(onBitmap);
			BitmapUtils.recycle(offBitmap);
		}
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads without checking the device state, unlike LightRemoteFragment1. An index map left
        // empty, for example because the ip is missing, makes each resume try again.
        if(codeBytesByIndex.size() == 0) {
	    
			if(device.getIp() != null) {
				codeBytesByIndex = IrCodeEncoder.buildKeyCodes(device.getIp(), 5);
			}
			if(device.getName() != null) {
				// A JSONException leaves the earlier name map in place, which starts out empty, so
				// taps find no bytes.
				try {
					Map<String,String> rawMap = RemoteCodec.parseJsonMapOrEmpty(device.getName());
					codeBytesByName = RemoteCodec.encodeAll(device.getPictureUrl(), rawMap);
					names = RemoteCodec.extractKeys(device.getName(), device.getType());
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
    }

	@Override
	public void onPause() {
		super.onPause();
		// Clears the flag, so the next successful send takes the not-blinking branch and swaps the
		// image again.
		isBlinking = false;
	}

}
