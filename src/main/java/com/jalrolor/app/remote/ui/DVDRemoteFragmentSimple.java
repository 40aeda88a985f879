/*
 * Shows a reduced DVD remote: five sending keys, a button that opens the remote entry screen
 * through RemoteEntryLauncher, a device name label and a send indicator image. Each successful
 * send calls toggleRepeat, which shows the pressed bitmap and posts repeatRunnable to the handler
 * 300 ms later. While repeating is true, another success removes the pending post and queues a new
 * one. The fragment shares repeating, handler and both bitmaps with that runnable, and onPause
 * clears repeating. As in the other DVD fragments, the code table loads on the first onResume that
 * finds it empty.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * DVD遥控器
 *
 */
@SuppressLint("UseSparseArrays")
public class DVDRemoteFragmentSimple extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TVRemoteFragment.class.getSimpleName();
    
    private View rootView;
    /**
     * Held per instance. Each onCreateView reassigns them, and onDestroy recycles them.
     */
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    
    private Vibrator vibrator;
    /**
     * Read from the arguments in onCreate. bindViews tolerates null, but onResume and sendKey do
     * not.
     */
    private RemoteDeviceInfo device;
    private ImageView powerButton,  stopButton,  playButton;
    private ImageView storehouseButton, muteButton, sendSingleButton, remoteButton;
    private TextView remoteNameView;
    /**
     * Passed to CodeSender.send and incremented after every attempt, whether or not it succeeded.
     */
    private int sendCount;
    /**
     * Stays empty until onResume loads it, so no key can send before the first resume.
     */
    private Map<Integer, byte[]> codeMap = new HashMap<Integer, byte[]>();
    
    private void bindViews() {
        
        powerButton = (ImageView) rootView.findViewById(R.id.power);
        powerButton.setOnClickListener(this);
    
        stopButton = (ImageView) rootView.findViewById(R.id.stop);
        stopButton.setOnClickListener(this);
        
        storehouseButton = (ImageView) rootView.findViewById(R.id.chucang);
        storehouseButton.setOnClickListener(this);
        
        playButton = (ImageView) rootView.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        
        muteButton = (ImageView) rootView.findViewById(R.id.mute);
        muteButton.setOnClickListener(this);
        
        // No listener is attached; this view only displays the state that updateSendIcon sets.
        sendSingleButton = (ImageView) rootView.findViewById(R.id.send_single);
        
        remoteButton = (ImageView) rootView.findViewById(R.id.remote);
        remoteButton.setOnClickListener(this);
        
        remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
        
        // The library icon is the same DVD artwork for every device.
        ImageView lib = (ImageView) rootView.findViewById(R.id.remote_lib);
        lib.setImageDrawable(getResources().getDrawable(R.drawable.n_dvd_lib));
        // The label is built from the address plus the DVD suffix string, falling back to the mac
        // plus the suffix, and then to the suffix alone. With a null device the label keeps its
        // layout text.
        if(device != null) {
            if(!TextUtils.isEmpty(device.getAddress())) {
                remoteNameView.setText(device.getAddress() + getResources().getString(R.string.n_remote_name_deful_dvd));
            } else {
                if(!TextUtils.isEmpty(device.getMac())) {
                    remoteNameView.setText(device.getMac() + getResources().getString(R.string.n_remote_name_deful_dvd));
                } else {
                    remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_dvd));
                }
            }
        }
    }
    
    /**
     * 发送红外码，发送成功后更新发送指示图标
     * @param keyId 按键码
     */
    private void sendKey(int keyId) {
        byte[] pattern = codeMap.get(keyId);
        if (pattern != null) {
            Logger.logDebug(TAG, pattern.toString());
            boolean send = CodeSender.send(pattern, sendCount, device.getPort(), EmitterManager.getInstance().isReady(),
                    AudioController.getInstance().isWiredHeadsetOn());
            sendCount++;
            if (!send) {
                if (!RemoteControlUtils.isConnected()) {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                } else {
                    MyApplication.getInstance()
                            .showToast(getResources().getString(R.string.code_send_failed_of_code));
                }
            } else {
                toggleRepeat();
            }
        }
        
    }
    
    /**
     * True while the indicator shows its pressed bitmap. Within this class it is set by
     * toggleRepeat and cleared in onCreate and onPause.
     */
    boolean repeating = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this fragment.
     */
    final Handler handler = new Handler();
    /**
     * Receives this fragment so it can reach its fields. The same instance is both posted and
     * removed, which is what lets removeCallbacks cancel a pending post.
     */
    private Runnable repeatRunnable = new DVDRemoteSimpleResetTask(this);
    
    public void toggleRepeat() {
        // Example: on the first success, repeating becomes true, the pressed bitmap shows, and the
        // runnable is posted for 300 ms later. If another success comes 100 ms after that while
        // repeating is still true, the pending post is removed and a new one queued, so the delay
        // restarts from the latest send.
        if (repeating) {
            handler.removeCallbacks(repeatRunnable);
        } else {
            repeating = true;
            updateSendIcon();
        }
        
        handler.postDelayed(repeatRunnable, 300);
    }
    
    public void updateSendIcon() {
        // The bitmap is chosen from repeating, so callers must set the flag before calling this.
        sendSingleButton.setImageBitmap(repeating ? pressedBitmap : normalBitmap);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.power:
                vibrator.vibrate(100);
                sendKey(24587);
                break;
            case R.id.remote:
                vibrator.vibrate(100);
                // The only button that does not send. It still vibrates, then hands the host
                // activity to RemoteEntryLauncher.
                RemoteEntryLauncher.launch(getActivity());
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
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
        // Every new fragment instance starts with the indicator flag off.
        repeating = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.n_remote_layout_dvd, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        bindViews();
        // Decoded after bindViews. No send can reach updateSendIcon before this point, because
        // codeMap stays empty until onResume.
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sendSingleButton is non-null only once onCreateView has run, which is also when the
        // bitmaps were decoded, so this guard skips recycling if no view was ever created. The
        // image is detached before its bitmaps are recycled.
        if(sendSingleButton != null) {
            sendSingleButton.setImageBitmap(null);
            BitmapUtils.recycle(normalBitmap);
            BitmapUtils.recycle(pressedBitmap);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Only the flag changes here; a runnable already posted stays queued on handler, and the
        // indicator image is not redrawn.
        repeating = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // Loads once while the map is empty. With no ip the toast appears, and every later resume
        // retries until a table is built.
        if (codeMap.size() == 0) {
            if (device.getIp() != null) {
                codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), 4);
            } else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
            }
        }
    }
    
}
