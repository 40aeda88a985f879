/*
 * Shows a DVD remote keypad of eighteen image buttons, each mapped to one integer key id, and
 * sends the byte pattern stored under that id when the button is pressed. The pattern table
 * codeMap starts empty and is filled on the first onResume that finds it empty, from
 * IrCodeEncoder.buildKeyCodes and the device passed in the arguments under "device". After each
 * fill attempt, updateButtonImages switches any key with no pattern to its disabled artwork. The
 * lifecycle order matters: onCreate sets device, onCreateView inflates and binds the buttons, and
 * only then can onResume read device and restyle those buttons.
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
public class DVDRemoteFragment extends BaseFragment implements View.OnClickListener {
private static final String TAG = TVRemoteFragment.class.getSimpleName();
    
    private View rootView;
    
    private Vibrator vibrator;
    /**
     * Read from the arguments in onCreate. onResume uses its ip value without a null check, and
     * sendKey uses its port, so a missing device fails at the first resume.
     */
    private RemoteDeviceInfo device;
    /**
     * All of these are null until bindViews runs from onCreateView, and updateButtonImages
     * dereferences each one.
     */
    private ImageView powerButton, storehouseButton, stopButton, playButton, upButton, leftButton, okButton, rightButton,
    downButton, menuButton, lastButton, rewindButton, speedButton, nextButton, standardButton, titleButton, backButton,
    muteButton;
    
    /**
     * Passed to CodeSender.send as the running count for this fragment and incremented after every
     * attempt, whether it succeeded or not. Nothing in this class resets it.
     */
    private int sendCount;
    /**
     * Key id to encoded pattern. An empty map means nothing has been loaded yet, which is why
     * onResume rebuilds only while size is 0. A key whose entry is missing or null is treated as
     * unsupported by both updateButtonImages and sendKey.
     */
    private Map<Integer, byte[]> codeMap = new HashMap<Integer, byte[]>();
    
    /**
     * Needs rootView to be inflated already. It makes this fragment the listener of every button
     * so that onClick can dispatch on the view id. These ids are the ones onClick switches on, so
     * renaming one means changing both places.
     */
    private void bindViews() {
        
        powerButton = (ImageView) rootView.findViewById(R.id.dvd_power);
        powerButton.setOnClickListener(this);
    
        storehouseButton = (ImageView) rootView.findViewById(R.id.dvd_storehouse);
        storehouseButton.setOnClickListener(this);
        stopButton = (ImageView) rootView.findViewById(R.id.dvd_stop);
        stopButton.setOnClickListener(this);
        playButton = (ImageView) rootView.findViewById(R.id.dvd_play);
        playButton.setOnClickListener(this);

        upButton = (ImageView) rootView.findViewById(R.id.dvd_up);
        upButton.setOnClickListener(this);
        leftButton = (ImageView) rootView.findViewById(R.id.dvd_left);
        leftButton.setOnClickListener(this);
        okButton = (ImageView) rootView.findViewById(R.id.dvd_ok);
        okButton.setOnClickListener(this);
        rightButton = (ImageView) rootView.findViewById(R.id.dvd_right);
        rightButton.setOnClickListener(this);
        downButton = (ImageView) rootView.findViewById(R.id.dvd_down);
        downButton.setOnClickListener(this);
        
        menuButton = (ImageView) rootView.findViewById(R.id.dvd_menu);
        menuButton.setOnClickListener(this);
        lastButton = (ImageView) rootView.findViewById(R.id.dvd_last);
        lastButton.setOnClickListener(this);
        rewindButton = (ImageView) rootView.findViewById(R.id.dvd_rewind);
        rewindButton.setOnClickListener(this);
        speedButton = (ImageView) rootView.findViewById(R.id.dvd_speed);
        speedButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.dvd_next);
        nextButton.setOnClickListener(this);
        standardButton = (ImageView) rootView.findViewById(R.id.dvd_standard);
        standardButton.setOnClickListener(this);
        titleButton = (ImageView) rootView.findViewById(R.id.dvd_title);
        titleButton.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.dvd_back);
        backButton.setOnClickListener(this);
        muteButton = (ImageView) rootView.findViewById(R.id.dvd_metu);
        muteButton.setOnClickListener(this);
    }
    
    /**
     * 没有对应红外码的按键显示为不可用图标
     */
    private void updateButtonImages() {
        
        // Each key id checked here is the same id that onClick passes to sendKey for that button,
        // so a greyed icon means a press will send nothing. For example, when power's id 24587 has
        // no entry, power_01 is shown and pressing power only vibrates.
        if (codeMap.get(24587) == null) {
            
            powerButton.setImageResource(R.drawable.power_01);
        } else {
            powerButton.setImageResource(R.drawable.power);
        }
        if (codeMap.get(24609) == null) {
            
            storehouseButton.setImageResource(R.drawable.storehouse_01);
        } else {
            storehouseButton.setImageResource(R.drawable.storehouse);
        }
        if (codeMap.get(24599) == null) {
            
            stopButton.setImageResource(R.drawable.stop_01);
        } else {
            stopButton.setImageResource(R.drawable.stop);
        }
        if (codeMap.get(24593) == null) {
            
            playButton.setImageResource(R.drawable.dvd_play_01);
        } else {
            playButton.setImageResource(R.drawable.dvd_play);
        }
        
        if (codeMap.get(24579) == null) {
            
            upButton.setImageResource(R.drawable.up_01);
        } else {
            upButton.setImageResource(R.drawable.up);
        }
        if (codeMap.get(24577) == null) {

            leftButton.setImageResource(R.drawable.r_left_01);
        } else {
            leftButton.setImageResource(R.drawable.r_left);
        }
        if (codeMap.get(24581) == null) {
            
            okButton.setImageResource(R.drawable.ok_01);
        } else {
            okButton.setImageResource(R.drawable.ok);
        }
        if (codeMap.get(24585) == null) {

            rightButton.setImageResource(R.drawable.rright_01);
        } else {
            rightButton.setImageResource(R.drawable.rright);
        }
        if (codeMap.get(24583) == null) {

            downButton.setImageResource(R.drawable.down_01);
        } else {
            downButton.setImageResource(R.drawable.down);
        }
        
        if (codeMap.get(24611) == null) {
            
            menuButton.setImageResource(R.drawable.dvd_menu_01);
        } else {
            menuButton.setImageResource(R.drawable.dvd_menu);
        }
        if (codeMap.get(24597) == null) {

            lastButton.setImageResource(R.drawable.dvd_last_01);
        } else {
            lastButton.setImageResource(R.drawable.dvd_last);
        }
        if (codeMap.get(24591) == null) {

            rewindButton.setImageResource(R.drawable.dvd_rewind_01);
        } else {
            rewindButton.setImageResource(R.drawable.dvd_rewind);
        }
        if (codeMap.get(24595) == null) {

            speedButton.setImageResource(R.drawable.dvd_speed_01);
        } else {
            speedButton.setImageResource(R.drawable.dvd_speed);
        }
        if (codeMap.get(24601) == null) {

            nextButton.setImageResource(R.drawable.dvd_next_01);
        } else {
            nextButton.setImageResource(R.drawable.dvd_next);
        }
        if (codeMap.get(24603) == null) {

            standardButton.setImageResource(R.drawable.standard_01);
        } else {
            standardButton.setImageResource(R.drawable.standard);
        }
        if (codeMap.get(24607) == null) {

            titleButton.setImageResource(R.drawable.dvd_title_01);
        } else {
            titleButton.setImageResource(R.drawable.dvd_title);
        }
        if (codeMap.get(24613) == null) {

            backButton.setImageResource(R.drawable.dvd_back_01);
        } else {
            backButton.setImageResource(R.drawable.dvd_back);
        }

        if (codeMap.get(24589) == null) {

            muteButton.setImageResource(R.drawable.dvd_metu_01);
        } else {
            muteButton.setImageResource(R.drawable.dvd_metu);
        }
        
    }
    
    private void sendKey(int keyId) {
        // With no pattern the press is dropped silently: nothing is sent, the counter stays
        // unchanged, no toast appears and the host activity is not refreshed.
        byte[] pattern = codeMap.get(keyId);
        
        if (pattern != null) {
            Logger.logDebug(TAG, pattern.toString());
            // The emitter-ready and wired-headset flags are read fresh on each press, not cached.
            // The boolean result decides only whether a toast follows.
            boolean send = CodeSender.send(pattern, sendCount, device.getPort(), EmitterManager.getInstance().isReady(),
                    AudioController.getInstance().isWiredHeadsetOn());
            sendCount++;
            if (!send) {
                // There are two failure messages: one when RemoteControlUtils reports no
                // connection, and another when a connection exists but the send still failed.
                if (!RemoteControlUtils.isConnected()) {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                } else {
                    MyApplication.getInstance()
                            .showToast(getResources().getString(R.string.code_send_failed_of_code));
                }
            }
            // Runs after every attempted send, including failed ones, but only when the host is
            // RemoteWorkPageActivity. In any other activity the fragment only sends.
            if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                ((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
                ((RemoteWorkPageActivity)getActivity()).openChannelZero();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case vibrates for 100 ms before calling sendKey. The feedback therefore fires even
        // when the key has no pattern and nothing is sent.
        switch (v.getId()) {
            case R.id.dvd_power:
                vibrator.vibrate(100);
                sendKey(24587);
                break;
            case R.id.dvd_storehouse:
                vibrator.vibrate(100);
                sendKey(24609);
                break;
            case R.id.dvd_stop:
                vibrator.vibrate(100);
                sendKey(24599);
                break;
            case R.id.dvd_play:
                vibrator.vibrate(100);
                sendKey(24593);
                break;
            case R.id.dvd_up:
                vibrator.vibrate(100);
                sendKey(24579);
                break;
            case R.id.dvd_left:
                vibrator.vibrate(100);
                sendKey(24577);
                break;
            case R.id.dvd_ok:
                vibrator.vibrate(100);
                sendKey(24581);
                break;
            case R.id.dvd_right:
                vibrator.vibrate(100);
                sendKey(24585);
                break;
            case R.id.dvd_down:
                vibrator.vibrate(100);
                sendKey(24583);
                break;
            case R.id.dvd_menu:
                vibrator.vibrate(100);
                sendKey(24611);
                break;
            case R.id.dvd_last:
                vibrator.vibrate(100);
                sendKey(24597);
                break;
            case R.id.dvd_rewind:
                vibrator.vibrate(100);
                sendKey(24591);
                break;
            case R.id.dvd_speed:
                vibrator.vibrate(100);
                sendKey(24595);
                break;
            case R.id.dvd_next:
                vibrator.vibrate(100);
                sendKey(24601);
                break;
            case R.id.dvd_standard:
                vibrator.vibrate(100);
                sendKey(24603);
                break;
            case R.id.dvd_title:
                vibrator.vibrate(100);
                sendKey(24607);
                break;
            case R.id.dvd_back:
                vibrator.vibrate(100);
                sendKey(24613);
                break;
            case R.id.dvd_metu:
                vibrator.vibrate(100);
                sendKey(24589);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold a RemoteDeviceInfo under "device". Without arguments this line
        // throws; with no such entry, device stays null until onResume dereferences it.
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.r_remote_dvd, container, false);
        // Obtained through the activity, so the fragment must be attached here. Every click reuses
        // this one instance.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Must follow the inflate, because bindViews looks every button up inside rootView.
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
        // The size check loads the table once per fragment instance. For example, the first resume
        // finds 0 entries, builds the table and restyles the buttons; a later resume finds it
        // non-empty and skips both.
        if (codeMap.size() == 0) {
            if (device.getIp() != null) {
                // Replaces the empty map with the full table built from the device's ip value,
                // using the fixed argument 4 that every DVD fragment here passes.
                codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 4);
            } else {
                // With no ip the map stays empty. updateButtonImages below then shows every button
                // disabled, and the next onResume shows this toast again and retries.
                MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
            }
            updateButtonImages();
        }
    }
    
}
