/*
 * Shows a light remote-control screen whose fixed buttons (power, colours, effect modes, twelve
 * colour presets) and a popup grid of extra named entries each send a stored byte code through
 * CodeSender. onCreate reads the device from the arguments, onCreateView binds the buttons and
 * builds the popup, and onResume fills the code maps and the popup list from that device. A fixed
 * button is mapped through KeyCommand to a name that is looked up in codesByName, while a popup
 * entry sends its RemoteFile data directly. Both paths vibrate, advance a shared send sequence,
 * show a toast on failure and notify the hosting activity.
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

public class LightRemoteFragment extends BaseFragment implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static final String TAG = LightRemoteFragment.class.getSimpleName();

	/**
	 * Each constant's name is the key sendKey looks up in codesByName. onClick passes the ordinal
	 * (0 for ADD up to 23 for C12), and the numeric code, which is the ordinal plus one, is only
	 * what toString returns.
	 */
	public enum KeyCommand{
		ADD(1),DELETE(2),OFF(3),ON(4),CR(5),CG(6),CB(7),CW(8),FLASH(9),STROBE(10),FADE(11),SMOOTH(12),
		C1(13),C2(14),C3(15),C4(16),C5(17),C6(18),C7(19),C8(20),C9(21),C10(22),C11(23),C12(24);
		private int code;
		KeyCommand(int v){
			this.code = v;
		}
		@Override
		public String toString() {
			// Returns the code, not the name, so ADD prints as "1"; map lookups must use name()
			// instead.
			return String.valueOf(code);
		}
	}

	private View rootView;
	private Vibrator vibrator;

	private ImageView addButton;
	private ImageView deleteButton;
	private ImageView offButton;
	private ImageView onButton;

	private ImageView redButton;
	private ImageView greenButton;
	private ImageView blueButton;
	private ImageView whiteButton;

	private ImageView c1Button;
	private ImageView c2Button;
	private ImageView c3Button;
	private ImageView c4Button;
	private ImageView c5Button;
	private ImageView c6Button;
	private ImageView c7Button;
	private ImageView c8Button;
	private ImageView c9Button;
	private ImageView c10Button;
	private ImageView c11Button;
	private ImageView c12Button;
	
	private ImageView flashButton;
	private ImageView strobeButton;
	private ImageView fadeButton;
	private ImageView smoothButton;
	private ImageView moreButton;

	/**
	 * Built from the device IP in onResume; in this class it is read only by onResume's emptiness
	 * check.
	 */
	private Map<Integer, byte[]> codesByIndex = new HashMap<Integer, byte[]>();
	private Map<String,byte[]> codesByName = new HashMap<String, byte[]>();//由json fromat转换过来
	/**
	 * Popup entry names in order; each index becomes one codeItems entry.
	 */
	private List<String> codeNames = new ArrayList<String>();
	
	/**
	 * Passed to every CodeSender.send and then incremented whether or not the send succeeded,
	 * starting at 0 for each fragment instance.
	 */
	private int sendSequence;
	private int currentIndex = 0;
	private PopupWindow popupWindow;
	/**
	 * This same list object is handed to GridAdapter, so the clear and add calls in onResume
	 * change what the grid shows without a new adapter.
	 */
	private List<RemoteFile> codeItems = new ArrayList<RemoteFile>();
	/**
	 * Set in onCreate; its port is read on every send and its other fields in onResume.
	 */
	private RemoteDeviceInfo device;

	/**
	 * Needs rootView already inflated; every button uses this fragment as its listener, and
	 * onClick tells them apart by view id.
	 */
	private void bindButtons() {
		
		addButton = (ImageView) rootView.findViewById(R.id.li_add);
		addButton.setOnClickListener(this);
		
		deleteButton = (ImageView) rootView.findViewById(R.id.li_delete);
		deleteButton.setOnClickListener(this);
		
		offButton = (ImageView) rootView.findViewById(R.id.li_off);
		offButton.setOnClickListener(this);
		
		onButton = (ImageView) rootView.findViewById(R.id.li_on);
		onButton.setOnClickListener(this);
		
		redButton = (ImageView) rootView.findViewById(R.id.li_r);
		redButton.setOnClickListener(this);
		
		greenButton = (ImageView) rootView.findViewById(R.id.li_g);
		greenButton.setOnClickListener(this);
		
		blueButton = (ImageView) rootView.findViewById(R.id.li_b);
		blueButton.setOnClickListener(this);
		
		whiteButton = (ImageView) rootView.findViewById(R.id.li_w);
		whiteButton.setOnClickListener(this);
		
		c1Button = (ImageView) rootView.findViewById(R.id.li_c1);
		c1Button.setOnClickListener(this);
		
		c2Button = (ImageView) rootView.findViewById(R.id.li_c2);
		c2Button.setOnClickListener(this);
		
		c3Button = (ImageView) rootView.findViewById(R.id.li_c3);
		c3Button.setOnClickListener(this);
		
		c4Button = (ImageView) rootView.findViewById(R.id.li_c4);
		c4Button.setOnClickListener(this);
		
		c5Button = (ImageView) rootView.findViewById(R.id.li_c5);
		c5Button.setOnClickListener(this);
		
		c6Button = (ImageView) rootView.findViewById(R.id.li_c6);
		c6Button.setOnClickListener(this);
		
		c7Button = (ImageView) rootView.findViewById(R.id.li_c7);
		c7Button.setOnClickListener(this);
		
		c8Button = (ImageView) rootView.findViewById(R.id.li_c8);
		c8Button.setOnClickListener(this);
		
		c9Button = (ImageView) rootView.findViewById(R.id.li_c9);
		c9Button.setOnClickListener(this);
		
		c10Button = (ImageView) rootView.findViewById(R.id.li_c10);
		c10Button.setOnClickListener(this);
		
		c11Button = (ImageView) rootView.findViewById(R.id.li_c11);
		c11Button.setOnClickListener(this);
		
		c12Button = (ImageView) rootView.findViewById(R.id.li_c12);
		c12Button.setOnClickListener(this);
		
		flashButton = (ImageView) rootView.findViewById(R.id.li_flash);
		flashButton.setOnClickListener(this);
		
		strobeButton = (ImageView) rootView.findViewById(R.id.li_strobe);
		strobeButton.setOnClickListener(this);
		
		fadeButton = (ImageView) rootView.findViewById(R.id.li_fade);
		fadeButton.setOnClickListener(this);
		
		smoothButton = (ImageView) rootView.findViewById(R.id.li_smooth);
		smoothButton.setOnClickListener(this);
		
		moreButton = (ImageView) rootView.findViewById(R.id.li_more);
		moreButton.setOnClickListener(this);
		

	}
	
	/**
	 * Popup path. A null code does nothing. On failure the toast depends on the connection:
	 * code_send_failed when not connected, code_send_failed_of_code when connected.
	 */
	private void sendCode(byte[] code) {
		if (code != null) {
			Logger.logDebug(TAG, code.toString());
			boolean success = CodeSender.send(code, sendSequence, device.getPort(), EmitterManager.getInstance().isReady(),AudioController.getInstance().isWiredHeadsetOn());
			sendSequence++;
			if (!success) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			// Runs after every non-null send, successful or not.
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity) getActivity()).openChannelZero();
			}
		}
	}
	

	/**
	 * View holder stored in each grid cell's tag, so recycled cells skip findViewById.
	 */
	class GridItemHolder {
		private TextView label;
		private byte[] data;
	}
	/**
	 * Builds the popup once per view creation; its grid reads codeItems through GridAdapter, and a
	 * tap on an entry goes to onItemClick.
	 */
	private void initPopupWindow(){
		
		//popup more menu
    	View view =  LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow, null);  
    	TextView combinedDeviceType = (TextView)view.findViewById(R.id.combinat_device_type);
    	GridView gv = (GridView)view.findViewById(R.id.gridview);
    	GridAdapter adapter = new GridAdapter(getActivity(), codeItems);
    	gv.setAdapter(adapter);
    	
    	gv.setOnItemClickListener(this);
    	
    	Display dis = getActivity().getWindowManager().getDefaultDisplay();
		// Sized from the display, e.g. 1080x1920 gives 1080*8/10 = 864 wide and 1920*7/10 = 1344
		// high.
		final int width = dis.getWidth()*8/10;
		final int height = dis.getHeight()*7/10;
		popupWindow = new PopupWindow(view, width, height, false);  
		// The background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it; setFocusable(true) overrides the false passed to the constructor.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
    }	
	
	/**
	 * Takes an ordinal, not a code: CR.ordinal() is 4, values()[4] is CR, and the lookup key is
	 * "CR". An ordinal outside 0 to 23 throws ArrayIndexOutOfBoundsException. A name missing from
	 * codesByName sends nothing and shows no toast.
	 */
	private void sendKey(int codeName) {
		String keyname = KeyCommand.values()[codeName].name();
		byte[] codesaAtIndex = codesByName.get(keyname);
		if(codesaAtIndex!=null){
			Logger.logDebug(TAG, codesaAtIndex.toString());
			boolean success = CodeSender.send(codesaAtIndex, sendSequence, device.getPort(), EmitterManager.getInstance().isReady(),AudioController.getInstance().isWiredHeadsetOn());
			// Incremented even when the send fails, so every attempt gets a new number.
			sendSequence++;
			if(!success){
				if(!RemoteControlUtils.isConnected()){
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				}else{
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			if(getActivity() instanceof RemoteWorkPageActivity && getActivity()!=null){
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity)getActivity()).openChannelZero();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each key branch vibrates for 100 ms before sendKey, so the phone vibrates even when the
		// key has no stored code.
		switch(v.getId()){
		case R.id.li_add:
			vibrator.vibrate(100);
			sendKey(KeyCommand.ADD.ordinal());
			break;
		case R.id.li_delete:
			vibrator.vibrate(100);
			sendKey(KeyCommand.DELETE.ordinal());
			break;
		case R.id.li_off:
			vibrator.vibrate(100);
			sendKey(KeyCommand.OFF.ordinal());
			break;
		case R.id.li_on:
			vibrator.vibrate(100);
			sendKey(KeyCommand.ON.ordinal());
			break;
		case R.id.li_r:
			vibrator.vibrate(100);
			sendKey(KeyCommand.CR.ordinal());
			break;
		case R.id.li_g:
			vibrator.vibrate(100);
			sendKey(KeyCommand.CG.ordinal());
			break;
		case R.id.li_b:
			vibrator.vibrate(100);
			sendKey(KeyCommand.CB.ordinal());
			break;
		case R.id.li_w:
			vibrator.vibrate(100);
			sendKey(KeyCommand.CW.ordinal());
			break;
		case R.id.li_c1:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C1.ordinal());
			break;
		case R.id.li_c2:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C2.ordinal());
			break;
		case R.id.li_c3:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C3.ordinal());
			break;
		case R.id.li_flash:
			vibrator.vibrate(100);
			sendKey(KeyCommand.FLASH.ordinal());
			break;
		case R.id.li_c4:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C4.ordinal());
			break;
		case R.id.li_c5:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C5.ordinal());
			break;
		case R.id.li_c6:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C6.ordinal());
			break;
		case R.id.li_strobe:
			vibrator.vibrate(100);
			sendKey(KeyCommand.STROBE.ordinal());
			break;
		case R.id.li_c7:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C7.ordinal());
			break;
		case R.id.li_c8:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C8.ordinal());
			break;
		case R.id.li_c9:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C9.ordinal());
			break;
		case R.id.li_fade:
			vibrator.vibrate(100);
			sendKey(KeyCommand.FADE.ordinal());
			break;
		case R.id.li_c10:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C10.ordinal());
			break;
		case R.id.li_c11:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C11.ordinal());
			break;
		case R.id.li_c12:
			vibrator.vibrate(100);
			sendKey(KeyCommand.C12.ordinal());
			break;
		case R.id.li_smooth:
			vibrator.vibrate(100);
			sendKey(KeyCommand.SMOOTH.ordinal());
			break;

		// popupWindow was created in onCreateView, so it exists by the time this button can be
		// clicked.
		case R.id.li_more:
			vibrator.vibrate(100);
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
	        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
			
		default:
			break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry a RemoteDeviceInfo under "device"; onResume and every send
		// dereference it.
		device =(RemoteDeviceInfo) getArguments().getSerializable("device");
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated first because bindButtons and the popup both depend on rootView.
		rootView = inflater.inflate(R.layout.r_remote_light, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		bindButtons();
		// The popup is created after the buttons; onClick for li_more relies on it being set.
		initPopupWindow();

		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

		// The position indexes codeItems directly, because the adapter's count is
		// codeItems.size().
		byte[] code = codeItems.get(position).getData();
		if(code!=null){
			vibrator.vibrate(100);
			sendCode(code);
		}

	}


	/**
	 * Shows one labelled cell per RemoteFile in the shared codeItems list.
	 */
	private class GridAdapter extends BaseAdapter{

		LayoutInflater inflater;
		List<RemoteFile> items;
		private GridAdapter(Context context, List<RemoteFile> items){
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
			// A new cell is inflated with a fresh holder; a recycled cell reuses the holder from
			// its tag, and its label is overwritten below either way.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.r_remote_extend_gridview_item, parent,false);
				holder = new GridItemHolder();
				holder.label = (TextView)convertView .findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder = (GridItemHolder)convertView.getTag();
			}
			holder.label.setText(items.get(position).getFileName());
			holder.data = items.get(position).getData();
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while codesByIndex is empty, so later resumes skip the work once it has been
		// filled.
		if(codesByIndex.size()==0){
			// With a null IP, codesByIndex stays empty and every resume repeats this whole load.
			if(device.getIp()!=null){
				codesByIndex = IrCodeEncoder.buildKeyCodes(device.getIp(),5);
			}
			
			if(device.getName()!=null){
				try {
					// A JSONException skips the remaining assignments, and codeItems is then
					// rebuilt from the previous codeNames (initially empty).
					Map<String, String> codesMapFromJson = RemoteCodec.parseJsonMapOrEmpty(device.getName());
					codesByName = RemoteCodec.encodeAll(device.getPictureUrl(), codesMapFromJson);
					codeNames = RemoteCodec.extractKeys(device.getName(), device.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Cleared first so a repeated load does not append duplicate entries.
				codeItems.clear();
				for(int i=0; i<codeNames.size(); i++){
					RemoteFile remoteFile = new RemoteFile();
					remoteFile.setFileName(codeNames.get(i));
					// The data is null when a name has no encoded code; onItemClick then ignores
					// taps on that entry.
					remoteFile.setData(codesByName.get(codeNames.get(i)));
					codeItems.add(remoteFile);
				}
			}
			
		}
	}
}
