/*
 * Drives an air-conditioner remote screen: one DisplayConfig holds the panel state, the indicator
 * images are redrawn from it, and each button press sends a matching code. onCreate reads the
 * device from the fragment arguments. onCreateView seeds the default state, starts LoadTask to
 * parse the device's key mappings and command lists, then binds and draws the views. Each click
 * changes one state field, sets flags to mark which button was pressed, and calls sendRemoteState,
 * which prefers a keyMap entry and otherwise falls back to codeMap commands. The save menu item
 * runs UploadTask, which registers the device with the server, stores it in the local database and
 * opens the work page.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteConstants;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.codec.DisplayConfig;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.codec.KeyCommand;
import com.jalrolor.app.remote.codec.KeyMapping;
import com.jalrolor.app.remote.codec.RemoteCodeParser;
import com.jalrolor.app.remote.codec.RemoteCodes;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener so bindViews can register this one instance on all seven buttons, and
 * onClick tells them apart by view id.
 */
@SuppressLint("InlinedApi")
public class AIRRemoteFragmentNewTest extends BaseFragment implements View.OnClickListener {

	
	private static final String TAG  = AIRRemoteFragmentNewTest.class.getSimpleName();
	/**
	 * Filled by LoadTask from device.getIconUrl(). sendRemoteState looks up a whole-state entry
	 * here before it tries codeMap.
	 */
	private Map<String, KeyMapping> keyMap;
	/**
	 * Filled by LoadTask from device.getIp(). It is the fallback source of command lists when
	 * keyMap has no entry for the current state.
	 */
	private Map<String, List<KeyCommand>> codeMap;
	/**
	 * Position in swingModes of the current offsetZ value. The swing button advances it and wraps
	 * it back to zero.
	 */
	private int swingIndex;
	/**
	 * Position in directionModes of the current offsetY value. The direction button advances it
	 * and wraps it back to zero.
	 */
	private int directionIndex;
	private View rootView;
	private HeadsetReceiver headsetReceiver;
	private RemoteDeviceInfo device;
	/**
	 * The single mutable panel state shared by the click handlers, the indicator drawing, sending
	 * and saving. It stays null until initRemoteState runs.
	 */
	private DisplayConfig remoteState;
	private Vibrator vibrator;
	
	private LoadTask loadTask;
	private UploadTask uploadTask;
	 
	private ImageView tempLabel1;
	private ImageView tempLabel2;
	private ImageView windSpeedLabel;
	private ImageView autoLabel;
	private ImageView intelligenceLabel;
	private ImageView heatingLabel;
	private ImageView dehumidificationLabel;
	private ImageView airLabel;
	private ImageView windDirectionLabel1;
	private ImageView windDirectionLabel2;
	private ImageView powerButton;
	private ImageView tempDeleteButton;
	private ImageView tempAddButton;
	private ImageView modelButton;
	private ImageView volumeButton;
	private ImageView directionButton;
	private ImageView swingButton;
	/**
	 * Copied from the device name in initRemoteState and written back to the device just before an
	 * upload.
	 */
	String deviceKey;
	String stateHex;
	int[] codeValues;
	/**
	 * Appended on LoadTask's background thread from both keyMap and codeMap, so the same value can
	 * appear twice.
	 */
	private List<Integer> swingModes = new ArrayList<Integer>();
	private List<Integer> directionModes = new ArrayList<Integer>();
	int stateCode = -1;

	/**
	 * Stays -1 until an upload succeeds. UploadTask.onTaskFinished opens the work page only when
	 * it holds a real row id.
	 */
	private Long savedRemoteId = -1L;

	/**
	 * 发送遥控数据
	 * 
	 * @param keyMapping
	 */
	private void executeKeyMap(KeyMapping keyMapping) {
		// A null mapping is ignored. Each send runs on its own new thread, so the UI thread does
		// not wait for the transmission.
		if (keyMapping != null) {
			new Thread(new AIRRemoteTestSendKeyTask(this, keyMapping)).start();
		}
	}
	

	/**
	 * 温度提示图标的显影
	 * @param remoteState
	 */
	private void updateTempLabels(DisplayConfig remoteState) {
		// The temperature digits show only in orientations 1, 2 and 3. For 0 and 4 they use
		// INVISIBLE rather than GONE, so the layout keeps their space.
		if (remoteState.getOrientation() == 1
				|| remoteState.getOrientation() == 2
				|| remoteState.getOrientation() == 3) {
			tempLabel1.setVisibility(View.VISIBLE);
			tempLabel2.setVisibility(View.VISIBLE);
		} else {
			tempLabel1.setVisibility(View.INVISIBLE);
			tempLabel2.setVisibility(View.INVISIBLE);
		}
	}
	
	
	private void sendCodeList(List<KeyCommand> commandList) {
		// A null list, which happens when neither code source matches the state, sends nothing.
		if (commandList != null) {
			new Thread(new AIRRemoteTestSendTask(this, commandList)).start();
		}
	}

	/**
	 * 获取组件
	 */
	private void bindViews() {
		tempLabel1 = (ImageView) rootView.findViewById(R.id.air_temp_libel_1);
		tempLabel2 = (ImageView) rootView.findViewById(R.id.air_temp_libel_2);
		windSpeedLabel = (ImageView) rootView.findViewById(R.id.air_wind_speed_libel);
		autoLabel = (ImageView) rootView.findViewById(R.id.air_auto_libel);
		intelligenceLabel = (ImageView) rootView.findViewById(R.id.air_intelligence_libel);
		heatingLabel = (ImageView) rootView.findViewById(R.id.air_heating_libel);
		dehumidificationLabel = (ImageView) rootView.findViewById(R.id.air_dehumidification_libel);
		airLabel = (ImageView) rootView.findViewById(R.id.air_air_air_libel);
		windDirectionLabel1 = (ImageView) rootView.findViewById(R.id.air_wind_direction_libel_01);
		windDirectionLabel2 = (ImageView) rootView.findViewById(R.id.air_wind_direction_libel_02);
		powerButton = (ImageView) rootView.findViewById(R.id.air_power);
		powerButton.setOnClickListener(this);
		tempDeleteButton = (ImageView) rootView.findViewById(R.id.air_temp_delete);
		tempDeleteButton.setOnClickListener(this);
		tempAddButton = (ImageView) rootView.findViewById(R.id.air_temp_add);
		tempAddButton.setOnClickListener(this);
		modelButton = (ImageView) rootView.findViewById(R.id.air_model);
		modelButton.setOnClickListener(this);
		volumeButton = (ImageView) rootView.findViewById(R.id.air_volume);
		volumeButton.setOnClickListener(this);
		directionButton = (ImageView) rootView.findViewById(R.id.air_direction);
		directionButton.setOnClickListener(this);
		swingButton = (ImageView) rootView.findViewById(R.id.air_swing);
		swingButton.setOnClickListener(this);
		// The drawing here needs remoteState to be set already, which onCreateView ensures by
		// calling initRemoteState first.
		updateIndicators(remoteState);
		updateTempLabels(remoteState);
		updateButtonImages();
	}

	/**
	 * 状态信息的显式
	 * */
	private void updateIndicators(DisplayConfig remoteState) {
		if (null != remoteState) {

			// Exactly one of the five mode labels gets its second image, for example orientation 3
			// gives heating_2. Values outside 0 to 4 leave all five images unchanged.
			if (remoteState.getOrientation() == 0) {
				autoLabel.setImageResource(R.drawable.auto_2);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (remoteState.getOrientation() == 1) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_2);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (remoteState.getOrientation() == 3) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_2);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (remoteState.getOrientation() == 2) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification2);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (remoteState.getOrientation() == 4) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_2);
			}

			// Maps offsetY to a level of the first direction drawable. The mapping is not in
			// order, for example 13 gives level 7 and 14 gives level 4. An unlisted value keeps
			// the previous level.
			if (remoteState.getOffsetY() == 0) {
				windDirectionLabel1.getDrawable().setLevel(0);
			} else if (remoteState.getOffsetY() == 10) {
				windDirectionLabel1.getDrawable().setLevel(1);
			} else if (remoteState.getOffsetY() == 11) {
				windDirectionLabel1.getDrawable().setLevel(2);
			} else if (remoteState.getOffsetY() == 12) {
				windDirectionLabel1.getDrawable().setLevel(3);
			} else if (remoteState.getOffsetY() == 13) {
				windDirectionLabel1.getDrawable().setLevel(7);
			} else if (remoteState.getOffsetY() == 14) {
				windDirectionLabel1.getDrawable().setLevel(4);
			} else if (remoteState.getOffsetY() == 15) {
				windDirectionLabel1.getDrawable().setLevel(5);
			} else if (remoteState.getOffsetY() == 16) {
				windDirectionLabel1.getDrawable().setLevel(6);
			} else if (remoteState.getOffsetY() == 17) {
				windDirectionLabel1.getDrawable().setLevel(8);
			} else if (remoteState.getOffsetY() == 18) {
				windDirectionLabel1.getDrawable().setLevel(9);
			} else if (remoteState.getOffsetY() == 19) {
				windDirectionLabel1.getDrawable().setLevel(10);
			}

			// Maps offsetZ to a level of the second direction drawable, for example 10 gives level
			// 3 and 13 gives level 1. An unlisted value keeps the previous level.
			if (remoteState.getOffsetZ() == 0) {
				windDirectionLabel2.getDrawable().setLevel(0);
			} else if (remoteState.getOffsetZ() == 10) {
				windDirectionLabel2.getDrawable().setLevel(3);
			} else if (remoteState.getOffsetZ() == 11) {
				windDirectionLabel2.getDrawable().setLevel(8);
			} else if (remoteState.getOffsetZ() == 12) {
				windDirectionLabel2.getDrawable().setLevel(7);
			} else if (remoteState.getOffsetZ() == 13) {
				windDirectionLabel2.getDrawable().setLevel(1);
			} else if (remoteState.getOffsetZ() == 14) {
				windDirectionLabel2.getDrawable().setLevel(2);
			} else if (remoteState.getOffsetZ() == 15) {
				windDirectionLabel2.getDrawable().setLevel(4);
			} else if (remoteState.getOffsetZ() == 16) {
				windDirectionLabel2.getDrawable().setLevel(5);
			} else if (remoteState.getOffsetZ() == 17) {
				windDirectionLabel2.getDrawable().setLevel(9);
			}

			// The scale is drawn as two digit images: 24 gives tens digit 2, so air_t_2, and units
			// digit 4, so air_t_4. The tens cases cover only 1 to 3, which fits the 16 to 30 range
			// that the temperature buttons keep. Any other tens digit leaves tempLabel1 as it was.
			int temperature = remoteState.getScale();

			switch (temperature / 10 % 10) {

			case 1:
				tempLabel1.setImageResource(R.drawable.air_t_1);
				break;
			case 2:
				tempLabel1.setImageResource(R.drawable.air_t_2);
				break;
			case 3:
				tempLabel1.setImageResource(R.drawable.air_t_3);
				break;

			}
			switch (temperature % 10) {

			case 0:
				tempLabel2.setImageResource(R.drawable.air_t_0);
				break;
			case 1:
				tempLabel2.setImageResource(R.drawable.air_t_1);
				break;
			case 2:
				tempLabel2.setImageResource(R.drawable.air_t_2);
				break;
			case 3:
				tempLabel2.setImageResource(R.drawable.air_t_3);
				break;
			case 4:
				tempLabel2.setImageResource(R.drawable.air_t_4);
				break;
			case 5:
				tempLabel2.setImageResource(R.drawable.air_t_5);
				break;
			case 6:
				tempLabel2.setImageResource(R.drawable.air_t_6);
				break;
			case 7:
				tempLabel2.setImageResource(R.drawable.air_t_7);
				break;
			case 8:
				tempLabel2.setImageResource(R.drawable.air_t_8);
				break;
			case 9:
				tempLabel2.setImageResource(R.drawable.air_t_9);
				break;

			}

			// Wind speed offsetX values 0 to 3 map to drawable levels. Auto, value 0, uses level
			// 4, not 0.
			if (remoteState.getOffsetX() == 0) {
				// 自动
				windSpeedLabel.getDrawable().setLevel(4);
			} else if (remoteState.getOffsetX() == 1) {
				// 低
				windSpeedLabel.getDrawable().setLevel(1);
			} else if (remoteState.getOffsetX() == 2) {
				// 中
				windSpeedLabel.getDrawable().setLevel(2);
			} else if (remoteState.getOffsetX() == 3) {
				// 高
				windSpeedLabel.getDrawable().setLevel(3);
			}
		}
	}
	
	private void initRemoteState() {
		// The default is built only while the field is null, so a recreated view keeps the state
		// this fragment instance already holds. The defaults are orientation 0, scale 24, mode 1
		// and all offsets 0.
		if (remoteState == null) {
			remoteState = new DisplayConfig();
			remoteState.setOrientation(0);
			remoteState.setScale(24);
			remoteState.setOffsetZ(0);
			remoteState.setOffsetY(0);
			remoteState.setOffsetX(0);
			remoteState.setMode(1);
			remoteState.setFlags(0);
		}
		if (device != null) {
			
			deviceKey = device.getName();
			// The picture URL field is parsed as hexadecimal, so "1A" gives 26. Any parse failure,
			// including null, leaves stateCode at -1.
			stateHex = device.getPictureUrl();

			try {
				stateCode = Integer.parseInt(stateHex, 16);
			} catch (Exception e) {

			}
				
			// Loading starts before bindViews runs, so the first drawing uses the defaults, not
			// values adjusted by LoadTask.
			loadRemoteData();
		}

	}
	
	private void sendRemoteState() {
		// The lookup uses the whole remoteState. When it returns null, FilterKeys builds a command
		// list from codeMap for the same state.
		KeyMapping remoteKeyMapping = RemoteCodes.getEntryForKey(keyMap, remoteState);
		if (remoteKeyMapping != null) {
			executeKeyMap(remoteKeyMapping);
		} else {
			List<KeyCommand> commandList = FilterKeys.collectRecords(codeMap, remoteState);
			sendCodeList(commandList);
		}
	}
	
	/**
	 * 电源模式的切换
	 * */
	private void updateButtonImages() {
		if (remoteState != null) {
			// Mode 1 uses the normal button images. Any other mode uses the _01 set, and onClick
			// ignores those six buttons unless mode is 1.
			if (remoteState.getMode() == 1) {
				tempDeleteButton.setImageResource(R.drawable.delete_btn);
				tempAddButton.setImageResource(R.drawable.add_btn);
				modelButton.setImageResource(R.drawable.model_42);
				volumeButton.setImageResource(R.drawable.air_volume_45);
				directionButton.setImageResource(R.drawable.wind_direction_48);
				swingButton.setImageResource(R.drawable.wind_swinging_45);
			} else {
				tempDeleteButton.setImageResource(R.drawable.delete_btn_01);
				tempAddButton.setImageResource(R.drawable.add_btn_01);
				modelButton.setImageResource(R.drawable.model_42_01);
				volumeButton.setImageResource(R.drawable.air_volume_45_01);
				directionButton.setImageResource(R.drawable.wind_direction_48_01);
				swingButton.setImageResource(R.drawable.wind_swinging_45_01);
			}
		}
	}
	
	private void loadRemoteData() {
		// Cancels any earlier load first, so at most one LoadTask writes the shared maps and lists
		// at a time.
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadTask();
		loadTask.execute();
	}
	
	private void uploadRemote() {
		// The progress dialog is shown before the task starts. UploadTask dismisses it in both
		// onTaskCancelled and onTaskFinished.
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(uploadTask);
		uploadTask = new UploadTask();
		uploadTask.execute();
	}
	
	private void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetReceiver();
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// The receiver is registered only while the fragment is attached to an activity.
		// ACTION_HEADSET_PLUG is a sticky broadcast, so the current plug state is delivered as
		// soon as registration happens.
		if (null != getActivity()) {
			getActivity().registerReceiver(headsetReceiver, headsetFilter);
		}
	}
	
	private void unregisterHeadsetReceiver() {
		if (null != getActivity() && null != headsetReceiver) {
			getActivity().unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
	}
	
	 public class HeadsetReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {

	            // Without a "state" extra nothing changes. State 0 sets defaultMode to 2. State 1
	            // shows a toast, sets defaultMode to 1 and raises the music volume.
	            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
	                if (intent.hasExtra("state")) {
	                    if (intent.getIntExtra("state", 0) == 0) {
	                    	RemoteConstants.defaultMode = 2;
	                    } else if (intent.getIntExtra("state", 0) == 1) {
	                    	MyApplication.getInstance().showToast(getResources().getString(R.string.audio_safe_title));
	                    	RemoteConstants.defaultMode = 1;
	                    	adjustVolumeForModel();
	                    }
	                }
	            }
	        }
	}
	
	private void adjustVolumeForModel(){
		// Needs an attached activity, because getActivity() is dereferenced directly.
		AudioManager audiomanage = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    	String model = android.os.Build.MODEL;
    	// The music stream is set to its maximum, or two steps below it for one hard-coded
    	// Build.MODEL value. Flag 0 shows no volume UI.
    	int volume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	if (model.equals("NX503A")) {
    		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, volume-2, 0);
		}else {
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}
	
	@Override
	public void onClick(View view) {

		
		// When there is no connection, no state changes and nothing is sent; only a toast appears.
		if (RemoteControlUtils.isConnected()) {

			switch (view.getId()) {
			
			case R.id.air_power:

				// 设置电源模式
				if (remoteState.getMode() == 1) {
					remoteState.setFlags(0);
					remoteState.setMode(0);
				} else {
					remoteState.setMode(1);
					remoteState.setFlags(1);
				}
				updateButtonImages();
				sendRemoteState();
				vibrator.vibrate(100);
				break;
			case R.id.air_temp_delete:

				// Works only while the power is on. The scale changes only in orientations 1 to 3,
				// but the state is still sent in other modes or at the limit, with flags left at
				// their previous value.
				if (remoteState.getMode() == 1) {
					// 设置温度的范围
					if (!(remoteState.getOrientation() == 1 || remoteState.getOrientation() == 2 || remoteState.getOrientation() == 3)) {
						// 只有模式1、2、3才调整温度
					} else {
						// At 16 nothing changes. Otherwise 17 becomes 16 and flags is set to 7.
						if (remoteState.getScale() == 16) {
						} else {
							remoteState.setFlags(7);
							remoteState.setScale(remoteState.getScale() - 1);
							updateIndicators(remoteState);
						}
					}
					sendRemoteState();
					vibrator.vibrate(100);
				}
				break;
			case R.id.air_temp_add:

				if (remoteState.getMode() == 1) {
					// 设置温度的范围
					if (!(remoteState.getOrientation() == 1 || remoteState.getOrientation() == 2 || remoteState.getOrientation() == 3)) {
						// 只有模式1、2、3才调整温度
					} else {
						// At 30 nothing changes. Otherwise 29 becomes 30 and flags is set to 6.
						if (remoteState.getScale() == 30) {

						} else {
							remoteState.setFlags(6);
							remoteState.setScale(remoteState.getScale() + 1);
							updateIndicators(remoteState);
						}
					}
					sendRemoteState();
					vibrator.vibrate(100);
				}
				break;
			case R.id.air_model:
				
				if (remoteState.getMode() == 1) {
					// 设置模式
					remoteState.setOrientation(FilterKeys.toSortOrder(remoteState.getOrientation()));
					remoteState.setFlags(2);

					updateIndicators(remoteState);
					updateTempLabels(remoteState);
					sendRemoteState();
					vibrator.vibrate(100);
				}
				break;
			case R.id.air_volume:

				if (remoteState.getMode() == 1) {
					// 设置风量
					remoteState.setFlags(3);
					// FilterKeys.toOtherSortOrder picks the next wind speed value, which
					// updateIndicators then draws.
					remoteState.setOffsetX(FilterKeys.toOtherSortOrder(remoteState.getOffsetX()));

					updateIndicators(remoteState);
					sendRemoteState();
					vibrator.vibrate(100);
				}
				break;

			case R.id.air_direction:

				if (remoteState.getMode() == 1) {

					// Steps through directionModes with wraparound: with three values, index 2
					// goes back to 0. When the list is empty, offsetY is unchanged but a direction
					// press with flags 4 is still sent.
					if (!(directionModes == null || directionModes.size() == 0)) {

						if (directionIndex == directionModes.size() - 1) {
							directionIndex = 0;
						} else {
							directionIndex = directionIndex + 1;
						}

						remoteState.setOffsetY(directionModes.get(directionIndex));
						updateIndicators(remoteState);
					}
				
					remoteState.setFlags(4);
					sendRemoteState();
					vibrator.vibrate(100);
				}
				break;
			case R.id.air_swing:

				if (remoteState.getMode() == 1) {
					// Steps through swingModes with wraparound and sets flags to 5. With no swing
					// values, a direction list containing 419 makes the press set offsetY to 19 as
					// a direction change with flags 4. Otherwise the state is resent with the
					// previous flags.
					if (!(swingModes == null || swingModes.size() == 0)) {

						if (swingIndex == swingModes.size() - 1) {
							swingIndex = 0;
						} else {
							swingIndex = swingIndex + 1;
						}
						remoteState.setOffsetZ(swingModes.get(swingIndex));
						updateIndicators(remoteState);
						remoteState.setFlags(5);

					} else if (!(directionModes == null || directionModes.size() == 0)) {
						if (directionModes.contains(419)) {

							remoteState.setOffsetY(19);
							updateIndicators(remoteState);
							remoteState.setFlags(4);
						}
					}

					sendRemoteState();

					vibrator.vibrate(100);
				}

				break;

			}

		} else {
			MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
		}

	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a RemoteDeviceInfo under "device". It is dereferenced
		// immediately afterwards.
		Bundle bundle = getArguments();
		device = (RemoteDeviceInfo)bundle.getSerializable("device");
		setHasOptionsMenu(true);
		// Only devices with port 3 listen for headset plugging. onDestroy uses the same check to
		// unregister.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_remote_air_new, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if (TextUtils.isEmpty(device.getIp())) {
		}
		// Must run before bindViews, which draws from remoteState and would otherwise read a null
		// state.
		initRemoteState();
		bindViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending load or upload through TaskUtils when the fragment is destroyed.
		if (null != uploadTask) {
			TaskUtils.cancelTask(uploadTask);
		}
		if (null != loadTask) {
			TaskUtils.cancelTask(loadTask);
		}
		if (device.getPort() == 3) {
			unregisterHeadsetReceiver();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_remote_save) {
			// The current state is joined into the device's model string, and the name is restored
			// from deviceKey before the upload.
			device.setModel(FilterKeys.joinRecordFields(remoteState));
			device.setName(deviceKey);
			uploadRemote();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_remote_save).setVisible(true);
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}	
	
	
	/**
	 * Runs on a background thread and writes codeMap, keyMap and both mode lists. It may also
	 * change offsetY and offsetZ of remoteState.
	 */
	private class LoadTask extends BaseAsyncTask<String, Void, Map<String, List<KeyCommand>>> {
		
		@Override
		protected Map<String, List<KeyCommand>> runInBackground(String... params) {
			try {
				codeMap = RemoteCodeParser.parseKeyCommands(device.getIp());

				codeMap = RemoteCodeParser.parseKeyCommands(device.getIp());
				
				keyMap = RemoteCodeParser.parseKeyMappings(device.getIconUrl());
				
				if (keyMap != null) {
					// Swing values come from the 500-series entries and direction values from the
					// 400-series entries, according to the RemoteCodes method names.
					List<Integer> swings = RemoteCodes.getCode500Values(keyMap);
					if (!(swings == null || swings.size() == 0)) {
						swingModes.addAll(swings);
					}

					List<Integer> direction = RemoteCodes.getCode400Values(keyMap);
					if (!(direction == null || direction.size() == 0)) {
						directionModes.addAll(direction);
					}
				}
				
				if (codeMap != null) {
					
					List<Integer> swings = FilterKeys.collectValuesA(codeMap);
					if (!(swings == null || swings.size() == 0)) {
						swingModes.addAll(swings);
					}

					List<Integer> direction = FilterKeys.collectValuesD(codeMap);
					if (!(direction == null || direction.size() == 0)) {
						directionModes.addAll(direction);
					}
					
					// If the current offsetY is in the list, the index points at it, so the next
					// press moves to the following value. Otherwise the first value is taken and
					// the index is left as it was. This alignment runs only when codeMap is
					// non-null.
					if(directionModes!=null && directionModes.size()>0){
						if(directionModes.contains(remoteState.getOffsetY())){
							directionIndex = directionModes.indexOf(remoteState.getOffsetY());
						}else{
							remoteState.setOffsetY(directionModes.get(0));
						}
					}
					
					if(swingModes!=null && swingModes.size()>0){
						if(swingModes.contains(remoteState.getOffsetZ())){
							swingIndex = swingModes.indexOf(remoteState.getOffsetZ());
						}else{
							remoteState.setOffsetZ(swingModes.get(0));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// onTaskFinished does not redraw, so values adjusted here appear on screen at the next
			// updateIndicators call.
			return codeMap;
		}
		
		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
		}
		
		@Override
		protected void onTaskFinished(Map<String, List<KeyCommand>> result) {
			super.onTaskFinished(result);
		}
	}
	private class UploadTask extends BaseAsyncTask<String, Void, ApiResponse> {

		@Override
		protected ApiResponse runInBackground(String... paramss) {
			InputStream inputStream = null;
			try {
				// Request fields: key is the MD5 of the account user name joined with the
				// password, type is fixed at 21, and id is the stored location parsed as an
				// integer, or 0 when the location is empty. A non-numeric location throws, is
				// caught here, and leaves inputStream null.
				JSONObject remoteJson = new JSONObject();
				remoteJson.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().userName + AccountManager.getInstance().getAccount().password));
				remoteJson.put("uid", AccountManager.getInstance().getUidString());
				remoteJson.put("type", 21);
				if(!TextUtils.isEmpty(device.getLocation())){
					remoteJson.put("id", Integer.valueOf(device.getLocation()));
				}else{
					remoteJson.put("id", 0);
				}
				remoteJson.put("mkey", device.getArea());
				remoteJson.put("KY", device.getRoom());
				remoteJson.put("mac", device.getVersion());
				remoteJson.put("tag", device.getMac());

				// The JSON text is passed to ApiUrls.buildUrl under "para" and opened with the
				// application's shared request parameters.
				inputStream = StreamUtils.openStream(ApiUrls.buildUrl("para", remoteJson.toString(), true),
						MyApplication.getInstance().getRequestParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiResponse apiResponse = ApiResponse.parse(StreamUtils.readString(inputStream));

			// On success the returned data becomes the device location, which the next save sends
			// back as "id". The same 21 used as type is stored as the cover URL.
			if (apiResponse.isSuccess() && apiResponse.data != null) {
				String location = apiResponse.data.toString();
				// 更新数据库
				if (device.getId() != null
						&& RemoteDeviceDao.queryId(getActivity().getContentResolver(), device.getId(),
								AccountManager.getInstance().getUidString()) != -1) {
					device.setLocation(location);
					device.setCoverUrl(String.valueOf(21));
					RemoteDeviceDao.update(getActivity().getContentResolver(), device, AccountManager.getInstance()
							.getUidString());
				} else {
					device.setLocation(location);
					device.setCoverUrl(String.valueOf(21));
					Uri u = RemoteDeviceDao.insert(getActivity().getContentResolver(), device);
					Logger.logDebug(TAG,"uri"+u);
					savedRemoteId = ContentUris.parseId(u);
					device.setId(savedRemoteId);

				}
				// On every success path this gives savedRemoteId the device's row id.
				savedRemoteId = device.getId();
			}
			return apiResponse;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResponse result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			// No navigation happens while no row id is known. Because the field persists, a failed
			// upload after an earlier success still opens the work page after the failure message.
			if (savedRemoteId != -1) {
				if (result.isSuccess()) {
					Logger.logDebug(TAG,"upload success");
				} else {
					MyApplication.getInstance().showMessage(getResources().getString(R.string.upload_failed));
				}
				Bundle budle = new Bundle();
				budle.putLong("Id", savedRemoteId);
				RemoteWorkPageActivity.start(getActivity(), budle);
			}

		}
	}
	

}
