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

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

public class MatchWANNENGFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {
    static final String TAG = MatchWANNENGFragment.class.getSimpleName();
	private ImageView buttonImage;
	private TextView tipText;
	TextView positionText;
	private View rootView;
	private Vibrator vibrator;
	private String codeString;
	private int sourceId,itemIndex,sendCount,keyValue,deviceType;
	int codeCount;
	int currentPosition = -1;
	String remoteName,brandName;
	String[] codeParts;

	// Key i of each type (the order of IrCodeEncoder.buildKeyCodes) shows the picture its classic
	// panel shows; key_function where no panel shows the key.
	int[] stbImageIds = {R.drawable.power, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
			R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine,
			R.drawable.stb_03, R.drawable.zero, R.drawable.tvback, R.drawable.up, R.drawable.r_left,
			R.drawable.ok, R.drawable.rright, R.drawable.down, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.add_btn, R.drawable.delete_btn, R.drawable.tvmeun};
	
	int[] tvImageIds = {R.drawable.delete_btn, R.drawable.add_btn, R.drawable.tvmeun, R.drawable.delete_btn,
			R.drawable.add_btn, R.drawable.power, R.drawable.voice_off, R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine, R.drawable.shuwei, R.drawable.zero, R.drawable.tv,
			R.drawable.tvback, R.drawable.ok, R.drawable.up, R.drawable.r_left, R.drawable.rright,
			R.drawable.down};
	
	int[] pjtImageIds = {R.drawable.power, R.drawable.power, R.drawable.pc10, R.drawable.video_pjt, R.drawable.signal_pjt,
			R.drawable.add_btn, R.drawable.delete_btn, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.menu_pjt, R.drawable.ok, R.drawable.up, R.drawable.r_left, R.drawable.rright,
			R.drawable.down, R.drawable.exit_pjt, R.drawable.add_btn, R.drawable.delete_btn,
			R.drawable.mute_pjt, R.drawable.auto_pjt, R.drawable.puse_pjt, R.drawable.light_pjt};

	int[] fanImageIds = {R.drawable.power, R.drawable.key_function, R.drawable.f_shook_head, R.drawable.f_wind_type,
			R.drawable.f_timing, R.drawable.f_bulb, R.drawable.f_anion, R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine, R.drawable.f_sleep, R.drawable.f_refrigeration,
			R.drawable.key_function, R.drawable.f_low_speed, R.drawable.f_medium_speed,
			R.drawable.f_high_speed};

	int[] dvdImageIds = {R.drawable.r_left, R.drawable.up, R.drawable.ok, R.drawable.down, R.drawable.rright,
			R.drawable.power, R.drawable.dvd_metu, R.drawable.dvd_rewind, R.drawable.dvd_play,
			R.drawable.dvd_speed, R.drawable.dvd_last, R.drawable.stop, R.drawable.dvd_next,
			R.drawable.standard, R.drawable.key_function, R.drawable.dvd_title, R.drawable.storehouse,
			R.drawable.dvd_menu, R.drawable.dvd_back};

    int[] stb2ImageIds = {R.drawable.power, R.drawable.dvd_metu, R.drawable.add_btn, R.drawable.delete_btn,
            R.drawable.add_btn, R.drawable.delete_btn, R.drawable.up, R.drawable.r_left, R.drawable.ok,
            R.drawable.rright, R.drawable.down, R.drawable.dvd_play, R.drawable.one, R.drawable.two,
            R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
            R.drawable.eight, R.drawable.nine, R.drawable.zero, R.drawable.tvback};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private Bundle arguments;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		arguments = getArguments();
        if (null != arguments) {
            codeString = arguments.getString("ma");
            sourceId = arguments.getInt("comType");
            itemIndex = arguments.getInt("index");
            keyValue = arguments.getInt("key");
            currentPosition = arguments.getInt("mpose");
            if (!TextUtils.isEmpty(codeString)) {
                codeParts = codeString.split("\\|");
                codeCount = codeParts.length;
            }
            deviceType = arguments.getInt("type");
        }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_remote_match, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		buttonImage = (ImageView) rootView.findViewById(R.id.button);
		tipText = (TextView) rootView.findViewById(R.id.match_tishi);
		switch (deviceType) {
		case 1:// 机顶盒
			buttonImage.setImageResource(stbImageIds[(itemIndex-1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_STB_NAME)[(itemIndex-1) / 2]);
			break;
		case 2:// 投影仪
			buttonImage.setImageResource(pjtImageIds[(itemIndex-1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_PJT_NAME)[(itemIndex-1) / 2]);
			break;
		case 3:// 风扇
			buttonImage.setImageResource(fanImageIds[(itemIndex-1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_FAN_NAME)[(itemIndex-1) / 2]);
			break;
		case 4:// dvd
			buttonImage.setImageResource(dvdImageIds[(itemIndex-1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_DVD_NAME)[(itemIndex-1) / 2]);
			break;
		case 5:// 电视
			buttonImage.setImageResource(tvImageIds[(itemIndex-1) / 2]);
			tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_TV_NAME)[(itemIndex-1) / 2]);
			break;
        case 7:
            buttonImage.setImageResource(stb2ImageIds[(itemIndex - 1) / 2]);
            tipText.setText(getResources().getStringArray(R.array.TYPE_INDEX_STB2_NAME)[(itemIndex - 1) / 2]);
            break;
		}
		buttonImage.setOnTouchListener(this);
		rootView.findViewById(R.id.match_left).setOnClickListener(this);
		rootView.findViewById(R.id.match_regit).setOnClickListener(this);
		positionText=(TextView)rootView.findViewById(R.id.match_pos);
		positionText.setText((currentPosition+1)+"/"+codeCount+getResources().getString(R.string.current_progress));
		return rootView;
	}
	
	final void sendCode() {
		vibrator.vibrate(100);
		
		boolean sendResult = CodeSender.send(remoteName, 
				            brandName, 
				            sendCount++, 
				            sourceId, 
				            EmitterManager.getInstance().isReady(), 
				            AudioController.getInstance().isWiredHeadsetOn());
		if (!sendResult && !RemoteControlUtils.isConnected()) {
            MyApplication.getInstance().showMessage(getResources().getString(R.string.code_send_failed));
        }

		if (null != getActivity()) {
			((MatchRemoteWANNENGActivity)getActivity()).startMenuRefresh();
		}
	}
	
	boolean touchHeld;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    if (RemoteControlUtils.isConnected()) {
            if (null != codeParts) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!touchHeld) {
                            touchHeld = true;
                            Thread matchTask = new Thread(new MatchRotateTask(this));
                            matchTask.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchHeld = false;
                        break;
                }
            }
            return true;
        }
		return false;
	}

	@Override
	public void onClick(View v) {
		if (RemoteControlUtils.isConnected()) {
			if (0 != codeCount) {
				switch (v.getId()) {
				case R.id.match_left:
					if (0 == currentPosition || -1 == currentPosition) {
						currentPosition = codeCount;
					}
					currentPosition--;
					break;
				case R.id.match_regit:
					if (codeCount - 1 == currentPosition) {
						currentPosition = -1;
					}
					currentPosition++;
					break;
				}
				handler.sendEmptyMessage(1);
			} else {
                MyApplication.getInstance().showMessage(getResources().getString(R.string.not_set_code));
			}
		}
	}
	
	public Handler handler = new MatchRotateHandler(this);

	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
