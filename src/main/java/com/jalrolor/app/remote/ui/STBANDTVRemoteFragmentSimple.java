/*
 * Drives a combined set-top box and TV remote screen. Each button click vibrates, picks a key id
 * and sends an infrared code from one of two code sets, then briefly switches the send icon to its
 * active image. Set A is sent by sendKeyByIndex with primaryProtocol, and set B by sendCodeByIndex
 * with secondaryProtocol. Each set is held either as a string map keyed by key name or as a byte
 * map keyed by id, and the string map wins when it has entries. onResume fills the maps, mapType
 * and protocols from three '&'-joined device fields, so clicks before that send nothing.
 */
package com.jalrolor.app.remote.ui;

import android.app.Activity;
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

/**
 * 顶盒Fragment
 */
public class STBANDTVRemoteFragmentSimple extends BaseFragment implements View.OnClickListener {
  private static final String TAG = STBANDTVRemoteFragmentSimple.class.getSimpleName();

  private View rootView;

  /** 界面上的控件 */
  private ImageView powerButton;
  private ImageView volDownButton;
  private ImageView volUpButton;
  private ImageView chDownButton;
  private ImageView chUpButton;
  private ImageView muteButton;
  private ImageView sendIcon;
  private ImageView remoteButton;// 切换遥控器

  /**
   * Read from the fragment arguments in onCreate; onResume dereferences it without a null check,
   * so the "device" argument must be present.
   */
  private RemoteDeviceInfo device;

  /** 震动 */
  private Vibrator vibrator;
  private TextView remoteNameView;

  /** 编码方案 */
  private int sequenceNumber;
  /**
   * Stays null unless onResume reads a protocol name other than noCodeProtocol; secondaryProtocol
   * follows the same rule.
   */
  private String primaryProtocol;
  private String secondaryProtocol;
  /**
   * Parsed from the first character of a second '&' part; 7 selects the alternate set B ids in
   * onClick, while any other value, including the default 0, selects the standard ones.
   */
  private int mapType;


  /** 要发出去的数据 */
  private Map<Integer, byte[]> binaryCodesA = new HashMap<Integer, byte[]>();
  /**
   * Set B byte codes keyed by the raw int id; the string maps below are keyed by the KeyCodeUtils
   * name for that id instead.
   */
  private Map<Integer, byte[]> binaryCodesB = new HashMap<Integer, byte[]>();
  private Map<String, String> stringCodesA = new HashMap<String, String>();
  private Map<String, String> stringCodesB = new HashMap<String, String>();

  /** 发送图标 */
  private Bitmap sendIconNormal;
  private Bitmap sendIconActive;
  /**
   * True while the send icon shows its active image; onPause clears it.
   */
  boolean flashing = false;

  /**
   * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
   * the reset task runs there.
   */
  final Handler handler = new Handler();
  /**
   * A single instance is kept so flashSendIcon can cancel the pending reset with removeCallbacks.
   */
  private Runnable resetIconRunnable = new STBANDTVRemoteSimpleResetTask(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    device = (RemoteDeviceInfo) (getArguments().getSerializable("device"));

    flashing = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.n_remote_layout_stbtv, container, false);
    vibrator = (Vibrator) getActivity().getSystemService(Activity.VIBRATOR_SERVICE);

    initViews();

    // Decoded after initViews and freed in onDestroy; updateSendIcon swaps between the two.
    sendIconNormal = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single);
    sendIconActive = BitmapFactory.decodeResource(getResources(), R.drawable.n_send_single_1);
    
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The image is detached before the bitmaps are recycled so the view no longer references them.
    // The bitmaps are held per instance and are decoded again in each onCreateView.
    if (sendIcon != null) {
      sendIcon.setImageBitmap(null);
      BitmapUtils.recycle(sendIconNormal);
      BitmapUtils.recycle(sendIconActive);
    }
  }

  /** 发送编码 */
  final void sendKeyByIndex(int index) {
 
    boolean status;
    // String codes take priority; the byte map is tried only when the string map is null or empty,
    // never as a fallback for a missing key.
    if(stringCodesA != null && stringCodesA.size() != 0) {
    	 String frequency = stringCodesA.get(KeyCodeUtils.toKeyName(index));
    	
    	 // A key absent from the chosen map sends nothing and shows no toast, although onClick has
    	 // already vibrated.
    	 if (frequency != null) {
    	      // sequenceNumber is shared with sendCodeByIndex and advances on every attempt,
    	      // failed ones included. The port, emitter readiness and wired-headset state are read
    	      // fresh for each send.
    	      status = CodeSender
    	          .send(frequency, primaryProtocol, sequenceNumber++, device.getPort(),
    	              EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
    	      // On failure, the toast tells apart a missing connection (code_send_failed) from a
    	      // connected send that still failed (code_send_failed_of_code).
    	      if (!status) {
    	        if(!RemoteControlUtils.isConnected()){
    	        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
    	        } else{
    	        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
    	        }
    	      } else {
    	        flashSendIcon();
    	      }
    	 }
    }else if(binaryCodesA != null && binaryCodesA.size() != 0){
    	// The byte map is looked up directly by the int id, with no name conversion.
    	byte[] frequency = binaryCodesA.get(index);
    	
    	 if (frequency != null) {
    	      status = CodeSender
    	          .send(frequency, sequenceNumber++, device.getPort(),
    	              EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
    	      if (!status) {
    	    	if(!RemoteControlUtils.isConnected()){
    	        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
    	        } else{
    	        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
    	        }
    	      } else {
    	        flashSendIcon();
    	      }
    	 }
    }
  }
  
  /**
   * This mirrors sendKeyByIndex for set B. String codes are looked up by the KeyCodeUtils name and
   * sent with secondaryProtocol.
   */
  private void sendCodeByIndex(int index){
     	  byte[] frequency2 = null;
   	  String frequency = null;
  	  
  	  boolean status ;
  	  if(stringCodesB != null && stringCodesB.size() != 0){
  		 frequency = stringCodesB.get(KeyCodeUtils.toKeyName(index));
  		  if (frequency != null) {
  		      status = CodeSender
  		          .send(frequency, secondaryProtocol, sequenceNumber++, device.getPort(),
  		              EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
  		   
  		      if (!status) {
  		    	if(!RemoteControlUtils.isConnected()){
  		        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
  		        } else{
  		        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
  		        }
  		      } else {
  		        flashSendIcon();
  		      }
  		  }
  	  }else if(binaryCodesB != null && binaryCodesB.size() != 0){
  		  // The same priority and failure handling as set A apply, but the byte codes here were
  		  // built with the parsed mapType rather than the fixed 5 used for set A.
  		  frequency2 = binaryCodesB.get(index);
  		  if (frequency2 != null) {
  		      status = CodeSender
  		          .send(frequency2, sequenceNumber++, device.getPort(),
  		              EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
  		   
  		      if (!status) {
  		  		if(!RemoteControlUtils.isConnected()){
  		        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
  		        } else{
  		        	MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
  		        }
  		      } else {
  		        flashSendIcon();
  		      }
  		  }
  		  
  	  }
     }

  private void initViews() {

    // Each key gets this fragment as its listener, and onClick dispatches on the view id; sendIcon
    // and remoteNameView get no listener.
    powerButton = (ImageView) rootView.findViewById(R.id.power);
    powerButton.setOnClickListener(this);

    volDownButton = (ImageView) rootView.findViewById(R.id.vol_delete);
    volDownButton.setOnClickListener(this);
    volUpButton = (ImageView) rootView.findViewById(R.id.vol_add);
    volUpButton.setOnClickListener(this);
    chDownButton = (ImageView) rootView.findViewById(R.id.ch_delete);
    chDownButton.setOnClickListener(this);
    chUpButton = (ImageView) rootView.findViewById(R.id.ch_add);
    chUpButton.setOnClickListener(this);

    muteButton = (ImageView) rootView.findViewById(R.id.mute);
    muteButton.setOnClickListener(this);
    
    sendIcon = (ImageView) rootView.findViewById(R.id.send_single);

    remoteButton = (ImageView) rootView.findViewById(R.id.remote);
    remoteButton.setOnClickListener(this);

    remoteNameView = (TextView) rootView.findViewById(R.id.remote_name);
    
    ((ImageView) rootView.findViewById(R.id.remote_lib)).setImageDrawable(getResources().getDrawable(R.drawable.n_stbtv_lib));
	// The label prefers the device address, then its MAC, then a default string. With a null
	// device, the text from the layout stays.
	if (device != null) {
		if (!TextUtils.isEmpty(device.getAddress())) {
			remoteNameView.setText(device.getAddress());
		} else if (!TextUtils.isEmpty(device.getMac())) {
			remoteNameView.setText(device.getMac());
		} else {
			remoteNameView.setText(getResources().getString(R.string.n_remote_name_deful_stbtv));
		}
	}
  }

  public void flashSendIcon() {
    // While a flash is running, only the pending reset is cancelled, so rapid sends keep the icon
    // active instead of redrawing it.
    if (flashing) {
      handler.removeCallbacks(resetIconRunnable);
    } else {
      flashing = true;
      updateSendIcon();
    }
    // The reset is posted 300 ms after the latest send in both branches, so three sends 100 ms
    // apart keep the icon active until 300 ms after the third.
    handler.postDelayed(resetIconRunnable, 300L);

  }

  public void updateSendIcon() {
    // Reads flashing to choose the image, so flashing must be set before this is called.
    sendIcon.setImageBitmap(flashing ? sendIconActive : sendIconNormal);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    // Every key that sends vibrates for 100 ms before sending, whether or not a code is found.
    case R.id.power:
      vibrator.vibrate(100L);
      // Power sends the set B (set-top box) power key at once, and the set A (TV) power key is
      // posted to run 300 ms later.
      sendCodeByIndex(mapType == 7 ? 76429 : 16385);
      new Handler().postDelayed(new STBANDTVRemoteSimpleSendTask(this), 300L);
      
      break;
    case R.id.remote:
      vibrator.vibrate(100L);
      // Unlike the other keys, this one sends nothing and only opens the remote picker for the
      // current activity.
      RemoteEntryLauncher.launch(getActivity());
      break;
    case R.id.mute:
      vibrator.vibrate(100L);
      // Mute uses the same id for every mapType and goes through set A.
      sendKeyByIndex(8205);
      break;
    case R.id.vol_add:
      vibrator.vibrate(100L);
      // Volume and channel keys use set B (the box's ids for its map type), while power and mute use set A.
      sendCodeByIndex(mapType == 7 ? 76421 : 16421);
      break;
    case R.id.vol_delete:
      vibrator.vibrate(100L);
      sendCodeByIndex(mapType == 7 ? 76423 : 16423);
      break;
    case R.id.ch_add:
      vibrator.vibrate(100L);
      sendCodeByIndex(mapType == 7 ? 76425 : 16425);
      break;
    case R.id.ch_delete:
      vibrator.vibrate(100L);
      sendCodeByIndex(mapType == 7 ? 76427 : 16427);
      break;
    default:
      break;
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    // Only the flag is reset, and any pending reset task stays posted. The first send after
    // resuming takes the else branch in flashSendIcon and redraws the icon.
    flashing = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The guard checks only binaryCodesA, so when set A arrives as string codes, all three device
    // fields are parsed again on each resume.
    if (binaryCodesA.size() == 0) {
      if (TextUtils.isEmpty(device.getIp()) == false) {
        // Java's split drops trailing empty strings, so "abc&" yields one part and is skipped,
        // while "&abc" yields two with an empty first part.
        String[] codeKeys = device.getIp().split("&");
        if (codeKeys.length == 2) {
          if (TextUtils.isEmpty(codeKeys[0]) == false) {
            try {
              // Set A byte codes are always built with map type 5; a failure is printed and leaves
              // the map empty.
              binaryCodesA = IrCodeEncoder.buildKeyCodes(codeKeys[0], 5);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (TextUtils.isEmpty(codeKeys[1]) == false) {
            try {
            
            	// For a second part "7?data", mapType becomes 7, the character at index 1 is
            	// skipped, and "data" is encoded. A non-digit first character throws before
            	// mapType or binaryCodesB change.
            	mapType = Integer.valueOf(codeKeys[1].substring(0, 1));
            	String frequency = codeKeys[1].substring(2);
            	 if (TextUtils.isEmpty(frequency) == false) {
            		 binaryCodesB = IrCodeEncoder.buildKeyCodes(frequency, mapType);
            	 }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }
      }
      
      // This block runs after the byte-code block, so when both fields carry a second part,
      // mapType ends up with the value parsed here.
      if (TextUtils.isEmpty(device.getName()) == false) {
          String[] codeKeys = device.getName().split("&");
          if (codeKeys.length == 2) {
            // One try covers both parts, so stringCodesA stays set even when parsing the second
            // part throws.
            try {
              if (TextUtils.isEmpty(codeKeys[0]) == false) {
            	  stringCodesA = RemoteCodec.parseJsonMapOrEmpty(codeKeys[0]);
              }
              if (TextUtils.isEmpty(codeKeys[1]) == false) {
            	  mapType = Integer.valueOf(codeKeys[1].substring(0, 1));
  	            	String frequency = codeKeys[1].substring(2);
  	            	 if (TextUtils.isEmpty(frequency) == false) {
  	            		stringCodesB = RemoteCodec.parseJsonMapOrEmpty(frequency);
  	            	 }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        }
      
      if (TextUtils.isEmpty(device.getPictureUrl()) == false) {
          String[] codeKeys = device.getPictureUrl().split("&");
          if (codeKeys.length == 2) {
           
                // "noCodeProtocol" is compared after trimming and leaves the protocol field
                // unchanged, but a real name is stored untrimmed.
                if (codeKeys[0].trim().equals("noCodeProtocol") == false) {
                	primaryProtocol = codeKeys[0];
                }
                if (codeKeys[1].trim().equals("noCodeProtocol") == false) {
                	secondaryProtocol = codeKeys[1];
                }
            
           
          }
        }

    }
  }
}
