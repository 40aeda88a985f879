/*
 * Drives a set-top-box remote screen from layout x_remote_stb2. Every button except the number
 * button is tied to one integer key code; a press vibrates, looks up that key's bytes in codeMap
 * and passes them to CodeSender with the device port and the emitter and headset state. onCreate
 * reads the device from the arguments, onCreateView inflates the views and gets the vibrator, and
 * onResume loads codeMap when it is empty. Sends therefore only happen after a resume has loaded
 * codes.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewAnimator;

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

public class STB2RemoteFragment1 extends BaseFragment implements View.OnClickListener{
	private final static String TAG = STB2RemoteFragment1.class.getSimpleName();
	/**
	 * getArguments() must hold a RemoteDeviceInfo under "device". onResume and sendCode
	 * dereference it without a null check.
	 */
	private RemoteDeviceInfo device;
	private ImageView powerButton;
	private ImageView playButton;
	private ImageView volAddButton;
	private ImageView volDeleteButton;
	private ImageView chAddButton;
	private ImageView chDeleteButton;
	/**
	 * Not tied to a key code; in onClick it only toggles titleSwitcher.
	 */
	private ImageView numButton;
	private ImageView upButton;
	private ImageView leftButton;
	private ImageView okButton;
	private ImageView rightButton;
	private ImageView downButton;
	private ImageView backButton;
	private ImageView muteButton;
	private ImageView oneButton;
	private ImageView twoButton;
	private ImageView threeButton;
	private ImageView fourButton;
	private ImageView fiveButton;
	private ImageView sixButton;
	private ImageView sevenButton;
	private ImageView eightButton;
	private ImageView nineButton;
	private ImageView zeroButton;
	private ViewAnimator titleSwitcher;
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Passed to CodeSender.send and starts at 0. It goes up by one after each found key, whether
	 * or not the send succeeded.
	 */
	private int sendCount;
	/**
	 * Maps integer key codes to code bytes, with the SparseArray lint hint suppressed. onResume
	 * replaces it as a whole.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, byte[]> codeMap =  new HashMap<Integer, byte[]>();
	private Vibrator vibrator;
	private View rootView;
	/**
	 * Needs rootView from onCreateView. Every button gets this fragment as its listener, so each
	 * id bound here needs a matching case in onClick.
	 */
	private void initViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		playButton = (ImageView) rootView.findViewById(R.id.play);
		playButton.setOnClickListener(this);
		volAddButton = (ImageView) rootView.findViewById(R.id.vol_add);
		volAddButton.setOnClickListener(this);
		volDeleteButton = (ImageView) rootView.findViewById(R.id.vol_delete);
		volDeleteButton.setOnClickListener(this);
		numButton = (ImageView) rootView.findViewById(R.id.num);
		numButton.setOnClickListener(this);
		chAddButton = (ImageView) rootView.findViewById(R.id.ch_add);
		chAddButton.setOnClickListener(this);	
		chDeleteButton = (ImageView) rootView.findViewById(R.id.ch_delete);
		chDeleteButton.setOnClickListener(this);	
		// This id comes from a different R class, and the up case in onClick uses the same one;
		// both must change together or presses on this button match no case.
		upButton = (ImageView) rootView.findViewById(com.jalrolor.app.rongimuikit.R.id.up);
		upButton.setOnClickListener(this);	
		leftButton = (ImageView) rootView.findViewById(R.id.left);
		leftButton.setOnClickListener(this);
		okButton = (ImageView) rootView.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		rightButton = (ImageView) rootView.findViewById(R.id.right);
		rightButton.setOnClickListener(this);
		downButton = (ImageView) rootView.findViewById(R.id.down);
		downButton.setOnClickListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		muteButton = (ImageView) rootView.findViewById(R.id.mute);
		muteButton.setOnClickListener(this);
		oneButton = (ImageView) rootView.findViewById(R.id.one);
		oneButton.setOnClickListener(this);
		twoButton = (ImageView) rootView.findViewById(R.id.two);
		twoButton.setOnClickListener(this);
		threeButton = (ImageView) rootView.findViewById(R.id.three);
		threeButton.setOnClickListener(this);
		fourButton = (ImageView) rootView.findViewById(R.id.four);
		fourButton.setOnClickListener(this);
		fiveButton = (ImageView) rootView.findViewById(R.id.five);
		fiveButton.setOnClickListener(this);
		sixButton = (ImageView) rootView.findViewById(R.id.six);
		sixButton.setOnClickListener(this);
		sevenButton = (ImageView) rootView.findViewById(R.id.seven);
		sevenButton.setOnClickListener(this);
		// The id is spelled eigt here and in onClick, and both must keep the same name.
		eightButton = (ImageView) rootView.findViewById(R.id.eigt);
		eightButton.setOnClickListener(this);
		nineButton = (ImageView) rootView.findViewById(R.id.nine);
		nineButton.setOnClickListener(this);
		zeroButton = (ImageView) rootView.findViewById(R.id.zero);
		zeroButton.setOnClickListener(this);
		titleSwitcher = (ViewAnimator) rootView.findViewById(R.id.stbtv_title_bar_switcher);
		inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterout);
		titleSwitcher.setInAnimation(inAnimation);
		titleSwitcher.setOutAnimation(outAnimation);
	}
	// Sends the code stored for the key, if any, and counts the send
	private void sendCode(int keycode){
		// A key missing from the table ends the call with no send, no count change and no message.
		byte[] data = codeMap.get(keycode);
		if(data != null){
			Logger.logDebug(TAG, data.toString());
			// Readiness and headset flags are read fresh on each press; the boolean result reports
			// success.
			boolean sendRet = CodeSender.send(data, sendCount, device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Counted before the result is checked, so failed sends also advance it.
			sendCount++;
			// Chooses between two failure messages by RemoteControlUtils.isConnected().
			if (!sendRet) {
				if (!RemoteControlUtils.isConnected())
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				else
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
			}
			// Runs after every found key, successful or not, and only a RemoteWorkPageActivity
			// host is told to refresh its menu icon and call openChannelZero.
			if (getActivity() instanceof RemoteWorkPageActivity) {
				if (getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Each handled button vibrates for 100 ms first, even if no code is stored for its key.
		switch (v.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			sendCode(76429);
			break;
		case R.id.play:
			vibrator.vibrate(100);
			sendCode(76385);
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
		// Sends the same key, 76411, that the up button uses in the stb2 layout's handler.
		case com.jalrolor.app.rongimuikit.R.id.up:
			vibrator.vibrate(100);
			sendCode(76411);
			break;
		case R.id.left:
			vibrator.vibrate(100);
			sendCode(76413);
			break;
		case R.id.ok:
			vibrator.vibrate(100);
			sendCode(76415);
			break;
		case R.id.right:
			vibrator.vibrate(100);
			sendCode(76417);
			break;
		case R.id.down:
			vibrator.vibrate(100);
			sendCode(76419);
			break;
		case R.id.back:
			vibrator.vibrate(100);
			sendCode(76409);
			break;
		case R.id.mute:
			vibrator.vibrate(100);
			sendCode(76405);
			break;
		case R.id.one:
			vibrator.vibrate(100);
			sendCode(76387);
			break;
		case R.id.two:
			vibrator.vibrate(100);
			sendCode(76389);
			break;
		case R.id.three:
			vibrator.vibrate(100);
			sendCode(76391);
			break;
		case R.id.four:
			vibrator.vibrate(100);
			sendCode(76393);
			break;
		case R.id.five:
			vibrator.vibrate(100);
			sendCode(76395);
			break;
		case R.id.six:
			vibrator.vibrate(100);
			sendCode(76397);
			break;
		case R.id.seven:
			vibrator.vibrate(100);
			sendCode(76399);
			break;
		case R.id.eigt:
			vibrator.vibrate(100);
			sendCode(76401);
			break;
		case R.id.nine:
			vibrator.vibrate(100);
			sendCode(76403);
			break;
		case R.id.zero:
			vibrator.vibrate(100);
			sendCode(76407);
			break;
		case R.id.num:
			vibrator.vibrate(100);
			// Showing child stbtv_child0 leads to index 1, anything else to index 0, so repeated
			// presses alternate the title views.
			if (titleSwitcher.getCurrentView().getId() == R.id.stbtv_child0) {
				titleSwitcher.setDisplayedChild(1);
			} else {
				titleSwitcher.setDisplayedChild(0);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onResume and sendCode, which both read device.
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container attaches the returned view.
		rootView = inflater.inflate(R.layout.x_remote_stb2, container, false);
		// Set before initViews registers listeners, so onClick always has a vibrator.
		vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
		initViews();
		return rootView;
	}
	
	/**
	 * Frees nothing of its own; codeMap and sendCount stay with the instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// Load the code table once: state 2 uses learned codes, state 1 matched codes
		if(codeMap.size() == 0){
			// State 2 parses codes from getIp(), and state 1 builds them with 7 as the second
			// argument. Other states, or a null getIp(), leave the map empty and retry on the next
			// resume.
			if(device.getState() == 2){
				if (device.getIp() != null) {
					codeMap = IrCodeEncoder.parseKeyCodes(device.getIp());
				}else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_study));
				}
			}else if(device.getState() == 1){
				if (device.getIp() != null) {
					codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 7);
				}else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
				}
			}
		}
	}
}
