/*
 * Guides the user through matching a universal-remote code for a device. A list of candidate codes
 * is loaded from a cached account file or fetched from the server, then narrowed one step at a
 * time. At each step the remaining candidates are grouped by the value they hold for one key, and
 * the key comes from a per-type pose sequence; a fragment lists those groups and the user's pick
 * narrows the list. Next moves forward and Prev restores the snapshot saved for the earlier step.
 * When one candidate is left or the sequence runs out, the first remaining candidate is written
 * into the device, recorded on the server, stored through RemoteDeviceDao and opened in the work
 * page.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteConstants;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.cache.RemoteCodeCache;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.xysecuritylibrary.SecurityUtilsNativeInterface;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the step-by-step code match; stepIndex, searchIndex, currentCodes, codeGroups and the
 * three per-step lists are state that every step handler reads and rewrites.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak", "ClickableViewAccessibility" })
public class MatchRemoteWANNENGActivity extends BaseActionbarActivity implements
		View.OnClickListener{

	// Device being matched, read from the launch extras; the chosen code is written into its
	// fields before upload.
	private RemoteDeviceInfo device;
	private TextView titleView;
	private TextView prevButton;
	private TextView nextButton;
	private MatchWANNENGFragment matchFragment;
	private FetchCodesTask fetchTask;
	private LoadCodeFileTask loadTask;

	private ContentResolver resolver;
	private Bundle intentExtras;

	// Row id of the stored device, -1 until a successful server response stores it; the work page
	// is opened only when it is set.
	private Long deviceRowId = -1L;
	// Selection restored by Prev, passed to the fragment as "mpose" and used to pick the key from
	// the joined key list.
	public static int currentPose = -1;

	private AlertDialog notFoundDialog;

	// Per-step selection, -1 until the user picks a group; Next refuses to advance while the
	// current slot is -1.
	private List<Integer> poseList = new ArrayList<Integer>();
	// Pose shown at each step, so Prev can rebuild that step's grouping.
	private List<Integer> indexList = new ArrayList<Integer>();

	// Candidates still in play; each Next narrows it to the group of the chosen key.
	private List<RemoteCodec> currentCodes;
	// currentCodes grouped by the value at the current pose; its key set is what the fragment
	// lists.
	private Map<String, List<RemoteCodec>> codeGroups;
	// Key chosen at the current step; Next keeps only codeGroups.get(currentKey).
	public static String currentKey;
	// Pose of the current step; onCreate gives it a per-type start value and the step handlers
	// overwrite it with poses from the sequence.
	private int currentCode;
	private UploadRecordTask uploadTask;

	// Normal pose sequences, used when isPriorityPower is false; the number at the end of each
	// name is the device type that poseForStep picks it for.
	private final int[] normalSequence5 = { 9, 37, 5, 41, 39, 43, 45,
			13, 3, 15, 33 };
	private final int[] normalSequence1 = { 39, 21, 31, 25, 27, 29 };
	private final int[] normalSequence7 = { 7, 17, 45, 13, 15, 3 };
	private final int[] normalSequence4 = { 17, 19, 23, 25, 13, 35, 3,
			5 };

	private final int[] normalSequence2 = { 9, 35, 19, 23, 25, 21, 37,
			3 };

	private final int[] normalSequence3 = { 39, 41, 5, 1 };
	
	// 优先电源键顺序
	private final int[] prioritySequence5 = { 11, 9, 37, 5, 41, 39,
			43, 45, 13, 3, 15, 33 };
	// Each priority array is the normal one with one pose moved first: 1 for types 1, 2 and 7, and
	// 11 for types 4 and 5; type 3 moves its last pose, 1, to the front.
	private final int[] prioritySequence1 = { 1, 39, 21, 31, 25, 27,
			29 };
	private final int[] prioritySequence7 = { 1, 7, 17, 45, 13, 15,
			3 };

	private final int[] prioritySequence4 = { 11, 17, 19, 23, 25, 13,
			35, 3, 5 };
	private final int[] prioritySequence2 = { 1, 9, 35, 19, 23, 25,
			21, 37, 3 };

	private final int[] prioritySequence3 = { 1, 39, 41, 5 };
	// Index of the current step into poseList, indexList and matchLists.
	private int stepIndex;
	// Next position in the pose sequence to try; every pose taken from the sequence advances it by
	// one.
	private int searchIndex;
	// Read from the launch extras; selects the priority arrays in poseForStep.
	private boolean isPriorityPower = false;

	// Handed to applyModeWithContext when the device state is refreshed.
	private Handler matchHandler = new MatchHandler(this);

	// Snapshot of the candidate list at the start of each step, which Prev restores.
	public List<List<RemoteCodec>> matchLists = new ArrayList<List<RemoteCodec>>();

	private Animation shakeAnimation = null;

	// Created only when the emitter is not ready.
	private HeadsetReceiver headsetReceiver;

	// Keys each code by its trimmed message, then "&", then the trimmed value stored in its data
	// under the column the pose selects. The column is keyTableFor(type)[(position-1)/2], so pose
	// 9 reads index 4 and pose 1 reads index 0. A pose of -1 would give index -1 and throw. A
	// missing column gives null, which the concatenation turns into text such as "msg&null". Codes
	// that share a key stay together in input order. A result with one entry means the pose cannot
	// tell the candidates apart.
	private Map<String, List<RemoteCodec>> groupCodesByKey(List<RemoteCodec> matchCodes2, int position) throws JSONException {
		Map<String, List<RemoteCodec>> remoteCodeMap = new HashMap<String, List<RemoteCodec>>();
		for (RemoteCodec input : matchCodes2) {
			RemoteCodec.parseJsonMapOrEmpty(RemoteCodec.stripKeys(input.getDtStr(),
                    device.getType()));

			Map<String, String> jo =
                    RemoteCodec.parseJsonMapOrEmpty(input.getDtStr());
			// key columns are indexed by (pose - 1) / 2
			String strCol = RemoteCodec.keyTableFor(device.getType())[(position-1)/2];
			String value = (String) jo.get(strCol);
			if (!TextUtils.isEmpty(value)) {
				value = value.trim();
			}

			String key =
                    input.getMessage().trim()
                    + "&"
                    + value;

			// The first code seen with a key opens that key's group.
			if (remoteCodeMap.get(key) == null){
				remoteCodeMap.put(key, new ArrayList<RemoteCodec>());
			}
    		remoteCodeMap.get(key).add(input);
			remoteCodeMap.put(key,remoteCodeMap.get(key));
		}
		return remoteCodeMap;
	}

	
	// Extras from the bundle are copied onto the intent; with a null bundle the activity starts
	// with no extras.
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MatchRemoteWANNENGActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	// Picks the priority or normal array for the device type and returns the element at step. It
	// returns -1 for step -1, for a step at or past the end of the array, and for any type other
	// than 1, 2, 3, 4, 5 or 7. Callers treat -1 as the sequence being used up. Example: type 3
	// with isPriorityPower false gives 39, 41, 5 and 1 for steps 0 to 3, and -1 for step 4.
	private int poseForStep(int step) {
		int pose = -1;
		if (step != -1){
			if (isPriorityPower) {
				switch (device.getType()) {
					case 1:
						pose = step < prioritySequence1.length ? prioritySequence1[step] : -1;
						break;
					case 5:
						pose = step < prioritySequence5.length ? prioritySequence5[step] : -1;
						break;
					case 7:
						pose = step < prioritySequence7.length ? prioritySequence7[step] : -1;
						break;
					case 4:
						pose = step < prioritySequence4.length ? prioritySequence4[step] : -1;
						break;
					case 2:
						pose = step < prioritySequence2.length ? prioritySequence2[step] : -1;
						break;
					case 3:
						pose = step < prioritySequence3.length ? prioritySequence3[step] : -1;
						break;
				}
			} else {
				switch (device.getType()) {
					case 1:
						pose = step < normalSequence1.length ? normalSequence1[step] : -1;
						break;
					case 5:
						pose = step < normalSequence5.length ? normalSequence5[step] : -1;
						break;
					case 7:
						pose = step < normalSequence7.length ? normalSequence7[step] : -1;
						break;
					case 4:
						pose = step < normalSequence4.length ? normalSequence4[step] : -1;
						break;
					case 2:
						pose = step < normalSequence2.length ? normalSequence2[step] : -1;
						break;
					case 3:
						pose = step < normalSequence3.length ? normalSequence3[step] : -1;
						break;
				}
			}
		}
		return pose;
	}
	
	// Scans the active sequence until poseForStep returns -1 and gives the step that holds pose,
	// or -1. Example: type 3, normal order, pose 5 gives 2. A pose of -1 is never found, because
	// the scan stops there.
	private int sequencePositionOf(int pose) {
		for (int i = 0; poseForStep(i) != -1; i++) {
			if (poseForStep(i) == pose) {
				return i;
			}
		}
		return -1;
	}

	// The title uses the first comma-separated part of the address, then of the MAC, and falls
	// back to the default label.
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		if (!TextUtils.isEmpty(device.getAddress())) {
			titleView.setText(device.getAddress().split(",")[0]);
		} else if (!TextUtils.isEmpty(device.getMac())) {
			titleView.setText(device.getMac().split(",")[0]);
		} else {
			titleView.setText(getResources().getString(
					R.string.defiul_device_label));
		}

		nextButton = (TextView) findViewById(R.id.next_match_button_2);
		nextButton.setOnClickListener(this);
		
		// The button with the _1 id acts as Prev in onClick, and the _2 id acts as Next.
		prevButton = (TextView) findViewById(R.id.next_match_button_1);
		prevButton.setOnClickListener(this);
	}

	// Saves a copy of currentCodes as the snapshot for stepIndex. It then takes the pose at
	// searchIndex and advances searchIndex, groups the candidates by that pose, and records the
	// pose in indexList. Last, it adds a fragment that lists the group keys with no preselection
	// (mpose 0). It does not skip a pose that yields a single group, which the Next handler does.
	final void showMatchStep() {
		List<RemoteCodec> remoteCodes = new ArrayList<RemoteCodec>();
		remoteCodes.addAll(currentCodes);
		matchLists.set(stepIndex, remoteCodes);

		// This local hides the field, so the currentCode field keeps its old value here.
		int currentCode = poseForStep(searchIndex);
		searchIndex++;
		if (currentCodes != null) {
			// If grouping fails, codeGroups keeps its previous value.
			try {
				codeGroups = groupCodesByKey(currentCodes, currentCode);
			} catch (Exception e) {

			}
		}

		indexList.set(stepIndex, currentCode);

		matchFragment = new MatchWANNENGFragment();
		Bundle bundle = new Bundle();
		// Group keys joined with "|"; the fragment shows one choice per key, and "index" tells it
		// which pose they belong to.
		bundle.putString("ma", joinKeys(codeGroups.keySet()));
		bundle.putInt("comType", device.getPort());
		bundle.putInt("index", currentCode);
		bundle.putInt("mpose", 0);
		bundle.putInt("type", device.getType());
		matchFragment.setArguments(bundle);

		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_fragment_in,
						R.anim.slide_fragment_out, 0,
						R.anim.slide_fragment_out)
				.add(R.id.match_button, matchFragment).commit();
	}

	// Writes the candidate at position key into the device: the message goes to pictureUrl, the
	// remote id to area, the built command string to ip and the raw data to name, and the state is
	// set to 1. UploadRecordTask later sends area as "recordid".
	private void saveDeviceFromEntry(int key) {
		RemoteCodec codec = currentCodes.get(key);
		String dataString = "";
		try {
			// If building the command fails, ip is set to the empty string.
			dataString = RemoteCodec.buildCommandString(codec.getMessage(),
                    codec.getDtStr(), device.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		device.setPictureUrl(codec.getMessage());
		device.setArea(codec.getYkId());
		device.setIp(dataString);
		device.setName(codec.getDtStr());
		device.setState(1);
	}
	
	// Applies the device's port and version as the connection mode, then rebuilds the menu so
	// onPrepareOptionsMenu can update the icon.
	private void refreshDeviceState() {
		if (device != null) {
			RemoteControlUtils.applyModeWithContext(mContext,
                    matchHandler, device.getPort(), device.getVersion());
			supportInvalidateOptionsMenu();
		}
	}
	
	// Cancels any earlier upload before starting a new one; the task dismisses the progress dialog
	// when it finishes or is cancelled.
	private void uploadRecord() {
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(uploadTask);
		uploadTask = new UploadRecordTask();
		uploadTask.execute();
	}
	
	// Sends the matched record to the server, then stores the device locally with the record id
	// the server returns.
	private class UploadRecordTask extends
			BaseAsyncTask<String, Void, ApiResponse> {

		@Override
		protected ApiResponse runInBackground(String... params) {
			InputStream httpStream = null;

			try {
				JSONObject sendJsonObject = new JSONObject();
				// The request key is the MD5 of the user name and password joined with nothing
				// between them.
				String pwdkey = CryptoUtil.Md5Util.md5(AccountManager
						.getInstance().getAccount().userName
						+ AccountManager.getInstance().getAccount().password);
				sendJsonObject.put("key", pwdkey);
				sendJsonObject.put("uid", AccountManager.getInstance()
						.getUidString());
				// A location that is not a number makes Integer.valueOf throw; the catch below
				// handles it and no stream is opened.
				if (!TextUtils.isEmpty(device.getLocation())) {
					sendJsonObject.put("rid",
							Integer.valueOf(device.getLocation()));
				} else {
					sendJsonObject.put("rid", 0);
				}
				sendJsonObject.put("recordid", device.getArea());
				sendJsonObject.put("code", device.getRoom());
				sendJsonObject.put("mac", device.getVersion());
				sendJsonObject.put("tag", device.getMac());

                String paramsString = ApiUrls.buildUrl("para",
                        sendJsonObject.toString(), true);
				httpStream = StreamUtils.openStream(paramsString, MyApplication
						.getInstance().getRequestParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiResponse apiResponse = ApiResponse
					.parse(StreamUtils.readString(httpStream));
			// The returned data becomes the device location. The device is updated if its id
			// already matches a stored row for this user, and inserted otherwise, taking its new
			// id from the inserted row's URI.
			if (apiResponse.isSuccess() && apiResponse.data != null) {
				String rid = apiResponse.data.toString();
				if (device.getId() != null && RemoteDeviceDao.queryId(getContentResolver(), device.getId(), AccountManager.getInstance().getUidString()) != -1) {
					device.setLocation(rid);
					RemoteDeviceDao.update(resolver, device, AccountManager.getInstance().getUidString());
				}else {
					device.setLocation(rid);
					Uri uri = RemoteDeviceDao.insert(resolver, device);
					Logger.logDebug("MatchRemote", "uri" + uri);
					deviceRowId = ContentUris.parseId(uri);
					device.setId(deviceRowId);
				}
				// Both branches leave deviceRowId equal to the device id.
				deviceRowId = device.getId();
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
			// deviceRowId changes only on a successful response. A failed upload shows the failure
			// message, and it still opens the work page if an earlier store had already set the
			// row.
			if (deviceRowId != -1) {
				if (result.isSuccess()) {
					Logger.logDebug("MatchRemote", "upload success");
				} else {
					MyApplication.getInstance().showMessage(
							getResources().getString(R.string.upload_failed));
				}
				Bundle bundle = new Bundle();
				bundle.putLong("Id", deviceRowId);
				RemoteWorkPageActivity.start(mContext, bundle);
				finish();
			} else {
				MyApplication.getInstance().showMessage(
						getResources().getString(R.string.upload_failed));
			}
		}
	}
	
	// The receiver is registered only when the emitter is not ready; onDestroy unregisters it
	// under the same check.
	private void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		this.registerReceiver(headsetReceiver, intentFilter);
	}

	private void unregisterHeadsetReceiver() {
		this.unregisterReceiver(headsetReceiver);
	}

	public class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "state" of 0 sets the default mode to 2. A "state" of 1 sets it to 1 and raises
			// the volume. Other values are ignored.
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						// headset unplugged
						RemoteConstants.defaultMode = 2;
					} else if (intent.getIntExtra("state", 0) == 1) {
						// headset plugged in
						RemoteConstants.defaultMode = 1;
						setHeadsetVolume();
					}
				}
			}
		}

	}

	// Stream 3 is AudioManager.STREAM_MUSIC. The volume is set to that stream's maximum, two steps
	// lower when Build.MODEL equals one listed model, and flag 0 shows no volume UI.
	private void setHeadsetVolume() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		String model = Build.MODEL;
		int maxVolumeProcess = audioManager.getStreamMaxVolume(3);
		if (model.equals("NX503A")){
			maxVolumeProcess -= 2;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumeProcess, 0);
	}
	
	/**
	 * 从服务器获取匹配码
	 */
	private void loadCodesFromServer(){
		// Cancels any running fetch before starting a new one; the task dismisses the progress
		// dialog when it finishes or is cancelled.
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(fetchTask);
		fetchTask = new FetchCodesTask();
		fetchTask.execute();
	}
	
	/**
	 * 从本地文件读取匹配码
	 */
	private void loadCodesFromFile(){
		// Cancels any running file load before starting a new one.
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadCodeFileTask();
		loadTask.execute();
	}
	
	// Fetches candidate codes for the device's room code. With exactly one result it stores the
	// device at once; with several it caches them for matching.
	class  FetchCodesTask extends
	BaseAsyncTask<String, Void, List<RemoteCodec>> {

		final MatchRemoteWANNENGActivity activity = MatchRemoteWANNENGActivity.this;

		private FetchCodesTask() {
		}
		
        @Override
        protected List<RemoteCodec> runInBackground(String... params) {
			InputStream httpStream = null;
			ApiResponse apiResponse = new ApiResponse();
			JSONArray tvJsonArray = null;
			try {
				JSONObject sendTVJsonObject = new JSONObject();
				try {
					sendTVJsonObject.put("uid", AccountManager.getInstance()
							.getUidString());
					// codes with "Z0" after the first three characters are looked up by that prefix
					if (!TextUtils.isEmpty(device.getRoom())
							&& device.getRoom().length() >= 5
							&& device.getRoom().substring(3, 5).equals("Z0")) {
						sendTVJsonObject.put("code", device.getRoom()
								.substring(0, 3));
					} else {
						sendTVJsonObject.put("code", device.getRoom());
					}
					String key = CryptoUtil.Md5Util.md5(AccountManager
							.getInstance().getAccount().userName
							+ AccountManager.getInstance().getAccount().password);
					sendTVJsonObject.put("key", key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The native security interface builds the request URL from the JSON parameters.
				httpStream = StreamUtils.openStream(SecurityUtilsNativeInterface.getRemoteWanNengTVCodeUrl(sendTVJsonObject.toString()),
						MyApplication.getInstance().getRequestParams());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				apiResponse = ApiResponse.parse(StreamUtils.readString(httpStream));
				if (apiResponse.isSuccess() && apiResponse.data != null) {
					// The response data goes through the native interface before it is parsed as a
					// JSON array.
					tvJsonArray = new JSONArray(SecurityUtilsNativeInterface.getRemoteWanNengTVCodeString(apiResponse.data));
                    currentCodes = RemoteCodec.parseSimpleRecords(tvJsonArray);
					if (currentCodes != null) {
						// A single candidate needs no matching. It is saved into the device and
						// recorded on the server here in the background, with the same steps as
						// UploadRecordTask.
						if (currentCodes.size() == 1) {
                            saveDeviceFromEntry(0);
							InputStream recordStream = null;
							try {
								JSONObject sendJsonObject = new JSONObject();
								try {
									sendJsonObject.put("key", CryptoUtil.Md5Util
											.md5(AccountManager.getInstance()
													.getAccount().userName
													+ AccountManager
															.getInstance()
															.getAccount().password));
									sendJsonObject.put("uid",
											AccountManager.getInstance()
													.getUidString());
									if (!TextUtils.isEmpty(device.getLocation())) {
										sendJsonObject.put(
                                                "rid",
                                                Integer.valueOf(device
                                                        .getLocation()));
									} else {
										sendJsonObject.put("rid", 0);
									}
									sendJsonObject.put("recordid",
                                            device.getArea());
									sendJsonObject.put("code",
                                            device.getRoom());
									sendJsonObject.put("mac",
                                            device.getVersion());
									sendJsonObject.put("tag", device.getMac());
								} catch (JSONException e) {
									e.printStackTrace();
								}

								recordStream = StreamUtils.openStream(ApiUrls
												.buildUrl("para",
                                                        sendJsonObject
                                                        .toString(),
                                                        true),
                                        MyApplication.getInstance()
                                                .getRequestParams());
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							apiResponse = ApiResponse
									.parse(StreamUtils.readString(recordStream));
							if (apiResponse.isSuccess() && apiResponse.data != null) {
								String rid = apiResponse.data.toString();
								if (device.getId() != null && RemoteDeviceDao.queryId(getContentResolver(), device.getId(), AccountManager.getInstance().getUidString()) != -1) {
									device.setLocation(rid);
									RemoteDeviceDao.update(resolver, device, AccountManager.getInstance().getUidString());
								}else {
									device.setLocation(rid);
									Uri uri = RemoteDeviceDao.insert(resolver, device);
									Logger.logDebug("MatchRemote", "uri" + uri);
									deviceRowId = ContentUris.parseId(uri);
									device.setId(deviceRowId);
								}
								deviceRowId = device.getId();
							}
						} else {
							// Reached when there are zero candidates or more than one. Zero
							// candidates, or a failed cache save, clears currentCodes, which
							// onTaskFinished treats as no code found. A successful save lets the
							// next launch load the list from the account file.
							if (currentCodes == null
									|| currentCodes.size() <= 1
									|| !RemoteCodeCache.saveCode(mContext,
                                        "remotewanneng", device.getRoom(),
                                        apiResponse.data)) {
                                currentCodes = null;
                            }
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(httpStream);
			}
			// Returns the shared field, so the result and currentCodes are the same list.
			return currentCodes;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(List<RemoteCodec> result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			// A null result means no code. One result means it was already stored in the
			// background. More than one starts matching.
			if (result != null) {
				if (result.size() == 1) {
					// Opens the work page for the stored row. Without a row, only the failure
					// message is shown.
					if (deviceRowId != null && deviceRowId != -1) {
						Bundle bundle = new Bundle();
						bundle.putLong("Id", deviceRowId);
						RemoteWorkPageActivity.start(mContext, bundle);
					} else {
						MyApplication.getInstance().showMessage(
								getResources().getString(R.string.upload_failed));
					}
				} else {
					if (currentCodes == null || currentCodes.size() == 0) {
						notFoundDialog.show();
						return;
					}
					// Posts the runnable 250 ms later, after the progress dialog is dismissed.
					MyApplication.getInstance().postDelayed(
							new MatchWannengRunnable(this), 250);
				}
			} else {
				MyApplication.getInstance().showMessage(
						getResources()
								.getString(R.string.no_notfound_code));
				// Opens the device picker with the room code as "ky" and a filter that requires
				// column 30 to be 0, then closes this screen.
				Bundle devicepikcerBundle = BundleFactory
						.createRemoteBundle(mContext);
				devicepikcerBundle.putLong("aid", AccountManager.getInstance()
						.getHomeId(0));
				devicepikcerBundle.putLong("uid", AccountManager.getInstance()
						.getUid());
				devicepikcerBundle.putString("ky", device.getRoom());
				devicepikcerBundle.putString("extra_filter",
                        AppConstants.COLUMNS[30] + "=0");
				DevicesPickerActivity.start(MatchRemoteWANNENGActivity.this,
						devicepikcerBundle);
				finish();
			}
		}
		
	}

	// Reads the cached candidate list from the same account file that onCreate checked.
	class LoadCodeFileTask extends
	BaseAsyncTask<String, Void, JSONArray> {

		final MatchRemoteWANNENGActivity activity = MatchRemoteWANNENGActivity.this;

		private LoadCodeFileTask() {
		}
		
        @Override
        protected JSONArray runInBackground(String... params) {
			JSONArray tvJsonArray = null;
			try {
				File file = MyApplication.getInstance().getAccountDataFile("remotewanneng", device.getRoom() + ".txt");
				// With no file, null is returned and currentCodes is left as it was.
				if (!file.exists()) {
					return null;
				}
				tvJsonArray = new JSONArray(SecurityUtilsNativeInterface.getRemoteWanNengTVCodeFile(file.getAbsolutePath()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
            }
			if (tvJsonArray != null) {
				try {
                    currentCodes = RemoteCodec.parseSimpleRecords(tvJsonArray);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return tvJsonArray;
        }

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(JSONArray result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			// The check uses currentCodes rather than result, so an unreadable file leaves the
			// list empty on a first load and shows the not-found dialog.
			if (currentCodes == null || currentCodes.size() == 0) {
				notFoundDialog.show();
				return;
			}
			MyApplication.getInstance().postDelayed(new ShowLoadedCodesRunnable(this), 250);
		}
		
	}
	
	// Appends "|" after every key, so {"a&1","b&2"} gives "a&1|b&2|" in the set's iteration order;
	// String.split drops the trailing empty part.
	public String joinKeys(Set<String> keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(key).append("|");
		}
		return sb.toString();
	}

	// Debounces refreshes. A call made while refreshing removes the pending refreshTask, and a
	// first call sets the flag and rebuilds the menu. Either way refreshTask runs 300 ms after the
	// latest call.
	public void startMenuRefresh() {
		if (menuRefreshing) {
			uiHandler.removeCallbacks(refreshTask);
		} else {
			menuRefreshing = true;
			supportInvalidateOptionsMenu();
		}
		uiHandler.postDelayed(refreshTask, 300);
	}
	
	// Stores the pick for stepIndex in poseList, not in the static currentPose field.
	public void setCurrentPose(int currentPose) {
		poseList.set(stepIndex, currentPose);
	}
	
	public void setCurrentKey(String currentKey) {
		MatchRemoteWANNENGActivity.currentKey = currentKey;
	}
	
	// Keeps the extras; onCreate reads the device and the priority flag from them.
	@Override
	protected boolean checkIntent(Intent intent) {
		intentExtras = intent.getExtras();
		return true;
	}
	
	// On RESULT_OK, the port and version picked on the returned screen replace the device's; a
	// missing "comtype" gives port -1. onResume then applies them through refreshDeviceState.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug("MatchRemote", "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
		if (resultCode == RESULT_OK) {
			device.setPort(data.getIntExtra("comtype", -1));
			device.setVersion(data.getStringExtra("comdetial"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_match_button_1:
			// Prev restores the earlier step: its pose, its pick and its candidate snapshot.
			// searchIndex resumes right after that pose. Example: type 3 in normal order with
			// restored pose 41 gives position 1, so searchIndex becomes 2.
			if (stepIndex > 0) {
				stepIndex -= 1;
				currentCode = indexList.get(stepIndex);
				searchIndex = sequencePositionOf(currentCode) + 1;
				currentPose = poseList.get(stepIndex);
				currentCodes = matchLists.get(stepIndex);
				
				// currentCodes keeps the restored list while the slot gets a fresh copy, so the
				// two stop sharing one list object.
				List<RemoteCodec> remoteCodes = new ArrayList<RemoteCodec>();
				remoteCodes.addAll(currentCodes);
				matchLists.set(stepIndex, remoteCodes);
				
				if (currentCode != -1) {
					if (currentCodes != null) {
						try {
							codeGroups = groupCodesByKey(currentCodes, currentCode);
							// Skips poses whose grouping leaves one key, because such a pose
							// cannot narrow the candidates.
							while (codeGroups.size() == 1) {
								currentCode = poseForStep(searchIndex);
								searchIndex++;
								codeGroups = groupCodesByKey(currentCodes, currentCode);
							}
							indexList.set(stepIndex,currentCode);
						} catch (Exception e) {
								
						}
					}
					
					matchFragment = new MatchWANNENGFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ma", joinKeys(codeGroups.keySet()));
					bundle.putInt("comType", device.getPort());
					bundle.putInt("index", currentCode);
					bundle.putInt("mpose", currentPose);
					// Next goes on with the key of the restored pose.
					currentKey = bundle.getString("ma").split("\\|")[currentPose];
					bundle.putInt("type", device.getType());
					matchFragment.setArguments(bundle);

					getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.slide_fragment_in,
									R.anim.slide_fragment_out, 0,
									R.anim.slide_fragment_out)
							.add(R.id.match_button, matchFragment).commit();
				}else {
					saveDeviceFromEntry(0);
					uploadRecord();
				}
			}
			break;

		case R.id.next_match_button_2:
			// Next needs a pick at the current step; the new step's pick starts at -1.
			if (poseList.get(stepIndex) != -1) {
				stepIndex += 1;
				poseList.set(stepIndex, -1);
				currentCodes = codeGroups.get(currentKey);
				// Exactly one candidate left is the match. More than one starts a new step from
				// the next pose that splits them.
				if (currentCodes.size() != 1) {
					List<RemoteCodec> remoteCodes = new ArrayList<RemoteCodec>();
					remoteCodes.addAll(currentCodes);
					matchLists.set(stepIndex, remoteCodes);

					currentCode = poseForStep(searchIndex);
					searchIndex++;
					if (currentCode != -1) {
						if (currentCodes != null) {
							try {
								codeGroups = groupCodesByKey(currentCodes, currentCode);
								// Stops when a pose yields more than one key, or when the sequence
								// is used up (-1). Example: 6 candidates that all share the value
								// at pose 37 skip it, and pose 5 splitting them into 3 keys is
								// shown.
								while (codeGroups.size() == 1) {
									currentCode = poseForStep(searchIndex);
									searchIndex++;
									if (currentCode != -1) {
										codeGroups = groupCodesByKey(currentCodes, currentCode);
									}else {
										break;
									}
							
								}
								indexList.set(stepIndex, currentCode);
							} catch (Exception e) {
									
							}
							if(currentCode != -1){
								indexList.set(stepIndex, currentCode);
							}
						}
					
						// Once the sequence is used up without a split, the first remaining
						// candidate is uploaded.
						if (currentCode != -1) {
							matchFragment = new MatchWANNENGFragment();
							Bundle bundle = new Bundle();
							bundle.putString("ma",joinKeys(codeGroups.keySet()));
							bundle.putInt("comType", device.getPort());
							bundle.putInt("index", currentCode);
							bundle.putInt("mpose", 0);
							bundle.putInt("type", device.getType());
							matchFragment.setArguments(bundle);
							getSupportFragmentManager()
									.beginTransaction()
									.setCustomAnimations(R.anim.slide_fragment_in,
											R.anim.slide_fragment_out, 0,
											R.anim.slide_fragment_out)
									.add(R.id.match_button,
											matchFragment).commit();
						}else {
							saveDeviceFromEntry(0);
							uploadRecord();
						}
					}else {
						saveDeviceFromEntry(0);
						uploadRecord();
					}
				}else {
					saveDeviceFromEntry(0);
					uploadRecord();
				}
			}else {
				// No group picked yet at this step.
				MyApplication.getInstance().showMessage(
						getResources().getString(R.string.not_set_code_match));
			}

			break;
		default :
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_match_remote1);

		resolver = getContentResolver();
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_y);
		// one slot per match step
		for (int j = 0; j < 25; j++) {
			matchLists.add(null);
		}
		for (int j = 0; j < 25; j++) {
			poseList.add(-1);
		}
		for (int j = 0; j < 25; j++) {
			indexList.add(-1);
		}
		if (intentExtras != null) {
			device = (RemoteDeviceInfo) intentExtras.getSerializable("device");
			isPriorityPower = intentExtras.getBoolean("isPriorityPower");
			// A cached list for the room code is read from the file; otherwise it is fetched from
			// the server.
			File file = MyApplication.getInstance().getAccountDataFile("remotewanneng", device.getRoom() + ".txt");
			if (file != null && file.exists()) {
				loadCodesFromFile();
			}else {
				loadCodesFromServer();
			}
		}
		// Sets a per-type cover value and starting pose; types outside the listed ones keep both
		// unchanged.
		switch (device.getType()) {
		case 1:
			device.setCoverUrl(String.valueOf(32));
			currentCode = 43;
			break;
		case 5:
			device.setCoverUrl(String.valueOf(34));
			currentCode = 1;
			break;
		case 7:
			device.setCoverUrl(String.valueOf(33));
			currentCode = 1;
			break;
		case 4:
			device.setCoverUrl(String.valueOf(35));
			currentCode = 1;
			break;
		case 2:
			device.setCoverUrl(String.valueOf(36));
			currentCode = 1;
			break;
		case 3:
			device.setCoverUrl(String.valueOf(37));
			currentCode = 1;
			break;

		default:
			break;
		}
		// The title uses the same fallback order as initViews.
		if (!TextUtils.isEmpty(device.getAddress())) {
			setTitle(device.getAddress().split(",")[0]);
		} else if (!TextUtils.isEmpty(device.getMac())) {
			setTitle(device.getMac().split(",")[0]);
		} else {
			setTitle(getResources().getString(R.string.defiul_device_label));
		}
		initViews();
		if (!EmitterManager.getInstance().isReady()) {
			registerHeadsetReceiver();
		}
	}

	// Set by startMenuRefresh; selects the refreshing icon in onPrepareOptionsMenu.
	boolean menuRefreshing = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id is also used as the item id, and onPrepareOptionsMenu and
		// onOptionsItemSelected look it up by that id.
		MenuItem meum = menu.add(Menu.NONE, R.string.menus1, 3,
				getResources().getString(R.string.menus1));
		MenuItemCompat.setShowAsAction(meum, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		meum.setIcon(R.drawable.more_remote_menu);
		return true;
	}

	// Main-thread handler that runs refreshTask.
	final Handler uiHandler = new Handler();

	private Runnable refreshTask = new MenuRefreshRunnable(this);

	private int menuIcon = R.drawable.more_remote_menu;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadTask != null) {
			TaskUtils.cancelTask(uploadTask);
		}
		TaskUtils.cancelTask(fetchTask);
		TaskUtils.cancelTask(loadTask);
		if (!EmitterManager.getInstance().isReady()) {
			unregisterHeadsetReceiver();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.logDebug("MatchRemote", "itemId" + item.getItemId());
		boolean result = true;
		// The menu item only queries the connection state and consumes the click.
		if (item.getItemId() == R.string.menus1) {
			RemoteControlUtils.isConnected();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.string.menus1);
		// When not connected, the plain icon is shown. When connected, the icon shows whether a
		// refresh is pending.
		if (!RemoteControlUtils.isConnected()) {
			item.setIcon(R.drawable.more_remote_menu);
		} else {
			item.setIcon(menuRefreshing ? R.drawable.more_remote_menu2
					: R.drawable.more_remote_menu1);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshDeviceState();
		
		// The dialog is rebuilt on every resume; the load and fetch tasks show it when no
		// candidates remain.
		notFoundDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(
                R.string.prompt_label)).setMessage(
                getResources().getString(
                        R.string.not_found_code)).setPositiveButton(
                getResources().getString(
                        R.string.make_sure), null).create();
	}
}
