/*
 * Shows one key of the chosen device type so the user can step through the codes passed in the
 * "ma" argument, which are separated by '|', and try them one at a time. onCreate unpacks the
 * arguments. onCreateView sets the key picture, its name and a position-of-count label. The two
 * arrow views move currentPosition with wrap-around and post message 1 to handler, while holding
 * the key starts a MatchRotateTask on a new thread. sendCode vibrates, sends through CodeSender
 * and then calls the hosting activity, so the fragment must be hosted by
 * MatchRemoteWANNENGActivity.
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
	/**
	 * sendCount is handed to each send and then raised, so successive sends get 0, 1, 2 and so on.
	 * deviceType chooses the key set in onCreateView.
	 */
	private int sourceId,itemIndex,sendCount,keyValue,deviceType;
	int codeCount;
	/**
	 * -1 marks no code chosen; onClick wraps it the same way as 0.
	 */
	int currentPosition = -1;
	String remoteName,brandName;
	/**
	 * Stays null when "ma" is missing or empty, and codeCount then stays 0, so onClick shows the
	 * not-set message and onTouch starts no task.
	 */
	String[] codeParts;

	// Key i of each type shows the same picture as in MatchFragment.
	int[] stbImageIds = MatchFragment.stbImages;
	
	int[] tvImageIds = MatchFragment.tvImages;
	
	int[] pjtImageIds = MatchFragment.pjtImages;

	int[] fanImageIds = MatchFragment.fanImages;

	int[] dvdImageIds = MatchFragment.dvdImages;

    int[] stb2ImageIds = MatchFragment.stb2Images;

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
            // Bundle.getInt gives 0 for a missing key, so whenever arguments exist the start
            // position becomes 0, not -1.
            currentPosition = arguments.getInt("mpose");
            if (!TextUtils.isEmpty(codeString)) {
                // split takes a regular expression, so the bar is escaped; "a|b|c" gives three
                // parts, and trailing empty parts are dropped.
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
		// Key indexes come in pairs: 1 and 2 map to entry 0, 3 and 4 to entry 1, 5 to entry 2. Any
		// type not listed, such as 6, keeps the layout's own picture and tip.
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
		// The key listens for touches rather than clicks so that both press and release reach
		// onTouch.
		buttonImage.setOnTouchListener(this);
		rootView.findViewById(R.id.match_left).setOnClickListener(this);
		rootView.findViewById(R.id.match_regit).setOnClickListener(this);
		positionText=(TextView)rootView.findViewById(R.id.match_pos);
		// Shown one-based, so position 0 of 5 codes reads "1/5" followed by the progress label.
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
		// The failure message appears only when the send fails and RemoteControlUtils also reports
		// no connection.
		if (!sendResult && !RemoteControlUtils.isConnected()) {
            MyApplication.getInstance().showMessage(getResources().getString(R.string.code_send_failed));
        }

		// getActivity is null once the fragment is detached, so the refresh is skipped then.
		if (null != getActivity()) {
			((MatchRemoteWANNENGActivity)getActivity()).startMenuRefresh();
		}
	}
	
	boolean touchHeld;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Including touchHeld lets the release still clear the flag if the connection drops
	    // mid-press. Returning true consumes the gesture so the later UP or CANCEL events arrive
	    // here.
	    if (RemoteControlUtils.isConnected() || touchHeld) {
            if (null != codeParts) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without this guard a second ACTION_DOWN before release would start
                        // another task thread.
                        if (!touchHeld) {
                            touchHeld = true;
                            Thread matchTask = new Thread(new MatchRotateTask(this));
                            matchTask.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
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
					// Wraps left: with 5 codes, position 0 or -1 becomes 5 and then 4, the last
					// code.
					if (0 == currentPosition || -1 == currentPosition) {
						currentPosition = codeCount;
					}
					currentPosition--;
					break;
				case R.id.match_regit:
					// Wraps right: with 5 codes, position 4 becomes -1 and then 0.
					if (codeCount - 1 == currentPosition) {
						currentPosition = -1;
					}
					currentPosition++;
					break;
				}
				// Posted after either arrow moves the position.
				handler.sendEmptyMessage(1);
			} else {
                MyApplication.getInstance().showMessage(getResources().getString(R.string.not_set_code));
			}
		}
	}
	
	/**
	 * Built when the fragment is constructed and given this fragment, so it exists before onClick
	 * can post to it.
	 */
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
