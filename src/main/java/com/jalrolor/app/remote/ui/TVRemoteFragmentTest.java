/*
 * Shows a TV remote keypad for the RemoteDeviceInfo passed in the fragment arguments, with a popup
 * grid of extra named codes and a menu action that uploads the device and opens
 * RemoteWorkPageActivity. onCreate reads the device and registers a headset receiver when its port
 * is 3. onCreateView binds the buttons and builds the popup, and the first onResume fills the code
 * maps and sets the button images. Button and grid presses go through sendKey, sendCode or sendRaw
 * to CodeSender, which all share the sendCount counter. Save runs SaveRemoteTask in the
 * background, writes the device through RemoteDeviceDao, then starts the work page with the stored
 * id.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.remote.RemoteConstants;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteFile;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.util.KeyCodeUtils;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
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
 * Implements both listeners itself: onClick serves every fixed keypad button, and onItemClick
 * serves the cells of the popup grid.
 */
public class TVRemoteFragmentTest extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	private static final String TAG = TVRemoteFragmentTest.class.getSimpleName();
	private View rootView;
	private ImageView powerView,tvView,volDeleteView,volAddView,chDeleteView,
	                    chAddView,muteView,numberView,upView,leftView,rightView,
	                    downView,okView,backView,menuView,oneView,twoView,threeView,
	                    fourView,fiveView,sixView,sevenView,eightView,nineView,zeroView,
	                    shuweiView,otherView;
	private ViewAnimator titleSwitcher;
	private Animation inAnimation, outAnimation;
	
	private RemoteDeviceInfo device;

	/**
	 * Byte frames keyed by integer key code, built in onResume from device.getIp(). sendKey uses
	 * this map only when the string-code path below is not usable.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, byte[]> codesById = new HashMap<Integer, byte[]>();
	/**
	 * Frames keyed by code name, made by RemoteCodec.encodeAll from keyCodes. It is only used to
	 * attach data to the grid items.
	 */
	private Map<String, byte[]> codesByName = new HashMap<String, byte[]>();
	/**
	 * Name-to-code strings parsed from device.getName(). When this map is non-empty and
	 * device.getPictureUrl() is non-empty, sendKey and onItemClick take the string path.
	 */
	private Map<String, String> keyCodes = new HashMap<String, String>();
	/**
	 * Ordered code names from RemoteCodec.extractKeys; this order sets the order of the cells in
	 * the popup grid.
	 */
	private List<String> codeNames = new ArrayList<String>();
	/**
	 * Passed to every CodeSender.send call and incremented after it, whether or not the send
	 * succeeded, so the first send of the fragment gets 0.
	 */
	private int sendCount;
	private int retryCount = 0;
	private PopupWindow popupWindow;
	private Vibrator vibrator;
	
	/**
	 * The same list object is handed to CodeGridAdapter in createPopup, and onResume clears and
	 * refills it in place, so the adapter always reads the current entries.
	 */
	private List<RemoteFile> gridItems = new ArrayList<RemoteFile>();
	
	/**
	 * Runs before onResume, so the popup adapter is wired to gridItems while it is still empty,
	 * and refreshImages later finds every view already bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_remote_tv, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		bindViews();
		createPopup();
		return rootView;
	}

	/**
	 * Sends one string code from the popup grid, passing the device picture url, sendCount, port,
	 * emitter readiness and wired-headset state to CodeSender. A null code does nothing and leaves
	 * the counter unchanged. After every attempt, when hosted by RemoteWorkPageActivity, it
	 * refreshes that activity's menu icon and calls openChannelZero.
	 */
	private void sendCode(String code) {
		if (code != null) {
			Logger.logDebug(TAG, code.toString());

			boolean sentSuccessfully = CodeSender.send(code,
					device.getPictureUrl(),
					sendCount,
					device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Incremented after the call, so with three sends the values passed are 0, 1 and 2.
			sendCount++;
			if (!sentSuccessfully && !sentSuccessfully) {
				// The failure toast depends on the connection: not connected gives
				// code_send_failed, connected gives code_send_failed_of_code.
				if (!RemoteControlUtils.isConnected())
					MyApplication.getInstance().showToast(
							getResources()
									.getString(R.string.code_send_failed));
				else {
					MyApplication
							.getInstance()
							.showToast(
									getResources().getString(
											R.string.code_send_failed_of_code));
				}
			}
			
			//添加刷新菜单图标事件
			if (getActivity() instanceof RemoteWorkPageActivity
					         && getActivity() != null) {
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
				((RemoteWorkPageActivity)getActivity()).openChannelZero();
			}
		}
	}

	/**
	 * Byte-frame counterpart of sendCode, used by the grid when the string path is not usable. It
	 * passes no picture url and, unlike sendCode, only refreshes the menu icon without calling
	 * openChannelZero.
	 */
	private void sendRaw(byte[] frame) {
		if (frame != null) {
			Logger.logDebug(TAG, frame.toString());

			boolean sentSuccessfully = CodeSender.send(frame, sendCount,
					device.getPort(),
					EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			sendCount++;
			if (!sentSuccessfully) {
				if (!RemoteControlUtils.isConnected())
					MyApplication.getInstance().showToast(
							getResources()
									.getString(R.string.code_send_failed));
				else {
					MyApplication
							.getInstance()
							.showToast(
									getResources().getString(
											R.string.code_send_failed_of_code));
				}
			}
			
			if (getActivity() instanceof RemoteWorkPageActivity
					         && getActivity() != null) {
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
			}
		}
	}

	/**
	 * Finds each keypad ImageView and makes this fragment its click listener, so all presses reach
	 * the switch in onClick. otherView opens the popup and numberView switches the title bar;
	 * neither sends a code. The method ends by setting up the title animator and the activity
	 * title.
	 */
	private void bindViews() {
		powerView = (ImageView)rootView.findViewById(R.id.tv_power);
		powerView.setOnClickListener(this);
		tvView = (ImageView)rootView.findViewById(R.id.tv_tv);
		tvView.setOnClickListener(this);
		volDeleteView = (ImageView)rootView.findViewById(R.id.tv_vol_delete);
		volDeleteView.setOnClickListener(this);
		volAddView = (ImageView)rootView.findViewById(R.id.tv_vol_add);
		volAddView.setOnClickListener(this);
		chDeleteView = (ImageView)rootView.findViewById(R.id.tv_ch_delete);
		chDeleteView.setOnClickListener(this);
		chAddView = (ImageView)rootView.findViewById(R.id.tv_ch_add);
		chAddView.setOnClickListener(this);
		muteView = (ImageView)rootView.findViewById(R.id.tv_mute_vol);
		muteView.setOnClickListener(this);
		numberView = (ImageView)rootView.findViewById(R.id.tv_number);
		numberView.setOnClickListener(this);
		upView = (ImageView)rootView.findViewById(R.id.tv_up);
		upView.setOnClickListener(this);
		leftView = (ImageView)rootView.findViewById(R.id.tv_left);
		leftView.setOnClickListener(this);
		rightView = (ImageView)rootView.findViewById(R.id.tv_right);
		rightView.setOnClickListener(this);
		downView = (ImageView)rootView.findViewById(R.id.tv_down);
		downView.setOnClickListener(this);
		okView = (ImageView)rootView.findViewById(R.id.tv_ok);
		okView.setOnClickListener(this);
		backView = (ImageView)rootView.findViewById(R.id.tv_back);
		backView.setOnClickListener(this);
		menuView = (ImageView)rootView.findViewById(R.id.tv_meum);
		menuView.setOnClickListener(this);
		oneView = (ImageView)rootView.findViewById(R.id.tv_one);
		oneView.setOnClickListener(this);
		twoView = (ImageView)rootView.findViewById(R.id.tv_two);
		twoView.setOnClickListener(this);
		threeView = (ImageView)rootView.findViewById(R.id.tv_three);
		threeView.setOnClickListener(this);
		fourView = (ImageView)rootView.findViewById(R.id.tv_four);
		fourView.setOnClickListener(this);
		fiveView = (ImageView)rootView.findViewById(R.id.tv_five);
		fiveView.setOnClickListener(this);
		sixView = (ImageView)rootView.findViewById(R.id.tv_six);
		sixView.setOnClickListener(this);
		sevenView = (ImageView)rootView.findViewById(R.id.tv_seven);
		sevenView.setOnClickListener(this);
		eightView = (ImageView)rootView.findViewById(R.id.tv_eight);
		eightView.setOnClickListener(this);
		nineView = (ImageView)rootView.findViewById(R.id.tv_nine);
		nineView.setOnClickListener(this);
		zeroView = (ImageView)rootView.findViewById(R.id.tv_zero);
		zeroView.setOnClickListener(this);
		shuweiView = (ImageView)rootView.findViewById(R.id.tv_shuwei);
		shuweiView.setOnClickListener(this);
		otherView = (ImageView)rootView.findViewById(R.id.other);
		otherView.setOnClickListener(this);
		
		// The in and out animations set here are what setDisplayedChild plays when the tv_number
		// button toggles the title bar.
		titleSwitcher = (ViewAnimator)rootView.findViewById(R.id.title_bar_switcher);
		//动画效果
		inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterin);
		outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_viewanimterout);
		 
		titleSwitcher.setInAnimation(inAnimation);
		titleSwitcher.setOutAnimation(outAnimation);
		// The title is only set while the fragment is attached to an activity.
		if (getActivity() != null) {
			getActivity().setTitle(getResources().getString(R.string.match_test));
		}
	}

	/**
	 * Picks one of two paths per press. The string path applies when keyCodes is non-empty and the
	 * picture url is non-empty: it turns the int code into a name with KeyCodeUtils.toKeyName and
	 * looks that name up. Otherwise the byte path looks the int code up in codesById.
	 */
	private void sendKey(int keyCode) {
		if (keyCodes != null && keyCodes.size() != 0 && !TextUtils.isEmpty(device.getPictureUrl())) {
			String code = keyCodes.get(KeyCodeUtils.toKeyName(keyCode));
			// Once the string path is chosen, a missing name sends nothing and does not fall back
			// to codesById. For example, if keyCodes holds entries but none for 8229, pressing
			// tv_tv does nothing.
			if (code != null) {
				boolean sentSuccessfully = CodeSender.send(code,
						device.getPictureUrl(),
						sendCount,
						device.getPort(),
						EmitterManager.getInstance().isReady(),
						AudioController.getInstance().isWiredHeadsetOn());
				// Counted after the attempt, whatever the result, exactly as in sendCode and
				// sendRaw.
				sendCount++;
				if (!sentSuccessfully) {
					if (!RemoteControlUtils.isConnected())
						MyApplication.getInstance().showToast(
								getResources()
										.getString(R.string.code_send_failed));
					else {
						MyApplication
								.getInstance()
								.showToast(
										getResources().getString(
												R.string.code_send_failed_of_code));
					}
				}
				
				if (getActivity() instanceof RemoteWorkPageActivity
						         && getActivity() != null) {
					((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity)getActivity()).openChannelZero();
				}
			}
		} else if (codesById != null && codesById.size() != 0) {
			byte[] frame = codesById.get(keyCode);
			if (frame != null) {
				boolean sentSuccessfully = CodeSender.send(frame, sendCount,
						device.getPort(),
						EmitterManager.getInstance().isReady(),
						AudioController.getInstance().isWiredHeadsetOn());
				sendCount++;
				if (!sentSuccessfully) {
					if (!RemoteControlUtils.isConnected())
						MyApplication.getInstance().showToast(
								getResources()
										.getString(R.string.code_send_failed));
					else {
						MyApplication
								.getInstance()
								.showToast(
										getResources().getString(
												R.string.code_send_failed_of_code));
					}
				}
				
				if (getActivity() instanceof RemoteWorkPageActivity
						         && getActivity() != null) {
					((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
					((RemoteWorkPageActivity)getActivity()).openChannelZero();
				}
			}
		}
	}

	/**
	 * For each button it tests the same key code that onClick sends. The full image is shown when
	 * either codesById or keyCodes (under the converted name) has an entry, and the _01 variant
	 * otherwise. sendKey uses only one of the two maps per press, while this test accepts either.
	 * numberView and otherView keep their layout images.
	 */
	private void refreshImages() {
		if (codesById.get(8203) != null || keyCodes.get(KeyCodeUtils.toKeyName(8203)) != null) {
			powerView.setImageResource(R.drawable.power);
		} else {
			powerView.setImageResource(R.drawable.power_01);
		}
		if (codesById.get(8229) != null || keyCodes.get(KeyCodeUtils.toKeyName(8229)) != null) {
			tvView.setImageResource(R.drawable.tv);
		} else {
			tvView.setImageResource(R.drawable.tv_01);
		}
		if (codesById.get(8193) != null || keyCodes.get(KeyCodeUtils.toKeyName(8193)) != null) {
			// The volume and channel pairs reuse the same add and delete drawables; only the key
			// codes differ.
			volDeleteView.setImageResource(R.drawable.delete_btn);
		} else {
			volDeleteView.setImageResource(R.drawable.delete_btn_01);
		}
		if (codesById.get(8201) != null || keyCodes.get(KeyCodeUtils.toKeyName(8201)) != null) {
			volAddView.setImageResource(R.drawable.add_btn);
		} else {
			volAddView.setImageResource(R.drawable.add_btn_01);
		}
		if (codesById.get(8199) != null || keyCodes.get(KeyCodeUtils.toKeyName(8199)) != null) {
			chDeleteView.setImageResource(R.drawable.delete_btn);
		} else {
			chDeleteView.setImageResource(R.drawable.delete_btn_01);
		}
		if (codesById.get(8195) != null || keyCodes.get(KeyCodeUtils.toKeyName(8195)) != null) {
			chAddView.setImageResource(R.drawable.add_btn);
		} else {
			chAddView.setImageResource(R.drawable.add_btn_01);
		}
		if (codesById.get(8205) != null || keyCodes.get(KeyCodeUtils.toKeyName(8205)) != null) {
			muteView.setImageResource(R.drawable.voice_off);
		} else {
			muteView.setImageResource(R.drawable.voice_off_01);
		}
		if (codesById.get(8235) != null || keyCodes.get(KeyCodeUtils.toKeyName(8235)) != null) {
			upView.setImageResource(R.drawable.up);
		}else {
			upView.setImageResource(R.drawable.up_01);
		}
		if (codesById.get(8237) != null || keyCodes.get(KeyCodeUtils.toKeyName(8237)) != null) {
			leftView.setImageResource(R.drawable.r_left);
		} else {
			leftView.setImageResource(R.drawable.r_left_01);
		}
		if (codesById.get(8239) != null || keyCodes.get(KeyCodeUtils.toKeyName(8239)) != null) {
			rightView.setImageResource(R.drawable.rright);
		} else {
			rightView.setImageResource(R.drawable.rright_01);
		}
		if (codesById.get(8241) != null || keyCodes.get(KeyCodeUtils.toKeyName(8241)) != null) {
			downView.setImageResource(R.drawable.down);
		} else {
			downView.setImageResource(R.drawable.down_01);
		}
		if (codesById.get(8233) != null || keyCodes.get(KeyCodeUtils.toKeyName(8233)) != null) {
			okView.setImageResource(R.drawable.ok);
		} else {
			okView.setImageResource(R.drawable.ok_01);
		}
		if (codesById.get(8231) != null || keyCodes.get(KeyCodeUtils.toKeyName(8231)) != null) {
			backView.setImageResource(R.drawable.tvback);
		} else {
			backView.setImageResource(R.drawable.tvback_01);
		}
		if (codesById.get(8197) != null || keyCodes.get(KeyCodeUtils.toKeyName(8197)) != null) {
			menuView.setImageResource(R.drawable.tvmeun);
		} else {
			menuView.setImageResource(R.drawable.tvmenus_01);
		}
		if (codesById.get(8207) != null || keyCodes.get(KeyCodeUtils.toKeyName(8207)) != null) {
			oneView.setImageResource(R.drawable.one);
		} else {
			oneView.setImageResource(R.drawable.one_01);
		}
		if (codesById.get(8209) != null || keyCodes.get(KeyCodeUtils.toKeyName(8209)) != null) {
			twoView.setImageResource(R.drawable.two);
		} else {
			twoView.setImageResource(R.drawable.two_01);
		}
		if (codesById.get(8211) != null || keyCodes.get(KeyCodeUtils.toKeyName(8211)) != null) {
			threeView.setImageResource(R.drawable.three);
		} else {
			threeView.setImageResource(R.drawable.three_01);
		}
		if (codesById.get(8213) != null || keyCodes.get(KeyCodeUtils.toKeyName(8213)) != null) {
			fourView.setImageResource(R.drawable.four);
		} else {
			fourView.setImageResource(R.drawable.four_01);
		}
		if (codesById.get(8215) != null || keyCodes.get(KeyCodeUtils.toKeyName(8215)) != null) {
			fiveView.setImageResource(R.drawable.five);
		} else {
			fiveView.setImageResource(R.drawable.five_01);
		}
		if (codesById.get(8217) != null || keyCodes.get(KeyCodeUtils.toKeyName(8217)) != null) {
			sixView.setImageResource(R.drawable.six);
		}else {
			sixView.setImageResource(R.drawable.six_01);
		}
		if (codesById.get(8219) != null || keyCodes.get(KeyCodeUtils.toKeyName(8219)) != null) {
			sevenView.setImageResource(R.drawable.seven);
		} else {
			sevenView.setImageResource(R.drawable.seven_01);
		}
		if (codesById.get(8221) != null || keyCodes.get(KeyCodeUtils.toKeyName(8221)) != null) {
			eightView.setImageResource(R.drawable.eight);
		} else {
			eightView.setImageResource(R.drawable.eight_01);
		}
		if (codesById.get(8223) != null || keyCodes.get(KeyCodeUtils.toKeyName(8223)) != null) {
			nineView.setImageResource(R.drawable.nine);
		} else {
			nineView.setImageResource(R.drawable.nine_01);
		}
		if (codesById.get(8227) != null || keyCodes.get(KeyCodeUtils.toKeyName(8227)) != null) {
			zeroView.setImageResource(R.drawable.zero);
		} else {
			zeroView.setImageResource(R.drawable.zero_01);
		}
		if (codesById.get(8225) != null || keyCodes.get(KeyCodeUtils.toKeyName(8225)) != null) {
			shuweiView.setImageResource(R.drawable.shuwei);
		} else {
			shuweiView.setImageResource(R.drawable.shuwei_01);
		}
		
	}

	
	/**
	 * Builds the popup of extra codes once per view creation. Its grid adapter reads gridItems,
	 * and onItemClick handles the taps.
	 */
	private void createPopup() {
		// 弹出窗口
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow, null);
		TextView deviceTypeView = (TextView)layout.findViewById(R.id.combinat_device_type);
		GridView gridView = (GridView)layout.findViewById(R.id.gridview);
		gridView.setAdapter(new CodeGridAdapter(getActivity(), gridItems));
		gridView.setOnItemClickListener(this);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The popup takes 80% of the display width and 70% of its height; on a 1080 by 1920
		// display that is 864 by 1344 pixels.
		int width = display.getWidth() * 8 /10;
		int height = display.getHeight() * 7 /10;
		popupWindow = new PopupWindow(layout, width, height, false);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it, and focusable lets the popup take key events such as back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * Held so a new save cancels the one in flight and onDestroy can cancel a pending one.
	 */
	private SaveRemoteTask saveTask;
	/**
	 * Stays -1 until a save obtains a device id; onPostExecute opens the work page only once it is
	 * no longer -1.
	 */
	private Long savedId = -1L;
	/**
	 * Shows the progress dialog, cancels any earlier save task, and starts a fresh one, so at most
	 * one save is tracked at a time.
	 */
	private void saveRemote() {
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(saveTask);
		saveTask = new SaveRemoteTask();
		saveTask.execute();
		
	}

	/**
	 * Uploads the device description and stores the returned id locally. Its result drives
	 * navigation in onPostExecute.
	 */
	private class SaveRemoteTask extends BaseAsyncTask<String, Void, ApiResponse>{

		@Override
		protected ApiResponse doInBackground(String... params) {
			InputStream stream = null;			
			try {
				JSONObject json = new JSONObject();
				
				json.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix));
				json.put("uid", AccountManager.getInstance().getUidString());
				json.put("type", 24);
				if (!TextUtils.isEmpty(device.getLocation())) {
					// A non-numeric location makes Integer.valueOf throw; the catch below absorbs
					// it.
					json.put("id", Integer.valueOf(device.getLocation()));
				} else {
					json.put("id", 0);
				}

				json.put("mkey", device.getArea());
				json.put("KY", device.getRoom());
				json.put("mac", device.getVersion());
				json.put("tag", device.getMac());
				String url  = ApiUrls.buildUrl("para", json.toString(), true);
				stream = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiResponse response = ApiResponse.parse(StreamUtils.readString(stream));
			// Only a successful response that carries data changes the device; otherwise the
			// device and savedId are left as they were.
			if (response.isSuccess()) {
				if (response.data != null) {
					String deviceId = response.data.toString();
					// An existing row is one whose id is set and which RemoteDeviceDao finds for
					// this uid (queryId not -1). It is updated in place; any other device is
					// inserted as a new row.
					if (device.getId() != null && 
							RemoteDeviceDao.queryId(getActivity().getContentResolver(), device.getId(), AccountManager.getInstance().getUidString()) != -1) {
						device.setLocation(deviceId);
						// The same value 24 sent as the request type is stored as the cover url.
						device.setCoverUrl(String.valueOf(24));
						RemoteDeviceDao.update(getActivity().getContentResolver(), device, AccountManager.getInstance().getUidString());
					} else {
						device.setLocation(deviceId);
						device.setCoverUrl(String.valueOf(24));
						Uri uri = RemoteDeviceDao.insert(getActivity().getContentResolver(), device);
						Logger.logDebug(TAG, "uri" + uri);
						// The new row id is the last path segment of the Uri returned by the
						// insert, read with ContentUris.parseId.
						savedId = ContentUris.parseId(uri);
						device.setId(savedId);
					}
					// Covers both branches: after an update the id already on the device becomes
					// savedId.
					savedId = device.getId();
				}
				
			}
			return response;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissDialog(DIALOG_PROGRESS);
		}
		
		/**
		 * Once an id has been saved, this opens RemoteWorkPageActivity with it, whether or not the
		 * response reported success. On failure it also shows upload_failed.
		 */
		@Override
		protected void onPostExecute(ApiResponse result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			if (savedId != -1) {
				if (result.isSuccess()) {
					Logger.logDebug(TAG, "upload success");
				} else {
					MyApplication.getInstance().showMessage(getResources().getString(R.string.upload_failed));
				}
				Bundle bundle = new Bundle();
				// The target activity receives the id under the key "Id".
				bundle.putLong("Id", savedId);
				RemoteWorkPageActivity.start(getActivity(), bundle);
			} 
		}
	}
	
	/**
	 * Each code button vibrates for 100 ms and then sends its key code through sendKey. The codes
	 * here match the ones refreshImages checks for the same views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other:
			vibrator.vibrate(100);
			// Set before showAtLocation because a popup's animation style takes effect when it is
			// next shown.
			popupWindow.setAnimationStyle(R.style.popWindow_animation);
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
			
		case R.id.tv_power:
			vibrator.vibrate(100);
			sendKey(8203);
			
			break;
			
		case R.id.tv_tv:
			vibrator.vibrate(100);
			sendKey(8229);
			break;
			
		case R.id.tv_vol_add:
			vibrator.vibrate(100);
			sendKey(8201);
			break;
			
		case R.id.tv_vol_delete:
			vibrator.vibrate(100);
			sendKey(8193);
			break;
		case R.id.tv_mute_vol:
			vibrator.vibrate(100);
			sendKey(8205);
			break;
		case R.id.tv_number:
			vibrator.vibrate(100);
			
			// Shows child 1 when the current child has id child0, and child 0 in every other case,
			// so repeated presses alternate between the two.
			if(titleSwitcher.getCurrentView().getId()==R.id.child0){
				titleSwitcher.setDisplayedChild(1);
			}else{
				titleSwitcher.setDisplayedChild(0);
			}
		
			break;
	
		case R.id.tv_ch_add:
			vibrator.vibrate(100);
			sendKey(8195);
			break;
		case R.id.tv_ch_delete:
			vibrator.vibrate(100);
			sendKey(8199);
			break;
			
		case R.id.tv_up:
			vibrator.vibrate(100);
			sendKey(8235);
			break;
		case R.id.tv_left:
			vibrator.vibrate(100);
			sendKey(8237);
			break;
		case R.id.tv_ok:
			vibrator.vibrate(100);
			sendKey(8233);
			break;
		case R.id.tv_right:
			vibrator.vibrate(100);
			sendKey(8239);
			break;
		case R.id.tv_down:
			vibrator.vibrate(100);
			sendKey(8241);
			break;
			
		case R.id.tv_back:
			vibrator.vibrate(100);
			sendKey(8231);
			break;
		case R.id.tv_meum:
			vibrator.vibrate(100);
			sendKey(8197);
			break;	
			
		case R.id.tv_one:
			vibrator.vibrate(100);
			sendKey(8207);
			break;
			
		case R.id.tv_two:
			vibrator.vibrate(100);
			sendKey(8209);
			break;
			
		case R.id.tv_three:
			vibrator.vibrate(100);
			sendKey(8211);
			break;
			
		case R.id.tv_four:
			vibrator.vibrate(100);
			sendKey(8213);
			break;
			
		case R.id.tv_five:
			vibrator.vibrate(100);
			sendKey(8215);
			break;
			
		case R.id.tv_six:
			vibrator.vibrate(100);
			sendKey(8217);
			break;
			
		case R.id.tv_seven:
			vibrator.vibrate(100);
			sendKey(8219);
			break;
			
		case R.id.tv_eight:
			vibrator.vibrate(100);
			sendKey(8221);
			break;
			
		case R.id.tv_nine:
			vibrator.vibrate(100);
			sendKey(8223);
			break;
			
		case R.id.tv_zero:
			vibrator.vibrate(100);
			sendKey(8227);
			break;
			
		case R.id.tv_shuwei:
			vibrator.vibrate(100);
			sendKey(8225);
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * Requires arguments that hold a RemoteDeviceInfo under "device". It is dereferenced here and
	 * in every send, so a missing entry fails at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		device = (RemoteDeviceInfo) bundle.getSerializable("device");
		setHasOptionsMenu(true);
		// Port 3 is the only case that registers the headset receiver, and onDestroy unregisters
		// under the same test so the two calls stay paired.
		if (device.getPort() == 3) {
			registerHeadsetReceiver();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.save_remote, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts the upload and still returns the superclass result for the item.
		if (item.getItemId() == R.id.menu_remote_save) {
			saveRemote();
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
	
	/**
	 * The maps are only built while codesById is empty, so later resumes skip the work. If
	 * device.getIp() is empty, codesById stays empty and the string maps and grid are rebuilt on
	 * every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (codesById.size() == 0) {
			if (!TextUtils.isEmpty(device.getIp())) {
				// Builds the int-keyed frames from device.getIp() with a fixed argument of 5.
				codesById = IrCodeEncoder.buildKeyCodes(
						device.getIp(), 5);
			}
			if (!TextUtils.isEmpty(device.getName())) {
				try {
					// If one of these three calls throws a JSONException, the fields not yet
					// reassigned keep their previous values and the grid is still rebuilt from
					// codeNames.
					keyCodes = RemoteCodec.parseJsonMapOrEmpty(device.getName());
					codesByName = RemoteCodec.encodeAll(device.getPictureUrl(), keyCodes);
					codeNames = RemoteCodec.extractKeys(device.getName(), device.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each grid item takes its name from codeNames and its frame from codesByName. A
				// name without a frame gets null data, which onItemClick's byte path then skips.
				gridItems.clear();
				for (int i = 0; i < codeNames.size(); i++) {
					RemoteFile remoteFile = new RemoteFile();
					remoteFile.setFileName(codeNames.get(i));
					remoteFile.setData(codesByName.get(codeNames.get(i)));
					gridItems.add(remoteFile);
				}
			}
			// Runs after both maps are filled so button images reflect every available code.
			refreshImages();
		}
	}
	
	/**
	 * Caches a grid cell's label so a recycled cell skips findViewById; imageBytes holds that
	 * cell's frame.
	 */
	class ViewHolder {
		private TextView label;
		private byte[] imageBytes;
	}
	//各种扩展按钮对应的码值
	private class CodeGridAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<RemoteFile> items;

		/**
		 * Keeps a reference to the caller's list rather than a copy, which is how the refills of
		 * gridItems reach the grid.
		 */
		private CodeGridAdapter(Context context,
				List<RemoteFile> _items) {
			inflater = LayoutInflater.from(context);
			items = _items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself, not the RemoteFile; onItemClick therefore indexes gridItems
		 * directly.
		 */
		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates a cell only when no recycled view is given; otherwise it reuses the holder
		 * stored in the view's tag and rebinds the label and data.
		 */
		@Override
		public View getView(int i, View v, ViewGroup g) {
			ViewHolder holder = null;
			if (v == null) {
				v = inflater.inflate(
						R.layout.r_remote_extend_gridview_item, g, false);
				holder = new ViewHolder();
				holder.label = (TextView) v.findViewById(R.id.tv);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.label.setText(items.get(i).getFileName());
			holder.imageBytes = items.get(i).getData();
			return v;
		}
	}

	/**
	 * Uses the same path choice as sendKey. The string path looks up keyCodes by the cell's file
	 * name and ignores empty codes; the byte path sends the cell's own frame. The vibration only
	 * happens when something will be sent. Position i indexes gridItems, which matches the
	 * adapter's order because both read the same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
		if (keyCodes != null && keyCodes.size() != 0 && !TextUtils.isEmpty(device.getPictureUrl())) {
			String code = keyCodes.get(gridItems.get(i).getFileName());
			if (!TextUtils.isEmpty(code)) {
				vibrator.vibrate(100);
				sendCode(code);
			}
		} else {
			byte[] frame = gridItems.get(i).getData();
			if (frame != null) {
				vibrator.vibrate(100);
				sendRaw(frame);
			}
		}
	}

	/**
	 * Updates RemoteConstants.defaultMode as the wired headset changes: state 0 sets it to 2, and
	 * state 1 sets it to 1, shows the audio_safe_title toast and sets the volume. A broadcast
	 * without a state extra changes nothing.
	 */
	public class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

				// headset is plugged out
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						RemoteConstants.defaultMode = 2;
					}

					// headset is plugged in
					else if (intent.getIntExtra("state", 0) == 1) {
						MyApplication
								.getInstance()
								.showToast(
										getResources().getString(
												R.string.audio_safe_title));
						RemoteConstants.defaultMode = 1;
						setSafeVolume();
					}
				}
			}
		}
	}

	/**
	 * Registered only while attached to an activity, with a filter for headset plug broadcasts
	 * alone.
	 */
	private void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetReceiver();
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		if (getActivity() != null) {
			getActivity().registerReceiver(headsetReceiver,
					headsetFilter);
		}
	}
	
	/**
	 * Unregisters the receiver created in registerHeadsetReceiver through the same activity.
	 */
	private void unregisterHeadsetReceiver() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(headsetReceiver);
		}
	}
	
	/**
	 * Sets the music stream to its maximum, or 2 below it on one device model. For example, a
	 * maximum of 15 gives 15, or 13 on that model. Flags of 0 change the volume without showing
	 * the system volume UI.
	 */
	private void setSafeVolume() {
		AudioManager audio = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		
		String deviceModel = android.os.Build.MODEL;
		int volume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		if (deviceModel.equals("NX503A")) {
			volume -= 2;
		} 
		
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume, 0);
	}
	/**
	 * Created by registerHeadsetReceiver and passed back to the activity on unregister.
	 */
	private HeadsetReceiver headsetReceiver;
	/**
	 * Cancels a pending save so its callbacks do not run after destruction, and unregisters the
	 * headset receiver under the same port check as onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (saveTask != null) {
			TaskUtils.cancelTask(saveTask);
		}
		if (device.getPort() == 3) {			
			unregisterHeadsetReceiver();
		}
	}
}
