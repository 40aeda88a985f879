/*
 * Remote-control screen that sends infrared codes to a TV and a set-top box from one layout.
 * onCreate reads a RemoteDeviceInfo from the arguments. onCreateView inflates the layout and wires
 * every control to onClick. onResume splits three '&'-joined device fields into TV and set-top-box
 * halves, giving byte codes, JSON key-name code maps and protocol names. onClick turns each button
 * into a numeric key and calls sendTvKey or sendStbKey; both prefer the string map over the byte
 * map and share one sendIndex counter, while set-top-box key numbers depend on the mode digit
 * parsed in onResume.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 机顶盒和电视遥控器
 */
public class STBANDTVRemoteFragment extends BaseFragment implements View.OnClickListener {
	private static final String tag = STBANDTVRemoteFragment.class.getSimpleName();

	private ImageView powerToggleButton;
	private TextView moreChannelText;
	private TextView moreChannelText1;
	private ImageView stbUpButton;
	private ImageView stbLeftButton;
	private ImageView stbRightButton;
	private ImageView stbDownButton;
	private ImageView stbOkButton;
	private ImageView stbOneButton;
	private ImageView stbTwoButton;
	private ImageView stbThreeButton;
	private ImageView stbFourButton;
	private ImageView stbFiveButton;
	private ImageView stbSixButton;
	private ImageView stbSevenButton;
	private ImageView stbEightButton;
	private ImageView stbNineButton;
	private ImageView stbZeroButton;
	private Vibrator vibrator;

	private ViewAnimator titleBarSwitcher;
	private Animation inAnimation;
	private Animation outAnimation;
	private View rootView;

	/**
	 * Protocol names passed along with string codes; each is assigned only in onResume and only
	 * when its half of the picture-URL field is not noCodeProtocol, otherwise it keeps its
	 * previous value, null at first.
	 */
	private String tvProtocol, stbProtocol;
	private RemoteDeviceInfo device;
	/**
	 * Codes keyed by the numeric key value, built by IrCodeEncoder from the halves of the device's
	 * getIp() value; they are consulted only when the matching string map is empty.
	 */
	private Map<Integer, byte[]> tvCodeBytes = new HashMap<Integer, byte[]>();
	private Map<Integer, byte[]> stbCodeBytes = new HashMap<Integer, byte[]>();
	/**
	 * Codes keyed by the name KeyCodeUtils.toKeyName gives for a key; whenever one of these maps
	 * has any entry it takes priority over the byte map for the same device.
	 */
	private Map<String, String> tvCodeStrings = new HashMap<String, String>();
	private Map<String, String> stbCodeStrings = new HashMap<String, String>();
	private ImageView chDeleteButton;
	private ImageView chAddButton;
	private ImageView stbVolDeleteButton;
	private ImageView stbVolAddButton;
	private ImageView tvVolDeleteButton;
	private ImageView tvVolAddButton;
	private ImageView stbBackButton;
	private ImageView numberButton;
	private ImageView stbMenuButton;
	private ImageView tvMenuButton;
	private ImageView avTvButton;
	private View tvPowerButton;
	private View stbPowerButton;
	/**
	 * Set-top-box mode from the first character of the second '&' half; onClick sends set-top-box
	 * keys only for 1 or 7, so with any other value, including the default 0, those buttons just
	 * vibrate.
	 */
	private int mode;
	/**
	 * Passed to each CodeSender.send call and incremented after every attempt, success or not; TV
	 * and set-top-box sends share this one counter.
	 */
	private int sendIndex;

	/**
	 * Must run after rootView is inflated, since every lookup goes through it; a control added to
	 * the layout does nothing until it is looked up and registered here and given a case in
	 * onClick.
	 */
	private void bindViews() {
		powerToggleButton = (ImageView) rootView.findViewById(R.id.stbtv_powers);
		powerToggleButton.setOnClickListener(this);

		stbPowerButton = rootView.findViewById(R.id.stbtv_stb_power);
		stbPowerButton.setOnClickListener(this);

		tvPowerButton = rootView.findViewById(R.id.stbtv_tv_power);
		tvPowerButton.setOnClickListener(this);

		stbVolDeleteButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_vol_delete);
		stbVolDeleteButton.setOnClickListener(this);
		stbVolAddButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_vol_add);
		stbVolAddButton.setOnClickListener(this);
		tvVolDeleteButton = (ImageView) rootView.findViewById(R.id.stbtv_tv_vol_delete);
		tvVolDeleteButton.setOnClickListener(this);
		tvVolAddButton = (ImageView) rootView.findViewById(R.id.stbtv_tv_vol_add);
		tvVolAddButton.setOnClickListener(this);
		
		chDeleteButton = (ImageView) rootView.findViewById(R.id.stbtv_ch_delete);
		chDeleteButton.setOnClickListener(this);
		chAddButton = (ImageView) rootView.findViewById(R.id.stbtv_ch_add);
		chAddButton.setOnClickListener(this);
		numberButton = (ImageView) rootView.findViewById(R.id.stbtv_number);
		numberButton.setOnClickListener(this);
		stbUpButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_up);
		stbUpButton.setOnClickListener(this);
		stbLeftButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_left);
		stbLeftButton.setOnClickListener(this);
		stbRightButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_right);
		stbRightButton.setOnClickListener(this);
		stbDownButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_down);
		stbDownButton.setOnClickListener(this);
		stbOkButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_ok);
		stbOkButton.setOnClickListener(this);
		stbBackButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_back);
		stbBackButton.setOnClickListener(this);
		stbMenuButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_meum);
		stbMenuButton.setOnClickListener(this);
		tvMenuButton = (ImageView) rootView.findViewById(R.id.stbtv_mune);
		tvMenuButton.setOnClickListener(this);
		
		stbOneButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_one);
		stbOneButton.setOnClickListener(this);
		stbTwoButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_two);
		stbTwoButton.setOnClickListener(this);
		stbThreeButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_three);
		stbThreeButton.setOnClickListener(this);
		stbFourButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_four);
		stbFourButton.setOnClickListener(this);
		stbFiveButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_five);
		stbFiveButton.setOnClickListener(this);
		stbSixButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_six);
		stbSixButton.setOnClickListener(this);
		stbSevenButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_seven);
		stbSevenButton.setOnClickListener(this);
		stbEightButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_eight);
		stbEightButton.setOnClickListener(this);
		stbNineButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_nine);
		stbNineButton.setOnClickListener(this);
		stbZeroButton = (ImageView) rootView.findViewById(R.id.stbtv_stb_zero);
		stbZeroButton.setOnClickListener(this);
		avTvButton = (ImageView) rootView.findViewById(R.id.stbtv_avtv);
		avTvButton.setOnClickListener(this);
		
		
		moreChannelText = (TextView)rootView.findViewById(R.id.more_channel);
		moreChannelText.setOnClickListener(this);
		moreChannelText1 = (TextView)rootView.findViewById(R.id.more_channel1);
		moreChannelText1.setOnClickListener(this);

		// The switcher changes its displayed child when the number button is pressed, and these
		// animations play on each change.
		titleBarSwitcher = (ViewAnimator) rootView.findViewById(R.id.stbtv_title_bar_switcher);
		inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterout);
		titleBarSwitcher.setInAnimation(inAnimation);
		titleBarSwitcher.setOutAnimation(outAnimation);
	}

	/**
	 * Emits the set-top-box code for key. When the string map has any entry, a key missing from it
	 * is dropped rather than tried in the byte map. A failed send shows code_send_failed when
	 * RemoteControlUtils reports no connection, otherwise code_send_failed_of_code.
	 */
	private void sendStbKey(int key) {
		if (stbCodeStrings != null && stbCodeStrings.size() != 0) {
			// String codes are stored under names, so the numeric key is converted first; for
			// example the mode-1 OK key 16415 is looked up by its toKeyName result.
			String originCode = stbCodeStrings.get(KeyCodeUtils.toKeyName(key));
			if (originCode != null) {
				// Passes the set-top-box protocol, the device port and whether the emitter is
				// ready and a wired headset is plugged in; a false result counts as a failed send.
				boolean success = CodeSender.send(originCode, stbProtocol, sendIndex,
						device.getPort(), EmitterManager.getInstance().isReady(), AudioController
								.getInstance().isWiredHeadsetOn());
				sendIndex += 1;
				if (!success) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(
								getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(
								getResources().getString(R.string.code_send_failed_of_code));
					}
				}
				// After any found code is sent, whether it succeeded or not, a
				// RemoteWorkPageActivity host refreshes its menu icon and runs openChannelZero.
				if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		} else if (stbCodeBytes != null && stbCodeBytes.size() != 0) {
			// Byte codes are keyed by the numeric key itself, with no name conversion and no
			// protocol argument.
			byte[] code = this.stbCodeBytes.get(Integer.valueOf(key));
			if (code != null) {
				boolean success = CodeSender.send(code, sendIndex, device.getPort(),
						EmitterManager.getInstance().isReady(), AudioController.getInstance()
								.isWiredHeadsetOn());
				sendIndex += 1;
				if (!success) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(
								getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(
								getResources().getString(R.string.code_send_failed_of_code));
					}
				}

				if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		}
	}

	/**
	 * Same lookup order, counter and failure toasts as sendStbKey, using the TV maps and
	 * tvProtocol; callers pass fixed TV key numbers that do not depend on mode.
	 */
	final void sendTvKey(int key) {
		if (tvCodeStrings != null && tvCodeStrings.size() != 0) {
			String originCode = tvCodeStrings.get(KeyCodeUtils.toKeyName(key));
			if (originCode != null) {
				boolean success = CodeSender.send(originCode, tvProtocol, sendIndex, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
				sendIndex++;
				if (!success) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
					}
				}
				if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		} else if (tvCodeBytes != null && tvCodeBytes.size() != 0) {
			byte[] code = this.tvCodeBytes.get(Integer.valueOf(key));
			if (code != null) {
				boolean success = CodeSender.send(code, sendIndex, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
				sendIndex++;
				if (!success) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
					}
				}
				if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		}
	}


	/**
	 * Each handled control vibrates for 100 ms. Set-top-box buttons pick a key by mode: mode 1
	 * uses numbers from 16385 up and mode 7 numbers from 76387 up, for example up is 16411 in mode
	 * 1 and 76411 in mode 7.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// Both more-channel texts cast the activity to RemoteWorkPageActivity without a type
		// check, so this fragment relies on being hosted by that activity.
		case R.id.more_channel:
			vibrator.vibrate(100L);
			((RemoteWorkPageActivity) getActivity()).toggleMenuPanel();
			
			break;
		case R.id.more_channel1:
			vibrator.vibrate(100L);
			((RemoteWorkPageActivity) getActivity()).openConversationList();
			break;
		case R.id.stbtv_tv_power:
			vibrator.vibrate(100L);
			sendTvKey(8203);
			break;
		case R.id.stbtv_stb_power:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16385);
			} else if (mode == 7) {
				sendStbKey(76429);
			}
			break;
		// The combined power button sends the set-top-box power key at once, then posts an
		// STBANDTVRemoteSendTask built with this fragment to run 300 ms later; the new Handler
		// uses the looper of the thread running onClick.
		case R.id.stbtv_powers:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16385);
			} else if (mode == 7) {
				sendStbKey(76429);
			}
			Handler localHandler = new Handler();
			Runnable userOffTV = new STBANDTVRemoteSendTask(this);
			localHandler.postDelayed(userOffTV, 300L);
			
			break;
		case R.id.stbtv_tv_vol_add:
			vibrator.vibrate(100L);
			sendTvKey(8201);
			break;
		case R.id.stbtv_tv_vol_delete:
			vibrator.vibrate(100L);
			sendTvKey(8193);
			break;
		case R.id.stbtv_stb_vol_add:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16421);
			} else if (mode == 7) {
				sendStbKey(76421);
			}
			break;
		case R.id.stbtv_stb_vol_delete:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16423);
			} else if (mode == 7) {
				sendStbKey(76423);
			}
			break;
		case R.id.stbtv_mune:
			vibrator.vibrate(100L);
			sendTvKey(8205);
			break;
		case R.id.stbtv_number:
			vibrator.vibrate(100L);
			// Toggles between the first two children: child 1 is shown when the current view is
			// stbtv_child0, otherwise child 0.
			if (this.titleBarSwitcher.getCurrentView().getId() == R.id.stbtv_child0) {
				this.titleBarSwitcher.setDisplayedChild(1);
			} else {
				this.titleBarSwitcher.setDisplayedChild(0);
			}
			break;
		case R.id.stbtv_ch_add:
			if (mode == 1) {
				sendStbKey(16425);
			} else if (mode == 7) {
				sendStbKey(76425);
			}
			// Here the vibration follows the send instead of preceding it.
			vibrator.vibrate(100L);
			break;
		case R.id.stbtv_ch_delete:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16427);
			} else if (mode == 7) {
				sendStbKey(76427);
			}		
			break;
		case R.id.stbtv_stb_up:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16411);
			} else if (mode == 7) {
				sendStbKey(76411);
			}		
			break;
		case R.id.stbtv_stb_left:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16413);
			} else if (mode == 7) {
				sendStbKey(76413);
			}		
			break;
		case R.id.stbtv_stb_ok:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16415);
			} else if (mode == 7) {
				sendStbKey(76415);
			}		
			break;
		case R.id.stbtv_stb_right:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16417);
			} else if (mode == 7) {
				sendStbKey(76417);
			}		
			break;
		case R.id.stbtv_stb_down:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16419);
			} else if (mode == 7) {
				sendStbKey(76419);
			}		
			break;
		case R.id.stbtv_stb_back:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16409);
			} else if (mode == 7) {
				sendStbKey(76409);
			}
			break;
		case R.id.stbtv_avtv:
			vibrator.vibrate(100L);
			sendTvKey(8229);
			break;
		case R.id.stbtv_stb_meum:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16429);
			} else if (mode == 7) {
				// Mode 7 has no menu key here, so the app's unsupported message is shown instead
				// of sending.
				MyApplication.getInstance().showUnsupportedMessage();
			}
			break;
		case R.id.stbtv_stb_one:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16387);
			} else if (mode == 7) {
				sendStbKey(76387);
			}
			break;
		case R.id.stbtv_stb_two:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16389);
			} else if (mode == 7) {
				sendStbKey(76389);
			}
			break;
		case R.id.stbtv_stb_three:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16391);
			} else if (mode == 7) {
				sendStbKey(76391);
			}
			break;
		case R.id.stbtv_stb_four:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16393);
			} else if (mode == 7) {
				sendStbKey(76393);
			}
			break;
		case R.id.stbtv_stb_five:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16395);
			} else if (mode == 7) {
				sendStbKey(76395);
			}
			break;
		case R.id.stbtv_stb_six:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16397);
			} else if (mode == 7) {
				sendStbKey(76397);
			}
			break;
		case R.id.stbtv_stb_seven:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16399);
			} else if (mode == 7) {
				sendStbKey(76399);
			}
			break;
		case R.id.stbtv_stb_eight:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16401);
			} else if (mode == 7) {
				sendStbKey(76401);
			}
			break;
		case R.id.stbtv_stb_nine:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16403);
			} else if (mode == 7) {
				sendStbKey(76403);
			}
			break;
		case R.id.stbtv_stb_zero:
			vibrator.vibrate(100L);
			if (mode == 1) {
				sendStbKey(16407);
			} else if (mode == 7) {
				sendStbKey(76407);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a serializable RemoteDeviceInfo under "device" in the arguments; onResume and
		// every send read from it.
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_remote_tv_stb, container, false);
		// Fetched before bindViews so it is set before any click can reach onClick.
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		bindViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Parsing runs only while tvCodeBytes is empty, so if the TV byte half yields nothing, the
		// fields are parsed again on every resume and the maps replaced. Each field holds two
		// halves joined by '&', TV first and set-top box second; a split with any other count
		// leaves that field unused.
		if (tvCodeBytes.size() == 0) {
			if (!TextUtils.isEmpty(device.getIp())) {
				String[] dispFrameArray = device.getIp().split("&");
				if (dispFrameArray.length == 2) {
					if (!TextUtils.isEmpty(dispFrameArray[0])) {
						try {
							// TV byte codes are always built with encoding mode 5; a failed build
							// is printed and leaves the previous map in place.
							tvCodeBytes = IrCodeEncoder.buildKeyCodes(dispFrameArray[0], 5);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if (!TextUtils.isEmpty(dispFrameArray[1])) {
						// 第一个字符为机顶盒编码模式，从第三个字符起为编码数据
						mode = Integer.valueOf(dispFrameArray[1].substring(0, 1)).intValue();
						// For example a second half "1xABC" gives mode 1 and data "ABC"; the
						// second character is skipped whatever it is.
						String code = dispFrameArray[1].substring(2);
						if (!TextUtils.isEmpty(code)) {
							try {
								// The same mode value decides both this byte encoding and, through
								// onClick, which key numbers are sent.
								stbCodeBytes = IrCodeEncoder.buildKeyCodes(code, mode);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
			// getName holds JSON code maps laid out like the getIp halves; its mode digit
			// overwrites the one from getIp when both are present. One try covers both halves, so
			// an exception in the TV half also skips the set-top-box map.
			if (!TextUtils.isEmpty(device.getName())) {
				String[] originCodeStringArray = device.getName().split("&");
				if (originCodeStringArray.length == 2) {
					try {
						if (!TextUtils.isEmpty(originCodeStringArray[0])) {
							tvCodeStrings = RemoteCodec.parseJsonMapOrEmpty(originCodeStringArray[0]);
						}
						if (!TextUtils.isEmpty(originCodeStringArray[1])) {
							mode = Integer.valueOf(originCodeStringArray[1].substring(0, 1))
									.intValue();
							String str = originCodeStringArray[1].substring(2);
							if (!TextUtils.isEmpty(str)) {
								stbCodeStrings = RemoteCodec.parseJsonMapOrEmpty(str);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// getPictureUrl holds the protocol names; a half is compared after trimming but stored
			// untrimmed.
			if (!TextUtils.isEmpty(device.getPictureUrl())) {
				String[] protocolArray = device.getPictureUrl().split("&");
				if (protocolArray.length == 2) {
					if (!protocolArray[0].trim().equals("noCodeProtocol")) {
						tvProtocol = protocolArray[0];
					}
					if (!protocolArray[1].trim().equals("noCodeProtocol")) {
						stbProtocol = protocolArray[1];
					}
				}

			}
		}
	}
    
}
