/*
 * Drives a set-top-box remote screen. Every button except the number button is tied to one integer
 * key code, and a press looks up that key's bytes in codeMap and hands them to CodeSender together
 * with the device port and the emitter and headset state. The calls must come in lifecycle order:
 * onCreate reads the device from the arguments, onCreateView inflates the layout and gets the
 * vibrator, and onResume fills codeMap. Clicks can therefore only send after a resume has loaded
 * codes. updateButtonImages picks each button's drawable by whether its key is in the map, and the
 * number button only flips the title switcher between its two children.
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

public class STB2RemoteFragment extends BaseFragment implements View.OnClickListener{
	private final static String TAG = STB2RemoteFragment.class.getSimpleName();
	/**
	 * getArguments() must hold a RemoteDeviceInfo under "device". onResume reads its state and
	 * getIp(), and sendCode reads its port, with no null check.
	 */
	private RemoteDeviceInfo device;
	private ImageView powerButton;
	private ImageView playButton;
	private ImageView volAddButton;
	private ImageView volDeleteButton;
	private ImageView chAddButton;
	private ImageView chDeleteButton;
	/**
	 * The only button with no key code: in onClick it toggles titleSwitcher and sends nothing.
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
	/**
	 * Needs at least two children, because the number button alternates between index 0 and 1,
	 * using inAnimation and outAnimation.
	 */
	private ViewAnimator titleSwitcher;
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Passed to CodeSender.send and starts at 0. It rises by one after every lookup that found
	 * data, whether or not the send succeeded, so the first found key goes out with 0 and the next
	 * with 1.
	 */
	private int sendCount;
	/**
	 * Keys are the integer key codes used by onClick and updateButtonImages. The lint hint to use
	 * SparseArray is suppressed so a plain HashMap can hold them. onResume replaces the whole map
	 * with whatever the encoder returns.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, byte[]> codeMap =  new HashMap<Integer, byte[]>();
	private Vibrator vibrator;
	private View rootView;
	/**
	 * Must run after rootView is inflated. It registers this fragment as the click listener of
	 * every button, so all presses reach onClick, which switches on the view id; a button added
	 * here also needs a case there.
	 */
	private void initViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.stb2_power);
		powerButton.setOnClickListener(this);
		playButton = (ImageView) rootView.findViewById(R.id.stb2_play);
		playButton.setOnClickListener(this);
		volAddButton = (ImageView) rootView.findViewById(R.id.stb2_vol_add);
		volAddButton.setOnClickListener(this);
		volDeleteButton = (ImageView) rootView.findViewById(R.id.stb2_vol_delete);
		volDeleteButton.setOnClickListener(this);
		numButton = (ImageView) rootView.findViewById(R.id.stb2_number);
		numButton.setOnClickListener(this);
		chAddButton = (ImageView) rootView.findViewById(R.id.stb2_ch_add);
		chAddButton.setOnClickListener(this);	
		chDeleteButton = (ImageView) rootView.findViewById(R.id.stb2_ch_delete);
		chDeleteButton.setOnClickListener(this);	
		upButton = (ImageView) rootView.findViewById(R.id.stb2_up);
		upButton.setOnClickListener(this);	
		leftButton = (ImageView) rootView.findViewById(R.id.stb2_left);
		leftButton.setOnClickListener(this);
		okButton = (ImageView) rootView.findViewById(R.id.stb2_ok);
		okButton.setOnClickListener(this);
		rightButton = (ImageView) rootView.findViewById(R.id.stb2_right);
		rightButton.setOnClickListener(this);
		downButton = (ImageView) rootView.findViewById(R.id.stb2_down);
		downButton.setOnClickListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.stb2_back);
		backButton.setOnClickListener(this);
		muteButton = (ImageView) rootView.findViewById(R.id.stb2_mnue);
		muteButton.setOnClickListener(this);
		oneButton = (ImageView) rootView.findViewById(R.id.stb2_one);
		oneButton.setOnClickListener(this);
		twoButton = (ImageView) rootView.findViewById(R.id.stb2_two);
		twoButton.setOnClickListener(this);
		threeButton = (ImageView) rootView.findViewById(R.id.stb2_three);
		threeButton.setOnClickListener(this);
		fourButton = (ImageView) rootView.findViewById(R.id.stb2_four);
		fourButton.setOnClickListener(this);
		fiveButton = (ImageView) rootView.findViewById(R.id.stb2_five);
		fiveButton.setOnClickListener(this);
		sixButton = (ImageView) rootView.findViewById(R.id.stb2_six);
		sixButton.setOnClickListener(this);
		sevenButton = (ImageView) rootView.findViewById(R.id.stb2_seven);
		sevenButton.setOnClickListener(this);
		eightButton = (ImageView) rootView.findViewById(R.id.stb2_eight);
		eightButton.setOnClickListener(this);
		nineButton = (ImageView) rootView.findViewById(R.id.stb2_nine);
		nineButton.setOnClickListener(this);
		zeroButton = (ImageView) rootView.findViewById(R.id.stb2_zero);
		zeroButton.setOnClickListener(this);
		titleSwitcher = (ViewAnimator) rootView.findViewById(R.id.title_bar_switcher_stb2);
		// These play whenever titleSwitcher changes its displayed child, in both directions.
		inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterout);
		titleSwitcher.setInAnimation(inAnimation);
		titleSwitcher.setOutAnimation(outAnimation);
	}
	// Buttons without a code in the table get the "_01" image
	private void updateButtonImages() {
		// Each key checked here is the one onClick sends for the same button; for example, power
		// uses 76429 in both places. The image therefore shows whether a press will find a code to
		// send.
		if(codeMap.get(76429) == null){
			powerButton.setImageResource(R.drawable.power_01);
		}else {
			powerButton.setImageResource(R.drawable.power);
		}
		if(codeMap.get(76405) == null){
			muteButton.setImageResource(R.drawable.dvd_metu_01);
		}else {
			muteButton.setImageResource(R.drawable.dvd_metu);
		}
		// Volume down and channel down share the delete_btn drawables, and the two up buttons
		// share add_btn, so only their keys tell them apart.
		if(codeMap.get(76423) == null){
			volDeleteButton.setImageResource(R.drawable.delete_btn_01);
		}else {
			volDeleteButton.setImageResource(R.drawable.delete_btn);
		}
		if(codeMap.get(76421) == null){
			volAddButton.setImageResource(R.drawable.add_btn_01);
		}else {
			volAddButton.setImageResource(R.drawable.add_btn);
		}
		if(codeMap.get(76427) == null){
			chDeleteButton.setImageResource(R.drawable.delete_btn_01);
		}else {
			chDeleteButton.setImageResource(R.drawable.delete_btn);
		}
		if(codeMap.get(76425) == null){
			chAddButton.setImageResource(R.drawable.add_btn_01);
		}else {
			chAddButton.setImageResource(R.drawable.add_btn);
		}
		if(codeMap.get(76411) == null){
			upButton.setImageResource(R.drawable.up_01);
		}else {
			upButton.setImageResource(R.drawable.up);
		}
		if(codeMap.get(76413) == null){
			leftButton.setImageResource(R.drawable.r_left_01);
		}else {
			leftButton.setImageResource(R.drawable.r_left);
		}
		if(codeMap.get(76417) == null){
			rightButton.setImageResource(R.drawable.rright_01);
		}else {
			rightButton.setImageResource(R.drawable.rright);
		}
		if(codeMap.get(76419) == null){
			downButton.setImageResource(R.drawable.down_01);
		}else {
			downButton.setImageResource(R.drawable.down);
		}
		if(codeMap.get(76415)== null){
			okButton.setImageResource(R.drawable.ok_01);
		}else {
			okButton.setImageResource(R.drawable.ok);
		}
		if(codeMap.get(76409) == null){
			backButton.setImageResource(R.drawable.tvback_01);
		}else {
			backButton.setImageResource(R.drawable.tvback);
		}
		if(codeMap.get(76385) == null){
			playButton.setImageResource(R.drawable.dvd_play_01);
		}else {
			playButton.setImageResource(R.drawable.dvd_play);
		}
		if(codeMap.get(76387) == null){
			oneButton.setImageResource(R.drawable.one_01);
		}else {
			oneButton.setImageResource(R.drawable.one);
		}
		if(codeMap.get(76389) == null){
			twoButton.setImageResource(R.drawable.two_01);
		}else {
			twoButton.setImageResource(R.drawable.two);
		}
		if(codeMap.get(76391) == null){
			threeButton.setImageResource(R.drawable.three_01);
		}else {
			threeButton.setImageResource(R.drawable.three);
		}
		if(codeMap.get(76393) == null){
			fourButton.setImageResource(R.drawable.four_01);
		}else {
			fourButton.setImageResource(R.drawable.four);
		}
		if(codeMap.get(76395) == null){
			fiveButton.setImageResource(R.drawable.five_01);
		}else {
			fiveButton.setImageResource(R.drawable.five);
		}
		if(codeMap.get(76397) == null){
			sixButton.setImageResource(R.drawable.six_01);
		}else {
			sixButton.setImageResource(R.drawable.six);
		}
		if(codeMap.get(76399) == null){
			sevenButton.setImageResource(R.drawable.seven_01);
		}else {
			sevenButton.setImageResource(R.drawable.seven);
		}
		if(codeMap.get(76401) == null){
			eightButton.setImageResource(R.drawable.eight_01);
		}else {
			eightButton.setImageResource(R.drawable.eight);
		}
		if(codeMap.get(76403) == null){
			nineButton.setImageResource(R.drawable.nine_01);
		}else {
			nineButton.setImageResource(R.drawable.nine);
		}
		if(codeMap.get(76407) == null){
			zeroButton.setImageResource(R.drawable.zero_01);
		}else {
			zeroButton.setImageResource(R.drawable.zero);
		}
	}
	// Sends the code stored for the key, if any, and counts the send
	private void sendCode(int keycode){
		// When the loaded table lacks this key, nothing more happens: no send, no count change and
		// no toast, only the vibration onClick already made.
		byte[] data = codeMap.get(keycode);
		if(data != null){
			Logger.logDebug(TAG, data.toString());
			// The boolean result reports whether the send worked. The emitter readiness and
			// wired-headset flags are read fresh on every press.
			boolean sendRet = CodeSender.send(data, sendCount, device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Incremented before the result is checked, so failed sends also move the count on.
			sendCount++;
			if (!sendRet) {
				// On failure, one of two messages is picked by RemoteControlUtils.isConnected():
				// one when not connected, the other when connected but the send still failed.
				if (!RemoteControlUtils.isConnected())
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				else
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
			}
			// Runs after every found key, failed or not, letting a RemoteWorkPageActivity host
			// refresh its menu icon and call openChannelZero. Any other host gets no callback.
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
		// Each handled button vibrates for 100 ms before its action, even when sendCode then finds
		// no data for the key.
		switch (v.getId()) {
		case R.id.stb2_power:
			vibrator.vibrate(100);
			sendCode(76429);
			break;
		case R.id.stb2_play:
			vibrator.vibrate(100);
			sendCode(76385);
			break;
		case R.id.stb2_vol_add:
			vibrator.vibrate(100);
			sendCode(76421);
			break;
		case R.id.stb2_vol_delete:
			vibrator.vibrate(100);
			sendCode(76423);
			break;
		// If the child with id stb2_child0 is showing, index 1 is shown; otherwise index 0 is.
		// Repeated presses therefore alternate the two title views.
		case R.id.stb2_number:
			vibrator.vibrate(100);
			if (titleSwitcher.getCurrentView().getId() == R.id.stb2_child0) {
				titleSwitcher.setDisplayedChild(1);
			} else {
				titleSwitcher.setDisplayedChild(0);
			}
			break;
		case R.id.stb2_ch_add:
			vibrator.vibrate(100);
			sendCode(76425);
			break;
		case R.id.stb2_ch_delete:
			vibrator.vibrate(100);
			sendCode(76427);
			break;
		case R.id.stb2_up:
			vibrator.vibrate(100);
			sendCode(76411);
			break;
		case R.id.stb2_left:
			vibrator.vibrate(100);
			sendCode(76413);
			break;
		case R.id.stb2_ok:
			vibrator.vibrate(100);
			sendCode(76415);
			break;
		case R.id.stb2_right:
			vibrator.vibrate(100);
			sendCode(76417);
			break;
		case R.id.stb2_down:
			vibrator.vibrate(100);
			sendCode(76419);
			break;
		case R.id.stb2_back:
			vibrator.vibrate(100);
			sendCode(76409);
			break;
		case R.id.stb2_mnue:
			vibrator.vibrate(100);
			sendCode(76405);
			break;
		case R.id.stb2_one:
			vibrator.vibrate(100);
			sendCode(76387);
			break;
		case R.id.stb2_two:
			vibrator.vibrate(100);
			sendCode(76389);
			break;
		case R.id.stb2_three:
			vibrator.vibrate(100);
			sendCode(76391);
			break;
		case R.id.stb2_four:
			vibrator.vibrate(100);
			sendCode(76393);
			break;
		case R.id.stb2_five:
			vibrator.vibrate(100);
			sendCode(76395);
			break;
		case R.id.stb2_six:
			vibrator.vibrate(100);
			sendCode(76397);
			break;
		case R.id.stb2_seven:
			vibrator.vibrate(100);
			sendCode(76399);
			break;
		case R.id.stb2_eight:
			vibrator.vibrate(100);
			sendCode(76401);
			break;
		case R.id.stb2_nine:
			vibrator.vibrate(100);
			sendCode(76403);
			break;
		case R.id.stb2_zero:
			vibrator.vibrate(100);
			sendCode(76407);
			break;
		// Clicks from views with any other id are ignored.
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView and onResume, which both rely on device being set here.
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container attaches the returned view itself.
		rootView = inflater.inflate(R.layout.r_remote_stb2, container, false);
		// onClick uses this vibrator. It is set before initViews registers listeners, so no click
		// can arrive earlier.
		vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
		// initViews reads rootView, so it must follow the inflate above.
		initViews();
		return rootView;
	}
	
	/**
	 * Releases nothing of its own; codeMap and sendCount live as long as this instance.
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
			// State 2 parses codes from getIp(), and state 1 builds them from getIp() with 7 as
			// the second argument. Any other state, or a null getIp(), leaves the map empty, so
			// the load is tried again on the next resume.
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
			// Only runs on a resume that found the map empty, so once codes are loaded later
			// resumes skip both the load and the image refresh.
			updateButtonImages();
		}
	}
}
