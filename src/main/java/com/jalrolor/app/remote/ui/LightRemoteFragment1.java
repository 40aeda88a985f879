/*
 * Drives a light remote screen with a fixed panel of 24 button views, a more button, and a popup
 * grid of extra keys read from the device record. onCreate takes the RemoteDeviceInfo from the
 * fragment arguments. onCreateView binds the buttons and builds the popup, and onResume fills the
 * code maps and grid list; taps send nothing until that load has run. A panel tap turns a
 * LightCommand into its constant name and sends the bytes stored under that name, while a grid tap
 * sends the bytes held by the chosen RemoteFile. Both send paths share one running sendIndex, show
 * a toast on failure, and then refresh the hosting activity's menu.
 */
package com.jalrolor.app.remote.ui;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class LightRemoteFragment1 extends BaseFragment implements OnClickListener, OnItemClickListener {

	private static final String TAG = LightRemoteFragment1.class.getSimpleName();
	/**
	 * Codes run from 1 to 24 in declaration order, so code - 1 equals the constant's ordinal, and
	 * onClick relies on this. For example, C1 has code 13, which gives index 12, and values()[12]
	 * is C1. toString gives the number, but lookups use name().
	 */
	public enum LightCommand {
		ADD(1),DELETE(2),OFF(3),ON(4),CR(5),CG(6),CB(7),CW(8),FLASH(9),STROBE(10),FADE(11),SMOOTH(12),C1(13),C2(14),C3(15),C4(16),C5(17),C6(18),C7(19),C8(20),C9(21),C10(22),C11(23),C12(24),;
		private int code;
		LightCommand(int code) {
			this.code = code;
		}
		@Override
		public String toString() {
			return String.valueOf(code);
		}
	}
	private View rootView;
	private RemoteDeviceInfo device;
	private Vibrator vibrator;
	private ImageView addButton, deleteButton;
	private ImageView offButton, onButton;
	private ImageView crButton, cgButton, cbButton,cwButton;
	
	private ImageView c1Button, c2Button, c3Button,c4Button;
	
	private ImageView c5Button, c6Button, c7Button,c8Button;
	
	private ImageView c9Button, c10Button, c11Button,c12Button;
	private ImageView flashButton, strobeButton, fadeButton,smoothButton;
	private ImageView moreButton;

    /**
     * onResume treats an empty map as not yet loaded.
     */
    private Map<Integer, byte[]> codeBytesByIndex = new HashMap<Integer, byte[]>();
    /**
     * Holds bytes per key name, built from the device's name JSON and encoded with its picture
     * url. Both sendCommand and the grid items read from it, and onResume fills it only for state
     * 1 devices.
     */
    private Map<String, byte[]> codeBytesByName = new HashMap<String, byte[]>();
    /**
     * Holds key names in the order extractKeys returns them, and this order sets the order of the
     * grid cells.
     */
    private List<String> names = new ArrayList<String>();
    private int selectedIndex = 0;
    /**
     * Backing list of the popup grid, shared by reference with GridAdapter, so onResume clears and
     * refills it in place rather than replacing it.
     */
    private List<RemoteFile> gridItems = new ArrayList<RemoteFile>();
    private PopupWindow popupWindow;
    /**
     * Running count passed to every CodeSender.send call and increased after each one, for panel
     * and grid sends alike, whether or not the send worked.
     */
    private int sendIndex;
    
    /**
	 * 绑定按钮控件
	 */
	private void bindButtons() {
		// Needs rootView, so it runs in onCreateView after inflation. Each view gets this fragment
		// as its click listener, and onClick tells them apart by id.
		addButton = (ImageView) rootView.findViewById(R.id.li_add);
		addButton.setOnClickListener(this);
		deleteButton = (ImageView) rootView.findViewById(R.id.li_delete);
		deleteButton.setOnClickListener(this);
		offButton = (ImageView) rootView.findViewById(R.id.li_off);
		offButton.setOnClickListener(this);
		onButton = (ImageView) rootView.findViewById(R.id.li_on);
		onButton.setOnClickListener(this);
		crButton = (ImageView) rootView.findViewById(R.id.li_r);
		crButton.setOnClickListener(this);
		cgButton = (ImageView) rootView.findViewById(R.id.li_g);
		cgButton.setOnClickListener(this);
		cbButton = (ImageView) rootView.findViewById(R.id.li_b);
		cbButton.setOnClickListener(this);
		cwButton = (ImageView) rootView.findViewById(R.id.li_w);
		cwButton.setOnClickListener(this);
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
     * 发送按键操作
     */
    private void sendCommand(int index) {
        // The index is a LightCommand ordinal, and an index outside 0 to 23 throws
        // ArrayIndexOutOfBoundsException. The map key is the constant name, such as "CR", not its
        // numeric code.
        String name = LightCommand.values()[index].name();
        byte[] bs = codeBytesByName.get(name);
        // If there are no bytes for the key, or the codes are not loaded yet, the tap does
        // nothing: no toast and no menu refresh.
        if (bs != null) {
            Logger.logDebug(TAG, bs.toString());

            // The port, emitter readiness and wired headset state are read at call time, so the
            // send path can change between taps.
            final boolean result = CodeSender.send(bs, sendIndex, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
            sendIndex++;
            // On failure, the toast tells apart having no connection from a connection that still
            // could not send this code.
            if (!result) {
            	if (!RemoteControlUtils.isConnected()) {
            		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				}else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
            }
            // Runs whether or not the send worked; a host of any other type is left alone.
            if (getActivity() instanceof RemoteWorkPageActivity) {
            	if (getActivity() != null) {//刷新菜单
            		 ((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
            		 ((RemoteWorkPageActivity)getActivity()).openChannelZero();
				}
           
			}
        }
    }
    /**
     * Built once per view. The popup is 80% of the display width and 70% of its height, so 1080 by
     * 1920 gives 864 by 1344, and it stays hidden until the more button is tapped.
     */
    private void setupPopup() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow1, null);
        TextView textView = (TextView) layout.findViewById(R.id.combinat_device_type);
        GridView gridView = (GridView) layout.findViewById(R.id.gridview);
        gridView.setAdapter(new GridAdapter(getActivity(), gridItems));
        gridView.setOnItemClickListener(this);
        
        WindowManager wm=getActivity().getWindowManager();
		int width=wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();
		popupWindow = new PopupWindow(layout, width * 8 / 10, height * 7 / 10, false);
        // A background drawable together with the outside-touchable and focusable settings lets a
        // tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    @Override
    public void onClick(View view) {
        // Every branch vibrates for 100 ms first. The twelve non-numbered keys use fixed indices 0
        // to 11 that match ADD to SMOOTH, and the numbered color keys use code - 1; for example,
        // li_c5 gives 17 - 1 = 16, which is C5.
        switch (view.getId()) {
		case R.id.li_add:
			vibrator.vibrate(100);
            sendCommand(0);
			break;
		case R.id.li_delete:
			vibrator.vibrate(100);
            sendCommand(1);
			break;
		case R.id.li_off:
			vibrator.vibrate(100);
            sendCommand(2);
			break;
		case R.id.li_on:
			vibrator.vibrate(100);
            sendCommand(3);
			break;
		case R.id.li_r:
			vibrator.vibrate(100);
            sendCommand(4);
			break;
		case R.id.li_g:
			vibrator.vibrate(100);
            sendCommand(5);
			break;
		case R.id.li_b:
			vibrator.vibrate(100);
            sendCommand(6);
			break;
		case R.id.li_w:
			vibrator.vibrate(100);
            sendCommand(7);
			break;
		case R.id.li_c1:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C1.code - 1);
			break;
		case R.id.li_c2:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C2.code - 1);
			break;
		case R.id.li_c3:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C3.code - 1);
			break;
		case R.id.li_flash:
			vibrator.vibrate(100);
            sendCommand(8);
			break;
		case R.id.li_c4:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C4.code - 1);
			break;
		case R.id.li_c5:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C5.code - 1);
			break;
		case R.id.li_c6:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C6.code - 1);
			break;
		case R.id.li_strobe:
			vibrator.vibrate(100);
            sendCommand(9);
			break;
		case R.id.li_c7:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C7.code - 1);
			break;
		case R.id.li_c8:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C8.code - 1);
			break;
		case R.id.li_c9:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C9.code - 1);
			break;
		case R.id.li_fade:
			vibrator.vibrate(100);
            sendCommand(10);
			break;
		case R.id.li_c10:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C10.code - 1);
			break;
		case R.id.li_c11:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C11.code - 1);
			break;
		case R.id.li_c12:
			vibrator.vibrate(100);
            sendCommand(LightCommand.C12.code - 1);
			break;
		case R.id.li_smooth:
			vibrator.vibrate(100);
            sendCommand(11);
			break;
		case R.id.li_more:
			vibrator.vibrate(100);
            // The animation style is set right before each show, while the popup's size and
            // content come from setupPopup.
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
        // Expects a serializable under "device" in the arguments; later methods call device
        // without null checks.
        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.x_remote_light, container, false);
    	vibrator =(Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
    	bindButtons();
        setupPopup();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        byte[] data = gridItems.get(position).getData();
        if (data != null) {
			vibrator.vibrate(100);
			sendCode(data);
		}
    }

    /**
     * Does the same send, failure toast and menu refresh as sendCommand, but takes the bytes
     * directly instead of looking them up by name.
     */
    private void sendCode(byte[] data) {
        if (data != null) {
            Logger.logDebug(TAG, data.toString());

            final boolean result = CodeSender.send(data, sendIndex, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
            sendIndex++;
            if (!result) {
            	if (!RemoteControlUtils.isConnected()) {
            		MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				}else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
            }
            if (getActivity() instanceof RemoteWorkPageActivity) {
            	if (getActivity() != null) {//刷新菜单
            		 ((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
            		 ((RemoteWorkPageActivity)getActivity()).openChannelZero();
				}
           
			}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty index map means the codes were never loaded. If the device has no ip the map
        // stays empty, so loading runs again on every resume.
        if(codeBytesByIndex.size() == 0) {
            //加载数据
            if(device.getState() == 2) {
                if(device.getIp() != null) {
                    codeBytesByIndex = IrCodeEncoder.parseKeyCodes(device.getIp());
                }
            } else if(device.getState() == 1) {
                if(device.getIp() != null) {
                    // State 1 builds the index codes with 5 as the second argument, then loads the
                    // named codes that the buttons and the grid use.
                    codeBytesByIndex = IrCodeEncoder.buildKeyCodes(device.getIp(), 5);
                }
                if(device.getName() != null) {
                    try {
                        // If a JSONException is thrown, the maps and names keep their earlier
                        // values, and the grid is still rebuilt from those.
                        Map<String,String> rawMap = RemoteCodec.parseJsonMapOrEmpty(device.getName());
                        codeBytesByName = RemoteCodec.encodeAll(device.getPictureUrl(), rawMap);
                        names = RemoteCodec.extractKeys(device.getName(), device.getType());
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Clearing first keeps a reload from adding duplicate cells. Each cell pairs a
                    // name with its bytes, which are null if encodeAll produced none for that
                    // name.
                    gridItems.clear();
                    for(int i = 0; i< names.size(); i++) {
                        RemoteFile rf = new RemoteFile();
                        rf.setFileName(names.get(i));
                        rf.setData(codeBytesByName.get(names.get(i)));
                        gridItems.add(rf);
                    }
                }
            }
        }
    }

    /**
     * Shows one label cell per RemoteFile in the shared list. It reuses recycled cells through a
     * GridItemHolder kept in the view tag, so findViewById runs only for new cells.
     */
    private class GridAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<RemoteFile> items;

        private GridAdapter(Context context, List<RemoteFile> objects) {
            inflater = LayoutInflater.from(context);
            items = objects;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.r_remote_extend_gridview_item1, parent, false);
                holder = new GridItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            }
            else {
                holder = (GridItemHolder) convertView.getTag();
            }
            holder.label.setText(items.get(position).getFileName());
            holder.code = items.get(position).getData();
            return convertView;
        }
    }
    /**
     * Per-cell cache of the label view, stored as the cell's tag.
     */
    class GridItemHolder {
        private TextView label;
        private byte[] code;
    }
}
