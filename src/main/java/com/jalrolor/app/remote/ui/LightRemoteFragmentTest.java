/*
 * Android fragment that works as a remote for a light controller. Each button is mapped to a named
 * key whose byte code is sent through CodeSender on the device's port, and failures show a toast.
 * onResume decodes the device's stored fields with RemoteCodec into a name-to-code map and a list
 * of extra keys, which the popup grid shows. The save menu item runs a background task that
 * uploads the device fields, then updates or inserts the local record and opens the work page. For
 * port 3 devices, a headset plug receiver lives from onCreate to onDestroy and changes the shared
 * default mode and the music volume.
 */
package com.jalrolor.app.remote.ui;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteConstants;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteFile;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and for the popup grid items, so onClick and
 * onItemClick are the two entry points into sending.
 */
public class LightRemoteFragmentTest extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final static String TAG = LightRemoteFragmentTest.class.getSimpleName();
	
	/**
	 * Read from the fragment arguments in onCreate; every later method uses it without a null
	 * check, so the "device" argument must be present.
	 */
	private RemoteDeviceInfo device;
	private Vibrator vib;
	private View rootView;
	/**
	 * Passed to CodeSender and incremented after each send attempt, whether or not that attempt
	 * succeeds.
	 */
	private int sendIndex;
	/**
	 * Key names in popup order, filled in onResume from RemoteCodec.extractKeys.
	 */
	private List<String> keyNames = new ArrayList<String>();
	/**
	 * The same list instance is given to the grid adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<RemoteFile> remoteCodes = new ArrayList<RemoteFile>();
	/**
	 * Holds -1 until a successful upload stores the device's row id; onTaskFinished only opens the
	 * work page once it has changed.
	 */
	private Long saveId = -1L;
	/**
	 * 展开的popupwindow
	 */
	private PopupWindow popupWindow;
	private UploadCodeTask asyncTask;
	private HeadsetPlugReceiver receiver;
	private ImageView strobeButton, fadeButton, smoothButton, flashButton, moreButton;
	private ImageView addButton, deleteButton, onButton, offButton, redButton, greenButton, blueButton, whiteButton,
	c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, c7Button, c8Button, c9Button, c10Button,
	c11Button, c12Button;

	/**
	 * Built from the device IP in onResume; while it stays empty, the whole decode block in
	 * onResume runs again on each resume.
	 */
	private Map<Integer, byte[]> keyCodes = new HashMap<Integer, byte[]>();
	/**
	 * Keyed by the enum constant name (for example "CR"), so sendKey can look up a code by
	 * LightKeyCode.name().
	 */
	private Map<String, byte[]> codesByName = new HashMap<String, byte[]>(); // name→code

	/**
	 * Turns an ordinal back into its enum constant and uses the constant's name, not its numeric
	 * toString value. For example, the red button passes CR.ordinal() = 4, values()[4] is CR, and
	 * the lookup key is "CR". If no code exists for that name, the press does nothing.
	 */
	private void sendKey(int keyCode) {
		String keyName = LightKeyCode.values()[keyCode].name();
		byte[] code = codesByName.get(keyName);
		if (code != null) {
			Logger.logDebug(TAG, code.toString());
			// The result depends on the port, the emitter's readiness and whether a wired headset
			// is on.
			boolean success = CodeSender.send(code, sendIndex++, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
			// A failed send is split into two cases: no connection at all, or connected but the
			// code itself failed.
			if (!success) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(
							getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(
							getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			// Only when hosted by the work page activity: refreshes its menu icon and calls
			// openChannelZero after each send attempt.
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity) getActivity()).openChannelZero();
			}
		}
	}

	/**
	 * Must run after rootView is inflated. Every button, including "more", is routed to this
	 * fragment's onClick.
	 */
	private void bindButtons() {
		addButton = (ImageView) rootView.findViewById(R.id.li_add);
		addButton.setOnClickListener(this);
		deleteButton = (ImageView) rootView.findViewById(R.id.li_delete);
		deleteButton.setOnClickListener(this);
		onButton = (ImageView) rootView.findViewById(R.id.li_on);
		onButton.setOnClickListener(this);
		offButton = (ImageView) rootView.findViewById(R.id.li_off);
		offButton.setOnClickListener(this);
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
	 * Each key button vibrates for 100 ms and sends the code for its LightKeyCode. The "more"
	 * button only opens the popup grid.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.li_add:
			vib.vibrate(100);
			sendKey(LightKeyCode.ADD.ordinal());
			break;
		case R.id.li_delete:
			vib.vibrate(100);
			sendKey(LightKeyCode.DELETE.ordinal());
			break;
		case R.id.li_off:
			vib.vibrate(100);
			sendKey(LightKeyCode.OFF.ordinal());
			break;
		case R.id.li_on:
			vib.vibrate(100);
			sendKey(LightKeyCode.ON.ordinal());
			break;	
		case R.id.li_r:
			vib.vibrate(100);
			sendKey(LightKeyCode.CR.ordinal());
			break;
		case R.id.li_g:
			vib.vibrate(100);
			sendKey(LightKeyCode.CG.ordinal());
			break;
		case R.id.li_b:
			vib.vibrate(100);
			sendKey(LightKeyCode.CB.ordinal());
			break;
		case R.id.li_w:
			vib.vibrate(100);
			sendKey(LightKeyCode.CW.ordinal());
			break;
		case R.id.li_c1:
			vib.vibrate(100);
			sendKey(LightKeyCode.C1.ordinal());
			break;
		case R.id.li_c2:
			vib.vibrate(100);
			sendKey(LightKeyCode.C2.ordinal());
			break;
		case R.id.li_c3:
			vib.vibrate(100);
			sendKey(LightKeyCode.C3.ordinal());
			break;
		case R.id.li_flash:
			vib.vibrate(100);
			sendKey(LightKeyCode.FLASH.ordinal());
			break;
		case R.id.li_c4:
			vib.vibrate(100);
			sendKey(LightKeyCode.C4.ordinal());
			break;
		case R.id.li_c5:
			vib.vibrate(100);
			sendKey(LightKeyCode.C5.ordinal());
			break;
		case R.id.li_c6:
			vib.vibrate(100);
			sendKey(LightKeyCode.C6.ordinal());
			break;
		case R.id.li_strobe:
			vib.vibrate(100);
			sendKey(LightKeyCode.STROBE.ordinal());
			break;
		case R.id.li_c7:
			vib.vibrate(100);
			sendKey(LightKeyCode.C7.ordinal());
			break;
		case R.id.li_c8:
			vib.vibrate(100);
			sendKey(LightKeyCode.C8.ordinal());
			break;
		case R.id.li_c9:
			vib.vibrate(100);
			sendKey(LightKeyCode.C9.ordinal());
			break;
		case R.id.li_fade:
			vib.vibrate(100);
			sendKey(LightKeyCode.FADE.ordinal());
			break;
		case R.id.li_c10:
			vib.vibrate(100);
			sendKey(LightKeyCode.C10.ordinal());
			break;
		case R.id.li_c11:
			vib.vibrate(100);
			sendKey(LightKeyCode.C11.ordinal());
			break;
		case R.id.li_c12:
			vib.vibrate(100);
			sendKey(LightKeyCode.C12.ordinal());
			break;
		case R.id.li_smooth:
			vib.vibrate(100);
			sendKey(LightKeyCode.SMOOTH.ordinal());
			break;
		case R.id.li_more:
			vib.vibrate(100);
			// popupWindow is built in onCreateView, so this button only works after the view
			// exists.
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * code枚举
	 */
	public enum LightKeyCode {
		/**
		 * The numbers 1 to 24 are only what toString returns. Sending depends on ordinal() and
		 * name(), so reordering or renaming constants changes which code a button sends.
		 */
		ADD(1), DELETE(2), OFF(3), ON(4), CR(5), CG(6), CB(7), CW(8), FLASH(9), STROBE(10),
		FADE(11), SMOOTH(12),C1(13), C2(14), C3(15), C4(16), C5(17), C6(18), C7(19), C8(20),
		C9(21), C10(22), C11(23), C12(24);
		private int value;
		private LightKeyCode(int value){
			this.value = value;
		}
		/**
		 * Returns the number given in the constructor, for example "5" for CR, not the constant
		 * name.
		 */
		@Override
		public String toString(){
			return String.valueOf(value);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A ClassCastException or a later NullPointerException follows if the caller passes no
		// RemoteDeviceInfo under "device".
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");

		//设置ActionBar显示菜单
		setHasOptionsMenu(true);
		// Registration here is paired with the same port check in onDestroy, so the receiver is
		// unregistered only when it was registered.
		if (device.getPort() == 3) {//音频
			registerHeadsetReceiver();
		}
	}

	//显示menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.save_remote, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must be inflated first, because bindButtons and initPopupWindow both look up
		// views and need rootView or the activity.
		rootView = inflater.inflate(R.layout.r_remote_light, container , false);
		vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);//获取震动服务
		bindButtons();
		initPopupWindow();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncTask != null) {
			TaskUtils.cancelTask(asyncTask);
		}
		// Cancels any upload still in flight before it can report back to a destroyed fragment,
		// then removes the headset receiver for port 3.
		if (device.getPort() == 3) {
			unregisterHeadsetReceiver();
		}
	}

	private void initPopupWindow() {
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow, null);
		TextView combinaDeviceType = (TextView) popupView.findViewById(R.id.combinat_device_type);
		GridView codeView = (GridView) popupView.findViewById(R.id.gridview);
		codeView.setAdapter(new CodeGridAdapter(getActivity(), remoteCodes));
		codeView.setOnItemClickListener(this);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Integer math multiplies before dividing. For a 1080 x 1920 display the popup is
		// 1080*8/10 = 864 wide and 1920*7/10 = 1344 tall.
		int width = display.getWidth() * 8 / 10;
		int height = display.getHeight() * 7 / 10;
		popupWindow = new PopupWindow(popupView, width, height, false);
		// A background drawable is set together with outside-touchable and focusable so that
		// touching outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * Shows each RemoteFile's name in the popup grid; it reads the live remoteCodes list, so its
	 * count follows whatever onResume put there.
	 */
	private class CodeGridAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<RemoteFile> items;

		private CodeGridAdapter(Context context, List<RemoteFile> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself, not the RemoteFile; onItemClick reads remoteCodes directly
		 * instead.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.r_remote_extend_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reuses the holder cached on a recycled view, so each cell only rebinds its name and
			// code.
			holder.nameView.setText(items.get(position).getFileName());
			holder.code = items.get(position).getData();
			return convertView;
		}
	}

	class ViewHolder{
		private TextView nameView;
		private byte[] code;
	}

	/**
	 * The grid position indexes remoteCodes, the same list the adapter shows. An entry whose name
	 * had no code in codesByName holds null data and is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		byte[] code = remoteCodes.get(position).getData();
		if (code != null) {//避免空指针异常
			vib.vibrate(100);
			sendCode(code);
		}
	}

	/**
	 * Same send and feedback path as sendKey, but it takes raw bytes from the popup grid instead
	 * of looking up a key name.
	 */
	private void sendCode(byte[] code) {
		if (code != null) {
			Logger.logDebug(TAG, code.toString());
			boolean success = CodeSender.send(code, sendIndex++, device.getPort(), EmitterManager.getInstance().isReady(), AudioController.getInstance().isWiredHeadsetOn());
			if (!success) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showToast(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity) getActivity()).openChannelZero();
			}
		}
	}


	/**
	 * The save item starts the upload, and the call still falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_remote_save) {
			uploadCode();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Forces the save item visible each time the menu is prepared.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_remote_save).setVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keys are built only while keyCodes is still empty, and remoteCodes is cleared before it is
		// refilled, so repeated resumes do not append the same keys again.
		if (keyCodes.size() == 0) {
			// With no IP, keyCodes stays empty and this block reruns on the next resume.
			if (device.getIp() != null) {
				keyCodes = IrCodeEncoder.buildKeyCodes(device.getIp(), 5);
			}
			if (device.getName() != null){
				// All three assignments come after their calls, so if one of them throws
				// JSONException, the fields not yet set keep their earlier values and the loop
				// below rebuilds from those.
				try {
					java.util.Map<String, String> keyMap = RemoteCodec.parseJsonMapOrEmpty(device.getName());
					codesByName = RemoteCodec.encodeAll(device.getPictureUrl(), keyMap);
					keyNames = RemoteCodec.extractKeys(device.getName(), device.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each key name becomes a RemoteFile with the matching code from codesByName, or
				// null when the map has no entry for that name.
				remoteCodes.clear();
				for (int i = 0; i < keyNames.size(); i++) {
					RemoteFile file = new RemoteFile();
					file.setFileName(keyNames.get(i));
					file.setData(codesByName.get(keyNames.get(i)));
					remoteCodes.add(file);
				}
			}
		}
	}

	/**
	 * Shows the progress dialog and replaces any running upload with a new task, so only the
	 * latest save reports back.
	 */
	private void uploadCode() {
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(asyncTask);
		asyncTask = new UploadCodeTask();
		asyncTask.execute();
	}

	/**
	 * Runs the upload off the UI thread and writes the saved device to the local store there; the
	 * response is handed to onTaskFinished.
	 */
	private class UploadCodeTask extends BaseAsyncTask<String, Void, ApiResponse> {

		@Override
		protected ApiResponse runInBackground(String... para) {
			InputStream inputStream = null;
			try {
				JSONObject json = new JSONObject();
				// The key field is the MD5 of the account's prefix and suffix joined together.
				json.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix));
				json.put("uid", AccountManager.getInstance().getUidString());
				json.put("type", 24);
				// An empty location sends id 0. A non-numeric one makes Integer.valueOf throw,
				// which the catch below swallows, leaving inputStream null.
				if (!TextUtils.isEmpty(device.getLocation())) {
					json.put("id", Integer.valueOf(device.getLocation()));
				} else {
					json.put("id", 0);
				}
				json.put("mkey", device.getArea());
				json.put("KY", device.getRoom());
				json.put("mac", device.getVersion());
				json.put("tag", device.getMac());
				// Any exception while building the JSON or opening the stream is only printed, and
				// parsing below still runs on whatever inputStream holds.
				inputStream = StreamUtils.openStream(ApiUrls.buildRequestUrl("para", json.toString(), true), MyApplication.getInstance().getRequestParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a successful response that carries data changes the device and the database;
			// otherwise the response is returned as it is.
			ApiResponse response = ApiResponse.parse(StreamUtils.readString(inputStream));
			if (response.isSuccess() && response.data != null) {
				String locationId = response.data.toString();
				// An existing row (id set and found for this user) is updated in place; otherwise
				// a new row is inserted. Both paths first store the returned location id and the
				// fixed cover value 29.
				if (device.getId() != null && RemoteDeviceDao.queryId(getActivity().getContentResolver(), device.getId(), AccountManager.getInstance().getUidString()) != -1) {
					device.setLocation(locationId);
					device.setCoverUrl(String.valueOf(29));
					RemoteDeviceDao.update(getActivity().getContentResolver(), device, AccountManager.getInstance().getUidString());
				} else {
					device.setLocation(locationId);
					device.setCoverUrl(String.valueOf(29));
					Uri uri = RemoteDeviceDao.insert(getActivity().getContentResolver(), device);
					Logger.logDebug(TAG, "uri" + uri );
					// The new row's id is parsed from the insert URI and copied onto the device.
					saveId = ContentUris.parseId(uri);
					device.setId(saveId);
				}
				// For both branches this leaves saveId equal to the device's stored row id.
				saveId = device.getId();
			}
			return response;
		}

		@Override
		protected void onPrepare() {
			super.onPrepare();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResponse response) {
			super.onTaskFinished(response);
			dismissDialog(DIALOG_PROGRESS);
			// saveId stays -1 until a save has succeeded. Once it is set, a failed response
			// shows upload_failed and still opens the work page with that id.
			if (saveId != -1) {
				if (response.isSuccess()) {
					Logger.logDebug(TAG, "upload success");
				} else {
					MyApplication.getInstance().showMessage(getResources().getString(R.string.upload_failed));
				}
				// The work page receives the saved row id under the key "Id".
				Bundle arg = new Bundle();
				arg.putLong("Id", saveId);
				RemoteWorkPageActivity.start(getActivity(), arg);
			}
		}
	}

	/**
	 * Handles headset plug broadcasts and sets the shared RemoteConstants.defaultMode: 2 on
	 * unplug, 1 on plug-in. A -1 state or a missing extra changes nothing.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// state有三种值:0 (拔出)、1 (插入) or -1 (不支持耳机)
				if (intent.hasExtra("state")) {
					// The default of 0 is never used here, because the extra is checked with
					// hasExtra first.
					if (intent.getIntExtra("state", 0) == 0) {//拔出耳机
						RemoteConstants.defaultMode = 2;
					} else if (intent.getIntExtra("state", 0) == 1) {//插入耳机
						// On plug-in, the user sees the audio_safe_title toast before the mode and
						// volume change.
						MyApplication.getInstance().showToast(getResources().getString(R.string.audio_safe_title));
						RemoteConstants.defaultMode = 1;
						setSafeVolume();
					}
				}
			}
		}
	}

	//注册耳机插拔事件监听器
	private void registerHeadsetReceiver(){
		// If the fragment is not attached, the receiver object is still created but never
		// registered.
		receiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		if (getActivity() != null) {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	//移除耳机插拔事件监听器
	private void unregisterHeadsetReceiver(){
		// Unregisters the receiver created at registration; this runs only for port 3 devices,
		// matching the check in onCreate.
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	//设置安全输出音量
	private void setSafeVolume(){
		// getActivity() must be non-null here; the receiver only runs while registered with the
		// activity.
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		String model =  Build.MODEL;
		// Despite its name, this value is the stream's maximum volume. The volume is set to that
		// maximum, or two steps below it for one device model string, with no UI flags.
		int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (model.equals("NX503A")) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume-2, 0);
		}else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}
}
