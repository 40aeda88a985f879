/*
 * Drives an infrared remote screen for one device. Button taps and popup grid picks become code
 * strings, which are encoded to pulse arrays and sent through a ready emitter or, failing that, a
 * wired headset. onCreate reads the device from the arguments, onCreateView wires the buttons and
 * builds the popup, and onResume fills codeMap and the popup items from the device's name JSON.
 * Fixed buttons go through RemoteKey ordinals and names, while the grid sends each item's stored
 * code directly.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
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

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteLoginInfo;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.InfraredEncoder;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 马桶的遥控控制器
 */
public class MATONGRemoteFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MATONGRemoteFragment.class.getSimpleName();
	
    /**
     * Set in onCreate. Its name holds the JSON that onResume parses, and its picture-URL value
     * goes to the pulse encoder with every code.
     */
    private RemoteDeviceInfo device;
    private View rootView;
    
    private ImageView stopButton, autoButton, washButton, bldetButton,dryButton, kaigai1Button, kaigai2Button,kaigai3Button, chongshui1Button,chongshui2Button, moreButton;

    private Vibrator vibrator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments with a Serializable under "device"; without arguments, getArguments()
        // returns null and this line throws.
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// initButtons looks views up in rootView, so the inflate must come first; the popup is
    	// built here but shown only from the more button.
    	rootView = inflater.inflate(R.layout.r_remote_mt, container, false);
    	vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    	initButtons();
    	initPopup();
        return rootView;
    }
    
    private void initButtons() {
    	stopButton = (ImageView)rootView.findViewById(R.id.stop);
    	stopButton.setOnClickListener(this);
    	autoButton = (ImageView)rootView.findViewById(R.id.auto);
    	autoButton.setOnClickListener(this);
    	washButton = (ImageView)rootView.findViewById(R.id.wash);
    	washButton.setOnClickListener(this);
    	bldetButton = (ImageView)rootView.findViewById(R.id.bldet);
    	bldetButton.setOnClickListener(this);
    	dryButton = (ImageView)rootView.findViewById(R.id.dry);
    	dryButton.setOnClickListener(this);
    	kaigai1Button = (ImageView)rootView.findViewById(R.id.kaigai1);
    	kaigai1Button.setOnClickListener(this);
    	kaigai2Button = (ImageView)rootView.findViewById(R.id.kaigai2);
    	kaigai2Button.setOnClickListener(this);
    	kaigai3Button = (ImageView)rootView.findViewById(R.id.kaigai3);
    	kaigai3Button.setOnClickListener(this);
    	chongshui1Button = (ImageView)rootView.findViewById(R.id.chongshui1);
    	chongshui1Button.setOnClickListener(this);
    	chongshui2Button = (ImageView)rootView.findViewById(R.id.chongshui2);
    	chongshui2Button.setOnClickListener(this);
    	moreButton = (ImageView)rootView.findViewById(R.id.more);
    	moreButton.setOnClickListener(this);
    }
    /**
     * Maps key names to code strings. It stays empty until onResume parses the device JSON, so
     * earlier button taps send nothing.
     */
    private Map<String, String> codeMap = new HashMap<String, String>();
    private List<String> keyNames = new ArrayList<String>();
    /**
     * A null key is ignored. Only one path transmits: the emitter if it reports ready, else the
     * headset route if a wired headset is on, else nothing is sent.
     */
    private void sendCode(String key) {
    	if (key != null) {
			Logger.logDebug(TAG, key.toString());
			int[] irSequence = InfraredEncoder.toPulses(key, device.getPictureUrl());
			if (EmitterManager.getInstance().isReady()){
		         InfraredEncoder.sendIr( irSequence, InfraredEncoder.carrierFrequency);
			} else if (AudioController.getInstance().isWiredHeadsetOn()) {
				 InfraredEncoder.transmit( irSequence, InfraredEncoder.carrierFrequency);
			}
			// Runs even when neither path transmitted, and only when the host is a
			// RemoteWorkPageActivity; instanceof is false for a null activity.
			if (getActivity() instanceof RemoteWorkPageActivity) {
				if (getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
				
			}
    	}
	}
    
    /**
     * KeyAdapter holds this same list object, so items added in onResume are what the grid shows.
     * Each item's username is the key name and its password the code string.
     */
    private List<RemoteLoginInfo> items = new ArrayList<RemoteLoginInfo>();
    private PopupWindow popupWindow;
    private void initPopup() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow, null);
		
		TextView remote_name = (TextView) contentView.findViewById(R.id.combinat_device_type);
        
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setAdapter(new KeyAdapter(getActivity(), items));
        gridView.setOnItemClickListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        
        // Sizes follow the default display: a 1080 x 1920 screen gives 864 x 1344 pixels, with
        // integer division dropping any remainder.
        int weight = display.getWidth() * 8 / 10;
        int height = display.getHeight() * 7 / 10;
        popupWindow = new PopupWindow(contentView, weight, height, false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bitmapDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
	}
    
    /**
     * index is a RemoteKey ordinal, and the lookup uses name(), not toString(): sendKey(3) reads
     * codeMap.get("BLDET"). Vibration and sending happen only when that name has a code, and an
     * index of 10 or more throws.
     */
    private void sendKey(int index) {
    	final String name = RemoteKey.values()[index].name();
    	String key = codeMap.get(name);
    	if (key != null) {
    		vibrator.vibrate(100);
    		sendCode(key);
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Stop vibrates only inside sendKey, so it buzzes only when a code exists; the other
			// buttons vibrate here and again in sendKey.
			case R.id.stop:
				sendKey(0);
			    break;
			case R.id.auto:
				vibrator.vibrate(100);
				sendKey(1);
			    break;
			case R.id.wash:
				vibrator.vibrate(100);
				sendKey(2);
			    break;
			case R.id.bldet:
				vibrator.vibrate(100);
				sendKey(3);
			    break;
			case R.id.dry:
				vibrator.vibrate(100);
				sendKey(4);
			    break;
			case R.id.kaigai1:
				vibrator.vibrate(100);
				sendKey(5);
			    break;
			case R.id.kaigai2:
				vibrator.vibrate(100);
				sendKey(6);
			    break;
			case R.id.kaigai3:
				vibrator.vibrate(100);
				sendKey(7);
			    break;
			case R.id.chongshui1:
				vibrator.vibrate(100);
				sendKey(8);
			    break;
			case R.id.chongshui2:
				vibrator.vibrate(100);
				sendKey(9);
			    break;
			case R.id.more:
				vibrator.vibrate(100);
				popupWindow.setAnimationStyle(R.style.popWindow_animation);
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			    break;
		}
	}

    class ViewHolder {
        private TextView label;
        private String value;
    }
    
    private class KeyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<RemoteLoginInfo> items;
		
		private KeyAdapter(Context context, List<RemoteLoginInfo> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position rather than the element, so callers must read items themselves, as
		 * onItemClick does.
		 */
		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated and tagged with a holder, and a recycled cell reuses its
			// holder; the text is rebound in both cases.
			if (view == null) {
				view = inflater.inflate(R.layout.r_remote_extend_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) view.findViewById(R.id.tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			holder.label.setText(items.get(index).getUsername());
			holder.value = items.get(index).getPassword();
			return view;
		}
    	
    }

	/**
	 * position indexes items in adapter order. An item with a null code, from a key name missing
	 * in codeMap, is skipped without vibrating.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String remoteKey = items.get(position).getPassword();
		if (remoteKey != null) {
			vibrator.vibrate(100);
			sendCode(remoteKey);
		}
	}
	
	@Override
    public void onResume() {
	    super.onResume();
	    // Loads only while codeMap is empty and the name is non-null. If parseJsonMap throws, both
	    // collections stay empty and the next resume retries. If only extractKeys throws, codeMap
	    // is filled and the grid stays empty from then on.
	    if (codeMap.size() == 0 && device.getName() != null) {
			try {
				codeMap = RemoteCodec.parseJsonMap(device.getName());
				keyNames = RemoteCodec.extractKeys(device.getName(), device.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Pairs each key name with its code; a name absent from codeMap gets a null code.
			for (int i = 0; i < keyNames.size(); i++) {
				RemoteLoginInfo data = new RemoteLoginInfo();
				data.setUsername(keyNames.get(i));
				data.setPassword(codeMap.get(keyNames.get(i)));
				items.add(data);
			}
		}
    }
	
	  /**
     * 
      定义遥控器的按键，使用enum类型，按键以序号索引
     */
	public enum RemoteKey {
		/**
		 * Declaration order is the contract: onClick's indices 0-9 are ordinals and name() is the
		 * codeMap key, so reordering or renaming breaks the lookups.
		 */
		STOP(1),
		AUTO(2),
		WASH(3),
		BLDET(4),
		DRY(5),
		QUANKAIGAI(6),
		BANKAIGAI(7),
		QUANGUANGAI(8),
		BANCHONGSHUI(9),
		QUANCHONGSHUI(10);
		
		private int code;
		private RemoteKey(int code) {
			this.code = code;
		}
		/**
		 * Yields ordinal + 1 as text (STOP gives "1"); the lookup in sendKey does not use it.
		 */
		@Override
		public String toString() {
			return String.valueOf(this.code);
		}
	}
}
