/*
 * Runs an air-conditioner remote screen. It restores a DisplayConfig state from the device's model
 * field, changes that state as buttons are pressed, redraws indicator images from it and sends a
 * matching command. Creating the view starts RemoteLoadTask, which in the background parses key
 * commands from device.getIp() into codeMap and key mappings from device.getIconUrl() into keyMap,
 * then builds the direction and swing cycles. Each press goes through sendCurrentCommand, which
 * prefers a keyMap entry for the current state and otherwise falls back to records collected from
 * codeMap; the result runs on a new thread. The state is written back to the device and saved on
 * every pause.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.codec.DisplayConfig;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.codec.KeyCommand;
import com.jalrolor.app.remote.codec.KeyMapping;
import com.jalrolor.app.remote.codec.RemoteCodeParser;
import com.jalrolor.app.remote.codec.RemoteCodes;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.bx.model.AccountManager;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 空调遥控主页
 * 
 */
@SuppressLint("InlinedApi")
public class AIRRemoteFragmentNew extends BaseFragment implements View.OnClickListener {
	private static final String TAG = AIRRemoteFragmentNew.class.getSimpleName();
	private ImageView tempTensLabel;
	private ImageView tempOnesLabel;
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
	 * The single load task; restartLoadTask cancels the previous one before creating the next.
	 */
	private RemoteLoadTask loadTask;
	/**
	 * Both maps are assigned on the load task's thread and read on the UI thread by
	 * sendCurrentCommand; a press before the task assigns them sees null.
	 */
	private Map<String, KeyMapping> keyMap;
	private Map<String, List<KeyCommand>> codeMap;

	/**
	 * Copied from the device's name and picture URL in loadAirState; saveAirState writes
	 * deviceName back.
	 */
	String deviceName, hexCode;

	private Vibrator vibrator;
	private View rootView;

	int[] pulseTimings;

	/**
	 * The state the screen shows and sends. mode 1 means powered on. flags holds the last key
	 * pressed: 0 power off, 1 power on, 2 air_model, 3 air_volume, 4 air_direction, 5 air_swing, 6
	 * air_temp_add, 7 air_temp_delete.
	 */
	private DisplayConfig airState;
	/**
	 * Positions in swingModes and directionModes; each press advances one step and wraps to 0
	 * after the last entry.
	 */
	private int swingIndex;
	private int directionIndex;
	/**
	 * Filled by the load task, with keyMap values first and codeMap values after; appended to,
	 * never cleared.
	 */
	private List<Integer> swingModes = new ArrayList<Integer>();
	private List<Integer> directionModes = new ArrayList<Integer>();
	
	
	/**
	 * Parsed from hexCode in base 16; stays -1 if that parse fails.
	 */
	int numericCode = -1;
	
	
	private RemoteDeviceInfo device;
	/**
	 * Reads the device from the "device" argument; later methods dereference it, so the argument
	 * is required.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_remote_air_new, container, false);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		
		if(TextUtils.isEmpty(device.getIp())){
		}
		
		// loadAirState runs first because bindViews draws the indicators from airState.
		loadAirState();

		bindViews();

		return rootView;
	}
	/**
	 * With no stored record, the state defaults to mode 1 (on), orientation 1, scale 24, and all
	 * offsets and flags set to 0.
	 */
	private void loadAirState(){
		airState = FilterKeys.parseRecord(device.getModel());
		if (airState == null) {
			airState = new DisplayConfig();
			airState.setOrientation(1);
			airState.setScale(24);
			airState.setOffsetZ(0);
			airState.setOffsetY(0);
			airState.setOffsetX(0);
			airState.setMode(1);
			airState.setFlags(0);
		}
		if(device!=null){
			deviceName = device.getName();
			hexCode = device.getPictureUrl();
			try{
				// A null or non-hex picture URL throws here; the exception is swallowed, leaving
				// numericCode at -1.
				numericCode = Integer.parseInt(hexCode, 16);
			}catch(Exception e){
				
			}
			// The load task runs asynchronously, so views are bound and buttons may be pressed
			// before keyMap, codeMap and the mode lists are ready.
			restartLoadTask();
		}
	}

	private void bindViews() {
		tempTensLabel = (ImageView) rootView.findViewById(R.id.air_temp_libel_1);
		tempOnesLabel = (ImageView) rootView.findViewById(R.id.air_temp_libel_2);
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

		// Drawing happens only after every ImageView is found, because the update methods
		// dereference them.
		updateIndicators(airState);
		updateTempLabels(airState);
		updateButtonImages();
	}
	@Override
	public void onClick(View v) {
		// Without a connection only the toast shows, and the state is left as it was.
		if(!RemoteControlUtils.isConnected()){
			MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
			return;
		}
		switch (v.getId()) {
		case R.id.air_power:
			// Toggles power; the command is sent both when turning on (flags 1) and when turning
			// off (flags 0).
			if (airState.getMode() == 1) {
				airState.setFlags(0);
				airState.setMode(0);
			} else {
				airState.setMode(1);
				airState.setFlags(1);
			}
			updateButtonImages();
			sendCurrentCommand();
			vibrator.vibrate(100);
			break;
		case R.id.air_temp_delete:
			// Only while on. Example: scale 24 becomes 23 with flags 7. At 16, or in an
			// orientation other than 1 to 3, the command is still sent with the state and flags
			// unchanged.
			if (airState.getMode() == 1) {
				if (airState.getOrientation() == 1 || airState.getOrientation() == 2 || airState.getOrientation() == 3) {
					if (airState.getScale() != 16) {
						airState.setFlags(7);
						airState.setScale(airState.getScale() - 1);
						updateIndicators(airState);
					}
				}
				sendCurrentCommand();
				vibrator.vibrate(100);
			}
			break;
		case R.id.air_temp_add:
			if (airState.getMode() == 1) {
				if (airState.getOrientation() == 1 || airState.getOrientation() == 2 || airState.getOrientation() == 3) {
					// Upper bound 30; at the bound the unchanged command is resent.
					if (airState.getScale() != 30) {
						airState.setFlags(6);
						airState.setScale(airState.getScale() + 1);
						updateIndicators(airState);
					}
				}
				sendCurrentCommand();
				vibrator.vibrate(100);
			}
			break;
		case R.id.air_model:
			if (airState.getMode() == 1) {
				// FilterKeys picks the next orientation; the digit labels are redrawn because they
				// are hidden outside orientations 1 to 3.
				airState.setOrientation(FilterKeys.toSortOrder(airState.getOrientation()));
				airState.setFlags(2);
				updateIndicators(airState);
				updateTempLabels(airState);
				sendCurrentCommand();
				vibrator.vibrate(100);
			}
			break;
		case R.id.air_volume:
			if (airState.getMode() == 1) {
				airState.setFlags(3);
				airState.setOffsetX(FilterKeys.toOtherSortOrder(airState.getOffsetX()));
				updateIndicators(airState);
				sendCurrentCommand();
				vibrator.vibrate(100);
			}
			break;
		case R.id.air_direction:
			if (airState.getMode() == 1) {
				if (directionModes != null && directionModes.size() != 0) {
					// Wraps around: with three entries, index 2 goes back to 0. With no direction
					// values only flags change, and the command is resent.
					if (directionIndex == directionModes.size() - 1) {
						directionIndex = 0;
					} else {
						directionIndex = directionIndex + 1;
					}
					airState.setOffsetY(directionModes.get(directionIndex));
					updateIndicators(airState);
				}
				airState.setFlags(4);
				sendCurrentCommand();
				vibrator.vibrate(100);
			}

			break;
		case R.id.air_swing:
			if (airState.getMode() == 1) {
				// Cycles swingModes when it has entries. Otherwise, if directionModes contains
				// 419, the press sets offsetY to 19 with flags 4 instead. If neither applies, the
				// command is resent with the previous flags.
				if (swingModes != null && swingModes.size() != 0) {

					if (swingIndex == swingModes.size() - 1) {
						swingIndex = 0;
					} else {
						swingIndex = swingIndex + 1;
					}
					airState.setOffsetZ(swingModes.get(swingIndex));
					airState.setFlags(5);
					updateIndicators(airState);
				} else {
					if (directionModes != null && directionModes.size() != 0) {
						if (directionModes.contains(419)) {
							airState.setOffsetY(19);
							airState.setFlags(4);
							updateIndicators(airState);
						}
					}
				}
				sendCurrentCommand();
				vibrator.vibrate(100);
			}
			break;
		default:
			break;
		}

	}

	private void sendCurrentCommand() {
		// A keyMap entry for the whole state is used first; only when none matches are codeMap
		// records collected for it.
		KeyMapping mapping = RemoteCodes.getEntryForKey(keyMap, airState);
		if (mapping != null) {
			sendKey(mapping);
		} else {
			sendCodes(FilterKeys.collectRecords(codeMap, airState));
		}
	}
	private void sendKey(KeyMapping mapping) {
		if (mapping != null) {
			// Each press starts its own thread. The menu refresh casts the host activity to
			// RemoteWorkPageActivity, which it must be.
			new Thread(new DeviceCommandTask(AIRRemoteFragmentNew.this, mapping)).start();
			if(getActivity()!=null){
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
			}
		}
	}

	private void sendCodes(List<KeyCommand> commands) {
		// A null list sends nothing and skips the menu refresh.
		if (commands != null) {
			new Thread(new AirRemoteRefreshTask(AIRRemoteFragmentNew.this, commands)).start();
			if(getActivity()!=null){
				((RemoteWorkPageActivity)getActivity()).refreshMenuIcon();
			}
		}
	}

	
	
	
	private void restartLoadTask() {
		
			TaskUtils.cancelTask(loadTask);
		
		loadTask = new RemoteLoadTask();
		loadTask.execute();
	}
	private class RemoteLoadTask extends BaseAsyncTask<String, Void, Map<String, List<KeyCommand>>>{

		/**
		 * Runs off the UI thread and writes codeMap, keyMap, the mode lists, the indices and the
		 * airState offsets. Any exception is printed, and whatever was assigned before it stays;
		 * codeMap is returned as the result.
		 */
		@Override
		protected Map<String, List<KeyCommand>> runInBackground(String... params) {
			try {
				codeMap = RemoteCodeParser.parseKeyCommands(device.getIp());
				keyMap = RemoteCodeParser.parseKeyMappings(device.getIconUrl());
				if (keyMap != null) {

					List<Integer> ar0 = RemoteCodes.getCode500Values(keyMap);
					if (ar0 != null && ar0.size() != 0) {
						swingModes.addAll(ar0);
					}

					List<Integer> ar = RemoteCodes.getCode400Values(keyMap);
					if (ar != null && ar.size() != 0) {
						directionModes.addAll(ar);
					}
				}

				if(codeMap != null) {
					List<Integer> keysA = FilterKeys.collectValuesA(codeMap);
					if (keysA != null && keysA.size() != 0) {
						swingModes.addAll(keysA);
					}

					List<Integer> keysD = FilterKeys.collectValuesD(codeMap);
					if (keysD != null && keysD.size() != 0) {
						directionModes.addAll(keysD);
					}
					
					// Aligns the saved direction with the cycle. Example: with values [10, 11,
					// 12], offsetY 11 gives directionIndex 1, while offsetY 0 is replaced by 10
					// and the index stays 0. This step and the swing step run only when codeMap is
					// not null.
					if (directionModes != null && directionModes.size() > 0) {
						int code = airState.getOffsetY();
						if (directionModes.contains(code)) {
							directionIndex = directionModes.indexOf(code);
						} else {
							airState.setOffsetY(directionModes.get(0));
						}
					}
					if (swingModes != null && swingModes.size() > 0) {
						int code = airState.getOffsetZ();
						if (swingModes.contains(code)) {
							swingIndex = swingModes.indexOf(code);
						}else{
							airState.setOffsetZ(swingModes.get(0));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return codeMap;
		}
		@Override
		protected void onPrepare() {
			super.onPrepare();
		}
		/**
		 * Only calls super, so offsets changed in the background are not redrawn until the next
		 * updateIndicators call.
		 */
		@Override
		protected void onTaskFinished(Map<String, List<KeyCommand>> result) {
			super.onTaskFinished(result);
		}
	}
	
	
	
	
	
	/**
	 * Highlights one of five mode labels (its _2 image) by orientation 0 to 4, sets drawable
	 * levels from offsetY, offsetZ and offsetX, and shows scale as two digits. A value not listed
	 * leaves the previous image or level in place.
	 */
	private void updateIndicators(DisplayConfig record) {

		if (record != null) {

			if (record.getOrientation() == 0) {
				autoLabel.setImageResource(R.drawable.auto_2);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (record.getOrientation() == 1) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_2);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (record.getOrientation() == 3) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_2);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (record.getOrientation() == 2) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification2);
				airLabel.setImageResource(R.drawable.air_air_1);
			} else if (record.getOrientation() == 4) {
				autoLabel.setImageResource(R.drawable.auto_1);
				intelligenceLabel.setImageResource(R.drawable.intelligence_1);
				heatingLabel.setImageResource(R.drawable.heating_1);
				dehumidificationLabel.setImageResource(R.drawable.dehumidification1);
				airLabel.setImageResource(R.drawable.air_air_2);
			}
			// Levels are not in value order: 13 maps to 7, 14 to 4 and 17 to 8.
			if (record.getOffsetY() == 0) {
				windDirectionLabel1.getDrawable().setLevel(0);
			} else if (record.getOffsetY() == 10) {
				windDirectionLabel1.getDrawable().setLevel(1);
			} else if (record.getOffsetY() == 11) {
				windDirectionLabel1.getDrawable().setLevel(2);
			} else if (record.getOffsetY() == 12) {
				windDirectionLabel1.getDrawable().setLevel(3);
			} else if (record.getOffsetY() == 13) {
				windDirectionLabel1.getDrawable().setLevel(7);
			} else if (record.getOffsetY() == 14) {
				windDirectionLabel1.getDrawable().setLevel(4);
			} else if (record.getOffsetY() == 15) {
				windDirectionLabel1.getDrawable().setLevel(5);
			} else if (record.getOffsetY() == 16) {
				windDirectionLabel1.getDrawable().setLevel(6);
			} else if (record.getOffsetY() == 17) {
				windDirectionLabel1.getDrawable().setLevel(8);
			} else if (record.getOffsetY() == 18) {
				windDirectionLabel1.getDrawable().setLevel(9);
			} else if (record.getOffsetY() == 19) {
				windDirectionLabel1.getDrawable().setLevel(10);
			}
			// Swing uses its own mapping, e.g. 10 gives level 3 and 13 gives level 1.
			if (record.getOffsetZ() == 0) {
				windDirectionLabel2.getDrawable().setLevel(0);
			} else if (record.getOffsetZ() == 10) {
				windDirectionLabel2.getDrawable().setLevel(3);
			} else if (record.getOffsetZ() == 11) {
				windDirectionLabel2.getDrawable().setLevel(8);
			} else if (record.getOffsetZ() == 12) {
				windDirectionLabel2.getDrawable().setLevel(7);
			} else if (record.getOffsetZ() == 13) {
				windDirectionLabel2.getDrawable().setLevel(1);
			} else if (record.getOffsetZ() == 14) {
				windDirectionLabel2.getDrawable().setLevel(2);
			} else if (record.getOffsetZ() == 15) {
				windDirectionLabel2.getDrawable().setLevel(4);
			} else if (record.getOffsetZ() == 16) {
				windDirectionLabel2.getDrawable().setLevel(5);
			} else if (record.getOffsetZ() == 17) {
				windDirectionLabel2.getDrawable().setLevel(9);
			}
			//温度
			int b = record.getScale();
			// Example: scale 24 shows air_t_2 then air_t_4. Only tens digits 1 to 3 are drawn,
			// which covers the 16 to 30 range kept by the temperature buttons.
			switch ((b / 10) % 10) {
			case 1:
				tempTensLabel.setImageResource(R.drawable.air_t_1);
				break;
			case 2:
				tempTensLabel.setImageResource(R.drawable.air_t_2);
				break;
			case 3:
				tempTensLabel.setImageResource(R.drawable.air_t_3);
				break;
			default:
				break;
			}
			switch (b % 10) {
			case 0:
				tempOnesLabel.setImageResource(R.drawable.air_t_0);
				break;
			case 1:
				tempOnesLabel.setImageResource(R.drawable.air_t_1);
				break;
			case 2:
				tempOnesLabel.setImageResource(R.drawable.air_t_2);
				break;
			case 3:
				tempOnesLabel.setImageResource(R.drawable.air_t_3);
				break;
			case 4:
				tempOnesLabel.setImageResource(R.drawable.air_t_4);
				break;
			case 5:
				tempOnesLabel.setImageResource(R.drawable.air_t_5);
				break;
			case 6:
				tempOnesLabel.setImageResource(R.drawable.air_t_6);
				break;
			case 7:
				tempOnesLabel.setImageResource(R.drawable.air_t_7);
				break;
			case 8:
				tempOnesLabel.setImageResource(R.drawable.air_t_8);
				break;
			case 9:
				tempOnesLabel.setImageResource(R.drawable.air_t_9);
				break;

			default:
				break;
			}
			//风速
			if (record.getOffsetX() == 0) {
				windSpeedLabel.getDrawable().setLevel(4);
			} else if (record.getOffsetX() == 1) {
				windSpeedLabel.getDrawable().setLevel(1);
			} else if (record.getOffsetX() == 2) {
				windSpeedLabel.getDrawable().setLevel(2);
			} else if (record.getOffsetX() == 3) {
				windSpeedLabel.getDrawable().setLevel(3);
			}

		}

	}

	/**
	 * Shows the normal button images while on and the _01 images while off.
	 */
	private void updateButtonImages() {

		if (airState != null) {

			if (airState.getMode() == 1) {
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

	/**
	 * Temperature digits are visible only in orientations 1, 2 and 3, the same ones in which the
	 * temperature buttons change scale.
	 */
	private void updateTempLabels(DisplayConfig record) {

		if (record.getOrientation() == 1 || record.getOrientation() == 2 || record.getOrientation() == 3) {
			tempTensLabel.setVisibility(View.VISIBLE);
			tempOnesLabel.setVisibility(View.VISIBLE);
		} else {
			tempTensLabel.setVisibility(View.INVISIBLE);
			tempOnesLabel.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs after onPause has saved the state; it clears the state and cancels a load task that is
	 * still running.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.airState = null;
		this.deviceName = "";
		if(loadTask!=null){
			TaskUtils.cancelTask(loadTask);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saves on every pause, so the current state is stored before the fragment can be
		// destroyed.
		saveAirState();
	}
	
	private void saveAirState(){
		// airState is stored in the device's model field, where onCreate reads it, and saved under
		// the current account's uid.
		device.setModel(FilterKeys.joinRecordFields(airState));
		device.setName(deviceName);
		// getActivity() supplies the content resolver, so this must run while the fragment is
		// attached.
		RemoteDeviceDao.save(getActivity().getContentResolver(), device, AccountManager.getInstance().getUidString());
	}
}
