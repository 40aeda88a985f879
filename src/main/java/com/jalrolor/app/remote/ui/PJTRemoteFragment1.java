/*
 * Shows a projector remote keypad whose buttons send infrared codes, plus a popup grid of extra
 * named keys. Each send button vibrates and calls sendKey with a fixed integer key. sendKey takes
 * a code string from codeStrings when that table and the device's picture URL are both non-empty;
 * otherwise it takes bytes from irCodesByKey. CodeSender then sends it, a toast reports failure,
 * and a RemoteWorkPageActivity host is asked to refresh. onCreate reads the device, onCreateView
 * binds views and builds the popup, and onResume fills the code tables and the grid's item list.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Button;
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
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.util.KeyCodeUtils;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 投影仪遥控片段
 */
@SuppressLint("UseSparseArrays")
@TargetApi(19)
public class PJTRemoteFragment1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static final String TAG = PJTRemoteFragment1.class.getSimpleName();
	/**
	 * Read from the fragment arguments in onCreate. Its port, picture URL, IP, name and type feed
	 * every send and every code table, and later methods use it without a null check.
	 */
	private RemoteDeviceInfo device;
	
	
	private View rootView;
	private ImageView powerView;
	private ImageView pcView;
	private ImageView shipinView;
	private ImageView muteView;
	private ImageView zhantingView;
	private ImageView zidongView;
	private ImageView huamianView;
	private ImageView yingliangView;
	private ImageView bianjiaoView;
	private ImageView addView;
	private ImageView deleteView;
	private ImageView upView;
	private ImageView leftView;
	private ImageView okView;
	private ImageView rightView;
	private ImageView downView;
	private ImageView tuichuView;
	private ImageView biaotiView;
	private ImageView liangduView;
	private ImageView menuView;
	private Button otherButton;
	
	private Vibrator vibrator;
	/**
	 * Passed to every CodeSender.send call and incremented after each attempt, whether or not the
	 * send succeeded.
	 */
	private int sendIndex;
	
	
	
	/**
	 * Byte codes keyed by the integer key codes that onClick passes to sendKey. Built by
	 * IrCodeEncoder in onResume, and used when the string table cannot be used.
	 */
	private Map<Integer, byte[]> irCodesByKey = new HashMap<Integer, byte[]>();
	/**
	 * Byte codes keyed by key name, built by RemoteCodec.encodeAll from codeStrings. onResume
	 * copies them into the popup's channel items.
	 */
	private Map<String, byte[]> irCodesByName = new HashMap<String, byte[]>();
	/**
	 * Code strings keyed by key name, parsed from the device's name string in onResume. When
	 * non-empty, they take precedence over the byte tables.
	 */
	private Map<String, String> codeStrings = new HashMap<String, String>();
	private PopupWindow popupWindow;
	/**
	 * Key names from RemoteCodec.extractKeys; each becomes one popup grid entry.
	 */
	private List<String> keyNames = new ArrayList<String>();
	/**
	 * Either 0 or 1, and picks which of the two power codes the next press sends. It flips on
	 * every press, even when no code is found or the send fails, so it follows button presses
	 * rather than the projector's state.
	 */
	private int powerOn = 0;
	 //画面、音量、边角三种调节模式，同一时间只有一个为1
	private int displayMode = 1;
	private int volumeMode = 0;
	private int angleMode = 0;
	
	private List<RemoteFile> channelItems = new ArrayList<RemoteFile>();
	
    /**
     * Needs rootView already inflated. The up view uses an id from com.jalrolor.app.rongimuikit.R,
     * and onClick must match on that same id.
     */
    private void bindViews(){
    	
    	powerView = (ImageView) rootView.findViewById(R.id.power);
    	powerView.setOnClickListener(this);
    	pcView = (ImageView) rootView.findViewById(R.id.pc);
    	pcView.setOnClickListener(this);
        shipinView = (ImageView) rootView.findViewById(R.id.shipin);
        shipinView.setOnClickListener(this);
        muteView = (ImageView) rootView.findViewById(R.id.mute);
        muteView.setOnClickListener(this);
    	zhantingView = (ImageView) rootView.findViewById(R.id.zhanting);
    	zhantingView.setOnClickListener(this);
    	zidongView = (ImageView) rootView.findViewById(R.id.zidong);
    	zidongView.setOnClickListener(this);
        huamianView = (ImageView) rootView.findViewById(R.id.huamian);
        huamianView.setOnClickListener(this);
        yingliangView = (ImageView) rootView.findViewById(R.id.yingliang);
        yingliangView.setOnClickListener(this);
        bianjiaoView = (ImageView) rootView.findViewById(R.id.bianjiao);
        bianjiaoView.setOnClickListener(this);
        addView = (ImageView) rootView.findViewById(R.id.add);
        addView.setOnClickListener(this);
        deleteView = (ImageView) rootView.findViewById(R.id.delete);
        deleteView.setOnClickListener(this);
        upView = (ImageView) rootView.findViewById(com.jalrolor.app.rongimuikit.R.id.up);
        upView.setOnClickListener(this);
        leftView = (ImageView) rootView.findViewById(R.id.left);
    	leftView.setOnClickListener(this);
        okView = (ImageView) rootView.findViewById(R.id.ok);
        okView.setOnClickListener(this);
        rightView = (ImageView) rootView.findViewById(R.id.right);
        rightView.setOnClickListener(this);
        downView = (ImageView) rootView.findViewById(R.id.down);
        downView.setOnClickListener(this);
        tuichuView = (ImageView) rootView.findViewById(R.id.tuichu);
        tuichuView.setOnClickListener(this);
        biaotiView = (ImageView) rootView.findViewById(R.id.biaoti);
        biaotiView.setOnClickListener(this);
        liangduView = (ImageView) rootView.findViewById(R.id.liangdu);
        liangduView.setOnClickListener(this);
        menuView = (ImageView) rootView.findViewById(R.id.menu);
        menuView.setOnClickListener(this);
        otherButton = (Button) rootView.findViewById(R.id.other);
        otherButton.setOnClickListener(this);
    }
    
    /**
     * Sends a code string chosen in the popup grid. The device's picture URL is passed to
     * CodeSender along with the string.
     */
    private void sendCode(String code) {
        if (code != null) {
            Logger.logDebug(TAG, code.toString());
            boolean sendToWifi = CodeSender.send(code, device.getPictureUrl(), sendIndex,  device.getPort(),
                    EmitterManager.getInstance().isReady(),
                    AudioController.getInstance().isWiredHeadsetOn());
            sendIndex++;
            // On failure, the toast depends on whether RemoteControlUtils reports a connection, so
            // the user can tell a missing connection apart from a failed code.
            if(!sendToWifi && sendToWifi == false){
            	if (!RemoteControlUtils.isConnected()) {
            	    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
            	}else{
            		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
            	}
                
            }

    				// The host activity is refreshed after every attempt, successful or not, but
    				// only when the host is a RemoteWorkPageActivity.
    				if(getActivity() instanceof RemoteWorkPageActivity && getActivity() !=null){
    		    		((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
    		    		((RemoteWorkPageActivity)getActivity()).openChannelZero();
    		    	}
			
            
        }
    }
    
    /**
     * Byte counterpart of sendCode for grid items, used when the string table cannot be used; no
     * picture URL is passed.
     */
    private void sendCodeBytes(byte[] code) {
        if (code != null) {
            Logger.logDebug(TAG, code.toString());
            boolean sendToWifi = CodeSender.send(code, sendIndex,  device.getPort(),
                    EmitterManager.getInstance().isReady(),
                    AudioController.getInstance().isWiredHeadsetOn());
            sendIndex++;
            if(!sendToWifi && sendToWifi == false){
            	if (!RemoteControlUtils.isConnected()) {
            	    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
            	}else{
            		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
            	}
                
            }

    		if(getActivity() instanceof RemoteWorkPageActivity && getActivity() !=null){
    		    		((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
    		    		((RemoteWorkPageActivity)getActivity()).openChannelZero();
    		    	}
			
        }
    }
    /**
     * Each of the three adjustment buttons shows its selector1 image when its flag is 1 and
     * selector2 otherwise. Because onClick sets exactly one flag, exactly one button appears
     * selected.
     */
    private void refreshModeImages(){
    	if(displayMode == 1){
    		huamianView.setImageResource(R.drawable.x_huamian_setlector1);
    	}else{
    		huamianView.setImageResource(R.drawable.x_huamian_setlector2);
    	}
    	
    	if(volumeMode == 1){
    		yingliangView.setImageResource(R.drawable.x_yinliang_setlector1);
    	}else{
    		yingliangView.setImageResource(R.drawable.x_yinliang_setlector2);
    	}
    	if(angleMode == 1){
    		bianjiaoView.setImageResource(R.drawable.x_bianjiao_setlector1);
    	}else{
    		bianjiaoView.setImageResource(R.drawable.x_bianjiao_setlector2);
    	}
    }
    //优先按键名查找码值字符串，没有时用按键码查找红外码
    private void sendKey(int key) {
        // When this condition holds, the byte table is never consulted. A key name missing from
        // codeStrings therefore sends nothing at all, with no toast and no host refresh.
        if(codeStrings!=null&&codeStrings.size()!=0&&TextUtils.isEmpty(device.getPictureUrl())==false){
            // codeStrings is keyed by name, so the int key is first turned into a name through
            // KeyCodeUtils.
            String code = codeStrings.get(KeyCodeUtils.toKeyName(key));           
            if ( code!= null) {
               
                boolean sendToWifi = CodeSender.send(code, device.getPictureUrl(),
                		sendIndex,device.getPort(),
                        EmitterManager.getInstance().isReady(),
                        AudioController.getInstance().isWiredHeadsetOn());
                sendIndex++;
                if(!sendToWifi){
                	if (!RemoteControlUtils.isConnected()) {
                	    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                	}else{
                		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
                	}
                }
    			if(getActivity() instanceof RemoteWorkPageActivity && getActivity() !=null){
    		    		((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
    		    		((RemoteWorkPageActivity)getActivity()).openChannelZero();
    		    	}
		
            }
        
        }else if(irCodesByKey!=null&&irCodesByKey.size()!=0){
        	byte[] code = irCodesByKey.get(key);
            if ( code!= null) {
               
                boolean sendToWifi = CodeSender.send(code, 
                		sendIndex,device.getPort(),
                        EmitterManager.getInstance().isReady(),
                        AudioController.getInstance().isWiredHeadsetOn());
                sendIndex++;
                if(!sendToWifi){
                	if (!RemoteControlUtils.isConnected()) {
                	    MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
                	}else{
                		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
                	}
                }
    			if(getActivity() instanceof RemoteWorkPageActivity && getActivity() !=null){
    		    		((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
    		    		((RemoteWorkPageActivity)getActivity()).openChannelZero();
    		    	}
		
            }
        }
        
    }
	/**
	 * Builds the popup grid over channelItems. The adapter keeps a reference to this same list
	 * object, so the entries onResume adds later are the ones the grid reads.
	 */
	private void initPopupWindow() {
	    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow1, null);
	    TextView deviceTypeButton = (TextView) contentView.findViewById(R.id.combinat_device_type);
	    GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
	    gridView.setAdapter(new ChannelGridAdapter(getActivity(), channelItems));
	    gridView.setOnItemClickListener(this);
	    Display display = getActivity().getWindowManager().getDefaultDisplay();
	    // The popup takes 80% of the display width and 70% of its height; for example, a 1080 x
	    // 1920 display gives 864 x 1344.
	    int PopwindowWidth = display.getWidth()*8/10; 
	    int PopwindowHeight = display.getHeight()*7/10; 

	    popupWindow=new PopupWindow(contentView,PopwindowWidth ,PopwindowHeight ,false);

	    // A background drawable is set together with outside-touchable so that a touch outside the
	    // popup can dismiss it.
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setFocusable(true);
	}
	 @Override
	 public void onClick(View v) {
        // Every button except the three mode buttons vibrates for 100 ms before acting. The mode
        // buttons only change which adjustment add and delete apply to.
        switch (v.getId()) {
        	
            case R.id.other:
                vibrator.vibrate(100);
    // The animation style is applied on every open, just before the popup is shown centred over
    // the fragment's root view.
    popupWindow.setAnimationStyle(R.style.popWindow_animation);
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                break;
        	case com.jalrolor.app.rongimuikit.R.id.up:
        		vibrator.vibrate(100);
        		sendKey(40983);
        		break;
        	case R.id.power:
        		vibrator.vibrate(100);
        		if(powerOn == 0){
        			sendKey(40961);
        			powerOn = 1;
        		}else{
        			sendKey(40963);
        			powerOn = 0;
        		}      		
        		break;
        	case R.id.left:
        		vibrator.vibrate(100);
        		sendKey(40985);
        		break;
        	case R.id.right:
        		vibrator.vibrate(100);
        		sendKey(40987);
        		break;
            
        	
        	// Add and delete check volume first, then angle, then display. The mode buttons always
        	// leave exactly one flag at 1, starting with display, so exactly one branch sends.
        	case R.id.add:
        		vibrator.vibrate(100);
        		if(1 == volumeMode){
        			sendKey(40993);
        		}else if(1 == angleMode){
        			sendKey(40971);
        		}else if(1 == displayMode){
        			sendKey(40975);
        		}
        		
        		break;
        	case R.id.delete:
        		vibrator.vibrate(100);
        		if(1 == volumeMode){
        			sendKey(40995);
        		}else if(1 == angleMode){
        			sendKey(40973);
        		}else if(1 == displayMode){
        			sendKey(40977);
        		}
        		break;
            case R.id.mute:
                vibrator.vibrate(100);
                sendKey(40997);
                break;        
        	
        	case R.id.pc:
        		vibrator.vibrate(100);
        		sendKey(40965);
        		break;
        	
        	case R.id.ok:
        		vibrator.vibrate(100);
        		sendKey(40981);
        		break;
        	
        	case R.id.down:
        		vibrator.vibrate(100);
        		sendKey(40989);
        		break;
        		
        	case R.id.menu:
        		vibrator.vibrate(100);
        		sendKey(40979);
        		break;
        		
        	case R.id.biaoti:
        		vibrator.vibrate(100);
        		sendKey(40969);
        		break;
        	case R.id.shipin:
        		vibrator.vibrate(100);
        		sendKey(40967);
        		break;
        	case R.id.zhanting:
        		vibrator.vibrate(100);
        		sendKey(41001);
        		break;
        	case R.id.zidong:
        		vibrator.vibrate(100);
        		sendKey(40999);
        		break;
        	// Selecting a mode clears the other two flags and redraws the three buttons; no code
        	// is sent.
        	case R.id.huamian:
        		displayMode =1;
        		volumeMode =0;
        		angleMode = 0;
        		refreshModeImages();
        		break;
        	case R.id.yingliang:
        		displayMode =0;
        		volumeMode =1;
        		angleMode = 0;
        		refreshModeImages();
        		break;
        	case R.id.bianjiao:
        		displayMode =0;
        		volumeMode =0;
        		angleMode = 1;
        		refreshModeImages();
        		break;  
        	case R.id.tuichu:
        		vibrator.vibrate(100);
        		sendKey(40991);
        		break; 
        	case R.id.liangdu:
        		vibrator.vibrate(100);
        		sendKey(41003);
        		break;        
        
        
        }
    }
	 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.x_remote_pjt, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
       
        // rootView must be assigned before bindViews runs. The views bound here are used by
        // refreshModeImages in onResume, which the fragment lifecycle calls after onCreateView.
        bindViews();      
        initPopupWindow();
        
        return rootView;
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * Caches the label view of one grid cell. The code field is filled in getView, but onItemClick
     * reads the data from channelItems instead.
     */
    class ChannelViewHolder{
    	private TextView label;
    	private byte[] code;
    	
    }
    private class ChannelGridAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<RemoteFile> items;
        private ChannelGridAdapter(Context context, List<RemoteFile> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the RemoteFile.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int item, View savedView, ViewGroup parent) {
        	ChannelViewHolder holder;
            if (savedView == null) {
                savedView = inflater.inflate(R.layout.r_remote_extend_gridview_item1, parent, false);
                holder = new ChannelViewHolder();
                holder.label = (TextView)savedView.findViewById(R.id.tv);
                
                savedView.setTag(holder);
            } else {
                holder = (ChannelViewHolder)savedView.getTag();
            }
            holder.label.setText(items.get(item).getFileName());               
            holder.code = items.get(item).getData();                                
            return savedView;
        }

    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		        // Uses the same precedence as sendKey, but looks up the item's file name instead
		        // of a key code. An empty or missing string sends nothing and skips the vibration.
		        if(codeStrings !=null&&codeStrings.size()!=0&&TextUtils.isEmpty(device.getPictureUrl())==false){
		            String code = codeStrings.get(channelItems.get(position).getFileName());           
		            if (TextUtils.isEmpty(code) != true) {
		                vibrator.vibrate(100);
		                sendCode(code);
		            }
		        }else{
		        	// The item's bytes come from irCodesByName in onResume. They are null when
		        	// that name had no encoded entry, in which case the tap does nothing.
		        	byte[] code = channelItems.get(position).getData();           
		            if (code != null) {
		                vibrator.vibrate(100);
		                sendCodeBytes(code);
		            }
		        }
		        
				
			}
	@Override
	public void onResume() {
	    super.onResume();
	   // The whole load, including refreshModeImages, is guarded by irCodesByKey being empty. It
	   // repeats on every resume while the table stays empty, for example when the device IP is
	   // empty, and is skipped once the table has been filled.
	   if(irCodesByKey.size()==0){
			if (TextUtils.isEmpty(device.getIp()) != true) {
	    	irCodesByKey = IrCodeEncoder.buildKeyCodes(device.getIp(), 2);
		}
	    
	        if(TextUtils.isEmpty(device.getName())!=true){      
	            try {
	            	// If parsing throws JSONException, the assignments after the failing call in
	            	// this try are skipped. The earlier tables are kept, and channelItems is
	            	// rebuilt from the previous keyNames.
	            	codeStrings= RemoteCodec.parseJsonMapOrEmpty(device.getName());
	            	irCodesByName = RemoteCodec.encodeAll(device.getPictureUrl(), codeStrings);
					keyNames = RemoteCodec.extractKeys(device.getName(), device.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            
	            // The list is cleared first so that a repeated load does not duplicate entries.
	            // Each key name becomes one item whose data is that name's byte code, or null.
	            channelItems.clear();
	            for(int i=0;i<keyNames.size();i++){
	        		RemoteFile remoteFile = new RemoteFile();
	        		remoteFile.setFileName(keyNames.get(i));
	        		remoteFile.setData(irCodesByName.get(keyNames.get(i)));
	        		channelItems.add(remoteFile);
	        	}
	        }
	      
		    refreshModeImages();
		}
	}   
	
}
