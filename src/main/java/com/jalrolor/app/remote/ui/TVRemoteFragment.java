/*
 * Shows a TV remote keypad, loads the device's key codes and sends them through CodeSender when
 * buttons or extra keys are pressed. onCreate reads the RemoteDeviceInfo argument, onCreateView
 * builds the buttons and the extra-keys popup, and onResume fills the code maps and greys out
 * buttons that have no code. Each press goes through one of two paths: string codes are used when
 * stringCodes is non-empty and the device's picture URL is non-empty, and byte codes from irCodes
 * or the popup items are used otherwise. All send paths share the sendIndex counter and ask the
 * host activity to refresh after each attempt.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteFile;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.util.KeyCodeUtils;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements both listeners itself, so the keypad buttons route to onClick by view id and the
 * popup grid routes to onItemClick by position.
 */
public class TVRemoteFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = TVRemoteFragment.class.getSimpleName();
	private View rootView;
	private ViewAnimator titleBarSwitcher;
	private Animation inAnimation,outAnimation;

	private ImageView powerButton,tvButton,volDeleteButton,volAddButton,chDeleteButton;
	private ImageView chAddButton,muteButton,numberButton,upButton,leftButton,rightButton;
	private ImageView downButton,okButton,backButton,menuButton,otherButton;
	//0-9
	private ImageView nineButton,eightButton,sevenButton,sixButton,fiveButton,fourButton;
	private ImageView threeButton,twoButton,oneButton,zeroButton,shuweiButton;
	
	/**
	 * Passed to every CodeSender.send call and incremented after each attempt, whether it
	 * succeeded or failed. It is shared by the string and byte paths and is never reset here.
	 */
	private int sendIndex;
	/**
	 * Built once in onCreateView and reused for every press of the "other" button.
	 */
	private PopupWindow popupWindow;
	private Vibrator vibrator;
	/**
	 * Set in onCreate from the arguments. It must be present before onCreateView, because
	 * initViews reads getState() and the send paths read getPictureUrl() and getPort().
	 */
	private RemoteDeviceInfo device;
	/**
	 * 保存所有按键编码
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, byte[]> irCodes = new HashMap<Integer, byte[]>();
	/**
	 * Maps code names to byte codes built by RemoteCodec.encodeAll from stringCodes. Within this
	 * fragment it is read only when filling extendItems.
	 */
	private Map<String, byte[]> byteCodes = new HashMap<String, byte[]>();
	/**
	 * Maps key names to string codes parsed from the JSON in device.getName(). When this map is
	 * non-empty and the picture URL is set, every send takes the string path.
	 */
	private Map<String, String> stringCodes = new HashMap<String, String>();
	/**
	 * Holds the popup key names in the order RemoteCodec.extractKeys returns them. onResume turns
	 * each name into one grid item.
	 */
	private List<String> codeNames = new ArrayList<String>();
	private int selectedIndex = 0;
	/**
	 * The adapter holds this same list object, so onResume clears and refills it in place instead
	 * of replacing it.
	 */
	private List<RemoteFile> extendItems = new ArrayList<RemoteFile>();
	/**
	 * Needs rootView and device to be set first, so it is called only from onCreateView after
	 * inflation. Every button uses this fragment as its listener, and onClick tells them apart by
	 * id.
	 */
	private void initViews() {
		
		powerButton = (ImageView) rootView.findViewById(R.id.tv_power);
		powerButton.setOnClickListener(this);
		tvButton = (ImageView) rootView.findViewById(R.id.tv_tv);
		tvButton.setOnClickListener(this);
		volDeleteButton = (ImageView) rootView.findViewById(R.id.tv_vol_delete);
		volDeleteButton.setOnClickListener(this);
		volAddButton = (ImageView) rootView.findViewById(R.id.tv_vol_add);
		volAddButton.setOnClickListener(this);
		chDeleteButton = (ImageView) rootView.findViewById(R.id.tv_ch_delete);
		chDeleteButton.setOnClickListener(this);
		chAddButton = (ImageView) rootView.findViewById(R.id.tv_ch_add);
		chAddButton.setOnClickListener(this);
		muteButton = (ImageView) rootView.findViewById(R.id.tv_mute_vol);
		muteButton.setOnClickListener(this);
		numberButton = (ImageView) rootView.findViewById(R.id.tv_number);
		numberButton.setOnClickListener(this);
		upButton = (ImageView) rootView.findViewById(R.id.tv_up);
		upButton.setOnClickListener(this);
		leftButton = (ImageView) rootView.findViewById(R.id.tv_left);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) rootView.findViewById(R.id.tv_right);
		rightButton.setOnClickListener(this);
		downButton = (ImageView) rootView.findViewById(R.id.tv_down);
		downButton.setOnClickListener(this);
		okButton = (ImageView) rootView.findViewById(R.id.tv_ok);
		okButton.setOnClickListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.tv_back);
		backButton.setOnClickListener(this);
		menuButton = (ImageView) rootView.findViewById(R.id.tv_meum);
		menuButton.setOnClickListener(this);
		
		oneButton = (ImageView) rootView.findViewById(R.id.tv_one);
		oneButton.setOnClickListener(this);
		twoButton = (ImageView) rootView.findViewById(R.id.tv_two);
		twoButton.setOnClickListener(this);
		threeButton = (ImageView) rootView.findViewById(R.id.tv_three);
		threeButton.setOnClickListener(this);
		fourButton = (ImageView) rootView.findViewById(R.id.tv_four);
		fourButton.setOnClickListener(this);
		fiveButton = (ImageView) rootView.findViewById(R.id.tv_five);
		fiveButton.setOnClickListener(this);
		sixButton = (ImageView) rootView.findViewById(R.id.tv_six);
		sixButton.setOnClickListener(this);
		sevenButton = (ImageView) rootView.findViewById(R.id.tv_seven);
		sevenButton.setOnClickListener(this);
		eightButton = (ImageView) rootView.findViewById(R.id.tv_eight);
		eightButton.setOnClickListener(this);
		nineButton = (ImageView) rootView.findViewById(R.id.tv_nine);
		nineButton.setOnClickListener(this);
		zeroButton = (ImageView) rootView.findViewById(R.id.tv_zero);
		zeroButton.setOnClickListener(this);
		shuweiButton = (ImageView) rootView.findViewById(R.id.tv_shuwei);
		shuweiButton.setOnClickListener(this);
		otherButton = (ImageView) rootView.findViewById(R.id.other);
		otherButton.setOnClickListener(this);
		// A device state of 2 hides the button that opens the extra-keys popup. The popup itself
		// is still built in onCreateView.
		if (device.getState() == 2) {
			otherButton.setVisibility(View.GONE);
		}
		// Holds two title-bar children that the number button swaps between, using the in and out
		// animations loaded below.
		titleBarSwitcher = (ViewAnimator) rootView.findViewById(R.id.title_bar_switcher);
		inAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.remote_viewanimterout);
		titleBarSwitcher.setInAnimation(inAnimation);
		titleBarSwitcher.setOutAnimation(outAnimation);
	}
	
	/**
	 * Sends one popup string code together with the device's picture URL. A null code does
	 * nothing, and sendIndex stays unchanged in that case.
	 */
	private void sendStringCode(String code) {
		if (code != null) {
			Logger.logDebug(TAG, code.toString());
			boolean result = CodeSender.send(code, device.getPictureUrl(),
					sendIndex,device.getPort(), EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			sendIndex += 1;
			// On failure, the toast text depends on the link state. A disconnected link gets the
			// generic failure message, and a connected one gets the message about the code itself.
			if (!result) {
				if (!RemoteControlUtils.isConnected()){
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				}
				else{
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			// The host callbacks run after every attempt, successful or not, but only when the
			// host is a RemoteWorkPageActivity.
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity)getActivity()).openChannelZero();
			}
		}
	}
	
	/**
	 * The byte counterpart of sendStringCode, used for popup items in the byte path. It has the
	 * same null skip, counter increment, toast choice and host callbacks, but sends no picture
	 * URL.
	 */
	private void sendByteCode(byte[] code){
		if (code != null) {
			Logger.logDebug(TAG, code.toString());
			boolean result = CodeSender.send(code,
					sendIndex, device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			sendIndex += 1;
			if (!result) {
				if (!RemoteControlUtils.isConnected())
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				else
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
			}
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity)getActivity()).openChannelZero();
			}
		}
	}
	
	/**
	 * Shows a button's normal drawable when its key code has a byte code in irCodes or its
	 * KeyCodeUtils.toKeyName name has an entry in stringCodes, and the "_01" variant otherwise.
	 * For example, if irCodes lacks 8203 and stringCodes has no entry for that name, power shows
	 * power_01. The key codes here must match the ones in onClick, or a button's look will not
	 * reflect what pressing it sends.
	 */
	private void refreshButtonImages() {
		if (irCodes.get(8203) == null && stringCodes.get(KeyCodeUtils.toKeyName(8203)) == null)
			powerButton.setImageResource(R.drawable.power_01);
		else
			powerButton.setImageResource(R.drawable.power);
		if (irCodes.get(8229) == null && stringCodes.get(KeyCodeUtils.toKeyName(8229)) == null)
			tvButton.setImageResource(R.drawable.tv_01);
		else
			tvButton.setImageResource(R.drawable.tv);
		if (irCodes.get(8193) == null && stringCodes.get(KeyCodeUtils.toKeyName(8193)) == null)
			volDeleteButton.setImageResource(R.drawable.delete_btn_01);
		else
			volDeleteButton.setImageResource(R.drawable.delete_btn);
		if (irCodes.get(8201) == null && stringCodes.get(KeyCodeUtils.toKeyName(8201)) == null)
			volAddButton.setImageResource(R.drawable.add_btn_01);
		else
			volAddButton.setImageResource(R.drawable.add_btn);
		if (irCodes.get(8199) == null && stringCodes.get(KeyCodeUtils.toKeyName(8199)) == null)
			chDeleteButton.setImageResource(R.drawable.delete_btn_01);
		else
			chDeleteButton.setImageResource(R.drawable.delete_btn);
		if (irCodes.get(8195) == null && stringCodes.get(KeyCodeUtils.toKeyName(8195)) == null)
			chAddButton.setImageResource(R.drawable.add_btn_01);
		else
			chAddButton.setImageResource(R.drawable.add_btn);
		if (irCodes.get(8205) == null && stringCodes.get(KeyCodeUtils.toKeyName(8205)) == null)
			muteButton.setImageResource(R.drawable.voice_off_01);
		else
			muteButton.setImageResource(R.drawable.voice_off);
		if (irCodes.get(8235) == null && stringCodes.get(KeyCodeUtils.toKeyName(8235)) == null)
			upButton.setImageResource(R.drawable.up_01);
		else
			upButton.setImageResource(R.drawable.up);
		if (irCodes.get(8237) == null && stringCodes.get(KeyCodeUtils.toKeyName(8237)) == null)
			leftButton.setImageResource(R.drawable.r_left_01);
		else
			leftButton.setImageResource(R.drawable.r_left);
		if (irCodes.get(8239) == null && stringCodes.get(KeyCodeUtils.toKeyName(8239)) == null)
			rightButton.setImageResource(R.drawable.rright_01);
		else
			rightButton.setImageResource(R.drawable.rright);
		if (irCodes.get(8241) == null && stringCodes.get(KeyCodeUtils.toKeyName(8241)) == null)
			downButton.setImageResource(R.drawable.down_01);
		else
			downButton.setImageResource(R.drawable.down);
		if (irCodes.get(8233) == null && stringCodes.get(KeyCodeUtils.toKeyName(8233)) == null)
			okButton.setImageResource(R.drawable.ok_01);
		else
			okButton.setImageResource(R.drawable.ok);
		if (irCodes.get(8231) == null && stringCodes.get(KeyCodeUtils.toKeyName(8231)) == null)
			backButton.setImageResource(R.drawable.tvback_01);
		else
			backButton.setImageResource(R.drawable.tvback);
		if (irCodes.get(8197) == null && stringCodes.get(KeyCodeUtils.toKeyName(8197)) == null)
			menuButton.setImageResource(R.drawable.tvmenus_01);
		else
			menuButton.setImageResource(R.drawable.tvmeun);
		//0-9
		if (irCodes.get(8207) == null && stringCodes.get(KeyCodeUtils.toKeyName(8207)) == null)
			oneButton.setImageResource(R.drawable.one_01);
		else
			oneButton.setImageResource(R.drawable.one);
		if (irCodes.get(8209) == null && stringCodes.get(KeyCodeUtils.toKeyName(8209)) == null)
			twoButton.setImageResource(R.drawable.two_01);
		else
			twoButton.setImageResource(R.drawable.two);
		if (irCodes.get(8211) == null && stringCodes.get(KeyCodeUtils.toKeyName(8211)) == null)
			threeButton.setImageResource(R.drawable.three_01);
		else
			threeButton.setImageResource(R.drawable.three);
		if (irCodes.get(8213) == null && stringCodes.get(KeyCodeUtils.toKeyName(8213)) == null)
			fourButton.setImageResource(R.drawable.four_01);
		else
			fourButton.setImageResource(R.drawable.four);
		if (irCodes.get(8215) == null && stringCodes.get(KeyCodeUtils.toKeyName(8215)) == null)
			fiveButton.setImageResource(R.drawable.five_01);
		else
			fiveButton.setImageResource(R.drawable.five);
		if (irCodes.get(8217) == null && stringCodes.get(KeyCodeUtils.toKeyName(8217)) == null)
			sixButton.setImageResource(R.drawable.six_01);
		else
			sixButton.setImageResource(R.drawable.six);
		if (irCodes.get(8219) == null && stringCodes.get(KeyCodeUtils.toKeyName(8219)) == null)
			sevenButton.setImageResource(R.drawable.seven_01);
		else
			sevenButton.setImageResource(R.drawable.seven);
		if (irCodes.get(8221) == null && stringCodes.get(KeyCodeUtils.toKeyName(8221)) == null)
			eightButton.setImageResource(R.drawable.eight_01);
		else
			eightButton.setImageResource(R.drawable.eight);
		if (irCodes.get(8223) == null && stringCodes.get(KeyCodeUtils.toKeyName(8223)) == null)
			nineButton.setImageResource(R.drawable.nine_01);
		else
			nineButton.setImageResource(R.drawable.nine);
		if (irCodes.get(8227) == null && stringCodes.get(KeyCodeUtils.toKeyName(8227)) == null)
			zeroButton.setImageResource(R.drawable.zero_01);
		else
			zeroButton.setImageResource(R.drawable.zero);
		// The shuwei button uses 8225, which sits between nine (8223) and zero (8227).
		if (irCodes.get(8225) == null && stringCodes.get(KeyCodeUtils.toKeyName(8225)) == null)
			shuweiButton.setImageResource(R.drawable.shuwei_01);
		else
			shuweiButton.setImageResource(R.drawable.shuwei);
	}
	
	/**
	 * The path is chosen from the whole maps, not from this key. If stringCodes is non-empty and
	 * the picture URL is set but has no entry for this key's name, nothing is sent, even if
	 * irCodes holds a byte code for it. For example, with stringCodes holding only a volume entry,
	 * a power press sends nothing and sendIndex stays the same.
	 */
	private void sendKey(int keyCode){
		// 有字符串编码时优先使用, 否则使用红外字节码
		if ((stringCodes != null && stringCodes.size() != 0) && !TextUtils.isEmpty(device.getPictureUrl())) {
			String code = stringCodes.get(KeyCodeUtils.toKeyName(keyCode));
			if (code != null) {
				boolean result = CodeSender.send(code, device.getPictureUrl(),
						sendIndex, device.getPort(), EmitterManager
								.getInstance().isReady(), AudioController
								.getInstance().isWiredHeadsetOn());
				sendIndex += 1;
				if (!result) {
					if (!RemoteControlUtils.isConnected())
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
					else
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
				if (getActivity() instanceof RemoteWorkPageActivity
						&& getActivity() != null) {
					((RemoteWorkPageActivity) getActivity())
							.refreshMenuIcon();
					((RemoteWorkPageActivity)getActivity()).openChannelZero();
				}
			}
		}else if(irCodes != null && irCodes.size() != 0){
			// Reached only when the string path is off and irCodes is non-empty. If both maps are
			// empty, the press only vibrates.
			byte[] code = irCodes.get(keyCode);
			if (code != null) {
				boolean result = CodeSender.send(code,
						sendIndex, device.getPort(),
						EmitterManager.getInstance().isReady(),
						AudioController.getInstance().isWiredHeadsetOn());
				sendIndex += 1;
				if (!result) {
					if (!RemoteControlUtils.isConnected())
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
					else
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
				if (getActivity() instanceof RemoteWorkPageActivity
						&& getActivity() != null) {
					((RemoteWorkPageActivity) getActivity())
							.refreshMenuIcon();
					((RemoteWorkPageActivity)getActivity()).openChannelZero();
				}
			}
		}
	}
	
	/**
	 * Sizes the popup at 8/10 of the display width and 7/10 of its height, multiplying before the
	 * integer division. A 1080x1920 display gives 864x1344. The grid shows extendItems and reports
	 * taps to onItemClick.
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.r_reomte_extend_popwindow, null);
		TextView combinat_device_type = (TextView) view
				.findViewById(R.id.combinat_device_type);
		GridView gv = (GridView) view.findViewById(R.id.gridview);
		gv.setAdapter(new RemoteKeyAdapter(getActivity(),extendItems));
		gv.setOnItemClickListener(this);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		int popWidth, popHeight;
		popWidth = width * 8 / 10;
		popHeight = height * 7 / 10;
		popupWindow = new PopupWindow(view, popWidth, popHeight, false);
		// The background drawable is set together with the outside-touchable and focusable flags
		// so that a touch outside the window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * Caches the label view of a recycled grid cell so that getView does not look it up again on
	 * every bind.
	 */
	class ViewHolder {
		private TextView label;
		private byte[] data;
	}
	
	/**
	 * Both getItem and getItemId return the position. onItemClick reads extendItems by position
	 * directly and does not use getItem.
	 */
	private class RemoteKeyAdapter extends BaseAdapter {

		LayoutInflater infalter;
		List<RemoteFile> items;

		private RemoteKeyAdapter(Context context,List<RemoteFile> items) {
			infalter = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new cell only when no recycled view is given. A recycled view brings its
			// holder back through the tag.
			if (convertView == null) {
				convertView = infalter.inflate(
						R.layout.r_remote_extend_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinds both fields on every call, because a recycled cell may have shown another
			// position before.
			holder.label.setText(items.get(position).getFileName());
			holder.data = items.get(position).getData();
			return convertView;
		}

	}
	
	/**
	 * Every handled id except the number button vibrates for 100 ms and then sends a fixed key
	 * code; for example, volume up sends 8201. The "other" id opens the popup centered over
	 * rootView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other:
			vibrator.vibrate(100L);
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_power:
			vibrator.vibrate(100L);
			sendKey(8203);
			break;
		case R.id.tv_tv:
			vibrator.vibrate(100L);
			sendKey(8229);
			break;
		case R.id.tv_vol_delete:
			vibrator.vibrate(100L);
			sendKey(8193);
			break;
		case R.id.tv_vol_add:
			vibrator.vibrate(100L);
			sendKey(8201);
			break;
		case R.id.tv_mute_vol:
			vibrator.vibrate(100L);
			sendKey(8205);
			break;
		case R.id.tv_number:
			vibrator.vibrate(100L);
			// Toggles the title bar: when child0 is showing it moves to index 1, and otherwise it
			// returns to index 0.
			if (titleBarSwitcher.getCurrentView().getId() == R.id.child0) {
				titleBarSwitcher.setDisplayedChild(1);
			} else {
				titleBarSwitcher.setDisplayedChild(0);
			}
			break;
		case R.id.tv_ch_delete:
			vibrator.vibrate(100L);
			sendKey(8199);
			break;
		case R.id.tv_ch_add:
			vibrator.vibrate(100L);
			sendKey(8195);
			break;
		case R.id.tv_up:
			vibrator.vibrate(100L);
			sendKey(8235);
			break;
		case R.id.tv_left:
			vibrator.vibrate(100L);
			sendKey(8237);
			break;
		case R.id.tv_ok:
			vibrator.vibrate(100L);
			sendKey(8233);
			break;
		case R.id.tv_right:
			vibrator.vibrate(100L);
			sendKey(8239);
			break;
		case R.id.tv_down:
			vibrator.vibrate(100L);
			sendKey(8241);
			break;
		case R.id.tv_back:
			vibrator.vibrate(100L);
			sendKey(8231);
			break;
		case R.id.tv_meum:
			vibrator.vibrate(100L);
			sendKey(8197);
			break;
		case R.id.tv_one:
			vibrator.vibrate(100L);
			sendKey(8207);
			break;
		case R.id.tv_two:
			vibrator.vibrate(100L);
			sendKey(8209);
			break;
		case R.id.tv_three:
			vibrator.vibrate(100L);
			sendKey(8211);
			break;
		case R.id.tv_four:
			vibrator.vibrate(100L);
			sendKey(8213);
			break;
		case R.id.tv_five:
			vibrator.vibrate(100L);
			sendKey(8215);
			break;
		case R.id.tv_six:
			vibrator.vibrate(100L);
			sendKey(8217);
			break;
		case R.id.tv_seven:
			vibrator.vibrate(100L);
			sendKey(8219);
			break;
		case R.id.tv_eight:
			vibrator.vibrate(100L);
			sendKey(8221);
			break;
		case R.id.tv_nine:
			vibrator.vibrate(100L);
			sendKey(8223);
			break;
		case R.id.tv_zero:
			vibrator.vibrate(100L);
			sendKey(8227);
			break;
		case R.id.tv_shuwei:
			vibrator.vibrate(100L);
			sendKey(8225);
			break;

		default:
			break;
		}

	}

	/**
	 * Expects a Serializable RemoteDeviceInfo under the "device" key. Without arguments, or if
	 * that key is missing, the later reads of device fail.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}


	/**
	 * Gets the vibrator before any button can be pressed and builds the views before the popup.
	 * The codes are not loaded here; onResume loads them and refreshes the button images.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_remote_tv, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		initViews();
		initPopupWindow();
		return rootView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Uses the same path test as sendKey. In the string path, the item's file name is looked up in
	 * stringCodes and only a non-empty code is sent. Otherwise the item's byte data is sent if it
	 * is not null. It vibrates only when something will actually be sent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ((stringCodes != null && stringCodes.size() != 0) && !TextUtils.isEmpty(device.getPictureUrl())) {
			String code = stringCodes.get(extendItems.get(position).getFileName());
			if (!TextUtils.isEmpty(code)) {
				vibrator.vibrate(100L);
				sendStringCode(code);
			}
		}else{
			byte[] code = extendItems.get(position).getData();
			if (code != null) {
				vibrator.vibrate(100L);
				sendByteCode(code);
			}
		}
	}


	/**
	 * Loads codes only while irCodes is empty. If device.getIp() is empty, irCodes stays empty and
	 * the loading runs again on each resume. Button images are refreshed on every resume either
	 * way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (irCodes.size() == 0) {
				if (!TextUtils.isEmpty(device.getIp()))
					irCodes = IrCodeEncoder.buildKeyCodes(device.getIp(), 5);
				if (!TextUtils.isEmpty(device.getName())) {
					// If parsing throws JSONException, any assignments already made stay in place
					// and the later ones keep their earlier values. The popup list is still
					// rebuilt from whatever codeNames holds.
					try {
						stringCodes = RemoteCodec.parseJsonMapOrEmpty(device.getName());
						byteCodes = RemoteCodec.encodeAll(device.getPictureUrl(), stringCodes);
						codeNames = RemoteCodec.extractKeys(device.getName(), device.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each name becomes one RemoteFile whose data is looked up in byteCodes. A
					// name with no byte code gets null data, which the byte path in onItemClick
					// skips.
					extendItems.clear();
					for (int i = 0; i < codeNames.size(); i++) {
						RemoteFile remoteFile = new RemoteFile();
						remoteFile.setFileName(codeNames.get(i));
						remoteFile.setData(byteCodes.get(codeNames.get(i)));
						extendItems.add(remoteFile);
					}
				}
			}
			refreshButtonImages();
	}

}
