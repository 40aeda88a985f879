/*
 * Shows an air-conditioner remote panel and keeps its state in sync with a stored device record.
 * onCreate takes the device from the fragment arguments. onCreateView then runs loadState, which
 * rebuilds a DisplayConfig from the device's model string and starts a background task that parses
 * two code tables and fills the cycle lists. Only after that does initViews bind the buttons and
 * draw the state. Each click changes airState, redraws the indicator images and sends the matching
 * code on a new thread. onPause writes airState back through RemoteDeviceDao.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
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
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
public class AIRRemoteFragmentNew1 extends BaseFragment implements
		OnClickListener {
	private static final String TAG = AIRRemoteFragmentNew1.class.getSimpleName();
	private View rootView;
	/**
	 * Single mutable panel state: clicks change it, updateImages draws it, saveState serializes
	 * it, and the load task may rewrite its offsetY and offsetZ from a background thread.
	 */
	private DisplayConfig airState;

	private ImageView tempTensImage;
	private ImageView tempOnesImage;
	private ImageView windSpeedImage;
	private ImageView autoImage;
	private ImageView intelligenceImage;
	private ImageView heatingImage;
	private ImageView dehumidificationImage;
	private ImageView airImage;
	private ImageView windDirImage1;
	private ImageView windDirImage2;

	private ImageView powerButton, deleteButton, addButton;
	private ImageView modelButton, fenliangButton, fenxiangButton,
			baifenButton;

	/**
	 * Values cycled by the percent button, appended from both parsed tables; nothing removes
	 * duplicates, so a value present in both appears twice.
	 */
	private List<Integer> percentList = new ArrayList<Integer>();
	/**
	 * Values cycled by the direction button, filled the same way as percentList but from the other
	 * getter pair.
	 */
	private List<Integer> windDirList = new ArrayList<Integer>();

	/**
	 * Parsed from device.getIconUrl() and null until the load task assigns it; sendCurrentCode
	 * looks here first for a single mapping.
	 */
	private Map<String, KeyMapping> remoteCodes;
	/**
	 * Parsed from device.getIp(); it is the fallback source of command lists in sendCurrentCode.
	 */
	private Map<String, List<KeyCommand>> codeLists;

	private RemoteDeviceInfo device;
	/**
	 * Copied from the device name in loadState and written back unchanged by saveState.
	 */
	String remoteId;
	String hexString;
	/**
	 * Position of the current offsetZ in percentList; it stays 0 unless the load task finds the
	 * saved value in the list.
	 */
	private int percentIndex;
	/**
	 * Position of the current offsetY in windDirList, restored by the load task in the same way.
	 */
	private int windDirIndex;
	private Vibrator vibrator;
	private LoadDeviceDataTask loadTask;

	/**
	 * Must run after loadState, because the last two calls draw airState and updateTempVisibility
	 * reads it without a null check.
	 */
	private void initViews() {
		tempTensImage = (ImageView) rootView
				.findViewById(R.id.air_temp_libel_1);
		tempOnesImage = (ImageView) rootView
				.findViewById(R.id.air_temp_libel_2);
		windSpeedImage = (ImageView) rootView
				.findViewById(R.id.air_wind_speed_libel);
		autoImage = (ImageView) rootView.findViewById(R.id.air_auto_libel);
		intelligenceImage = (ImageView) rootView
				.findViewById(R.id.air_intelligence_libel);
		heatingImage = (ImageView) rootView.findViewById(R.id.air_heating_libel);
		dehumidificationImage = (ImageView) rootView
				.findViewById(R.id.air_dehumidification_libel);
		airImage = (ImageView) rootView.findViewById(R.id.air_air_air_libel);
		windDirImage1 = (ImageView) rootView
				.findViewById(R.id.air_wind_direction_libel_01);
		windDirImage2 = (ImageView) rootView
				.findViewById(R.id.air_wind_direction_libel_02);

		powerButton = (ImageView) rootView.findViewById(R.id.power);
		powerButton.setOnClickListener(this);
		deleteButton = (ImageView) rootView.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		addButton = (ImageView) rootView.findViewById(R.id.add);
		addButton.setOnClickListener(this);
		modelButton = (ImageView) rootView.findViewById(R.id.model);
		modelButton.setOnClickListener(this);
		fenliangButton = (ImageView) rootView.findViewById(R.id.fenliang);
		fenliangButton.setOnClickListener(this);
		fenxiangButton = (ImageView) rootView.findViewById(R.id.fenxiang);
		fenxiangButton.setOnClickListener(this);
		baifenButton = (ImageView) rootView.findViewById(R.id.baifen);
		baifenButton.setOnClickListener(this);

		updateImages(airState);
		updateTempVisibility(airState);
	}

	/**
	 * A null mapping sends nothing. Otherwise each press starts its own thread, so rapid presses
	 * can send concurrently, and the host activity must be a RemoteWorkPageActivity or the cast
	 * fails.
	 */
	private void sendCode(KeyMapping keyMapping) {
		if (keyMapping != null) {
			new Thread(new AIRRemoteSendKeyTask(AIRRemoteFragmentNew1.this, keyMapping)).start();
			if (getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
			}
		}
	}

	/**
	 * Same thread-per-send pattern as sendCode, for a list of commands; a null list is ignored.
	 */
	private void sendCodeList(List<KeyCommand> list) {
		if (list != null) {
			new Thread(new AIRRemoteSendTask(AIRRemoteFragmentNew1.this, list)).start();
			if (getActivity() != null) {
				((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();
			}
		}
	}

	/**
	 * Restores the saved state from the device's model string; when parsing yields null, a default
	 * state is built instead.
	 */
	private void loadState() {
		airState = FilterKeys.parseRecord(device.getModel());
		if (airState == null) {
			// Defaults: orientation 1 highlights the intelligence image and shows the temperature
			// digits, scale 24 draws "2" and "4", and mode 1 means powered on, so the other
			// buttons work at once.
			airState = new DisplayConfig();
			// set the default settings for the air conditioner
			airState.setOrientation(1);
			airState.setScale(24);
			airState.setOffsetZ(0);
			airState.setOffsetY(0);
			airState.setOffsetX(0);
			airState.setMode(1);
			airState.setFlags(0);
		}

		if (device != null) {
			remoteId = device.getName();
			hexString = device.getPictureUrl();
			try {
				// parsedHex keeps -1 when hexString is not valid hexadecimal, because any parse
				// exception is swallowed.
				parsedHex = Integer.parseInt(hexString, 16);
			} catch (Exception e) {
				// keep the default value
			}

			// Started only after airState is assigned, because the task reads and may overwrite
			// its offsetY and offsetZ.
			startLoadTask();
		}
	}

	/**
	 * A null state draws nothing. Each field value is mapped to an image or drawable level, and
	 * any value not listed leaves that image as it was.
	 */
	private void updateImages(DisplayConfig state) {
		if (state != null) {
			// Highlight the image of the current mode
			if(state.getOrientation() == 0){
				autoImage.setImageResource(R.drawable.x_auto_1);
				intelligenceImage.setImageResource(R.drawable.x_intelligence);
				heatingImage.setImageResource(R.drawable.x_heating);
				dehumidificationImage.setImageResource(R.drawable.x_dehumidification);
				airImage.setImageResource(R.drawable.x_air_air);
			}else if(state.getOrientation() == 1){
				autoImage.setImageResource(R.drawable.x_auto);
				intelligenceImage.setImageResource(R.drawable.x_intelligence_1);
				heatingImage.setImageResource(R.drawable.x_heating);
				dehumidificationImage.setImageResource(R.drawable.x_dehumidification);
				airImage.setImageResource(R.drawable.x_air_air);
			}else if(state.getOrientation() == 3){
				autoImage.setImageResource(R.drawable.x_auto);
				intelligenceImage.setImageResource(R.drawable.x_intelligence);
				heatingImage.setImageResource(R.drawable.x_heating_1);
				dehumidificationImage.setImageResource(R.drawable.x_dehumidification);
				airImage.setImageResource(R.drawable.x_air_air);
			}else if(state.getOrientation() == 2){
				autoImage.setImageResource(R.drawable.x_auto);
				intelligenceImage.setImageResource(R.drawable.x_intelligence);
				heatingImage.setImageResource(R.drawable.x_heating);
				dehumidificationImage.setImageResource(R.drawable.x_dehumidification_1);
				airImage.setImageResource(R.drawable.x_air_air);
			}else if(state.getOrientation() == 4){
				autoImage.setImageResource(R.drawable.x_auto);
				intelligenceImage.setImageResource(R.drawable.x_intelligence);
				heatingImage.setImageResource(R.drawable.x_heating);
				dehumidificationImage.setImageResource(R.drawable.x_dehumidification);
				airImage.setImageResource(R.drawable.x_air_air_1);
			}
			

			// Point the first picture of the air direction
			if (state.getOffsetY() == 0) {
				windDirImage1.getDrawable().setLevel(0);
			} else if (state.getOffsetY() == 10) {
				windDirImage1.getDrawable().setLevel(1);
			} else if (state.getOffsetY() == 11) {
				windDirImage1.getDrawable().setLevel(2);
			} else if (state.getOffsetY() == 12) {
				windDirImage1.getDrawable().setLevel(3);
			} else if (state.getOffsetY() == 13) {
				windDirImage1.getDrawable().setLevel(7);
			} else if (state.getOffsetY() == 14) {
				windDirImage1.getDrawable().setLevel(4);
			} else if (state.getOffsetY() == 15) {
				windDirImage1.getDrawable().setLevel(5);
			} else if (state.getOffsetY() == 16) {
				windDirImage1.getDrawable().setLevel(6);
			} else if (state.getOffsetY() == 17) {
				windDirImage1.getDrawable().setLevel(8);
			} else if (state.getOffsetY() == 18) {
				windDirImage1.getDrawable().setLevel(9);
			} else if (state.getOffsetY() == 19) {
				windDirImage1.getDrawable().setLevel(10);
			}

			// Point the second picture of the air direction
			if (state.getOffsetZ() == 0) {
				windDirImage2.getDrawable().setLevel(0);
			} else if (state.getOffsetZ() == 10) {
				windDirImage2.getDrawable().setLevel(3);
			} else if (state.getOffsetZ() == 11) {
				windDirImage2.getDrawable().setLevel(8);
			} else if (state.getOffsetZ() == 12) {
				windDirImage2.getDrawable().setLevel(7);
			} else if (state.getOffsetZ() == 13) {
				windDirImage2.getDrawable().setLevel(1);
			} else if (state.getOffsetZ() == 14) {
				windDirImage2.getDrawable().setLevel(2);
			} else if (state.getOffsetZ() == 15) {
				windDirImage2.getDrawable().setLevel(4);
			} else if (state.getOffsetZ() == 16) {
				windDirImage2.getDrawable().setLevel(5);
			} else if (state.getOffsetZ() == 17) {
				windDirImage2.getDrawable().setLevel(9);
			}

			// Temperature settings, different temperatures determine point
			// different numeric images
			int scaleValue = state.getScale();
			// Tens digit: a scale of 24 gives 24 / 10 % 10 = 2, which draws air_t_2. A tens digit
			// of 0 leaves the previous image in place.
			switch (scaleValue / 10 % 10) {
			case 0:

				break;
			case 1:
				// 1
				tempTensImage.setImageResource(R.drawable.air_t_1);
				break;

			case 2:
				// 2
				tempTensImage.setImageResource(R.drawable.air_t_2);
				break;

			case 3:
				// 3
				tempTensImage.setImageResource(R.drawable.air_t_3);
				break;

			}

			// Unit temperature settings, different temperatures determine
			// points different numeric images
			switch (scaleValue % 10) {
			case 0:
				// 0
				tempOnesImage.setImageResource(R.drawable.air_t_0);
				break;

			case 1:
				// 1
				tempOnesImage.setImageResource(R.drawable.air_t_1);
				break;

			case 2:
				// 2
				tempOnesImage.setImageResource(R.drawable.air_t_2);
				break;

			case 3:
				// 3
				tempOnesImage.setImageResource(R.drawable.air_t_3);
				break;

			case 4:
				// 4
				tempOnesImage.setImageResource(R.drawable.air_t_4);
				break;

			case 5:
				// 5
				tempOnesImage.setImageResource(R.drawable.air_t_5);
				break;

			case 6:
				// 6
				tempOnesImage.setImageResource(R.drawable.air_t_6);
				break;

			case 7:
				// 7
				tempOnesImage.setImageResource(R.drawable.air_t_7);
				break;

			case 8:
				// 8
				tempOnesImage.setImageResource(R.drawable.air_t_8);
				break;

			case 9:
				// 9
				tempOnesImage.setImageResource(R.drawable.air_t_9);
				break;

			}

			// Set the wind speed level
			if (state.getOffsetX() == 0) {
				windSpeedImage.getDrawable().setLevel(4);
			} else if (state.getOffsetX() == 1) {
				windSpeedImage.getDrawable().setLevel(1);
			} else if (state.getOffsetX() == 2) {
				windSpeedImage.getDrawable().setLevel(2);
			} else if (state.getOffsetX() == 3) {
				windSpeedImage.getDrawable().setLevel(3);
			}
		}
	}

	/**
	 * The temperature digits are visible only in orientations 1, 2 and 3, the same set in which
	 * add and delete change the scale.
	 */
	private void updateTempVisibility(DisplayConfig state) {
		int orientation = state.getOrientation();
		if (orientation == 1 || orientation == 2 || orientation == 3) {
			tempTensImage.setVisibility(View.VISIBLE);
			tempOnesImage.setVisibility(View.VISIBLE);
		} else {
			tempTensImage.setVisibility(View.INVISIBLE);
			tempOnesImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A single mapping for the whole state wins. Otherwise a command list is collected from
	 * codeLists, and if both lookups give null nothing is sent.
	 */
	private void sendCurrentCode() {
		KeyMapping code = RemoteCodes.getEntryForKey(remoteCodes, airState);
		if (code != null) {
			sendCode(code);
		} else {
			List<KeyCommand> list = FilterKeys.collectRecords(codeLists, airState);
			sendCodeList(list);
		}
	}

	/**
	 * Cancels any earlier task first, so two loads never append to the cycle lists at the same
	 * time.
	 */
	private void startLoadTask() {
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadDeviceDataTask();
		loadTask.execute();
	}

	
	
	private class LoadDeviceDataTask extends BaseAsyncTask<String, Void, Map<String, List<KeyCommand>>> {

		@Override
		protected Map<String, List<KeyCommand>> runInBackground(String... params) {
			// Parses both tables from device fields, then appends their value lists to percentList
			// and windDirList, so values from remoteCodes come before those from codeLists.
			try {
				codeLists = RemoteCodeParser.parseKeyCommands(device.getIp());
				remoteCodes = RemoteCodeParser.parseKeyMappings(device.getIconUrl());
				if (remoteCodes != null) {
					List<Integer> list = RemoteCodes.getCode500Values(remoteCodes);
					if (list != null && list.size() != 0)
						percentList.addAll(list);

					List<Integer> list1 = RemoteCodes.getCode400Values(remoteCodes);
					if (list1 != null && list1.size() != 0)
						windDirList.addAll(list1);
				}
				if (codeLists != null) {
					List<Integer> list = FilterKeys.collectValuesA(codeLists);
					if (list != null && list.size() != 0)
						percentList.addAll(list);

					List<Integer> list1 = FilterKeys.collectValuesD(codeLists);
					if (list1 != null && list1.size() != 0)
						windDirList.addAll(list1);

					// Restore the index of the saved wind direction

					if (windDirList != null && windDirList.size() > 0) {
						// If the saved direction is in the list, its position becomes the cycle
						// index. Otherwise the first collected direction replaces the saved one.
						if (windDirList.contains(airState.getOffsetY())) {
							windDirIndex = windDirList.indexOf(airState.getOffsetY());
						} else {
							airState.setOffsetY(windDirList.get(0));
						}
					}

					// Restore the index of the saved percent value

					if (percentList != null && percentList.size() > 0) {
						if (percentList.contains(airState.getOffsetZ())) {
							percentIndex = percentList.indexOf(airState.getOffsetZ());
						} else {
							airState.setOffsetZ(percentList.get(0));
						}
					}

				}
			} catch (Exception e) {
				// Any parse failure is only printed; fields and lists assigned before the failure
				// are kept.
				e.printStackTrace();
			}
			// The result is handed to onTaskFinished, which does no more than the base class; the
			// fields above are what the rest of the fragment reads.
			return codeLists;
		}

		@Override
		protected void onPrepare() {
			super.onPrepare();
		}

		@Override
		protected void onTaskFinished(Map<String, List<KeyCommand>> result) {
			super.onTaskFinished(result);
		}
	}

	private void saveState() {
		// Serializes the whole state into the model string and saves it under the current account
		// uid; getActivity() must be non-null here.
		device.setModel(FilterKeys.joinRecordFields(airState));
		device.setName(remoteId);
		RemoteDeviceDao.save(getActivity().getContentResolver(), device, AccountManager.getInstance()
				.getUidString());
	}

	@Override
	public void onClick(View v) {
		// When not connected, only a toast is shown and airState stays unchanged. Each branch
		// stores a flag code for the button pressed: power 0/1, mode 2, fan 3, direction 4,
		// percent 5, add 6, delete 7.
		if (RemoteControlUtils.isConnected()) {
			switch (v.getId()) {
			case R.id.power:
				// Toggles mode between 1 and 0; flags become 0 when switching off and 1 when
				// switching on. The images are not redrawn here.
				if (airState.getMode() == 1) {
					airState.setFlags(0);
					airState.setMode(0);
				} else {
					airState.setMode(1);
					airState.setFlags(1);
				}
				sendCurrentCode();
				vibrator.vibrate(100);
				break;

			case R.id.add:
				// Only when powered on. In orientations 1 to 3 the scale rises by one up to 30,
				// for example 29 becomes 30 and draws "3" and "0". At 30, or in another
				// orientation, the code is still sent but with the previous flags.
				if (airState.getMode() == 1) {
					if ((airState.getOrientation() == 1
							|| airState.getOrientation() == 2 || airState
							.getOrientation() == 3) && airState.getScale() != 30) {
						airState.setFlags(6);
						airState.setScale(airState.getScale() + 1);
						updateImages(airState);
					}
					sendCurrentCode();
					vibrator.vibrate(100);
				}
				break;
			case R.id.delete:
				// Mirror of add, with a lower bound of 16 and flag 7.
				if (airState.getMode() == 1) {
					if ((airState.getOrientation() == 1
							|| airState.getOrientation() == 2 || airState
							.getOrientation() == 3) && airState.getScale() != 16) {
						airState.setFlags(7);
						airState.setScale(airState.getScale() - 1);
						updateImages(airState);
					}
					sendCurrentCode();
					vibrator.vibrate(100);
				}
				break;

			case R.id.model:
				if (airState.getMode() == 1) {
					// toSortOrder supplies the next orientation; digit visibility is refreshed
					// because the new mode may hide or show the temperature.
					airState.setOrientation(FilterKeys.toSortOrder(airState
							.getOrientation()));
					airState.setFlags(2);
					updateImages(airState);
					updateTempVisibility(airState);
					sendCurrentCode();
					vibrator.vibrate(100);
				}
				break;

			case R.id.fenliang:
				if (airState.getMode() == 1) {
					airState.setFlags(3);
					// toOtherSortOrder supplies the next fan speed from the current one.
					airState.setOffsetX(FilterKeys.toOtherSortOrder(airState
							.getOffsetX()));
					updateImages(airState);
					sendCurrentCode();
					vibrator.vibrate(100);
				}
				break;

			case R.id.fenxiang:
				if (airState.getMode() == 1) {
					int offset;
					// Advances windDirIndex with wraparound. With an empty list the direction is
					// unchanged, but the code is still sent with flag 4.
					if (windDirList != null && windDirList.size() != 0) {
						if (windDirIndex == windDirList.size() - 1)
							windDirIndex = 0;
						else
							windDirIndex++;
						offset = windDirList.get(windDirIndex);
						airState.setOffsetY(offset);
						updateImages(airState);
					}
					airState.setFlags(4);
					sendCurrentCode();
					vibrator.vibrate(100);
				}
				break;

			case R.id.baifen:
				if (airState.getMode() == 1) {
					int percent;
					// Cycles offsetZ the same way as direction, with flag 5.
					if (percentList != null && percentList.size() != 0) {
						if (percentIndex == percentList.size() - 1)
							percentIndex = 0;
						else
							percentIndex++;
						percent = percentList.get(percentIndex);
						airState.setOffsetZ(percent);
						airState.setFlags(5);
						updateImages(airState);
					} else if (windDirList != null && windDirList.size() != 0 && windDirList.contains(419)) {
						airState.setOffsetY(19);
						airState.setFlags(4);
						updateImages(airState);
					}
					sendCurrentCode();
					vibrator.vibrate(100);
				}
				break;
			default:
				break;
			}
		} else {
			MyApplication.getInstance().showToast(
					getResources().getString(R.string.com_isnot_connecte));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry a RemoteDeviceInfo under "device"; every later method reads
		// this field.
		device = (RemoteDeviceInfo) getArguments().getSerializable("device");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// loadState must precede initViews so airState exists before the first draw.
		rootView = inflater
				.inflate(R.layout.x_remote_air_new, container, false);
		// Kept for onClick, which vibrates 100 ms after each send.
		vibrator = (Vibrator) getActivity().getSystemService(
				Activity.VIBRATOR_SERVICE);
		
		if (TextUtils.isEmpty(device.getIp())) {
		}
		loadState();
		initViews();
		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a load still running so it no longer writes into this fragment's fields.
		if (loadTask != null)
			TaskUtils.cancelTask(loadTask);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves on every pause, so the state persists even if the fragment is never resumed.
		saveState();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	int[] tempArray;
	/**
	 * Starts at -1 and is replaced only when loadState parses the picture URL as hexadecimal.
	 */
	int parsedHex = -1;
}
