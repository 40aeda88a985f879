/*
 * Shows a second DVD remote keypad, inflated from its own layout with its own view ids, that sends
 * the same key ids as DVDRemoteFragment. Each press vibrates and looks up that id's pattern in
 * codeMap. The first onResume that finds the map empty fills it from IrCodeEncoder.buildKeyCodes,
 * using the device given in the arguments. No code here changes the button artwork, so a key with
 * no pattern looks normal and does nothing when pressed. The steps must run in the order onCreate,
 * onCreateView, onResume, because each reads state set by the one before.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.alnorix.jalrolor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * DVD遥控器
 *
 */
@SuppressLint("UseSparseArrays")
public class DVDRemoteFragment1 extends BaseFragment implements View.OnClickListener {
private static final String TAG = TVRemoteFragment.class.getSimpleName();
    
    private View rootView;
    
    private Vibrator vibrator;
    private RemoteDeviceInfo device;
    private ImageView powerButton, storehouseButton, stopButton, playButton, upButton, leftButton, okButton, rightButton,
    downButton, menuButton, lastButton, rewindButton, speedButton, nextButton, standardButton, titleButton, backButton,
    muteButton;
    
    /**
     * Handed to CodeSender.send and incremented after every attempted send, successful or not. It
     * is never reset within this class.
     */
    private int sendCount;
    /**
     * Empty until onResume loads it. Missing or null entries make the matching button send
     * nothing.
     */
    private Map<Integer, byte[]> codeMap = new HashMap<Integer, byte[]>();
    
    /**
     * Binds eighteen buttons by their ids in x_remote_dvd. Each id must match a case in onClick;
     * otherwise the button is clickable but sends nothing.
     */
    private void bindViews() {
        
        powerButton = (ImageView) rootView.findViewById(R.id.power);
        powerButton.setOnClickListener(this);
    
        storehouseButton = (ImageView) rootView.findViewById(R.id.chucang);
        storehouseButton.setOnClickListener(this);
        stopButton = (ImageView) rootView.findViewById(R.id.stop);
        stopButton.setOnClickListener(this);
        playButton = (ImageView) rootView.findViewById(R.id.play);
        playButton.setOnClickListener(this);

        // This id comes from com.jalrolor.app.rongimuikit.R, not the app's R. onClick must match on
        // that same constant, or the up button sends nothing.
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
        
        menuButton = (ImageView) rootView.findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        lastButton = (ImageView) rootView.findViewById(R.id.last_song);
        lastButton.setOnClickListener(this);
        rewindButton = (ImageView) rootView.findViewById(R.id.rewind);
        rewindButton.setOnClickListener(this);
        speedButton = (ImageView) rootView.findViewById(R.id.fast_forward);
        speedButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.next_song);
        nextButton.setOnClickListener(this);
        standardButton = (ImageView) rootView.findViewById(R.id.zhishi);
        standardButton.setOnClickListener(this);
        titleButton = (ImageView) rootView.findViewById(R.id.biaoti);
        titleButton.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        muteButton = (ImageView) rootView.findViewById(R.id.mute);
        muteButton.setOnClickListener(this);
    }
    
    private void sendKey(int keyId) {
        // A key with no pattern is ignored: no toast, no counter change, no activity refresh.
        byte[] pattern = codeMap.get(keyId);
        
        if (pattern != null) {
            Logger.logDebug(TAG, pattern.toString());
            // Headset and emitter state are read at the moment of the press. Only the returned
            // boolean decides whether a failure toast appears.
            boolean send = CodeSender.send(pattern, sendCount, device.getPort(), EmitterManager.getInstance().isReady(),
                    AudioController.getInstance().isWiredHeadsetOn());
            sendCount++;
            if (!send) {
                // The message depends on whether RemoteControlUtils reports a connection: one text
                // for no connection, another for a connected send that failed.
                if (!RemoteControlUtils.isConnected()) {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                } else {
                    MyApplication.getInstance()
                            .showToast(getResources().getString(R.string.code_send_failed_of_code));
                }
            }
            // The host refresh runs after every attempted send, but only inside
            // RemoteWorkPageActivity.
            if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                ((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
                ((RemoteWorkPageActivity)getActivity()).openChannelZero();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cases are ordered differently from bindViews, but each one sends the same key id as
        // the matching button in DVDRemoteFragment. For example, R.id.fast_forward here and
        // R.id.dvd_speed there both send 24595.
        switch (v.getId()) {
            case com.jalrolor.app.rongimuikit.R.id.up:
                vibrator.vibrate(100);
                sendKey(24579);
                break;
            case R.id.left:
                vibrator.vibrate(100);
                sendKey(24577);
                break;
            case R.id.right:
                vibrator.vibrate(100);
                sendKey(24585);
                break;
            case R.id.power:
                vibrator.vibrate(100);
                sendKey(24587);
                break;
            case R.id.play:
                vibrator.vibrate(100);
                sendKey(24593);
                break;
            case R.id.mute:
                vibrator.vibrate(100);
                sendKey(24589);
                break;
            case R.id.stop:
                vibrator.vibrate(100);
                sendKey(24599);
                break;
            case R.id.chucang:
                vibrator.vibrate(100);
                sendKey(24609);
                break;
            case R.id.rewind:
                vibrator.vibrate(100);
                sendKey(24591);
                break;
            case R.id.ok:
                vibrator.vibrate(100);
                sendKey(24581);
                break;
            case R.id.down:
                vibrator.vibrate(100);
                sendKey(24583);
                break;
            case R.id.menu:
                vibrator.vibrate(100);
                sendKey(24611);
                break;
            case R.id.fast_forward:
                vibrator.vibrate(100);
                sendKey(24595);
                break;
            case R.id.last_song:
                vibrator.vibrate(100);
                sendKey(24597);
                break;
            case R.id.next_song:
                vibrator.vibrate(100);
                sendKey(24601);
                break;
            case R.id.zhishi:
                vibrator.vibrate(100);
                sendKey(24603);
                break;
            case R.id.biaoti:
                vibrator.vibrate(100);
                sendKey(24607);
                break;
            case R.id.back:
                vibrator.vibrate(100);
                sendKey(24613);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a RemoteDeviceInfo under "device"; onResume and sendKey
        // dereference it without checking.
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id that bindViews looks up. If one is missing,
        // findViewById returns null and the following setOnClickListener throws.
        rootView = inflater.inflate(R.layout.x_remote_dvd, container, false);
        // Needs an attached activity; every click reuses this instance to vibrate for 100 ms.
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
        super.onResume();
        // Loads only while the map is empty. With no ip the toast appears, the map stays empty,
        // and each later resume retries and shows the toast again.
        if (codeMap.size() == 0) {
            if (device.getIp() != null) {
                // Uses the same fixed argument 4 as the other DVD fragments, so identical key ids
                // resolve to patterns built the same way.
                codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 4);
            } else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
            }
        }
    }
    
}
