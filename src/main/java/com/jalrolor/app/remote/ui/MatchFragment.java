/*
 * Lets the user step through the candidate codes for one key and test each one on a device.
 * onCreate reads the code list, device, key index and type from the arguments. onCreateView then
 * picks the key's picture and name and shows the position counter. The left and right buttons move
 * position round the list and post message 1 to handler, while holding the key picture starts a
 * MatchFragmentCycleTask thread that is given this fragment. sendCode sends sendBuffer and counts
 * sends, and buildFrame turns the seven hex strings into a 10-byte frame.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

/**
 * 
 * @ClassName: MatchFragment 
 * @Description: 配码页面：左右切换码型，按下按钮发送当前码型
 *
 */
public class MatchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
	static final String TAG = MatchFragment.class.getSimpleName();
	/**
	 * Key index from the arguments; (index - 1) / 2 picks the picture and name, so index 1 and 2
	 * both map to entry 0.
	 */
	private int index; // 对应的不同品牌配码数组
	Vibrator vibrator;
	byte[] sendBuffer = null;
	private int type;
	private ImageView imageView;
	private int deviceId;
	private String codeString;
	private View rootView;
	private Bundle arguments;
	private int key;
	private TextView tipText;
	/**
	 * Zero-based; -1 means nothing chosen yet, and both arrow handlers treat -1 as a starting
	 * point.
	 */
	int position = -1; // 存储当前码型位置
	/**
	 * Passed to CodeSender.send before being incremented, so the first send from this fragment
	 * passes 0.
	 */
	private int sendCount;// 发送次数
	String[] codes;
	/**
	 * Stays 0 when the "ma" argument is missing or empty, which makes onClick refuse to move.
	 */
	int codeCount; // 用来保存返回总的码型个数，以进行判断减少或增加
	TextView positionText;
	public Handler handler = new MatchFragmentHandler(this);
	/**
	 * True from the first ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so a second thread is not
	 * started during one press.
	 */
	boolean pressed;
	 /**
	  * Seven hex strings that buildFrame parses, in order, into bytes 2 to 8 of the frame.
	  */
	 String hexByte1;
	 String hexByte2;
	 String hexByte3;
	 String hexByte4;
	 String hexByte5;
	 String hexByte6;
	 String hexByte7;
	 
	// Key i of each type (the order of IrCodeEncoder.buildKeyCodes) shows the picture its classic
	// panel shows; key_function where no panel shows the key.
	/**
	 * 机顶盒分类
	 */
	static final int[] stbImages = {R.drawable.power, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
			R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine,
			R.drawable.stb_03, R.drawable.zero, R.drawable.tvback, R.drawable.up, R.drawable.r_left,
			R.drawable.ok, R.drawable.rright, R.drawable.down, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.add_btn, R.drawable.delete_btn, R.drawable.tvmeun};
	/**
	 * 二级机顶盒
	 */
	static final int[] stb2Images = {R.drawable.power, R.drawable.dvd_metu, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.add_btn, R.drawable.delete_btn, R.drawable.up, R.drawable.r_left, R.drawable.ok,
			R.drawable.rright, R.drawable.down, R.drawable.dvd_play, R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine, R.drawable.zero, R.drawable.tvback};
	/**
	 * 电视分类
	 */
	static final int[] tvImages = {R.drawable.delete_btn, R.drawable.add_btn, R.drawable.tvmeun, R.drawable.delete_btn,
			R.drawable.add_btn, R.drawable.power, R.drawable.voice_off, R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine, R.drawable.shuwei, R.drawable.zero, R.drawable.tv,
			R.drawable.tvback, R.drawable.ok, R.drawable.up, R.drawable.r_left, R.drawable.rright,
			R.drawable.down};
	/**
	 * 风扇分类
	 */
	static final int[] fanImages = {R.drawable.power, R.drawable.key_function, R.drawable.f_shook_head, R.drawable.f_wind_type,
			R.drawable.f_timing, R.drawable.f_bulb, R.drawable.f_anion, R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine, R.drawable.f_sleep, R.drawable.f_refrigeration,
			R.drawable.key_function, R.drawable.f_low_speed, R.drawable.f_medium_speed,
			R.drawable.f_high_speed};
	/**
	 * 投影仪分类
	 */
	static final int[] pjtImages = {R.drawable.power, R.drawable.power, R.drawable.pc10, R.drawable.video_pjt, R.drawable.signal_pjt,
			R.drawable.add_btn, R.drawable.delete_btn, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.menu_pjt, R.drawable.ok, R.drawable.up, R.drawable.r_left, R.drawable.rright,
			R.drawable.down, R.drawable.exit_pjt, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.mute_pjt, R.drawable.auto_pjt, R.drawable.puse_pjt, R.drawable.light_pjt};
	/**
	 * DVD分类
	 */
	static final int[] dvdImages = {R.drawable.r_left, R.drawable.up, R.drawable.ok, R.drawable.down, R.drawable.rright,
			R.drawable.power, R.drawable.dvd_metu, R.drawable.dvd_rewind, R.drawable.dvd_play,
			R.drawable.dvd_speed, R.drawable.dvd_last, R.drawable.stop, R.drawable.dvd_next,
			R.drawable.standard, R.drawable.key_function, R.drawable.dvd_title, R.drawable.storehouse,
			R.drawable.dvd_menu, R.drawable.dvd_back};

	/**
	 * <br>
	 * <font color=blue>方法简单描述</font> 发送编码 <br>
	 * <font color=blue>详细描述</font> <br>
	 */
	final void sendCode() {
        // Vibrates for 100 ms on every attempt, whether or not the send succeeds.
        vibrator.vibrate(100);
		boolean finished = CodeSender.send(sendBuffer, sendCount, deviceId, EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
		sendCount++;
		if (!finished) {
			// A failed send is reported by connection state: one message when disconnected,
			// another when connected but the code itself failed.
			if (!RemoteControlUtils.isConnected()) {
				MyApplication.getInstance().showToast(
						getResources().getString(R.string.code_send_failed));
			} else {
				MyApplication.getInstance().showToast(
						getResources().getString(R.string.code_send_failed_of_code));
			}
		}
		// The fragment may be detached by now, so getActivity can be null; the host is cast to
		// MatchRemoteActivity.
		if (getActivity()!=null) {
			((MatchRemoteActivity)getActivity()).showMenuRefreshing();
		}
		
	}

	final byte[] buildFrame() {
		byte[] buffer = new byte[10];
		// If any field is null or empty, the result is a 10-byte buffer with every byte 0 and no
		// header or checksum.
		if (TextUtils.isEmpty(hexByte1) || TextUtils.isEmpty(hexByte2)||TextUtils.isEmpty(hexByte3)||TextUtils.isEmpty(hexByte4)||TextUtils.isEmpty(hexByte5)||TextUtils.isEmpty(hexByte6)||TextUtils.isEmpty(hexByte7)) {
			return buffer;
		}

		/*
		 * Two header bytes, seven bytes parsed from hex strings, then a checksum
		 */
		buffer[0] = 0x30; // Header Byte 0
		buffer[1] = 0x00; // Header Byte 1
		// Each string is parsed as base 16 and only its low 8 bits are kept, so "FF" becomes -1 as
		// a byte and "1A3" becomes 0xA3; a non-hex string throws NumberFormatException.
		buffer[2] = (byte) Integer.parseInt(hexByte1,16);
		buffer[3] = (byte) Integer.parseInt(hexByte2,16);
		buffer[4] = (byte) Integer.parseInt(hexByte3,16);
		buffer[5] = (byte) Integer.parseInt(hexByte4,16);
		buffer[6] = (byte) Integer.parseInt(hexByte5,16);
		buffer[7] = (byte) Integer.parseInt(hexByte6,16);
		buffer[8] = (byte) Integer.parseInt(hexByte7,16);
		// checksum: sum of the preceding bytes
		buffer[9] = (byte) (buffer[0] + buffer[1] + buffer[2] + buffer[3]
				+ buffer[4] + buffer[5] + buffer[6] + buffer[7] + buffer[8]);
		// The checksum keeps the low 8 bits of the byte sum, e.g. 0x30, 0x00 and seven 0x01 bytes
		// give 0x37; sign extension of negative bytes leaves those low bits unchanged.
		return buffer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/* 按键点击事件 */
	@Override
	public void onClick(View v) {
		// Clicks are dropped silently while disconnected, before the empty-list check.
		if (!RemoteControlUtils.isConnected()) {
			return;
		}
		if (codeCount==0) {
			MyApplication.getInstance().showMessage(
					getResources().getString(R.string.not_set_code));
			return;
		}
		switch (v.getId()) {

		/* 按键向左匹配码型 */
		case R.id.match_left:
			/* 当匹配到第一个码型时，再次点击此按键匹配最后一个码型 */
			if (position==0 || position==-1) {
				// Jumping to codeCount lets the decrement below land on the last code: with 5
				// codes, position 0 or -1 becomes 5, then 4.
				position = codeCount;
			}
			position--;
			break;
			/* 按键向右匹配码型 */
		case R.id.match_regit:
			/* 当匹配到最后一个码型时，再次点击此按键匹配第一个码型 */
			if (position == codeCount-1) {
				// Setting -1 lets the increment land on 0: with 5 codes, position 4 becomes -1,
				// then 0.
				position = -1;
			}
			position++;
			break;

		}
		// Posted after every accepted click, for the MatchFragmentHandler that was built with this
		// fragment.
		handler.sendEmptyMessage(1);
	}

	/* 页面传参 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments != null) {
			codeString = arguments
					.getString("ma");
			// comType is the device id that sendCode passes to CodeSender.send.
			deviceId = arguments.getInt("comType");
			index = arguments.getInt("index");
			key = arguments.getInt("key");
			// Bundle.getInt returns 0 when "mpose" is absent, so position keeps -1 only when there
			// are no arguments at all.
			position = arguments.getInt("mpose");
			if (!TextUtils.isEmpty(codeString)) {
				// The pipe is escaped because split takes a regex; "a|b|c" gives 3 codes.
				codes = codeString.split("\\|");
				codeCount = codes.length;
			}
			type = arguments.getInt("type");
		}
	}

	/* 页面构建 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_remote_match, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		/* 按钮标示图 */
		imageView = (ImageView) rootView.findViewById(R.id.button);
		/* 按钮标识名 */
		tipText = (TextView) rootView.findViewById(R.id.match_tishi);
		// Types other than 1, 2, 3, 4, 5 and 7 keep the layout's own picture and text; for
		// example, index 5 maps to entry 2, and an index of twice an array's length plus one or
		// more is out of range.
		switch (type) {
		case 1: // 机顶盒
			imageView.setImageResource(stbImages[(index - 1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_STB_NAME)[(index - 1) / 2]);
			break;
		case 5: // 电视
			imageView.setImageResource(tvImages[(index - 1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_TV_NAME)[(index - 1) / 2]);
			break;
		case 4: // DVD
			imageView.setImageResource(dvdImages[(index - 1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_DVD_NAME)[(index - 1) / 2]);
			break;
		case 3: // 风扇
			imageView.setImageResource(fanImages[(index - 1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_FAN_NAME)[(index - 1) / 2]);
			break;
		case 2: // 投影仪
			imageView.setImageResource(pjtImages[(index - 1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_PJT_NAME)[(index - 1) / 2]);
			break;
		case 7: // 二级机顶盒
			imageView.setImageResource(stb2Images[(index - 1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_STB2_NAME)[(index - 1) / 2]);
			break;
		}
		// Only the key picture takes touches, and holding it is what starts sending.
		imageView.setOnTouchListener(this);
		rootView.findViewById(R.id.match_left).setOnClickListener(this);
		rootView.findViewById(R.id.match_regit).setOnClickListener(this);
		positionText = (TextView)rootView.findViewById(R.id.match_pos);
		// Shows a one-based position: position 2 of 5 codes reads "3/5" followed by the progress
		// string, and -1 reads 0.
		positionText.setText((position + 1) + "/" + codeCount + getResources().getString(R.string.current_progress));
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While disconnected, a new touch is not consumed, but once a press is active its release
		// is still handled so pressed can be cleared.
		if (!RemoteControlUtils.isConnected() && !pressed) {
			return false;
		}
		// With no code list, the touch is consumed without starting anything.
		if (codes==null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!pressed) {
				pressed = true;
				// Started at most once per press, with this fragment handed to the task.
				new Thread(new MatchFragmentCycleTask(MatchFragment.this)).start();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel counts as a release, and clearing pressed is the only way the code here
			// ends a press.
			pressed = false;
			break;
		}
		return true;
	}
}
