/*
 * Shows a reduced projector remote with power, volume up and down, PC and pause buttons, plus a
 * button that opens the remote entry screen. Key codes are chosen as in the full keypad: code
 * strings parsed from the device's name when the picture URL is set, otherwise byte codes from
 * IrCodeEncoder. A successful send briefly shows a pressed image on the send indicator, using a
 * Handler and a reset task posted 300 ms later. onCreateView decodes the two indicator bitmaps,
 * onDestroy recycles them, and onResume loads the code tables.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.util.KeyCodeUtils;
import com.alnorix.jalrolor.util.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 投影仪遥控片段
 */
@SuppressLint("UseSparseArrays")
@TargetApi(19)
public class PJTRemoteFragmentSimple extends BaseFragment implements View.OnClickListener{
	private static final String TAG = PJTRemoteFragmentSimple.class.getSimpleName();
	private RemoteDeviceInfo device;
	
	
	private View rootView;
	private ImageView powerView;
	
	private ImageView pcView;
	private ImageView puseView;
	private ImageView sendSingleView;
	private ImageView remoteView;
	private TextView remoteNameView;
	
	private Vibrator vibrator;
	private int sendIndex;
	
	
	private Map<Integer, byte[]> irCodesByKey = new HashMap<Integer, byte[]>();
	private Map<String, byte[]> irCodesByName = new HashMap<String, byte[]>();
	private Map<String, String> codeStrings = new HashMap<String, String>();
	/**
	 * Starts false, so the first press sends 40961 and the next sends 40963. It flips on every
	 * press regardless of the send result.
	 */
	private boolean powerOn;
	
	/**
	 * Held per instance. They are decoded again in each onCreateView and
	 * recycled in onDestroy.
	 */
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	private ImageView volDeleteView;
	private ImageView volAddView;
    private void bindViews(){
    	powerView = (ImageView) rootView.findViewById(R.id.power);
    	powerView.setOnClickListener(this);
    	volDeleteView = (ImageView) rootView.findViewById(R.id.vol_delete);
    	volDeleteView.setOnClickListener(this);
    	volAddView = (ImageView) rootView.findViewById(R.id.vol_add);
    	volAddView.setOnClickListener(this);
    	pcView = (ImageView) rootView.findViewById(R.id.pc);
    	pcView.setOnClickListener(this);
        puseView = (ImageView) rootView.findViewById(R.id.puse);
        puseView.setOnClickListener(this);
        sendSingleView = (ImageView) rootView.findViewById(R.id.send_single);
        remoteView = (ImageView) rootView.findViewById(R.id.remote);
        remoteView.setOnClickListener(this);
        remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
        ImageView rImageView = (ImageView) rootView.findViewById(R.id.remote_lib);
        rImageView.setImageDrawable(getResources().getDrawable(R.drawable.n_pjt_lib));
        
        // The label is the device address plus the default projector suffix, or else the MAC plus
        // the suffix, or else the suffix alone. With a null device, the label is left unset.
        if(device!=null){
        	if(TextUtils.isEmpty(device.getAddress())!=true){
        		remoteNameView.setText(device.getAddress()+getResources().getString(R.string.n_remote_name_deful_pjt));
        	}else if(TextUtils.isEmpty(device.getMac())!=true){
        		remoteNameView.setText(device.getMac()+getResources().getString(R.string.n_remote_name_deful_pjt));
        	}else{
        		remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_pjt));
        	}
        }
    }
    
    
    /**
     * Whether the send indicator currently shows its pressed bitmap. It is reset to false in
     * onCreate and onPause.
     */
    boolean pressed = false;
    final Handler handler = new Handler();

    private Runnable resetTask = new PjtRemoteRefreshTask(this);

    /**
     * Repeated sends extend the pressed state. A success at 0 ms shows the pressed image and
     * schedules the reset for 300 ms; another success at 200 ms removes that callback and
     * reschedules it for 500 ms.
     */
    public void flashSendIcon() {
        if (pressed) {
            handler.removeCallbacks(resetTask);
        } else {
            pressed = true;
            updateSendIcon();
        }
        handler.postDelayed(resetTask, 300);
    }

    /**
     * Relies on the bitmaps decoded in onCreateView, so it must not run before them.
     */
    public void updateSendIcon() {
        sendSingleView.setImageBitmap(pressed ? pressedBitmap : normalBitmap);
    }
    
    /**
     * The indicator flashes only when CodeSender reports success; failures show a toast instead.
     */
    private void sendKey(int key) {
        if(codeStrings!=null&&codeStrings.size()!=0&&TextUtils.isEmpty(device.getPictureUrl())==false){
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
                }else{
                	flashSendIcon();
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
                }else{
                	flashSendIcon();
                }
            }
        }
        
    }
	
    
    
    
    
	 @Override
	 public void onClick(View v) {
        switch (v.getId()) {
        
        	case R.id.power:
        		vibrator.vibrate(100);
        		if(!powerOn){
        			powerOn = true;
        			sendKey(40961);
        		
        		}else{
        			powerOn = false;
        			sendKey(40963);
        		}      		
        		break;
        	case R.id.remote:
        		vibrator.vibrate(100);
        		// Opens the remote entry screen and sends no code.
        		RemoteEntryLauncher.launch(getActivity());
        		break;
        	case R.id.vol_add:
        		vibrator.vibrate(100);
        		sendKey(40993);
        	
        		break;
        	case R.id.vol_delete:
        		vibrator.vibrate(100);
        		sendKey(40995);
        	
        		break;
        	
        	case R.id.pc:
        		vibrator.vibrate(100);
        		sendKey(40965);
        		break;
        	
        	case R.id.puse:
        		vibrator.vibrate(100);
        		sendKey(41001);
        		break;
        	
 
        }
    }
	 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
        pressed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.n_remote_layout_pjt, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
       
        bindViews();      
        // Decoded on each view creation; onDestroy recycles both.
        normalBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
        return rootView;
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The guard means the bitmaps are recycled only if views were bound. The image is cleared
    	// from the indicator before both bitmaps are recycled.
    	if(sendSingleView!=null){
    		sendSingleView.setImageBitmap(null);
    		BitmapUtils.recycle(normalBitmap);
    		BitmapUtils.recycle(pressedBitmap);
    		
    	}
    	
    }
    

	@Override
	public void onPause() {
		super.onPause();
		pressed = false;
	}



	@Override
	public void onResume() {
	    super.onResume();
	    super.onResume();
	   
	   // The key table is built only while it is empty. A null IP shows the no-match toast on each
	   // such resume, but an empty IP string is still passed to buildKeyCodes.
	   if(irCodesByKey.size()==0){
			if (device.getIp() != null) {
	    irCodesByKey = IrCodeEncoder.buildKeyCodes(device.getIp(), 2);
			}else{
				MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
			}
	    
		}
	    // Unlike the key table, the string codes are parsed again on every resume whenever the
	    // device name is non-empty.
	    if(TextUtils.isEmpty(device.getName())!=true){
            try {
            	codeStrings = RemoteCodec.parseJsonMapOrEmpty(device.getName());
            	irCodesByName = RemoteCodec.encodeAll(device.getPictureUrl(), codeStrings);

			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	} 
	
	
	
}
