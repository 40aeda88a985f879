/*
 * Drives a remote-control screen whose buttons change a DisplayConfig state and send it to the
 * connected device. onCreate reads the device from the arguments. onCreateView restores the state
 * from the device's model string, starts LoadKeysTask to parse the key commands and mappings, then
 * binds the buttons. Each action click changes the state and sends a matching KeyMapping, or else
 * a list of KeyCommands, on a new thread. It then lights the send icon for 300 ms and vibrates.
 * The remote button writes the state back into the device, saves it and opens another screen.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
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
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.codec.DisplayConfig;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.codec.KeyCommand;
import com.jalrolor.app.remote.codec.KeyMapping;
import com.jalrolor.app.remote.codec.RemoteCodeParser;
import com.jalrolor.app.remote.codec.RemoteCodes;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
public class AIRRemoteFragmentNewSimple extends BaseFragment implements View.OnClickListener {
	private static final String TAG = AIRRemoteFragmentNewSimple.class.getSimpleName();
    private RemoteDeviceInfo device;
    private View rootView;
    
    private Vibrator vibrator;

    private ImageView powerButton, modeButton, addButton, deleteButton, sendSingleView;
    private ImageView remoteButton;
    private TextView remoteNameView;

    /**
     * Taken from the device name in loadRemoteState and written back into the device when the
     * remote button saves it.
     */
    String deviceCode;
    String hexCode;
    int[] keyCodes;
    private Map<String, List<KeyCommand>> keysByGroup;
    private Map<String, KeyMapping> irMappings;
    private LoadKeysTask loadTask;
    private List<Integer> pendingCodes = new ArrayList<Integer>();
    private List<Integer> sentCodes = new ArrayList<Integer>();
    /**
     * Stays -1 until a base-16 parse of hexCode succeeds.
     */
    int hexValue = -1;
	/**
	 * Each instance holds its own two bitmaps; onCreateView decodes fresh ones each time and
	 * onDestroy recycles them.
	 */
	private Bitmap offBitmap = null, onBitmap = null;
	/**
	 * True while the send icon shows onBitmap; onCreate and onPause set it back to false.
	 */
	boolean pressed = false;
	final Handler handler = new Handler();
	/**
	 * A single instance, so removeCallbacks in flashSendIcon can cancel the reset that is still
	 * pending from an earlier send.
	 */
	private Runnable resetRunnable = new AIRRemoteSimpleResetTask( this);
	
	private DisplayConfig remoteState;

    /**
     * A null mapping is ignored. The send runs on its own thread so the click handler returns at
     * once, and the icon flashes without waiting for the send to finish.
     */
    private void sendMapping(KeyMapping mapping) {
        if(mapping != null){
            new Thread(new AIRRemoteSimpleSendKeyTask(this, mapping)).start();
            
            flashSendIcon();
        }
    }
    /**
     * Same as sendMapping but for a list of key commands; a null list sends nothing and does not
     * flash the icon.
     */
    private void sendKeys(List<KeyCommand> keys) {
        if (keys != null) {
            new Thread(new AIRRemoteSimpleSendTask(this, keys)).start();

            flashSendIcon();
        }
    }

    /**
     * Needs rootView to be inflated. The label uses the device address if it is set, then the MAC,
     * then only the default suffix string. A null device leaves the label as the layout defines
     * it.
     */
    private void bindViews() {
    	powerButton = (ImageView) rootView.findViewById(R.id.power);
    	powerButton.setOnClickListener(this);
    	modeButton = (ImageView) rootView.findViewById(R.id.mode);
    	modeButton.setOnClickListener(this);
    	addButton = (ImageView) rootView.findViewById(R.id.add);
    	addButton.setOnClickListener(this);
    	deleteButton = (ImageView) rootView.findViewById(R.id.delete);
    	deleteButton.setOnClickListener(this);

    	sendSingleView = (ImageView) rootView.findViewById(R.id.send_single);
    	
    	remoteButton = (ImageView) rootView.findViewById(R.id.remote);
    	remoteButton.setOnClickListener(this);
    	remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
    	
    	((ImageView)rootView.findViewById(R.id.remote_lib)).setImageDrawable(getResources().getDrawable(R.drawable.n_air_lib));
    	
    	if (device != null) {
    		if (!TextUtils.isEmpty(device.getAddress())) {
    			remoteNameView.setText(device.getAddress()+
    					getResources().getString(R.string.n_remote_name_deful_air));
    		} else if (!TextUtils.isEmpty(device.getMac())) {
    			remoteNameView.setText(device.getMac()+
    					getResources().getString(R.string.n_remote_name_deful_air));
    		} else {
    			remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_air));
    		}
    	}
    }
    
    /**
     * device.getModel() is called before the null check, so device must be set when this runs.
     */
    private void loadRemoteState() {
    	remoteState = FilterKeys.parseRecord(device.getModel());
    	if (remoteState == null) {
    		// default state when no saved record exists
    		remoteState = new DisplayConfig();
    		remoteState.setOrientation(1);
    	    remoteState.setScale(24);
    	    remoteState.setOffsetZ(0);
    	    remoteState.setOffsetY(0);
    	    remoteState.setOffsetX(0);
    	    remoteState.setMode(1);
    	    remoteState.setFlags(0);
    	}
    	if (device!= null) {
	    	deviceCode = device.getName();
	    	hexCode = device.getPictureUrl();
	    	try {
				// Reads the picture URL as hex, for example "1A" gives 26. If hexCode is null or
				// not hex, the exception is swallowed and hexValue keeps its earlier value.
				hexValue = Integer.parseInt(hexCode, 16);
			} catch (Exception e) {
			}
			startLoad();
    	}
    }
    

	/**
	 * Any load still running is cancelled first, so only the newest task goes on to fill the key
	 * fields.
	 */
	private void startLoad() {
        TaskUtils.cancelTask(loadTask);
        loadTask = new LoadKeysTask();
        loadTask.execute();
    }
	
	/**
	 * Writes keysByGroup and irMappings directly from the background thread and returns
	 * keysByGroup. If parseKeyCommands throws, irMappings is not assigned in that run.
	 */
	private class LoadKeysTask extends BaseAsyncTask<String, Void, Map<String, List<KeyCommand>>>{

        @Override
        protected Map<String, List<KeyCommand>> runInBackground(String... params) {
            try {
                keysByGroup = RemoteCodeParser.parseKeyCommands(device.getIp());
                irMappings = RemoteCodeParser.parseKeyMappings(device.getIconUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return keysByGroup;
        }
        
    	@Override
    	protected void onPrepare() {
    		super.onPrepare();
    		
    	}
    	
    	@Override
    	protected void onTaskFinished(Map<String, List<KeyCommand>> result) {
    	    
    		super.onTaskFinished(result);
  
    	}
    }

	/**
	 * On the first send, pressed is set and the lit image is shown. A send within the next 300 ms
	 * only cancels and reposts the reset, so the icon stays lit until 300 ms after the last send.
	 */
	public void flashSendIcon() {
		if(pressed) {
			handler.removeCallbacks(resetRunnable);
		} else {
			pressed = true;
			
			showSendImage();
		}
		handler.postDelayed(resetRunnable, 300);
	}
	
	public void showSendImage() {
		// Both bitmaps are decoded at the end of onCreateView, before any click can reach this
		// method.
		sendSingleView.setImageBitmap(pressed ? onBitmap : offBitmap);
	}

	@Override
	public void onClick(View v) {
		// Power, mode, add and delete act only while RemoteControlUtils reports a connection;
		// otherwise they show a toast.
		switch(v.getId()) {
		case R.id.power:
			if (RemoteControlUtils.isConnected()) {
				// Mode works as an on/off toggle. Going from 1 to 0 sets flags to 0, and going
				// from 0 to 1 sets flags to 1.
				if (remoteState.getMode() == 1) {
					remoteState.setFlags(0);
					remoteState.setMode(0);
				} else {
					remoteState.setMode(1);
					remoteState.setFlags(1);
				}
				// A mapping for the whole state is preferred. When irMappings has no entry, the
				// commands collected from keysByGroup for that state are sent instead.
				KeyMapping mapping = RemoteCodes.getEntryForKey(irMappings, remoteState);
				if (mapping != null) {
					sendMapping(mapping);
				} else {
					sendKeys(FilterKeys.collectRecords(keysByGroup, remoteState));
				}
				vibrator.vibrate(100);
			} else {
				MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
			}
			break;
		case R.id.mode:
			if (RemoteControlUtils.isConnected()) {
				if (remoteState.getMode() == 1) {
					// Allowed only while mode is 1. The orientation moves to the value
					// FilterKeys.toSortOrder gives, and flags is set to 2.
					remoteState.setOrientation(FilterKeys.toSortOrder(remoteState.getOrientation()));
					remoteState.setFlags(2);
					KeyMapping mapping = RemoteCodes.getEntryForKey(irMappings, remoteState);
					if (mapping != null) {
						sendMapping(mapping);
					} else {
						sendKeys(FilterKeys.collectRecords(keysByGroup, remoteState));
					}
					vibrator.vibrate(100);
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.plese_on_reomte));
				}
			} else {
				MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
			}
			break;
		case R.id.add:
			if (RemoteControlUtils.isConnected()) {
				if (remoteState.getMode() == 1) {
					// In orientations 1 to 3, scale rises by one up to 30 and flags becomes 6. For
					// example, 29 goes to 30 with flags 6. At 30, or in any other orientation,
					// nothing changes but the current state is still sent.
					if (remoteState.getOrientation() == 1 || 
							remoteState.getOrientation() == 2 || 
							remoteState.getOrientation() == 3) {
						if (remoteState.getScale() != 30) {
							remoteState.setFlags(6);
							remoteState.setScale(remoteState.getScale()+1);
						}
					}
					KeyMapping mapping = RemoteCodes.getEntryForKey(irMappings, remoteState);
					if (mapping != null) {
						sendMapping(mapping);
					} else {
						sendKeys(FilterKeys.collectRecords(keysByGroup, remoteState));
					}
					vibrator.vibrate(100);
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.plese_on_reomte));
				}
			} else {
				MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
			}
			break;
		case R.id.delete:
			if (RemoteControlUtils.isConnected()) {
				if (remoteState.getMode() == 1) {
					// Mirror of add: scale falls by one down to 16 and flags becomes 7. For
					// example, 17 goes to 16; at 16 the unchanged state is sent again.
					if (remoteState.getOrientation() == 1 || 
							remoteState.getOrientation() == 2 || 
							remoteState.getOrientation() == 3) {
						if (remoteState.getScale() != 16) {
							remoteState.setFlags(7);
							remoteState.setScale(remoteState.getScale()-1);
						}
					}
					KeyMapping mapping = RemoteCodes.getEntryForKey(irMappings, remoteState);
					if (mapping != null) {
						sendMapping(mapping);
					} else {
						sendKeys(FilterKeys.collectRecords(keysByGroup, remoteState));
					}
					vibrator.vibrate(100);
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.plese_on_reomte));
				}
			} else {
				MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
			}
			break;
		case R.id.remote:
			// The current state is joined into the model string so that a later loadRemoteState
			// can restore it. The device is then saved under the current account's uid before the
			// screen is left.
			device.setModel(FilterKeys.joinRecordFields(remoteState));
			device.setName(deviceCode);
			RemoteDeviceDao.save(getActivity().getContentResolver() ,device, AccountManager.getInstance().getUidString());
			remoteState = null;
			deviceCode = "";
			RemoteEntryLauncher.launch(getActivity());
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
        // The arguments must be present and carry the device under the key "device".
        device = (RemoteDeviceInfo) bundle.getSerializable("device");
        if (device != null) {
        	Logger.logDebug(TAG, device.getIp());
        }
        pressed = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.n_remote_layout_air, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(android.content.Context.VIBRATOR_SERVICE);//震动
        if(TextUtils.isEmpty(device.getIp())){
        }
		loadRemoteState();
		bindViews();
		// Decoded each time the view is created; onDestroy recycles them.
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sendSingleView != null) {
			// The image is cleared before recycling so the view no longer holds a recycled bitmap.
			sendSingleView.setImageBitmap(null);
			BitmapUtils.recycle(offBitmap);
			BitmapUtils.recycle(onBitmap);
		}
	    if (loadTask != null) {
	    	TaskUtils.cancelTask(loadTask);
	    }
	}
	@Override
	public void onPause() {
		super.onPause();
		// Clearing pressed here makes the next flash after resume take the first branch and show
		// the lit image.
		pressed = false;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
