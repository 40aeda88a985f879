/*
 * Set-top-box remote screen that turns key presses into infrared code sends for the device passed
 * in the fragment arguments. onCreate reads the device, onCreateView builds the buttons and the
 * extra-codes popup, and the first onResume that finds the code map empty fills it from the device
 * data, fills the popup's list and greys out buttons that have no code. Button clicks map each
 * view id to an integer key id and send the stored bytes through CodeSender. Popup grid clicks
 * send the bytes held by the chosen list entry. Both paths share one send counter and the same
 * failure toasts.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteFile;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as its own click listener for every button and as the item listener for the popup grid, so
 * both kinds of press arrive here.
 */
public class STBRemoteFragment extends BaseFragment implements OnClickListener, AdapterView.OnItemClickListener {
    private static final String logTag = STBRemoteFragment.class.getSimpleName();

    private View rootView;
    private RemoteDeviceInfo remoteDevice;
    private ImageView powerButton;
    private ImageView stbSwitchButton;
    private ImageView volumeMinusButton;
    private ImageView volumePlusButton;
    private ImageView channelMinusButton;
    private ImageView channelPlusButton;
    private ImageView numberButton;
    private ImageView upButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView downButton;
    private ImageView okButton;
    private ImageView backButton;
    private ImageView menuButton;
    private TextView channelText;
    private TextView channelNameText;
    private ImageView oneButton;
    private ImageView twoButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView fiveButton;
    private ImageView sixButton;
    private ImageView sevenButton;
    private ImageView eightButton;
    private ImageView nineButton;
    private ImageView zeroButton;
    private ImageView otherButton;
    private PopupWindow extendPopup;

    /**
     * Passed to CodeSender with each code and incremented after every attempt, whether it
     * succeeded or failed; nothing in this class resets it, so it counts sends over the fragment's
     * lifetime.
     */
    private int sendIndex;
    private Vibrator vibrator;

    private ViewAnimator titleSwitcher;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Maps key ids (0x4001, 0x4003 and so on) to code bytes; a missing key means that button has
     * no code. An empty map is also the signal that onResume still has to load codes. The map is
     * replaced wholesale on load rather than filled in place.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, byte[]> codes = new HashMap<Integer, byte[]>();
    /**
     * The same list instance is handed to the popup's adapter, so onResume clears and refills it
     * in place; assigning a new list here would leave the grid reading the old one.
     */
    private List<RemoteFile> codeItems = new ArrayList<RemoteFile>();

    /**
     * Needs rootView already inflated and remoteDevice already read, which onCreateView and
     * onCreate guarantee by calling this only after both. Every key and both channel labels report
     * to onClick.
     */
    private void initViews() {
        powerButton = (ImageView) rootView.findViewById(R.id.stb_power);
        powerButton.setOnClickListener(this);
        stbSwitchButton = (ImageView) rootView.findViewById(R.id.stb_stb);
        stbSwitchButton.setOnClickListener(this);
        volumeMinusButton = (ImageView) rootView.findViewById(R.id.stb_vol_delete);
        volumeMinusButton.setOnClickListener(this);
        volumePlusButton = (ImageView) rootView.findViewById(R.id.stb_vol_add);
        volumePlusButton.setOnClickListener(this);
        channelMinusButton = (ImageView) rootView.findViewById(R.id.stb_ch_delete);
        channelMinusButton.setOnClickListener(this);
        channelPlusButton = (ImageView) rootView.findViewById(R.id.stb_ch_add);
        channelPlusButton.setOnClickListener(this);
        numberButton = (ImageView) rootView.findViewById(R.id.stb_number);
        numberButton.setOnClickListener(this);

        upButton = (ImageView) rootView.findViewById(R.id.stb_up);
        upButton.setOnClickListener(this);
        leftButton = (ImageView) rootView.findViewById(R.id.stb_left);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) rootView.findViewById(R.id.stb_right);
        rightButton.setOnClickListener(this);
        downButton = (ImageView) rootView.findViewById(R.id.stb_down);
        downButton.setOnClickListener(this);

        okButton = (ImageView) rootView.findViewById(R.id.stb_ok);
        okButton.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.stb_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageView) rootView.findViewById(R.id.stb_meum);
        menuButton.setOnClickListener(this);
        
        oneButton = (ImageView) rootView.findViewById(R.id.stb_one);
        oneButton.setOnClickListener(this);
        twoButton = (ImageView) rootView.findViewById(R.id.stb_two);
        twoButton.setOnClickListener(this);
        threeButton = (ImageView) rootView.findViewById(R.id.stb_three);
        threeButton.setOnClickListener(this);
        fourButton = (ImageView) rootView.findViewById(R.id.stb_four);
        fourButton.setOnClickListener(this);
        fiveButton = (ImageView) rootView.findViewById(R.id.stb_five);
        fiveButton.setOnClickListener(this);
        sixButton = (ImageView) rootView.findViewById(R.id.stb_six);
        sixButton.setOnClickListener(this);
        sevenButton = (ImageView) rootView.findViewById(R.id.stb_seven);
        sevenButton.setOnClickListener(this);
        eightButton = (ImageView) rootView.findViewById(R.id.stb_eight);
        eightButton.setOnClickListener(this);
        nineButton = (ImageView) rootView.findViewById(R.id.stb_nine);
        nineButton.setOnClickListener(this);
        zeroButton = (ImageView) rootView.findViewById(R.id.stb_zero);
        zeroButton.setOnClickListener(this);

        channelText = (TextView) rootView.findViewById(R.id.stb_channel);
        channelText.setOnClickListener(this);
        channelNameText = (TextView) rootView.findViewById(R.id.stb_channel1);
        channelNameText.setOnClickListener(this);
        
        otherButton = (ImageView) rootView.findViewById(R.id.other);
        otherButton.setOnClickListener(this);
        
        // Devices in state 2 get no extra-codes button, so the popup can never be opened for them.
        if(remoteDevice.getState() == 2){
        	otherButton.setVisibility(View.GONE);
        }
        // The title bar switcher toggles between two children when the number key is pressed; the
        // in and out animations are attached once here.
        titleSwitcher = (ViewAnimator) rootView.findViewById(R.id.title_bar_switcher_stb);

        inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterin);
        outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterout);

        titleSwitcher.setInAnimation(inAnimation);
        titleSwitcher.setOutAnimation(outAnimation);
    }

    /**
     * Sends raw bytes taken from a grid entry rather than looking them up by key id; a null array
     * is ignored without any toast. When a send fails, the toast chooses its message by
     * RemoteControlUtils.isConnected(): not connected gives code_send_failed, connected gives
     * code_send_failed_of_code.
     */
    private void sendCode(byte[] code) {
        if (code != null) {
            Logger.logDebug(logTag, code.toString());
            boolean result = CodeSender.send(code, sendIndex, remoteDevice.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
            // Advances even on failure, so the next attempt always gets a fresh index.
            sendIndex++;
            if (!result) {
                if (!RemoteControlUtils.isConnected()) {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                } else {
                    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
                }
            }
            // The host activity's menu icon and channel hooks run after every attempt, but only
            // when the fragment is hosted by RemoteWorkPageActivity.
            if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                ((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
                ((RemoteWorkPageActivity) getActivity()).openChannelZero();
            }
        }
    }

    /**
     * Reads only the codes map, so it must run after the map is loaded. For example, if key 0x4001
     * is present the power button shows power, otherwise power_01. The number key, extra-codes
     * button and channel labels are not touched. The enabled menu image is tvmeun while the
     * disabled one is tvmenus_01.
     */
    private void updateButtonImages() {
        // Buttons without a code get the greyed-out "_01" image
        if (codes.get(0x4001) == null) {
            powerButton.setImageResource(R.drawable.power_01);
        } else {
            powerButton.setImageResource(R.drawable.power);
        }
        if (codes.get(0x4015) == null) {
            stbSwitchButton.setImageResource(R.drawable.stb_03_01);
        } else {
            stbSwitchButton.setImageResource(R.drawable.stb_03);
        }
        if (codes.get(0x4027) == null) {
            volumeMinusButton.setImageResource(R.drawable.delete_btn_01);
        } else {
            volumeMinusButton.setImageResource(R.drawable.delete_btn);
        }
        if (codes.get(0x4025) == null) {
            volumePlusButton.setImageResource(R.drawable.add_btn_01);
        } else {
            volumePlusButton.setImageResource(R.drawable.add_btn);
        }

        if (codes.get(0x402b) == null) {
        	channelMinusButton.setImageResource(R.drawable.delete_btn_01);
        } else {
        	channelMinusButton.setImageResource(R.drawable.delete_btn);
        }
        if (codes.get(0x4029) == null) {
        	channelPlusButton.setImageResource(R.drawable.add_btn_01);
        } else {
        	channelPlusButton.setImageResource(R.drawable.add_btn);
        }
        if (codes.get(0x401b) == null) {
            upButton.setImageResource(R.drawable.up_01);
        } else {
            upButton.setImageResource(R.drawable.up);
        }
        if (codes.get(0x401d) == null) {
            leftButton.setImageResource(R.drawable.r_left_01);
        } else {
            leftButton.setImageResource(R.drawable.r_left);
        }
        if (codes.get(0x4021) == null) {
            rightButton.setImageResource(R.drawable.rright_01);
        } else {
            rightButton.setImageResource(R.drawable.rright);
        }
        if (codes.get(0x4023) == null) {
            downButton.setImageResource(R.drawable.down_01);
        } else {
            downButton.setImageResource(R.drawable.down);
        }

        if (codes.get(0x401f) == null) {
            okButton.setImageResource(R.drawable.ok_01);
        } else {
            okButton.setImageResource(R.drawable.ok);
        }

        if (codes.get(0x4019) == null) {
            backButton.setImageResource(R.drawable.tvback_01);
        } else {
            backButton.setImageResource(R.drawable.tvback);
        }
        if (codes.get(0x402d) == null) {
            menuButton.setImageResource(R.drawable.tvmenus_01);
        } else {
            menuButton.setImageResource(R.drawable.tvmeun);
        }
        if (codes.get(0x4003) == null) {
            oneButton.setImageResource(R.drawable.one_01);
        } else {
            oneButton.setImageResource(R.drawable.one);
        }
        if (codes.get(0x4005) == null) {
            twoButton.setImageResource(R.drawable.two_01);
        } else {
            twoButton.setImageResource(R.drawable.two);
        }
        if (codes.get(0x4007) == null) {
            threeButton.setImageResource(R.drawable.three_01);
        } else {
            threeButton.setImageResource(R.drawable.three);
        }
        if (codes.get(0x4009) == null) {
            fourButton.setImageResource(R.drawable.four_01);
        } else {
            fourButton.setImageResource(R.drawable.four);
        }
        if (codes.get(0x400b) == null) {
            fiveButton.setImageResource(R.drawable.five_01);
        } else {
            fiveButton.setImageResource(R.drawable.five);
        }
        if (codes.get(0x400d) == null) {
            sixButton.setImageResource(R.drawable.six_01);
        } else {
            sixButton.setImageResource(R.drawable.six);
        }

        if (codes.get(0x400f) == null) {
            sevenButton.setImageResource(R.drawable.seven_01);
        } else {
            sevenButton.setImageResource(R.drawable.seven);
        }
        if (codes.get(0x4011) == null) {
            eightButton.setImageResource(R.drawable.eight_01);
        } else {
            eightButton.setImageResource(R.drawable.eight);
        }
        if (codes.get(0x4013) == null) {
            nineButton.setImageResource(R.drawable.nine_01);
        } else {
            nineButton.setImageResource(R.drawable.nine);
        }
        if (codes.get(0x4017) == null) {
            zeroButton.setImageResource(R.drawable.zero_01);
        } else {
            zeroButton.setImageResource(R.drawable.zero);
        }
    }
    
	/**
	 * Sends the code stored under key id; an id with no entry sends nothing and shows no toast.
	 * onClick has already vibrated by then, so a greyed button still buzzes but stays silent.
	 * Failure toasts, counter handling and activity hooks match sendCode.
	 */
	private void sendCodeById(int id) {
		byte[] code = codes.get(id);
		if (code != null) {
			Logger.logDebug(logTag, code.toString());
			boolean result = CodeSender.send(code, sendIndex, remoteDevice.getPort(),
					EmitterManager.getInstance().isReady(), AudioController.getInstance()
							.isWiredHeadsetOn());
			sendIndex++;
			if (!result) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources()
							.getString(R.string.code_send_failed_of_code));
				}
			}
			if (getActivity() instanceof RemoteWorkPageActivity
					&& getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity) getActivity()).openChannelZero();
			}
		}
	}
	
    /**
     * Builds the popup once per view creation around the shared codeItems list, which is still
     * empty here and only gets filled in onResume. The window is not shown until the extra-codes
     * button is clicked.
     */
    private void initExtendPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow, null);
        TextView tv = (TextView) view.findViewById(R.id.combinat_device_type);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(new RemoteCodeAdapter(getActivity(), codeItems));
        gridView.setOnItemClickListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Size is a fraction of the display, multiplied before the integer divide: a 1080x1920
        // display gives 1080*8/10 = 864 wide and 1920*7/10 = 1344 high.
        int width = display.getWidth() * 8 / 10;
        int height = display.getHeight() * 7 / 10;

        extendPopup = new PopupWindow(view, width, height, false);
        // A background drawable together with outside-touchable lets touches outside the popup
        // close it; focusable routes key input to the popup while it is shown.
        extendPopup.setBackgroundDrawable(new BitmapDrawable());
        extendPopup.setOutsideTouchable(true);
        extendPopup.setFocusable(true);
    }

    /**
     * Sending keys vibrate for 100 ms and then call sendCodeById with a fixed key id. The
     * extra-codes button shows the popup centred on the screen. The number key flips the title
     * switcher, and the two channel labels call into the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.other:
            	vibrator.vibrate(100);
            	extendPopup.setAnimationStyle(R.style.popWindow_animation);
            	extendPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                break;

            case R.id.stb_power:
            	vibrator.vibrate(100);
            	sendCodeById(0x4001);
                break;
            case R.id.stb_stb:
            	vibrator.vibrate(100);
            	sendCodeById(0x4015);
                break;
            // Unlike the send path, these two cases cast getActivity() without checking, so the
            // fragment must be hosted by RemoteWorkPageActivity or a click throws
            // ClassCastException.
            case R.id.stb_channel1:
                ((RemoteWorkPageActivity) getActivity()).openConversationList();
                break;
            case R.id.stb_channel:
                ((RemoteWorkPageActivity) getActivity()).toggleMenuPanel();
                break;
            case R.id.stb_vol_add:
                vibrator.vibrate(100);
                sendCodeById(0x4025);
                break;
            case R.id.stb_vol_delete:
                vibrator.vibrate(100);
                sendCodeById(0x4027);
                break;
            case R.id.stb_number:
            	vibrator.vibrate(100);
            	// Shows child 1 when child 0 (id stb_child0) is current, and child 0 otherwise, so
            	// repeated presses alternate between the two, using the animations set in
            	// initViews.
            	if (titleSwitcher.getCurrentView().getId() == R.id.stb_child0) {
            		titleSwitcher.setDisplayedChild(1);
            	} else {
            		titleSwitcher.setDisplayedChild(0);
            	}
            	break;
            case R.id.stb_ch_add:
                vibrator.vibrate(100);
                sendCodeById(0x4029);
                break;
            case R.id.stb_ch_delete:
                vibrator.vibrate(100);
                sendCodeById(0x402b);
                break;

            case R.id.stb_up:
                vibrator.vibrate(100);
                sendCodeById(0x401b);
                break;
            case R.id.stb_left:
                vibrator.vibrate(100);
                sendCodeById(0x401d);
                break;
            case R.id.stb_ok:
                vibrator.vibrate(100);
                sendCodeById(0x401f);
                break;
            case R.id.stb_right:
                vibrator.vibrate(100);
                sendCodeById(0x4021);
                break;
            case R.id.stb_down:
                vibrator.vibrate(100);
                sendCodeById(0x4023);
                break;
            case R.id.stb_back:
                vibrator.vibrate(100);
                sendCodeById(0x4019);
                break;
            case R.id.stb_meum:
                vibrator.vibrate(100);
                sendCodeById(0x402d);
                break;
            case R.id.stb_one:
                vibrator.vibrate(100);
                sendCodeById(0x4003);
                break;
            case R.id.stb_two:
                vibrator.vibrate(100);
                sendCodeById(0x4005);
                break;
            case R.id.stb_three:
                vibrator.vibrate(100);
                sendCodeById(0x4007);
                break;
            case R.id.stb_four:
                vibrator.vibrate(100);
                sendCodeById(0x4009);
                break;
            case R.id.stb_five:
                vibrator.vibrate(100);
                sendCodeById(0x400b);
                break;
            case R.id.stb_six:
                vibrator.vibrate(100);
                sendCodeById(0x400d);
                break;
            case R.id.stb_seven:
                vibrator.vibrate(100);
                sendCodeById(0x400f);
                break;
            case R.id.stb_eight:
                vibrator.vibrate(100);
                sendCodeById(0x4011);
                break;
            case R.id.stb_nine:
                vibrator.vibrate(100);
                sendCodeById(0x4013);
                break;
            case R.id.stb_zero:
                vibrator.vibrate(100);
                sendCodeById(0x4017);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a serializable RemoteDeviceInfo under "device"; initViews and
        // onResume dereference it without a null check.
        remoteDevice = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation has to come first because initViews finds every view through rootView. The
        // vibrator is fetched before any click can arrive, since every key handler uses it.
        rootView = inflater.inflate(R.layout.r_remote_stb, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        initViews();
        initExtendPopup();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads codes only while the map is empty, so later resumes keep what was loaded. State 2
     * parses the codes, state 1 builds them with argument 1, and any other state leaves the map
     * empty. A null getIp() shows a state-specific toast instead. Whenever the map stays empty,
     * the next resume retries and shows the toast again.
     */
    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        if(codes.size() == 0 ){
            if(remoteDevice.getState() == 2){
                if(remoteDevice.getIp()!=null){
                    codes = IrCodeEncoder.parseKeyCodes(remoteDevice.getIp());
                }else{
                    MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_study));
                }
                
            }else if(remoteDevice.getState() == 1){
                if(remoteDevice.getIp()!=null){
                    codes = IrCodeEncoder.buildKeyCodes( remoteDevice.getIp(), 1);
                }else{
                    MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
                }
            }
            // The extended grid lists the named codes of getName() that are not standard keys.
            if(remoteDevice.getName()!=null){
                codeItems.clear();
                try {
                    // Builds a name-to-bytes map from getPictureUrl() and the JSON parsed out of
                    // getName(). The loop then takes names in the order extractKeys returns them.
                    // A name with no entry gets null data, which onItemClick later ignores.
                    Map<String, byte[]> codesByName = RemoteCodec.encodeAll(remoteDevice.getPictureUrl(), RemoteCodec.parseJsonMapOrEmpty(remoteDevice.getName()));
                    for (String name : RemoteCodec.extractKeys(remoteDevice.getName(), remoteDevice.getType())) {
                        RemoteFile remoteFile = new RemoteFile();
                        remoteFile.setFileName(name);
                        remoteFile.setData(codesByName.get(name));
                        codeItems.add(remoteFile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when the map stayed empty, in which case every button shows its greyed
            // image.
            updateButtonImages();
        }
    }
    
    /**
     * Per-cell holder stored in the view's tag so recycled cells skip the findViewById lookup;
     * getView sets its label and bytes for the current position.
     */
    class GridItemHolder {
        private TextView text;
        private byte[] code;
    }

    /**
     * Reads the list by reference, so it always reflects the current contents of codeItems.
     * getItem returns the position itself rather than the entry.
     */
    private class RemoteCodeAdapter extends BaseAdapter{
        LayoutInflater inflater;
        List<RemoteFile> items;

        private RemoteCodeAdapter(Context context, List<RemoteFile> items){
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override public int getCount(){
            return items.size();
        }

        @Override public Object getItem(int position){
            return position;
        }

        @Override public long getItemId(int position){
            return position;
        }

        /**
         * A cell is inflated only when no recycled view is offered; otherwise its holder comes
         * back from the tag and only the text and bytes are rebound.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent){
            GridItemHolder item;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.r_remote_extend_gridview_item,parent, false);
                item = new GridItemHolder();
                item.text = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(item);
            }else{
                item = (GridItemHolder) convertView.getTag();
            }
            item.text.setText(items.get(position).getFileName());
            item.code = items.get(position).getData();
            return convertView;
        }
    }

	/**
	 * The position indexes codeItems directly, the same list the grid shows. An entry with null
	 * data is skipped before vibrating, unlike the buttons, which vibrate before their lookup. The
	 * popup stays open after sending.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		byte[] code = codeItems.get(position).getData();
		if (code != null) {
			vibrator.vibrate(100);
			sendCode(code);
		}
	}
}
