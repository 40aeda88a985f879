/*
 * Shows a set-top-box remote whose buttons send byte codes looked up by a fixed integer key, plus
 * a popup grid of extra named codes. onCreate reads the device from the fragment arguments.
 * onCreateView inflates the layout, wires every button to onClick and builds the popup. onResume
 * fills the codes map and the codeItems list while codes is still empty, choosing the source by
 * device state. Button presses go through sendKeyCode and grid taps through sendCode; both hand
 * the bytes to CodeSender with the shared sendIndex counter, show a toast when sending fails, and
 * ask a hosting RemoteWorkPageActivity to refresh.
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
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class STBRemoteFragment1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static final String TAG = STBRemoteFragment1.class.getSimpleName();
	/**
	 * Read once in onCreate; initViews, both send paths and onResume all dereference it, so it
	 * must be set before the view is created.
	 */
	private RemoteDeviceInfo device;
	private View rootView;
	private ImageView daoshiButton;
	private ImageView powerButton;
	private ImageView volAddButton;
	private ImageView volDeleteButton;
	private ImageView chAddButton;
	private ImageView chDeleteButton;
	private ImageView numButton;
	private ImageView jiwaButton;
	private ImageView upButton;
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView downButton;
	private ImageView okButton;
	private ImageView backButton;
	private ImageView menuButton;
	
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
	
	private ImageView programButton;
	
	private ViewAnimator switcher;
	private Animation inAnimation;
	private Animation outAnimation;
	
	private TextView otherButton;
	
	private PopupWindow popupWindow;
	
	/**
	 * Passed to CodeSender on each send and incremented after every attempt, successful or not, by
	 * both sendCode and sendKeyCode.
	 */
	private int sendIndex;
	private Vibrator vibrator;
	
	@SuppressLint("UseSparseArrays") 
	private Map<Integer, byte[]> codes = new HashMap<Integer, byte[]>();
	/**
	 * The CodeAdapter keeps this same list object, so onResume clears and refills it rather than
	 * assigning a new list.
	 */
	private List<RemoteFile> codeItems = new ArrayList<RemoteFile>();

	
	/**
	 * Needs rootView inflated and device already set, because it reads device.getState(); every
	 * button routes to this fragment's onClick.
	 */
	private void initViews() {
		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		
		volAddButton = (ImageView) rootView.findViewById(R.id.vol_add);
		volAddButton.setOnClickListener(this);
		
		volDeleteButton = (ImageView) rootView.findViewById(R.id.vol_delete);
		volDeleteButton.setOnClickListener(this);
		
		chAddButton = (ImageView) rootView.findViewById(R.id.ch_add);
		chAddButton.setOnClickListener(this);
		
		chDeleteButton = (ImageView) rootView.findViewById(R.id.ch_delete);
		chDeleteButton.setOnClickListener(this);
		
		numButton = (ImageView) rootView.findViewById(R.id.num);
		numButton.setOnClickListener(this);
		
		upButton = (ImageView) rootView.findViewById(com.jalrolor.app.rongimuikit.R.id.up);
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
		
		daoshiButton = (ImageView) rootView.findViewById(R.id.daoshi);
		daoshiButton.setOnClickListener(this);
		
		jiwaButton = (ImageView) rootView.findViewById(R.id.jiwa);
		jiwaButton.setOnClickListener(this);
		
		programButton = (ImageView) rootView.findViewById(R.id.program);
		programButton.setOnClickListener(this);
		
		otherButton = (TextView) rootView.findViewById(R.id.other);
		otherButton.setOnClickListener(this);
		//学习码时，直接设为不可见
		if (device.getState() == 2) {
			otherButton.setVisibility(View.GONE);
		}
		
		// The num button flips this animator between its two children, and these animations play
		// on each flip.
		switcher = (ViewAnimator) rootView.findViewById(R.id.stbtv_title_bar_switcher);	
		inAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.remote_viewanimterout);
		
		switcher.setInAnimation(inAnimation);
		switcher.setOutAnimation(outAnimation);
	}
	
	/**
	 * Sends bytes from a grid item; a null array does nothing, with no toast and no host refresh.
	 */
	private void sendCode(byte[] code) {

		if(code != null) {
			Logger.logDebug(TAG, code.toString());
			// A false result picks one of two toasts: code_send_failed when RemoteControlUtils
			// reports no connection, otherwise code_send_failed_of_code.
			boolean flg = CodeSender.send(code, sendIndex,
					device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Incremented before the result is checked, so a failed send still advances the index
			// passed to the next send.
			sendIndex++;
			if (!flg) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.code_send_failed_of_code));
				}
			}
			// Runs after failures as well as successes, and only when the host activity is a
			// RemoteWorkPageActivity.
			if ((getActivity() instanceof RemoteWorkPageActivity)
					&& getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity) getActivity()).openChannelZero();
			}
		}
	}
	
	private void initPopupWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.r_reomte_extend_popwindow1, null);
		TextView tv = (TextView) popView.findViewById(R.id.combinat_device_type);
		
		//填充网格
		final GridView gridview= (GridView) popView.findViewById(R.id.gridview);
		
		// The adapter gets codeItems itself, which is still empty here and is filled later in
		// onResume.
		gridview.setAdapter(new CodeAdapter(getActivity(), codeItems));
		gridview.setOnItemClickListener(this);
		
		//自定义弹窗口大小
	    Display d=getActivity().getWindowManager().getDefaultDisplay(); 
	    // Sizes the popup from the display, for example a 1080 by 1920 display gives 1080*8/10 =
	    // 864 wide and 1920*7/10 = 1344 high.
	    int width = d.getWidth()*8/10;
	    int height = d.getHeight()*7/10;
	    
		// Created not focusable, then made focusable below.
		popupWindow = new PopupWindow(popView, width , height, false);
		//点击外部关闭窗口
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	/**
	 * Same send, counter, toast and host-refresh steps as sendCode, but the bytes come from codes
	 * by key; a key with no entry, as before onResume has loaded codes, sends nothing.
	 */
	private void sendKeyCode(int resId) {
		byte[] code = codes.get(resId);
		if(code != null) {
			Logger.logDebug(TAG, code.toString());
			boolean flg = CodeSender.send(code, sendIndex,
					device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			sendIndex++;
			if (!flg) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(
							getResources().getString(
									R.string.code_send_failed_of_code));
				}
			}
			if ((getActivity() instanceof RemoteWorkPageActivity)
					&& getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity) getActivity()).openChannelZero();
			}
		}
	
	}
	
	/**
	 * Each sending button vibrates for 100 ms before its lookup, so the vibration happens even
	 * when no code is stored for that key.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.power:
			vibrator.vibrate(100);
			sendKeyCode(0x4001);
			break;	
		case R.id.vol_add:
			vibrator.vibrate(100);
			sendKeyCode(0x4025);
			break;
		case R.id.vol_delete:
			vibrator.vibrate(100);
			sendKeyCode(0x4027);
			break;
		case R.id.ch_add:
			vibrator.vibrate(100);
			sendKeyCode(0x4029);
			break;
		case R.id.ch_delete:
			vibrator.vibrate(100);
			sendKeyCode(0x402b);
			break;
		case com.jalrolor.app.rongimuikit.R.id.up:
			vibrator.vibrate(100);
			sendKeyCode(0x401b);
			break;
		case R.id.left:
			vibrator.vibrate(100);
			sendKeyCode(0x401d);
			break;
		case R.id.right:
			vibrator.vibrate(100);
			sendKeyCode(0x4021);
			break;
		case R.id.ok:
			vibrator.vibrate(100);
			sendKeyCode(0x401f);
			break;
		case R.id.down:
			vibrator.vibrate(100);
			sendKeyCode(0x4023);
			break;
		case R.id.one:
			vibrator.vibrate(100);
			sendKeyCode(0x4003);
			break;
		case R.id.two:
			vibrator.vibrate(100);
			sendKeyCode(0x4005);
			break;
		case R.id.three:
			vibrator.vibrate(100);
			sendKeyCode(0x4007);
			break;
		case R.id.four:
			vibrator.vibrate(100);
			sendKeyCode(0x4009);
			break;
		case R.id.five:
			vibrator.vibrate(100);
			sendKeyCode(0x400b);
			break;
		case R.id.six:
			vibrator.vibrate(100);
			sendKeyCode(0x400d);
			break;
		case R.id.seven:
			vibrator.vibrate(100);
			sendKeyCode(0x400f);
			break;
		case R.id.nine:
			vibrator.vibrate(100);
			sendKeyCode(0x4013);
			break;
		case R.id.zero:
			vibrator.vibrate(100);
			sendKeyCode(0x4017);
			break;
		case R.id.menu:
			vibrator.vibrate(100);
			sendKeyCode(0x402d);
			break;
		case R.id.back:
			vibrator.vibrate(100);
			sendKeyCode(0x4019);
			break;
		case R.id.eigt:
			vibrator.vibrate(100);
			sendKeyCode(0x4011);
			break;
		case R.id.num:
			vibrator.vibrate(100);
			// Shows child 1 when child stbtv_child0 is on screen, otherwise returns to child 0.
			if (switcher.getCurrentView().getId() == R.id.stbtv_child0) {
				switcher.setDisplayedChild(1);
			} else {
				switcher.setDisplayedChild(0);
			}
			break;	
		case R.id.daoshi:
			vibrator.vibrate(100);
			sendKeyCode(0x4015);
			break;
		case R.id.jiwa:
			//打开聊天
			((RemoteWorkPageActivity)getActivity()).openConversationList();
			break;	
		case R.id.other:	
			vibrator.vibrate(100);
			// The popup was built in onCreateView, so this case relies on the view having been
			// created first.
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		case R.id.program:
			((RemoteWorkPageActivity) getActivity()).toggleMenuPanel();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Requires arguments holding a RemoteDeviceInfo under "device"; nothing else sets this
		// field.
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_remote_stb, container, false);
		// Fetched before any click can arrive, since every sending case calls vibrate on it.
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		initViews();
		initPopupWindow();
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes codeItems directly; an item whose data is null is skipped with no
		// vibration.
		byte[] code = codeItems.get(position).getData();
		if (code != null) {
			vibrator.vibrate(100);
			sendCode(code);
		}
	}
	/**
	 * 网格item的view
	 */
	class GridItemHolder {
		/**
		 * Holds the label view that getView reuses when a row is recycled.
		 */
		private TextView label;
		/**
		 * Set on each bind but not read by the adapter.
		 */
		private byte[] code;
	}
	
	/**
	 * 网格适配器
	 */
	private class CodeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<RemoteFile> items;

		/**
		 * Stores the list it is given, so items added to codeItems later are what getCount and
		 * getView see.
		 */
		private CodeAdapter(Context context, List<RemoteFile> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = null;
			View v = convertView;
			// Inflates and tags a new row only when no recycled view is offered; otherwise the
			// holder comes back from the tag.
			if (v == null) {
				v = inflater.inflate(
						R.layout.r_remote_extend_gridview_item1, parent,
						false);
				holder = new GridItemHolder();
				holder.label = (TextView) v.findViewById(R.id.tv);
				v.setTag(holder);
			} else {
				holder = (GridItemHolder) v.getTag();
			}
			// The label shows getFileName of the entry at this position.
			holder.label.setText(items.get(position).getFileName());
			holder.code = items.get(position).getData();
			return v;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		// Loading runs only while codes is empty, so a load that leaves it empty is tried again on
		// the next resume.
		if (codes.size() == 0) {
			// State 2 parses codes with parseKeyCodes and state 1 builds them with buildKeyCodes,
			// both from device.getIp(); any other state leaves codes empty.
			if (device.getState() == 2) {
				if (device.getIp() != null) {
					//读取文件中的码表
					codes = IrCodeEncoder.parseKeyCodes(device.getIp());
				} else {
					//目录中找不到对应的码文件
					MyApplication.getInstance().showToast(
							getResources().getString(R.string.no_found_code_study));
				}
				
			} else if (device.getState() == 1) {
				if (device.getIp() != null) {
					codes = IrCodeEncoder.buildKeyCodes(device.getIp(),
							1);
				} else {
					//目录中找不到对应的码文件
					MyApplication.getInstance().showToast(
							getResources().getString(R.string.no_found_code_match));
				}
			}
			// The extended grid lists the named codes of getName() that are not standard keys.
			if (device.getName() != null) {
				// Cleared first because this block runs on every resume while codes stays empty,
				// which would otherwise add the same names again.
				codeItems.clear();
				try {
					// Encodes the JSON map parsed from getName with getPictureUrl, then lists
					// names from extractKeys; a name missing from codesByName gets null data,
					// which onItemClick skips.
					Map<String, byte[]> codesByName = RemoteCodec.encodeAll(device.getPictureUrl(), RemoteCodec.parseJsonMapOrEmpty(device.getName()));
					for (String name : RemoteCodec.extractKeys(device.getName(), device.getType())) {
						RemoteFile remoteFile = new RemoteFile();
						remoteFile.setFileName(name);
						remoteFile.setData(codesByName.get(name));
						codeItems.add(remoteFile);
					}
				} catch (JSONException e) {
					// The exception is only printed; codes loaded above is kept and the method
					// returns normally.
					e.printStackTrace();
				}
			}
		}
	}
}
