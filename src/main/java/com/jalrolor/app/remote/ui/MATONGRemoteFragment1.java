/*
 * Drives an infrared remote screen for one device using the x_remote_matong layout and the "1"
 * popup and grid item layouts. Fixed buttons resolve a RemoteKey ordinal to a name, look it up in
 * codeMap, and send the code. Grid picks send the code stored on each popup item. onCreate reads
 * the device argument, onCreateView builds buttons and popup, and onResume parses the device's
 * name JSON into codeMap and the grid items. Sending prefers a ready emitter, falls back to a
 * wired headset, then refreshes the host activity.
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
public class MATONGRemoteFragment1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MATONGRemoteFragment1.class.getSimpleName();
	
    /**
     * Taken from the "device" argument. Its name supplies the code JSON, and its picture-URL value
     * is passed to InfraredEncoder.toPulses with each code.
     */
    private RemoteDeviceInfo device;
    private View rootView;
    
    private ImageView stopButton, autoButton, washButton, bldetButton,dryButton, kaigai1Button, kaigai2Button,kaigai3Button, chongshui1Button,chongshui2Button, moreButton;

    private Vibrator vibrator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was added without arguments holding "device", because
        // getArguments() is then null.
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflation must precede initButtons, which searches rootView; the popup is created for
    	// each new view but stays hidden until the more button.
    	rootView = inflater.inflate(R.layout.x_remote_matong, container, false);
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
     * Key name to code string. It is empty before onResume, and button lookups during that time
     * find nothing and do nothing.
     */
    private Map<String, String> codeMap = new HashMap<String, String>();
    private List<String> keyNames = new ArrayList<String>();
    /**
     * Null keys are ignored. The pulse array is built once, then sent by the emitter when ready,
     * otherwise by the headset route when a wired headset is on, otherwise not at all.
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
			// The host activity is refreshed after every non-null key, whether or not anything was
			// transmitted; a null or other activity type skips it.
			if (getActivity() instanceof RemoteWorkPageActivity) {
				if (getActivity() != null) {
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
				
			}
    	}
	}
    
    /**
     * The same list instance backs the grid adapter, so filling it in onResume fills the grid.
     * Username carries the key name and password the code.
     */
    private List<RemoteLoginInfo> items = new ArrayList<RemoteLoginInfo>();
    private PopupWindow popupWindow;
    private void initPopup() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow1, null);
		
		TextView remote_name = (TextView) contentView.findViewById(R.id.combinat_device_type);
        
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setAdapter(new KeyAdapter(getActivity(), items));
        gridView.setOnItemClickListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        
        // 80% of the display width and 70% of its height, truncated: 720 x 1280 gives 576 x 896.
        int weight = display.getWidth() * 8 / 10;
        int height = display.getHeight() * 7 / 10;
        popupWindow = new PopupWindow(contentView, weight, height, false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bitmapDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
	}
    
    /**
     * Maps an ordinal to a codeMap key by name: sendKey(8) looks up "BANCHONGSHUI". Nothing
     * happens for an absent name, and indices past 9 throw.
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
			// Unlike the other cases, no vibration here; the stop button buzzes only if sendKey
			// finds its code.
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
			// Shows the popup centred over rootView. The grid lists whatever onResume has loaded
			// into items.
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
		 * The position is returned instead of the RemoteLoginInfo; onItemClick reads items
		 * directly.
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
			// Recycled cells keep their holder through the view tag, and only the text and value
			// are rebound.
			if (view == null) {
				view = inflater.inflate(R.layout.r_remote_extend_gridview_item1, parent, false);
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
	 * The grid position maps one-to-one to items. A null code means the key name had no entry in
	 * codeMap, and the tap is ignored.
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
	    // Parsing runs only while codeMap is empty and the name is non-null. A failed parseJsonMap
	    // leaves everything empty for a retry on the next resume. A failure only in extractKeys
	    // leaves codeMap full, so the grid stays empty.
	    if (codeMap.size() == 0 && device.getName() != null) {
			try {
				codeMap = RemoteCodec.parseJsonMap(device.getName());
				keyNames = RemoteCodec.extractKeys(device.getName(), device.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each key name becomes one grid item with its code, or with null when codeMap lacks
			// the name.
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
		 * onClick indices are these ordinals, and sendKey uses name() as the codeMap key, so the
		 * order and spelling must stay as they are.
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
		 * Returns the constructor code, ordinal + 1 for every constant; it is not used in key
		 * lookup.
		 */
		@Override
		public String toString() {
			return String.valueOf(this.code);
		}
	}
}
