/*
 * Drives a full TV remote screen: button clicks and taps on a popup grid of extra keys become
 * infrared sends through CodeSender. Everything comes from the device record passed under the
 * "device" argument. onCreate reads that record, onCreateView wires the views and builds the
 * popup, and onResume fills the code tables from it once. Each send takes one of two routes. When
 * the name table and the device's picture URL are both present, it sends a named code string
 * encoded against that URL; otherwise it sends raw bytes looked up by key code. After every send
 * attempt, a host activity of type RemoteWorkPageActivity is asked to refresh its menu icon and
 * open channel zero.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class TVRemoteFragment1 extends BaseFragment implements OnClickListener, OnItemClickListener{
	private static final String TAG = TVRemoteFragment1.class.getSimpleName();
	private Vibrator vibrator;
	private View rootView;
	private ViewAnimator titleSwitcher;
	private ImageView eightButton,nineButton,zeroButton,digitButton,tvButton,backButton,menuButton;
	private ImageView powerButton,volAddButton,volDeleteButton,chAddButton,chDeleteButton,numButton,upButton,leftButton,rightButton,downButton,okButton;
	private ImageView oneButton,twoButton,threeButton,fourButton,fiveButton,sixButton,sevenButton,muteButton;
	private TextView otherButton;
	
	private Animation inAnimation, outAnimation;
	/**
	 * Counter passed to every CodeSender.send call and incremented after each attempt, whether it
	 * succeeded or not, so it counts attempts rather than successful sends.
	 */
	private int sendCount = 0;
	/**
	 * Set in onCreate from the fragment arguments; initViews, the send methods and onResume
	 * dereference it without a null check, so the "device" argument must be present before the
	 * view is built.
	 */
	private RemoteDeviceInfo remoteDevice;
	private PopupWindow popupWindow;

	@SuppressLint("UseSparseArrays")
	private Map<Integer, byte[]> keyCodes = new HashMap<Integer, byte[]>();
	/**
	 * Encoded bytes per key name, produced by RemoteCodec.encodeAll; it supplies the data of the
	 * popup grid items.
	 */
	private Map<String,byte[]> codesByName = new HashMap<>();
	/**
	 * Key name to code string, parsed from the device name JSON; when non-empty and the picture
	 * URL is set, it selects the encoded route in sendKey and onItemClick.
	 */
	private Map<String,String> keyNames = new HashMap<>();
	/**
	 * Names of the extra keys shown in the popup grid, in grid order.
	 */
	private List<String> itemNames = new ArrayList<>();
	/**
	 * Grid entries shared by reference with the GridAdapter, so onResume refills this same list
	 * instead of replacing it.
	 */
	private List<RemoteFile> items=new ArrayList<RemoteFile>();
	/**
	 * Finds each button in rootView and registers this fragment as its click listener, so every
	 * press lands in onClick; it must run after rootView is inflated and remoteDevice is set.
	 */
	private void initViews(){
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		
		tvButton = (ImageView) rootView.findViewById(R.id.tv);
		tvButton.setOnClickListener(this);
		volAddButton = (ImageView) rootView.findViewById(R.id.vol_add);
		volAddButton.setOnClickListener(this);
		volDeleteButton = (ImageView) rootView.findViewById(R.id.vol_delete);
		volDeleteButton.setOnClickListener(this);
		chAddButton = (ImageView) rootView.findViewById(R.id.ch_add);
		chAddButton.setOnClickListener(this);
		chDeleteButton = (ImageView) rootView.findViewById(R.id.ch_delete);
		chDeleteButton.setOnClickListener(this);
		muteButton = (ImageView) rootView.findViewById(R.id.mute);
		muteButton.setOnClickListener(this);
		numButton = (ImageView) rootView.findViewById(R.id.num);
		numButton.setOnClickListener(this);
		upButton  = (ImageView) rootView.findViewById(com.jalrolor.app.rongimuikit.R.id.up);
		upButton.setOnClickListener(this);
		leftButton = (ImageView) rootView.findViewById(R.id.left);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) rootView.findViewById(R.id.right);
		rightButton.setOnClickListener(this);
		downButton = (ImageView) rootView.findViewById(R.id.down);
		downButton.setOnClickListener(this);
		okButton = (ImageView) rootView.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		menuButton = (ImageView) rootView.findViewById(R.id.menu);
		menuButton.setOnClickListener(this);
		oneButton = (ImageView) rootView.findViewById(R.id.one);
		oneButton.setOnClickListener(this);
		twoButton = (ImageView) rootView.findViewById(R.id.two);
		twoButton.setOnClickListener(this);
		threeButton = (ImageView) rootView.findViewById(R.id.three);
		threeButton.setOnClickListener(this);
		fourButton = (ImageView) rootView.findViewById(R.id.four);
		fourButton.setOnClickListener(this);
		fiveButton = (ImageView) rootView.findViewById(R.id.five);
		fiveButton.setOnClickListener(this);
		sixButton = (ImageView) rootView.findViewById(R.id.six);
		sixButton.setOnClickListener(this);
		sevenButton = (ImageView) rootView.findViewById(R.id.seven);
		sevenButton.setOnClickListener(this);
		eightButton = (ImageView) rootView.findViewById(R.id.eigt);
		eightButton.setOnClickListener(this);
		nineButton = (ImageView) rootView.findViewById(R.id.nine);
		nineButton.setOnClickListener(this);
		zeroButton = (ImageView) rootView.findViewById(R.id.zero);
		zeroButton.setOnClickListener(this);
		digitButton = (ImageView) rootView.findViewById(R.id.shuwei);
		digitButton.setOnClickListener(this);
		otherButton = (TextView) rootView.findViewById(R.id.other);
		otherButton.setOnClickListener(this);
		// A device whose state equals 2 gets no "other" button, which also leaves the popup with
		// no way to be opened.
		if(remoteDevice.getState() == 2)
			otherButton.setVisibility(View.GONE);
		
		// The title switcher toggled by the num button animates each change with the loaded in and
		// out animations.
		titleSwitcher = (ViewAnimator) rootView
				.findViewById(R.id.stbtv_title_bar_switcher);
		inAnimation = AnimationUtils
				.loadAnimation(getActivity(), R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.remote_viewanimterout);
		titleSwitcher.setInAnimation(inAnimation);
		titleSwitcher.setOutAnimation(outAnimation);
	}
	
	
/**
 * Sends an encoded code string for a popup grid item, with the same failure toasts and host
 * refresh as the encoded branch of sendKey; a null string sends nothing.
 */
private void sendCode(String codes){
		
		if (null != codes) {
			Logger.logDebug(TAG, codes.toString());
			boolean sendResult = CodeSender.send(codes, remoteDevice.getPictureUrl(),
					sendCount, remoteDevice.getPort(), EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Incremented before the result is checked, so a failed attempt still advances the
			// counter.
			sendCount++;
			if (!sendResult && !sendResult) {
				// The failure toast tells a missing connection apart from a connected send that
				// failed, which points at the code itself.
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}

			// Runs after success and failure alike; a host of any other type is left untouched.
			if (getActivity() instanceof RemoteWorkPageActivity) {
				if (getActivity() != null){
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}

		}
		
	}
	
	/**
	 * Sends raw bytes for a popup grid item when the encoded route is not available; the debug log
	 * prints the array reference, not its contents.
	 */
	private void sendRawCode(byte[] codes) {
		if (null != codes) {
			Logger.logDebug(TAG, codes.toString());

			boolean sendResult = CodeSender.send(codes, sendCount, remoteDevice.getPort(), 
						EmitterManager.getInstance().isReady(), 
						AudioController.getInstance().isWiredHeadsetOn());
			sendCount++;
			if (!sendResult) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(
							getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(
							getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			if (getActivity() instanceof RemoteWorkPageActivity) {
				if (getActivity() != null){
					((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity) getActivity()).openChannelZero();
				}
			}

		}
	}

	/**
	 * Builds the popup holding the extra-key grid once per view creation; it is shown later from
	 * onClick, and its grid reads from the items list that onResume fills.
	 */
	private void initPopup(){
		View  layout = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow1, null);
		TextView dc = (TextView) layout.findViewById(R.id.combinat_device_type);
		GridView gridView = (GridView) layout.findViewById(R.id.gridview);
		gridView.setAdapter(new GridAdapter(getActivity(), items));
		gridView.setOnItemClickListener(this);
		 WindowManager wm = getActivity().getWindowManager();  
		 // Integer math multiplies before dividing, so a 1080 by 1920 display yields 1080*8/10 =
		 // 864 wide and 1920*7/10 = 1344 high.
		 int width = wm.getDefaultDisplay().getWidth()*8/10; 
		 int height = wm.getDefaultDisplay().getHeight()*7/10; 
		 popupWindow = new PopupWindow(layout, width, height,false);
		 // 设置背景图片， 点击区域以外的区域消失  
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.setFocusable(true);
	}

	
	//两套发码协议
	private void sendKey(int keycode) {
		// Chooses the encoded route only when the name table is non-empty and the picture URL is
		// set, otherwise the raw route. The choice is exclusive: if the encoded route is chosen
		// but the key's name has no entry, nothing is sent even when keyCodes holds bytes for that
		// key.
		if (keyNames != null && keyNames.size() != 0 && !TextUtils.isEmpty(remoteDevice.getPictureUrl())) {
			// The integer key code is first turned into a key name by KeyCodeUtils, and that name
			// indexes keyNames.
			String keyNamesList = keyNames.get(KeyCodeUtils.toKeyName(keycode));
			if (null != keyNamesList) {
				//编码后的红外码
				boolean sendResult = CodeSender.send(keyNamesList, remoteDevice.getPictureUrl(), sendCount, 
						remoteDevice.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
				sendCount++;
				if (!sendResult) {
					if (!RemoteControlUtils.isConnected()) {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
					} else {
						MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
					}
				}

				if (getActivity() instanceof RemoteWorkPageActivity) {
					if (getActivity() != null){
						((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
						((RemoteWorkPageActivity) getActivity()).openChannelZero();
					}
				}

			} 
		} else if (keyCodes != null && keyCodes.size() != 0) {
				//原始的红外码
			    byte[] code = keyCodes.get(keycode);
				// A key code absent from keyCodes sends nothing and shows no toast.
				if (null != code) {
					boolean sendResult = CodeSender.send(code,  sendCount, remoteDevice.getPort(), 
								EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
					sendCount++;
					if (!sendResult) {
						if (!RemoteControlUtils.isConnected()) {
							MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
						} else {
							MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
						}
					}

					if (getActivity() instanceof RemoteWorkPageActivity) {
						if (getActivity() != null){
							((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
							((RemoteWorkPageActivity) getActivity()).openChannelZero();
						}
					}
				}
		   }
		
		}

	
	/**
	 * Every key button vibrates for 100 ms and sends a fixed key code through sendKey; num and
	 * other only change what is on screen.
	 */
	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.num:
			vibrator.vibrate(100);
			// Toggles the title bar: when child stbtv_child0 is showing it switches to child 1,
			// and from any other child it returns to child 0.
			if (titleSwitcher.getCurrentView().getId() == R.id.stbtv_child0) {
				titleSwitcher.setDisplayedChild(1);
			} else {
				titleSwitcher.setDisplayedChild(0);
			}
			break;
		case R.id.other:
			vibrator.vibrate(100);
			// The animation style is set on each open, before the popup is shown centred over
			// rootView.
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		case com.jalrolor.app.rongimuikit.R.id.up:
			//上
			vibrator.vibrate(100);
			sendKey(0x202B);
			break;
        case R.id.left:
			
			//左
			vibrator.vibrate(100);
			sendKey(0x202D);
        	break;
        case R.id.right:
			//右
			vibrator.vibrate(100);
			sendKey(0x202F);
        	break; 
        case R.id.power:
			//开关机
			vibrator.vibrate(100);
			sendKey(0x200B);
        	break;
        case R.id.mute:
			//静音
			vibrator.vibrate(100);
			sendKey(0x200D);
        	break;
        case R.id.vol_add://加
			vibrator.vibrate(100);
			sendKey(0x2009);
			break;
		case R.id.vol_delete://减
			vibrator.vibrate(100);
			sendKey(0x2001);
			break;
		case R.id.ch_add://频道加
			vibrator.vibrate(100);
			sendKey(0x2003);
			break;
		case R.id.ch_delete://频道减
			vibrator.vibrate(100);
			sendKey(0x2007);
			break;
		case R.id.tv:
			    //Tv
				vibrator.vibrate(100);
				sendKey(0x2025);
			break;
			
		case R.id.ok:
			//确认
			vibrator.vibrate(100);
			sendKey(0x2029);
			break;
        case R.id.down:
        	//下
			vibrator.vibrate(100);
			sendKey(0x2031);
        	break;
        case R.id.one:
			//1
			vibrator.vibrate(100);
			sendKey(0x200F);
            break;          
        case R.id.two:
			//2
			vibrator.vibrate(100);
			sendKey(0x2011);
        	break;
		case R.id.three:
			//3
			vibrator.vibrate(100);
			sendKey(0x2013);
        	break;
        case R.id.four:
			//4
			vibrator.vibrate(100);
			sendKey(0x2015);
        	break;
        case R.id.five:
			//5
			vibrator.vibrate(100);
			sendKey(0x2017);
        	break;
        case R.id.six:
			//6
			vibrator.vibrate(100);
			sendKey(0x2019);
        	break;
        case R.id.seven:
			//7
			vibrator.vibrate(100);
			sendKey(0x201B);
        	break;
        case R.id.nine:
			//9
			vibrator.vibrate(100);
			sendKey(0x201F);
        	break;
        case R.id.zero:
			//0
			vibrator.vibrate(100);
			sendKey(0x2023);
        	break;
        case R.id.menu:
			//菜单
			vibrator.vibrate(100);
			sendKey(0x2005);
			break;
        case R.id.back:
			//返回
			vibrator.vibrate(100);
			sendKey(0x2027);
        	break;
        case R.id.eigt:
			//8
			vibrator.vibrate(100);
			sendKey(0x201D);
        	break;          
        case R.id.shuwei:
			vibrator.vibrate(100);
			sendKey(0x2021);
         	break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment created without arguments fails here, since getArguments() is dereferenced
		// directly; the cast expects a RemoteDeviceInfo stored under "device".
		remoteDevice = (RemoteDeviceInfo) getArguments().getSerializable("device");
		if (remoteDevice != null && remoteDevice.getIp()!=null) {
			Logger.logDebug(TAG,remoteDevice.getIp() );
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_remote_tv, container, false);
		// The vibrator is fetched before initViews wires the listeners, so it is set before any
		// click can reach onClick.
		vibrator = (Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		initViews();
		initPopup();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * View holder cached in each grid cell's tag so that recycled cells skip findViewById.
	 */
	class GridItemHolder{
		private TextView label;
		private byte[] code;
	}
	
	/**
	 * Adapter over the items list; getCount and getView read the list live, so its contents follow
	 * whatever onResume put there.
	 */
	private class GridAdapter extends BaseAdapter{
		List<RemoteFile> items;
		LayoutInflater inflater;
		private GridAdapter(Context context, List<RemoteFile> items) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the RemoteFile; onItemClick reads items by
			// position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = null;
			// A null convertView means a fresh cell, which gets inflated with a new holder;
			// otherwise the holder stored in the recycled cell's tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.r_remote_extend_gridview_item1,
						parent, false);
				holder = new GridItemHolder();
				holder.label = (TextView) convertView
						.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder = (GridItemHolder) convertView.getTag();
			}
			// Label and code are rebound on every call because a recycled cell may have shown
			// another position.
			holder.label.setText(items.get(position).getFileName());
			holder.code = items.get(position).getData();
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Uses the same route test as sendKey but looks up by the item's file name instead of a
		// key code. On the encoded route, an item whose name has no non-empty entry does nothing;
		// on the raw route it sends the item's data, which came from codesByName.
		if (keyNames != null && keyNames.size() != 0 && !TextUtils.isEmpty(remoteDevice.getPictureUrl())) {
			String  names= keyNames.get(items.get(position).getFileName());
			if (!TextUtils.isEmpty(names)) {
				vibrator.vibrate(100);
				sendCode(names);
			}
		}else{
			byte[] code= items.get(position).getData();
			if (null!=code) {
				vibrator.vibrate(100);
				sendRawCode(code);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Loads the tables only while keyCodes is empty. For example, with a non-empty IP the
		// first resume fills keyCodes and later resumes skip everything; with an empty IP keyCodes
		// stays empty, so the name-based tables and grid items are rebuilt on every resume.
		if (keyCodes.size() == 0) {
			if(!TextUtils.isEmpty(remoteDevice.getIp())){
				//原始的红外码
				keyCodes =IrCodeEncoder.buildKeyCodes(remoteDevice.getIp(), 5);
			}
			if (!TextUtils.isEmpty(remoteDevice.getName())) {
				// Parsing, encoding and key extraction share one try block; a JSONException skips
				// the remaining steps, leaving the earlier values of the maps and itemNames in
				// place.
				try {
					//编码后的红外码
					keyNames=RemoteCodec.parseJsonMapOrEmpty(remoteDevice.getName());
					codesByName = RemoteCodec.encodeAll(remoteDevice.getPictureUrl(),  keyNames);
					itemNames  = RemoteCodec.extractKeys(remoteDevice.getName(), remoteDevice.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The grid list is cleared and rebuilt in place from itemNames, pairing each name
				// with its encoded bytes; a name missing from codesByName gets null data, which
				// onItemClick skips on the raw route.
				items.clear();
				for (int i = 0; i < itemNames.size(); i++) {
					RemoteFile temp = new RemoteFile();
					temp.setFileName(itemNames.get(i));
					temp.setData(codesByName.get(itemNames.get(i)));
					items.add(temp);
				}
			}
		}
	}
	
}
