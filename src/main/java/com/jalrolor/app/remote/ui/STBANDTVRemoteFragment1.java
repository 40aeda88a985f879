/*
 * Drives a combined set-top-box and TV remote screen: each button tap vibrates the phone and, for
 * most buttons, sends a code through CodeSender. onCreate takes the RemoteDeviceInfo from the
 * fragment arguments, onCreateView inflates the layout and wires every button to onClick, and
 * onResume fills the code tables and protocols from three '&'-split fields of that device.
 * Set-top-box buttons go through sendRemoteKey with the secondary tables and a key number that
 * depends on remoteMode, while TV buttons go through sendRemoteKeyAlt with the primary tables for
 * any mode. Both send paths share sendCount and report a failed send with a toast.
 */
package com.jalrolor.app.remote.ui;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.util.KeyCodeUtils;

import java.util.HashMap;
import java.util.Map;

public class STBANDTVRemoteFragment1 extends BaseFragment implements OnClickListener{
	private static final String TAG = STBANDTVRemoteFragment1.class.getSimpleName();
	private View rootView;
	private ViewAnimator titleBarSwitcher;
	private Animation inAnimation;
	private Animation outAnimation;
	private ImageView buttonUp;
	private ImageView buttonLeft;
	private ImageView buttonRight;
	private ImageView buttonDown;
	private ImageView buttonOk;
	private ImageView buttonBack;
	private ImageView buttonMenu;
	private ImageView buttonPower;
	private ImageView buttonMute;
	private ImageView buttonChAdd;
	private ImageView buttonChDelete;
	private ImageView buttonOne;
	private ImageView buttonTwo;
	private ImageView buttonThree;
	private ImageView buttonFour;
	private ImageView buttonFive;
	private ImageView buttonSix;
	private ImageView buttonSeven;
	private ImageView buttonEight;
	private ImageView buttonNine;
	private ImageView buttonNum;
	private ImageView buttonZero;
	private ImageView buttonStbVolAdd;
	private ImageView buttonStbVolDelete;
	private ImageView buttonTvVolAdd;
	private ImageView buttonTvVolDelete;
	private ImageView buttonJiwa;

	/**
	 * Byte codes keyed by the integer key number that onClick passes. onResume fills this map from
	 * the first part of device.getIp(), built with mode 5, and only sendRemoteKeyAlt reads it. Its
	 * emptiness also decides whether onResume parses the device fields at all.
	 */
	private Map<Integer, byte[]> codeBytesPrimary = new HashMap<Integer, byte[]>();
	/**
	 * Byte codes for the set-top-box keys, built from the second part of device.getIp() with
	 * remoteMode and read only by sendRemoteKey.
	 */
	private Map<Integer, byte[]> codeBytesSecondary = new HashMap<Integer, byte[]>();

	/**
	 * Code strings keyed by the key name that KeyCodeUtils gives for a key number, parsed from
	 * JSON in device.getName(). Whenever a string map is non-empty, its send method uses it and
	 * never falls back to the byte map of the same set.
	 */
	private Map<String, String> codeStringsPrimary = new HashMap<String, String>();
	private Map<String, String> codeStringsSecondary = new HashMap<String, String>();

	/**
	 * Set in onCreate and dereferenced without a null check in onResume and in every send, where
	 * its port is passed to CodeSender.
	 */
	private RemoteDeviceInfo device = null;
	private Vibrator vibrator;

	private ImageView buttonProgram;

	private ImageView buttonAv;

	private ImageView buttonPower1;

	/**
	 * Running count passed to every CodeSender.send call. It is raised by one after each attempt,
	 * whether or not the send succeeded, and the shown code only ever increments it.
	 */
	private int sendCount;

	/**
	 * Protocol names that go with the string codes. Each stays null unless the matching part of
	 * device.getPictureUrl() is something other than noCodeProtocol.
	 */
	private String primaryProtocol;

	private String secondProtocol;
	
	/**
	 * Chooses the key numbers onClick sends for set-top-box buttons. Modes 1 and 7 each have their
	 * own numbers; any other value, including the starting 0, leaves those buttons vibrating
	 * without sending. It is also the mode handed to IrCodeEncoder for the secondary byte codes.
	 */
	private int remoteMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must put a RemoteDeviceInfo under "device" in the arguments, because later code
		// uses it directly.
		device = (RemoteDeviceInfo) this.getArguments().getSerializable("device");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_remote_tv_stb, container, false);
		// Every button handler uses this vibrator for its 100 ms feedback.
		vibrator = (Vibrator) this.getActivity().getSystemService(Service.VIBRATOR_SERVICE);  
		bindViews();
		return rootView;
	}
	private void bindViews() {
		buttonAv = (ImageView) rootView.findViewById(R.id.av);
		buttonAv.setOnClickListener(this);
		buttonPower1 = (ImageView) rootView.findViewById(R.id.power1);
		buttonPower1.setOnClickListener(this);
		buttonPower = (ImageView) rootView.findViewById(R.id.power);
		buttonPower.setOnClickListener(this);
		buttonStbVolAdd = (ImageView) rootView.findViewById(R.id.stb_vol_add);
		buttonStbVolAdd.setOnClickListener(this);
		buttonStbVolDelete = (ImageView) rootView.findViewById(R.id.stb_vol_delete);
		buttonStbVolDelete.setOnClickListener(this);
		buttonTvVolDelete = (ImageView) rootView.findViewById(R.id.tv_vol_delete);
		buttonTvVolDelete.setOnClickListener(this);
		buttonTvVolAdd = (ImageView) rootView.findViewById(R.id.tv_vol_add);
		buttonTvVolAdd.setOnClickListener(this);
		buttonChAdd = (ImageView) rootView.findViewById(R.id.ch_add);
		buttonChAdd.setOnClickListener(this);
		buttonChDelete = (ImageView) rootView.findViewById(R.id.ch_delete);
		buttonChDelete.setOnClickListener(this);
		buttonNum = (ImageView) rootView.findViewById(R.id.num);
		buttonNum.setOnClickListener(this);
		// This id comes from the rongimuikit R class rather than the app's R, and onClick matches
		// the same id, so the layout, this lookup and that case must stay in step.
		buttonUp = (ImageView) rootView.findViewById(com.jalrolor.app.rongimuikit.R.id.up);
		buttonUp.setOnClickListener(this);
		buttonLeft = (ImageView) rootView.findViewById(R.id.left);
		buttonLeft.setOnClickListener(this);
		buttonRight = (ImageView) rootView.findViewById(R.id.right);
		buttonRight.setOnClickListener(this);
		buttonDown = (ImageView) rootView.findViewById(R.id.down);
		buttonDown.setOnClickListener(this);
		buttonOk = (ImageView) rootView.findViewById(R.id.ok);
		buttonOk.setOnClickListener(this);
		buttonBack = (ImageView) rootView.findViewById(R.id.back);
		buttonBack.setOnClickListener(this);
		buttonMenu = (ImageView) rootView.findViewById(R.id.menu);
		buttonMenu.setOnClickListener(this);
		buttonMute = (ImageView) rootView.findViewById(R.id.mute);
		buttonMute.setOnClickListener(this);

		buttonOne = (ImageView) rootView.findViewById(R.id.one);
		buttonOne.setOnClickListener(this);
		buttonTwo = (ImageView) rootView.findViewById(R.id.two);
		buttonTwo.setOnClickListener(this);
		buttonThree = (ImageView) rootView.findViewById(R.id.three);
		buttonThree.setOnClickListener(this);
		buttonFour = (ImageView) rootView.findViewById(R.id.four);
		buttonFour.setOnClickListener(this);
		buttonFive = (ImageView) rootView.findViewById(R.id.five);
		buttonFive.setOnClickListener(this);
		buttonSix = (ImageView) rootView.findViewById(R.id.six);
		buttonSix.setOnClickListener(this);
		buttonSeven = (ImageView) rootView.findViewById(R.id.seven);
		buttonSeven.setOnClickListener(this);
		// The id is spelled eigt in the layout resources, and onClick matches R.id.eigt.
		buttonEight = (ImageView) rootView.findViewById(R.id.eigt);
		buttonEight.setOnClickListener(this);
		buttonNine = (ImageView) rootView.findViewById(R.id.nine);
		buttonNine.setOnClickListener(this);
		buttonZero = (ImageView) rootView.findViewById(R.id.zero);
		buttonZero.setOnClickListener(this);
		buttonJiwa = (ImageView) rootView.findViewById(R.id.jiwa);
		buttonJiwa.setOnClickListener(this);
		buttonProgram = (ImageView) rootView.findViewById(R.id.program);
		buttonProgram.setOnClickListener(this);
		
		//title数字序列
		titleBarSwitcher = (ViewAnimator) rootView.findViewById(R.id.stbtv_title_bar_switcher);
		// These animations play when the num button flips the title switcher between its two
		// children.
		inAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterout);
		titleBarSwitcher.setInAnimation(inAnimation);
		titleBarSwitcher.setOutAnimation(outAnimation);
	}
	private void sendRemoteKey(int nHardKey) {
		// String codes win over byte codes: once the secondary string map has any entry, the byte
		// map is never consulted, even when this key's name is missing from the string map, so
		// that key then sends nothing.
		if (codeStringsSecondary != null && codeStringsSecondary.size() != 0) {
			String keyCode = KeyCodeUtils.toKeyName(nHardKey);
			keyCode = codeStringsSecondary.get(keyCode);
			
			if (keyCode != null) {
				// The emitter readiness and wired-headset state are read anew on each press and
				// passed along with the device port and sendCount.
				boolean isSuccess = CodeSender.send(keyCode, secondProtocol,
						sendCount, device.getPort(), EmitterManager
								.getInstance().isReady(), AudioController
								.getInstance().isWiredHeadsetOn());
				// The count rises even when the send fails, so the next attempt always gets a new
				// number.
				sendCount++;
				if (!isSuccess) {
					// A failure while not connected shows code_send_failed; a failure while
					// connected shows code_send_failed_of_code.
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(
								getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(
								getResources().getString(
										R.string.code_send_failed_of_code));
					}
				}
				// After any attempt with a found code, the host activity refreshes its menu icon
				// and calls openChannelZero. The instanceof test is false when the fragment is
				// detached and getActivity() returns null, so this is then skipped.
				if (getActivity() instanceof RemoteWorkPageActivity
						&& getActivity() != null) {
					((RemoteWorkPageActivity) getActivity())
							.refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		} else {
			// Fallback when no string codes were loaded: the byte map is keyed by the raw key
			// number, not by its name.
			if (codeBytesSecondary != null && codeBytesSecondary.size() != 0) {
				byte[] arrayOfByte = this.codeBytesSecondary.get(Integer
		                  .valueOf(nHardKey));
				if (arrayOfByte != null) {
					boolean isSuccess = CodeSender.send(arrayOfByte, sendCount,
							device.getPort(), EmitterManager.getInstance().isReady(),
							AudioController.getInstance().isWiredHeadsetOn());
					sendCount++;
					if (!isSuccess) {
						if (!RemoteControlUtils.isConnected()) {
							MyApplication.getInstance().showToast(
									getResources().getString(R.string.code_send_failed));
						} else {
							MyApplication.getInstance().showToast(
									getResources().getString(
											R.string.code_send_failed_of_code));
						}
					}
					if (getActivity() instanceof RemoteWorkPageActivity
							&& getActivity() != null) {
						((RemoteWorkPageActivity) getActivity())
								.refreshMenuIcon();
						((RemoteWorkPageActivity) getActivity())
								.openChannelZero();
					}
				}
			}
		}
	}
	/**
	 * Same flow as sendRemoteKey, but uses the primary set and primaryProtocol. Key names come
	 * from KeyCodeUtils, like the secondary set.
	 */
	private void sendRemoteKeyAlt(int type) {
		// TV buttons call this for every remoteMode, so it never checks remoteMode itself.
		if (codeStringsPrimary != null && codeStringsPrimary.size() != 0) {
			String keyCode = KeyCodeUtils.toKeyName(type);
			keyCode = codeStringsPrimary.get(keyCode);
			
			if (keyCode != null) {
				boolean isSuccess = CodeSender.send(keyCode, primaryProtocol,
						sendCount, device.getPort(), EmitterManager
								.getInstance().isReady(), AudioController
								.getInstance().isWiredHeadsetOn());
				sendCount++;
				if (!isSuccess) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(
								getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(
								getResources().getString(
										R.string.code_send_failed_of_code));
					}
				}
				if (getActivity() instanceof RemoteWorkPageActivity
						&& getActivity() != null) {
					((RemoteWorkPageActivity) getActivity())
							.refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}
		} else {
			if (codeBytesPrimary != null && codeBytesPrimary.size() != 0) {

				byte[] arrayOfByte = this.codeBytesPrimary.get(Integer
		                  .valueOf(type));
				if (arrayOfByte != null) {
					boolean isSuccess = CodeSender.send(arrayOfByte, sendCount,
							device.getPort(), EmitterManager.getInstance().isReady(),
							AudioController.getInstance().isWiredHeadsetOn());
					sendCount++;
					if (!isSuccess) {
						if (!RemoteControlUtils.isConnected()) {
							MyApplication.getInstance().showToast(
									getResources().getString(R.string.code_send_failed));
						} else {
							MyApplication.getInstance().showToast(
									getResources().getString(R.string.code_send_failed_of_code));
						}
					}
					if (getActivity() instanceof RemoteWorkPageActivity
							&& getActivity() != null) {
						((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
						((RemoteWorkPageActivity) getActivity()).openChannelZero();
					}
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Parsing runs only while the primary byte map is empty. If the first part of getIp() is
		// missing or fails to build, every later resume parses all three fields again and
		// overwrites the maps, remoteMode and the protocols.
		if (codeBytesPrimary.size() == 0) {
			if (!TextUtils.isEmpty(device.getIp())) {
				// The field must split into exactly two parts. For example, "A&B" builds the
				// primary bytes from A with mode 5, while a field with no '&' leaves both byte
				// maps empty.
				String[] codeList = device.getIp().split("&");
				if (codeList.length == 2) {
					if (!TextUtils.isEmpty(codeList[0])) {
						try {
							// If building throws, the stack trace is printed and the map keeps its
							// previous, empty value.
							codeBytesPrimary = IrCodeEncoder.buildKeyCodes(codeList[0], 5);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!TextUtils.isEmpty(codeList[1])) {
						// The first character of the second part is the mode digit, and
						// substring(2) drops that digit and the single character after it. A part
						// starting with "7" gives remoteMode 7 and builds the secondary bytes from
						// index 2 onward.
						remoteMode = Integer.valueOf(codeList[1].substring(0, 1));
						String secondaryMod = codeList[1].substring(2);
						if (!TextUtils.isEmpty(secondaryMod)) {
							try {
								codeBytesSecondary = IrCodeEncoder.buildKeyCodes(secondaryMod, remoteMode);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// The name field carries the same two-part layout as getIp(), but as JSON code maps
			// instead of byte-code text.
			if (!TextUtils.isEmpty(device.getName())) {
				String[] codeList = device.getName().split("&");
				if (codeList.length == 2) {
					try {
						if (!TextUtils.isEmpty(codeList[0])) {
							// A failing parse here jumps to the catch below, so the secondary
							// string map and mode from this field are then skipped as well.
							codeStringsPrimary = RemoteCodec.parseJsonMapOrEmpty(codeList[0]);
						}
						if (!TextUtils.isEmpty(codeList[1])) {
							// This runs after the getIp() branch, so when both fields carry a
							// mode, this one wins. A bad mode digit or a too-short part is caught
							// below like a JSON error.
							remoteMode = Integer.valueOf(codeList[1].substring(0, 1));
							String secondaryMod = codeList[1].substring(2);
							if (!TextUtils.isEmpty(secondaryMod)) {
								codeStringsSecondary = RemoteCodec.parseJsonMapOrEmpty(secondaryMod);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Each part that is noCodeProtocol after trimming leaves its protocol field unchanged
			// (null on a first parse). Any other value is stored untrimmed.
			if (!TextUtils.isEmpty(device.getPictureUrl())) {
				String[] protocols = device.getPictureUrl().split("&");
				if (protocols.length == 2) {
					if (!protocols[0].trim().equals("noCodeProtocol")) {
						primaryProtocol = protocols[0];
					}
					if (!protocols[1].trim().equals("noCodeProtocol")) {
						secondProtocol = protocols[1];
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each set-top-box case passes one key number in mode 1 and another in mode 7. That number
		// is the byte-map key and, through KeyCodeUtils, the string-map key name.
		case com.jalrolor.app.rongimuikit.R.id.up:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16411);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76411);
			}
			break;
		case R.id.left:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16413);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76413);
			}
			break;
		case R.id.right:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16417);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76417);
			}
			break;
		case R.id.power:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16385);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76429);
			}
			break;
		case R.id.mute:
			this.vibrator.vibrate(100L);
			// Mute, both TV volume keys, power1 and av always go to the primary set through
			// sendRemoteKeyAlt with fixed numbers.
			sendRemoteKeyAlt(8205);
			break;
		case R.id.ch_add:
			if (remoteMode == 1) {
				this.sendRemoteKey(16425);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76425);
			}
			this.vibrator.vibrate(100L);
			break;
		case R.id.ch_delete:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16427);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76427);
			}
			break;
		case R.id.ok:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16415);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76415);
			}
			break;
		case R.id.down:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16419);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76419);
			}
			break;
		case R.id.one:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16387);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76387);
			}
			break;
		case R.id.two:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16389);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76389);
			}
			break;
		case R.id.three:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16391);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76391);
			}
			break;
		case R.id.four:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16393);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76393);
			}
			break;
		case R.id.five:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16395);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76395);
			}
			break;
		case R.id.six:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16397);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76397);
			}
			break;
		case R.id.seven:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16399);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76399);
			}
			break;
		case R.id.nine:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16403);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76403);
			}
			break;
		case R.id.zero:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16407);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76407);
			}
			break;
		case R.id.stb_vol_add:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16421);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76421);
			}
			break;
		case R.id.stb_vol_delete:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16423);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76423);
			}
			break;
		case R.id.tv_vol_add:
			vibrator.vibrate(100L);
			sendRemoteKeyAlt(8201);
			break;
		case R.id.tv_vol_delete:
			vibrator.vibrate(100L);
			sendRemoteKeyAlt(8193);
			break;
		case R.id.menu:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16429);
			}else if (remoteMode == 7) {
				// In mode 7 the menu button sends nothing and only shows a message.
				MyApplication.getInstance().showMessage("not support");
			}
			break;
		case R.id.back:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16409);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76409);
			}
			break;
		case R.id.eigt:
			this.vibrator.vibrate(100L);
			if (remoteMode == 1) {
				this.sendRemoteKey(16401);
			}else if (remoteMode == 7) {
				this.sendRemoteKey(76401);
			}
			break;
		case R.id.num:
			vibrator.vibrate(100L);
			// The current child's id decides the flip: child stbtv_child0 switches to index 1, and
			// any other child switches back to index 0.
			if (titleBarSwitcher.getCurrentView().getId() == R.id.stbtv_child0) {
				titleBarSwitcher.setDisplayedChild(1);
			}else{
				titleBarSwitcher.setDisplayedChild(0);
			}
			break;
		// This case and the program case cast the host activity directly, so they need a
		// RemoteWorkPageActivity host.
		case R.id.jiwa:
			this.vibrator.vibrate(100L);
			((RemoteWorkPageActivity) getActivity()).openConversationList();
			break;
		case R.id.program:
			this.vibrator.vibrate(100L);
			((RemoteWorkPageActivity) getActivity()).toggleMenuPanel();
			break;
		case R.id.power1:
			vibrator.vibrate(100L);
			// Power1 and av are TV keys, so they use the primary set even when remoteMode picks
			// the set-top-box numbers.
			sendRemoteKeyAlt(8203);
			break;
		case R.id.av:
			vibrator.vibrate(100L);
			sendRemoteKeyAlt(8229);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		// Only delegates to the superclass; nothing is released here.
		super.onDestroy();
	}
}
