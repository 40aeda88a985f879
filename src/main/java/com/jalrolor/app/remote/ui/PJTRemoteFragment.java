/*
 * Shows a remote-control keypad and a popup grid of extra codes, and sends infrared codes for the
 * device passed in the fragment arguments. onCreate reads the device, onCreateView inflates the
 * layout, binds every button to this fragment as click listener and builds the popup, and onResume
 * loads the device's codes into three maps and the grid list, then redraws the button images. Each
 * button click turns into a numeric key id for sendKey, which picks either a string code or a raw
 * byte pattern and hands it to CodeSender. The frame, volume and zoom buttons only set which key
 * ids the add and delete buttons send. Every send attempt bumps a shared counter, toasts on
 * failure and notifies the host activity.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteFile;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.util.KeyCodeUtils;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The lint suppression covers irCodesById, a HashMap keyed by Integer that lint would otherwise
 * flag in favour of a SparseArray.
 */
@SuppressLint("UseSparseArrays") @TargetApi(Build.VERSION_CODES.KITKAT)
public class PJTRemoteFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView; bindViews, initPopupWindow and the popup's showAtLocation anchor all
     * read it, so it must be inflated before any of them run.
     */
    private View rootView;
    private static final String LOG_TAG = PJTRemoteFragment.class.getSimpleName();
    /**
     * Read from the "device" argument in onCreate; its ip, name, type, picture url and port feed
     * both code loading and every send.
     */
    private RemoteDeviceInfo device;
    /**
     * Passed to each CodeSender.send call and incremented right after it, whatever the result, so
     * the first attempt gets 0, the second 1, and so on.
     */
    private int sendCount;
    private ImageView otherButton;
    private PopupWindow popupWindow;
    private Vibrator vibrator;

    private ImageView powerButton, pcButton, videoButton, muteButton, pauseButton, autoButton,
            frameButton, volumeButton, zoomButton, frameLine, volumeLine, zoomLine, addButton,
            deleteButton, upButton, leftButton, okButton, rightButton, downButton, exitButton,
            signalButton, lightsButton, menuButton;

    /**
     * Key id to byte pattern, filled by IrCodeEncoder.buildKeyCodes in onResume; whether it is
     * empty decides if onResume loads at all.
     */
    private Map<Integer,byte[]> irCodesById;
    /**
     * File name to byte pattern, built by RemoteCodec.encodeAll; it is only read to fill each grid
     * item's data.
     */
    private Map<String,byte[]> irCodesByName;
    /**
     * Code name to string code, parsed from the device name; when it is non-empty and the device
     * has a picture url, sendKey and onItemClick use it instead of the byte maps.
     */
    private Map<String,String> stringCodesByName;
    /**
     * Names from RemoteCodec.extractKeys; their order is the order of the grid cells.
     */
    private List<String> codeNames;

    /**
     * Alternates between 0 and 1 on each power press and picks whether 40961 or 40963 is sent.
     */
    private int powerOn;
    /**
     * The three mode flags start with frame selected; onClick always sets exactly one of them to
     * 1, and the add and delete buttons send the key ids of that mode.
     */
    private int frameMode;
    private int volumeMode;
    private int zoomMode;
    /**
     * The same list instance is handed to GridAdapter, and it is only cleared and refilled in
     * place, never reassigned, so the adapter and onItemClick always index the current contents.
     */
    private List<RemoteFile> gridItems ;

    /**
     * All maps and lists start empty rather than null, so the lookups in updateModeButtons,
     * updateButtonImages and onItemClick work even when onResume loads nothing.
     */
    public PJTRemoteFragment() {
        irCodesById = new HashMap<Integer,byte[]>();
        irCodesByName = new HashMap<String,byte[]>();
        stringCodesByName = new HashMap<String,String>();
        codeNames = new ArrayList<String>();
        powerOn = 0;
        frameMode = 1;
        volumeMode = 0;
        zoomMode = 0;
        gridItems  = new ArrayList<RemoteFile>();

    }

    /**
     * Looks up each control in rootView, so it needs onCreateView's inflate first. The three line
     * views get no listener; updateModeButtons only toggles their visibility.
     */
    private void bindViews() {
        powerButton = (ImageView) rootView.findViewById(R.id.pjt_power);
        powerButton.setOnClickListener(this);
        pcButton = (ImageView) rootView.findViewById(R.id.pjt_pc);
        pcButton.setOnClickListener(this);
        videoButton = (ImageView) rootView.findViewById(R.id.pjt_video);
        videoButton.setOnClickListener(this);
        muteButton = (ImageView) rootView.findViewById(R.id.pjt_mune);
        muteButton.setOnClickListener(this);
        pauseButton = (ImageView) rootView.findViewById(R.id.pjt_puse);
        pauseButton.setOnClickListener(this);
        autoButton = (ImageView) rootView.findViewById(R.id.pjt_auto);
        autoButton.setOnClickListener(this);
        frameButton = (ImageView) rootView.findViewById(R.id.pjt_frame);
        frameButton.setOnClickListener(this);
        volumeButton = (ImageView) rootView.findViewById(R.id.pjt_volume);
        volumeButton.setOnClickListener(this);
        zoomButton = (ImageView) rootView.findViewById(R.id.pjt_zoom);
        zoomButton.setOnClickListener(this);
        addButton = (ImageView) rootView.findViewById(R.id.pjt_add);
        addButton.setOnClickListener(this);
        deleteButton = (ImageView) rootView.findViewById(R.id.pjt_delete);
        deleteButton.setOnClickListener(this);
        upButton = (ImageView) rootView.findViewById(R.id.pjt_up);
        upButton.setOnClickListener(this);
        leftButton = (ImageView) rootView.findViewById(R.id.pjt_left);
        leftButton.setOnClickListener(this);
        okButton = (ImageView) rootView.findViewById(R.id.pjt_ok);
        okButton.setOnClickListener(this);
        rightButton = (ImageView) rootView.findViewById(R.id.pjt_right);
        rightButton.setOnClickListener(this);
        downButton = (ImageView) rootView.findViewById(R.id.pjt_down);
        downButton.setOnClickListener(this);
        exitButton = (ImageView) rootView.findViewById(R.id.pjt_exit);
        exitButton.setOnClickListener(this);
        signalButton = (ImageView) rootView.findViewById(R.id.pjt_signal);
        signalButton.setOnClickListener(this);
        lightsButton = (ImageView) rootView.findViewById(R.id.pjt_lights);
        lightsButton.setOnClickListener(this);
        menuButton = (ImageView) rootView.findViewById(R.id.pjt_menu);
        menuButton.setOnClickListener(this);
        frameLine = (ImageView) rootView.findViewById(R.id.pjt_frame_line);
        volumeLine = (ImageView) rootView.findViewById(R.id.pjt_volume_line);
        zoomLine = (ImageView) rootView.findViewById(R.id.pjt_zoom_line);

        // This button opens the popup grid rather than sending a code.
        otherButton = (ImageView) rootView.findViewById(R.id.other);
        otherButton.setOnClickListener(this);

    }

    /**
     * Sends a text code together with the device picture url; a null code does nothing and leaves
     * sendCount unchanged.
     */
    private void sendStringCode(String code) {
        if (code != null) {
            Logger.logDebug(LOG_TAG, code.toString());
            // The emitter's readiness and the wired headset state are passed along with the port,
            // and CodeSender decides the outcome from them.
            boolean success = CodeSender.send(code, device.getPictureUrl(),this.sendCount, device.getPort(), EmitterManager.getInstance().isReady(),AudioController.getInstance().isWiredHeadsetOn());
            ++this.sendCount;

            // Success shows nothing. On failure the toast depends on
            // RemoteControlUtils.isConnected: code_send_failed when it is false,
            // code_send_failed_of_code when it is true.
            if (success) {
            } else if (success) {
            } else if (!RemoteControlUtils.isConnected()){
                MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
            }else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
            }

            // Runs after every attempt, success or failure, but only when the host activity is a
            // RemoteWorkPageActivity; it refreshes that activity's menu icon and opens channel
            // zero.
            if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                ((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
                ((RemoteWorkPageActivity) getActivity()).openChannelZero();
            }

        }
    }

    /**
     * Byte-pattern counterpart of sendStringCode, with no picture url passed; the toast and
     * activity steps are the same and must be changed in step with it and with sendKey.
     */
    private void sendBytesCode(byte[] freqAndPattern) {
        if (freqAndPattern != null) {
            Logger.logDebug(LOG_TAG, freqAndPattern.toString());
            boolean success = CodeSender.send(freqAndPattern, this.sendCount, device.getPort(), EmitterManager.getInstance().isReady(),AudioController.getInstance().isWiredHeadsetOn());
            ++this.sendCount;

            if (success) {
            } else if (success) {
            } else if (!RemoteControlUtils.isConnected()){
                MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
            }else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
            }

            if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                ((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
                ((RemoteWorkPageActivity) getActivity()).openChannelZero();

            }

        }
    }


    /**
     * The selected mode button gets its highlighted image and a visible line, and the other two
     * get their plain image and an invisible line. Add and delete are redrawn for the selected
     * mode only, judged by irCodesById alone: frame checks 40975/40977, volume 40993/40995, zoom
     * 40971/40973. For example, with volumeMode 1 and no 40993 entry, add shows add_btn_01.
     */
    private void updateModeButtons() {

        if (frameMode == 1) {
            frameButton.setImageResource(R.drawable.frame_18);
            frameLine.setVisibility(View.VISIBLE);
            if (irCodesById.get(40975) == null) {
                addButton.setImageResource(R.drawable.add_btn_01);
            } else {
                addButton.setImageResource(R.drawable.add_btn);
            }
            if (irCodesById.get(40977) == null) {
                deleteButton.setImageResource(R.drawable.delete_btn_01);
            } else {
                deleteButton.setImageResource(R.drawable.delete_btn);
            }
        } else {
            frameButton.setImageResource(R.drawable.frame_2_18);
            frameLine.setVisibility(View.INVISIBLE);
        }

        if (volumeMode == 1) {
            volumeButton.setImageResource(R.drawable.volume_28);
            volumeLine.setVisibility(View.VISIBLE);
            if (irCodesById.get(40993) == null) {
                addButton.setImageResource(R.drawable.add_btn_01);
            } else {
                addButton.setImageResource(R.drawable.add_btn);
            }
            if (irCodesById.get(40995) == null) {
                deleteButton.setImageResource(R.drawable.delete_btn_01);
            } else {
                deleteButton.setImageResource(R.drawable.delete_btn);
            }
        } else {
            volumeButton.setImageResource(R.drawable.volume_2_28);
            volumeLine.setVisibility(View.INVISIBLE);
        }

        if (zoomMode == 1) {
            zoomButton.setImageResource(R.drawable.zoom_32);
            zoomLine.setVisibility(View.VISIBLE);
            if (irCodesById.get(40971) == null) {
                addButton.setImageResource(R.drawable.add_btn_01);
            } else {
                addButton.setImageResource(R.drawable.add_btn);
            }
            if (irCodesById.get(40973) == null) {
                deleteButton.setImageResource(R.drawable.delete_btn_01);
            } else {
                deleteButton.setImageResource(R.drawable.delete_btn);
            }
        } else {
            zoomButton.setImageResource(R.drawable.zoom_2_40);
            zoomLine.setVisibility(View.INVISIBLE);
        }
    }

    // String codes are used when present and the device has a picture url; otherwise the raw byte codes
    private void sendKey(int id) {

        // The byte path is taken if either condition holds: no string codes at all, or a device
        // with no picture url.
        if (stringCodesByName == null || stringCodesByName.size() == 0 || TextUtils.isEmpty(device.getPictureUrl())) {
            // With no byte codes loaded the press is dropped silently, with no toast and no
            // counter change.
            if (irCodesById == null || irCodesById.size() == 0) {
                return;
            }
            byte[] freqAndPattern = irCodesById.get(id);
            // An id missing from the map also sends nothing; only a found pattern reaches
            // CodeSender and advances sendCount.
            if (freqAndPattern != null) {
                boolean success = CodeSender.send(freqAndPattern, this.sendCount, device.getPort(), EmitterManager.getInstance().isReady(),AudioController.getInstance().isWiredHeadsetOn());
                ++this.sendCount;

                if (success) {
                } else if (success) {
                } else if (!RemoteControlUtils.isConnected()){
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                }else {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
                }

                if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                    ((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
                    ((RemoteWorkPageActivity) getActivity()).openChannelZero();
                }
            }
        }else {
            // The id is turned into a name with KeyCodeUtils.toKeyName; if that name has no string
            // code nothing is sent, and the byte map is not tried as a fallback.
            String code = stringCodesByName.get(KeyCodeUtils.toKeyName(id));
            if (code != null) {
                boolean success = CodeSender.send(code, device.getPictureUrl(),this.sendCount, device.getPort(), EmitterManager.getInstance().isReady(),AudioController.getInstance().isWiredHeadsetOn());
                ++this.sendCount;

                if (success) {
                } else if (success) {
                } else if (!RemoteControlUtils.isConnected()){
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                }else {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
                }

                if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                    ((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
                    ((RemoteWorkPageActivity) getActivity()).openChannelZero();
                }

            }
        }
    }

    /**
     * Called only from onResume's loading branch, so the images reflect the codes as loaded at
     * that time and are not redrawn on later resumes.
     */
    private void updateButtonImages() {
        // A button gets its normal image when either map holds its code and the _01 image when
        // neither does. String lookups go through KeyCodeUtils.toKeyName, matching sendKey. Power is
        // judged by 40961 alone, though every second press sends 40963.
        if (irCodesById.get(40961) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40961)) == null) {
            powerButton.setImageResource(R.drawable.power_01);
        } else {
            powerButton.setImageResource(R.drawable.power);
        }
        if (irCodesById.get(40965) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40965)) == null) {
            pcButton.setImageResource(R.drawable.pc10_01);
        } else {
            pcButton.setImageResource(R.drawable.pc10);
        }
        if (irCodesById.get(40967) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40967)) == null) {
            videoButton.setImageResource(R.drawable.video_pjt_01);
        } else {
            videoButton.setImageResource(R.drawable.video_pjt);
        }
        if (irCodesById.get(40997) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40997)) == null) {
            muteButton.setImageResource(R.drawable.mute_pjt_01);
        } else {
            muteButton.setImageResource(R.drawable.mute_pjt);
        }
        if (irCodesById.get(41001) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(41001)) == null) {
            pauseButton.setImageResource(R.drawable.puse_pjt_01);
        } else {
            pauseButton.setImageResource(R.drawable.puse_pjt);
        }
        if (irCodesById.get(40999) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40999)) == null) {
            autoButton.setImageResource(R.drawable.auto_pjt_01);
        } else {
            autoButton.setImageResource(R.drawable.auto_pjt);
        }
        if (irCodesById.get(40983) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40983)) == null) {
            upButton.setImageResource(R.drawable.up_01);
        } else {
            upButton.setImageResource(R.drawable.up);
        }
        if (irCodesById.get(40985) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40985)) == null) {
            leftButton.setImageResource(R.drawable.r_left_01);
        } else {
            leftButton.setImageResource(R.drawable.r_left);
        }
        if (irCodesById.get(40981) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40981)) == null) {
            okButton.setImageResource(R.drawable.ok_01);
        } else {
            okButton.setImageResource(R.drawable.ok);
        }
        if (irCodesById.get(40987) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40987)) == null) {
            rightButton.setImageResource(R.drawable.rright_01);
        } else {
            rightButton.setImageResource(R.drawable.rright);
        }
        if (irCodesById.get(40989) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40989)) == null) {
            downButton.setImageResource(R.drawable.down_01);
        } else {
            downButton.setImageResource(R.drawable.down);
        }
        if (irCodesById.get(40991) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40991)) == null) {
            exitButton.setImageResource(R.drawable.exit_pjt_01);
        } else {
            exitButton.setImageResource(R.drawable.exit_pjt);
        }
        if (irCodesById.get(40969) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40969)) == null) {
            signalButton.setImageResource(R.drawable.signal_pjt_01);
        } else {
            signalButton.setImageResource(R.drawable.signal_pjt);
        }
        if (irCodesById.get(41003) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(41003)) == null) {
            lightsButton.setImageResource(R.drawable.light_pjt_01);
        } else {
            lightsButton.setImageResource(R.drawable.light_pjt);
        }
        if (irCodesById.get(40979) == null && stringCodesByName.get(KeyCodeUtils.toKeyName(40979)) == null) {
            menuButton.setImageResource(R.drawable.menu_pjt_01);
        } else {
            menuButton.setImageResource(R.drawable.menu_pjt);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume and any click, since both dereference device without a null
        // check.
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, and the fragment framework
        // adds the returned view itself. The vibrator is fetched before any click can use it, and
        // bindViews and initPopupWindow follow because both read rootView.
        this.rootView = inflater.inflate(R.layout.r_remote_pjt, container,false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        bindViews();
        initPopupWindow();
        return this.rootView;
    }

    /**
     * Builds the popup once per view creation; its GridView uses a GridAdapter over gridItems and
     * reports taps to onItemClick.
     */
    private void initPopupWindow(){
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.r_reomte_extend_popwindow, null);
        TextView combinatDeviceType = (TextView) contentView.findViewById(R.id.combinat_device_type);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        GridAdapter gridAdapter = new GridAdapter(getActivity(),gridItems);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Integer math multiplies before dividing so less is lost to truncation: a 1079 px wide
        // display gives 1079*8/10 = 863, where dividing first would give 107*8 = 856.
        int width = (display.getWidth()*8)/10;
        int height = (display.getHeight()*7)/10;

        popupWindow = new PopupWindow(contentView,
                width,height, false);
        // The non-null background together with setOutsideTouchable and setFocusable lets the
        // popup take focus and close on a tap outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // Every case except frame, volume and zoom vibrates for 100 ms before acting, even when
        // sendKey then finds no code to send.
        switch (v.getId()) {
            case R.id.other:
                vibrator.vibrate(100);
                popupWindow.setAnimationStyle(R.style.popWindow_animation);
                popupWindow.showAtLocation(rootView,Gravity.CENTER,0,0);

                break;
            case R.id.pjt_power:
                vibrator.vibrate(100);
                // powerOn flips whether or not a code was sent, so from 0 the presses go 40961,
                // 40963, 40961, and so on.
                if (powerOn == 0) {
                    sendKey(40961);
                    powerOn = 1;
                } else {
                    sendKey(40963);
                    powerOn = 0;
                }
                break;
            case R.id.pjt_pc:
                vibrator.vibrate(100);
                sendKey(40965);
                break;
            case R.id.pjt_video:
                vibrator.vibrate(100);
                sendKey(40967);
                break;
            case R.id.pjt_mune:
                vibrator.vibrate(100);
                sendKey(40997);
                break;
            case R.id.pjt_puse:
                vibrator.vibrate(100);
                sendKey(41001);
                break;
            case R.id.pjt_auto:
                vibrator.vibrate(100);
                sendKey(40999);
                break;
            // The mode buttons change no codes and send nothing; they only pick the active mode
            // and redraw.
            case R.id.pjt_frame:
                frameMode = 1;
                volumeMode = 0;
                zoomMode = 0;
                updateModeButtons();
                break;
            case R.id.pjt_volume:
                frameMode = 0;
                volumeMode = 1;
                zoomMode = 0;
                updateModeButtons();
                break;
            case R.id.pjt_zoom:
                frameMode = 0;
                volumeMode = 0;
                zoomMode = 1;
                updateModeButtons();
                break;
            case R.id.pjt_add:
                vibrator.vibrate(100);
                // Volume is checked first, then zoom, then frame; if no flag is 1, the press only
                // vibrates.
                if (1 == volumeMode) {
                    sendKey(40993);
                } else {
                    if (1 == zoomMode) {
                        sendKey(40971);
                    } else {
                        if (1 == frameMode) {
                            sendKey(40975);
                        }
                    }
                }
                break;
            case R.id.pjt_delete:
                vibrator.vibrate(100);
                // Same order as add, with the delete ids of each mode.
                if (1 == volumeMode) {
                    sendKey(40995);
                } else {
                    if (1 == zoomMode) {
                        sendKey(40973);
                    } else {
                        if (1 == frameMode) {
                            sendKey(40977);
                        }
                    }
                }
                break;
            case R.id.pjt_up:
                vibrator.vibrate(100);
                sendKey(40983);
                break;
            case R.id.pjt_left:
                vibrator.vibrate(100);
                sendKey(40985);
                break;
            case R.id.pjt_ok:
                vibrator.vibrate(100);
                sendKey(40981);
                break;
            case R.id.pjt_right:
                vibrator.vibrate(100);
                sendKey(40987);
                break;
            case R.id.pjt_down:
                vibrator.vibrate(100);
                sendKey(40989);
                break;
            case R.id.pjt_exit:
                vibrator.vibrate(100);
                sendKey(40991);
                break;
            case R.id.pjt_signal:
                vibrator.vibrate(100);
                sendKey(40969);
                break;
            case R.id.pjt_lights:
                vibrator.vibrate(100);
                sendKey(41003);
                break;
            case R.id.pjt_menu:
                vibrator.vibrate(100);
                sendKey(40979);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates; the maps and popup live as long as the fragment instance.
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This makes the same choice of path as sendKey, but string codes here are keyed by the
        // item's file name rather than by KeyCodeUtils. It vibrates only when a non-empty code is
        // found, whereas the buttons vibrate before sendKey checks anything.
        if (stringCodesByName == null || stringCodesByName.size() == 0 || TextUtils.isEmpty(device.getPictureUrl())) {
            // Position indexes gridItems directly, because the adapter draws that same list. The
            // data was looked up by file name in irCodesByName during loading and is null when
            // encodeAll produced no entry for that name, in which case the tap does nothing.
            byte[] freqAndPattern = gridItems.get(position).getData();

            if (freqAndPattern != null) {
                vibrator.vibrate(100);
                sendBytesCode(freqAndPattern);
            }
        }else {
            // A missing or empty string code for the item's file name also leaves the tap without
            // effect.
            String code = stringCodesByName.get(gridItems.get(position).getFileName());
            if (!TextUtils.isEmpty(code)) {
                vibrator.vibrate(100);
                sendStringCode(code);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs only while the byte map is empty, so once it holds entries, later resumes
        // skip it. Each run that passes this check refills gridItems from codeNames.
        if (irCodesById.size() == 0) {
            // An empty ip leaves irCodesById empty, so the whole loading branch runs again on the
            // next resume.
            if (!TextUtils.isEmpty(device.getIp())) {
                // The whole map is replaced, not merged into the previous one.
                irCodesById = IrCodeEncoder.buildKeyCodes(device.getIp(), 2);
            }
            if (!TextUtils.isEmpty(device.getName())) {
                // If the JSON parse fails partway, the fields assigned before the exception keep
                // their new values and the rest keep their old ones; the grid below is still
                // rebuilt from whatever codeNames then holds.
                try {
                    stringCodesByName = RemoteCodec.parseJsonMapOrEmpty(device.getName());
                    irCodesByName = RemoteCodec.encodeAll(device.getPictureUrl(), stringCodesByName);
                    codeNames = RemoteCodec.extractKeys(device.getName(), device.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clearing first keeps repeated loads from duplicating cells, since this branch
                // can run on several resumes while irCodesById stays empty.
                gridItems.clear();
                for (int i = 0; i < codeNames.size(); i++) {
                    RemoteFile remoteFile = new RemoteFile();
                    remoteFile.setFileName(codeNames.get(i));
                    remoteFile.setData(irCodesByName.get(codeNames.get(i)));
                    gridItems.add(remoteFile);
                }
            }
            // Runs even when nothing was loaded, so every code-less button gets its _01 image.
            updateModeButtons();
            updateButtonImages();
        }

    }


    /**
     * Caches the label view of one recycled grid cell, stored as that cell's tag, along with the
     * code bytes of the item it last showed.
     */
    class ViewHolder{
       private TextView label;
       private byte[] code;
    }

    /**
     * Draws one cell per RemoteFile, labelled with its file name, straight from the list passed
     * in.
     */
    private class GridAdapter extends BaseAdapter {


        LayoutInflater inflater;
        List<RemoteFile> items;

        private GridAdapter(Context context,List<RemoteFile> items){
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, not the RemoteFile; onItemClick does not use it
            // and reads gridItems instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated only when there is no recycled view; otherwise its holder
            // comes back from the tag.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.r_remote_extend_gridview_item,parent,false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag (holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The label and code are set on every call, since a recycled cell still shows the item
            // it last displayed.
            holder.label.setText(items.get(position).getFileName());
            holder.code = items.get(position).getData();
            return convertView;
        }
    }
}
