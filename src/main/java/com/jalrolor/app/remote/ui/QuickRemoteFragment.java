/*
 * Shows a list of TV channels with the programmes airing around a chosen hour, and sends a tapped
 * channel's number to the device as infrared key codes. onCreate reads the device and adminCode
 * from the arguments. onCreateView builds the views, lets checkChannelCache choose between a
 * server fetch (RemoteChannelTask) and the day's cached copy (LocalChannelTask), and starts a
 * background send looper and a minute-polling thread. Both loaders pass their result through
 * filterChannelsByHour into ChannelAdapter, so currentHour, moved by the arrow buttons, decides
 * which programmes appear. onResume fills codeMap, which sendCode reads for every key press.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.browser.ui.ViewRemoteConversationListActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.cache.RemoteCodeCache;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;
import com.jalrolor.app.remote.infrared.encode.IrCodeEncoder;
import com.jalrolor.app.remote.program.ProgramGroup;
import com.jalrolor.app.remote.program.ProgramGroupParser;
import com.jalrolor.app.remote.program.ProgramItem;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速遥控页
 */
public class QuickRemoteFragment extends BaseFragment implements View.OnClickListener, Runnable {
	private ListView listView;
	private ChannelAdapter adapter;
	private List<ProgramGroup> channels = new ArrayList<ProgramGroup>();

	private View rootView;
	private Bundle mArguments;
	/**
	 * Device this page controls. Its type decides whether taps send codes (1 and 8), how codeMap
	 * is built, and which key names the channel cache.
	 */
	RemoteDeviceInfo device;
	/**
	 * At most one server fetch is kept here; loadRemoteChannels hands the previous one to
	 * TaskUtils.cancelTask before replacing it.
	 */
	private RemoteChannelTask channelFetchTask;
	private Vibrator vibrator;
	private ImageView leftTimeButton, rightTimeButton;
	/**
	 * Written only by the minute thread in run().
	 */
	private int currentMinute;
	/**
	 * Hundreds, tens and units digits of the tapped channel's remote code, as produced by
	 * splitDigits; refilled on every channel tap.
	 */
	List<Integer> keyDigits;
	private Handler workHandler;
	/**
	 * Key number to encoded infrared bytes. It is empty until onResume builds it, and sendCode
	 * silently skips keys missing from it.
	 */
	private Map<Integer, byte[]> codeMap = new HashMap<Integer, byte[]>();
	/**
	 * Starts empty, but Bundle.getString returns null for a missing key, so later checks use
	 * TextUtils.isEmpty, which covers both.
	 */
	private String adminCode = "";
	private Handler minuteHandler;
	private Thread minuteThread;
	private ProgressBar progressBar;
	private LocalChannelTask localLoadTask;
	/**
	 * Day of month on which the cache file was last modified, as read by checkChannelCache.
	 */
	private int channelDay;
	/**
	 * Counter passed to CodeSender.send and incremented after every attempt, successful or not.
	 */
	private int sendIndex;
	private ProgramInfoTask infoTask;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Channel title tap. The tag is the ProgramGroup that getView set, with its programme list
		// already cut down by filterChannelsByHour.
		case com.jalrolor.app.rongimuikit.R.id.title:
			if (v.getTag() != null) {
				ProgramGroup channels = (ProgramGroup) v.getTag();
				vibrator.vibrate(100);
				if (channels != null) {
					selectedChannel = channels;
					// Only device types 1 and 8 send codes; for any other type the tap still opens
					// the log panel, the programme list and the info request.
					if (device.getType() == 1 || device.getType() == 8) {
						RemoteWorkPageActivity.programGroup = channels;
						keyDigits = splitDigits(channels.getRemoteCode());
						// Leading zero digits are skipped. A code of 123 posts the sequence task;
						// 45 gives [0,4,5] and posts the tail task; 7 gives [0,0,7] and sends
						// digit 7 at once on the UI thread. The posted tasks run on the background
						// looper made in startWorkers.
						if (keyDigits.get(0) != 0) {
							workHandler.post(new QuickRemoteSequenceTask(this));
						} else if (keyDigits.get(1) != 0) {
							workHandler.post(new QuickRemoteTailTask(this));
						} else {
							sendDigitCode(keyDigits.get(2));
						}
					}
				}
				// The host is cast to RemoteWorkPageActivity without a type check, so this
				// fragment must only be placed in that activity.
				if (getActivity() != null) {
					RemoteWorkPageActivity activity = (RemoteWorkPageActivity) getActivity();
					activity.showLogPanel();
				}
				// openProgramList reads the first programme, so it is opened only when the
				// filtered list has at least one entry.
				if (selectedChannel.getPrograms() != null && selectedChannel.getPrograms().size() != 0) {
					openProgramList();
				}
				requestProgramInfo(String.valueOf(channels.getId()));
				
				
			}
			break;
		// Programme row tap. The tag is the ProgramItem that getView attached to that row, and it
		// is passed on inside a Bundle.
		case R.id.title1:
		case R.id.title2:
		case R.id.title3:
		case R.id.title4:
			if (v.getTag() != null) {
				ProgramItem program = (ProgramItem) v.getTag();
				final Bundle bundle = new Bundle();
				bundle.putSerializable("program", program);
				QuickRemoteChannelDetialActivity.start(getActivity(), bundle);
				
			}
			break;
		// Moves one hour back. Hour 1 goes to 0 with its label written out; every other hour uses
		// (h + 23) % 24, so 0 becomes 23 and 5 becomes 4.
		case R.id.remote_lefe_time:
			if (currentHour == 1) {
				currentHour = 0;
				timeLabel.setText("00:00-1:00");
			} else {
				currentHour = (currentHour + 23) % 24;
				timeLabel.setText(currentHour + ":00-" + (currentHour + 1) + ":00");
			}
			// Reloads from the local cache, not the server, so the list is filtered again against
			// the new currentHour.
			if (device != null) {
				loadLocalChannels();
			}
			break;
		// Moves one hour forward, with 23 wrapping to 0; the label then reads "0:00-1:00" style
		// text for later hours.
		case R.id.remote_right_time:
			if (currentHour == 23) {
				currentHour = 0;
				timeLabel.setText("00:00-1:00");
			} else {
				currentHour++;
				timeLabel.setText(currentHour + ":00-" + (currentHour + 1) + ":00");
			}
			if (device != null) {
				loadLocalChannels();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For each channel, keeps the programmes whose start hour equals currentHour. If there are
	 * none, it walks back one hour at a time and keeps only the last programme found in the first
	 * earlier hour that has any. Example with currentHour 9: programmes at 9:10 and 9:40 are both
	 * kept; programmes at 7:30, 8:00 and 8:45 leave only 8:45. The channels are changed in place
	 * through setPrograms, and the same objects are returned.
	 */
	private List<ProgramGroup> filterChannelsByHour(List<ProgramGroup> channels){
		List<ProgramGroup> channelGroups = new ArrayList<ProgramGroup>();
		Logger.logDebug("QuickRemoteFragment", "channelNum:"+channels.size());
		for (ProgramGroup channel:channels) {
			List<ProgramItem> programs = channel.getPrograms();
			List<ProgramItem> currentList = new ArrayList<ProgramItem>();
			List<ProgramItem> programList = new ArrayList<ProgramItem>();
			// Channels without programmes get an empty list rather than null, so ChannelAdapter's
			// size checks always have a list to read.
			if (programs == null || programs.size() == 0) {
				Logger.logDebug("QuickRemoteFragment", channel.getName() + "------" + channel.getId());
				channel.setPrograms(programList);
			} else {
				int hour = 0;
				int temp = 0;
				// 从当前小时往前查找, 直到找到有节目的时段
				while (currentList.size() == 0 && temp <= 24) {
					hour = currentHour - temp;
					// Wraps below midnight: currentHour 1 with temp 3 gives -2, which becomes 22.
					if (hour < 0) {
						hour = 24 + hour;
					}

					for (ProgramItem programItem : programs) {
						// Only the text before the first colon is used as the hour, so "8:45"
						// counts as hour 8; that text must parse as an integer.
						if (!TextUtils.isEmpty(programItem.getPlayTime()) && programItem.getPlayTime().indexOf(":") != -1) {
							int pos = programItem.getPlayTime().indexOf(":");
							int temptime = Integer.valueOf(programItem.getPlayTime().substring(0,pos));
							if (hour == temptime) {
								currentList.add(programItem);
							} 
						}
					}
					temp ++;
				}
				int size = 0;
				// temp is 1 only when the very first pass, the current hour, found matches. In
				// that case all of them are kept; otherwise only the final match of the earlier
				// hour is kept.
				if (temp == 1) {
					programList.addAll(currentList);
				} else {
					size = currentList.size();
					if (size > 0) {
						programList.add(currentList.get(size - 1));
					}
				}
				channel.setPrograms(programList);
			}
			channelGroups.add(channel);
		}
		return channelGroups;
	}

	/**
	 * Looks up the views and sets currentHour from the present time before any loader runs,
	 * because both loaders filter by it.
	 */
	private void initViews() {
		timeLabel = (TextView) rootView.findViewById(R.id.time_lib);
		Date date = new Date(System.currentTimeMillis());
		AppEnv.getInstance();
		String currentTime = AppEnv.timeFormat.format(date);
		int pos = currentTime.indexOf(":");
		// The hour is the text before the first colon of AppEnv.timeFormat's output.
		currentHour =  Integer.valueOf(currentTime.substring(0, pos));
		timeLabel.setText(currentHour + ":00-" + (currentHour + 1) + ":00");
		listView = (ListView) rootView.findViewById(R.id.quick_remote_list);
		// The adapter starts on the empty channels field; the loaders later swap in their own
		// lists through setChannels.
		adapter = new ChannelAdapter(getActivity(), channels);
		listView.setAdapter(adapter);
		leftTimeButton = (ImageView) rootView.findViewById(R.id.remote_lefe_time);
		leftTimeButton.setOnClickListener(this);
		rightTimeButton = (ImageView) rootView.findViewById(R.id.remote_right_time);
		rightTimeButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
	}
	
	/**
	 * Chooses where to load channels from. The cache file is named after the device's room, or
	 * adminCode when the room is empty. A missing file, or one last modified on a different day of
	 * the month than today, triggers a server fetch; otherwise the file is read locally. Only the
	 * day-of-month field is compared. Nothing happens for a null device.
	 */
	private void checkChannelCache(RemoteDeviceInfo device){
		if (device != null) {
			File file=null;
			if (TextUtils.isEmpty(device.getRoom())) {
				file = MyApplication.getInstance().getAccountDataFile("channel", adminCode + ".json");
			}else{
				file = MyApplication.getInstance().getAccountDataFile("channel", device.getRoom()+".json");
			} 
			if (file != null && file.exists()) {
				Long time  =  file.lastModified();
				Calendar calender = Calendar.getInstance();
				calender.setTimeInMillis(time);
				channelDay = calender.get(Calendar.DAY_OF_MONTH);
				Calendar calender2 = Calendar.getInstance();
				calender2.setTimeInMillis(System.currentTimeMillis());
				// Compares day-of-month values only, for example 14 against 14.
				if (calender2.get(Calendar.DAY_OF_MONTH) != channelDay) {
					loadRemoteChannels();
				} else {
					if (device != null) {
						loadLocalChannels();
					}
				}
			} else {
				loadRemoteChannels();
			}
		}
	}

	/**
	 * Opens the programme list for selectedChannel, passing its id, its name and a subtitle built
	 * from its first programme's name; the caller must make sure that programme exists.
	 */
	private void openProgramList() {
		Bundle bundle = BundleFactory.createRemoteBundle(getActivity());
		bundle.putString("extra_KY", String.valueOf(selectedChannel.getId()));
		bundle.putString("channel_title", selectedChannel.getName());
		bundle.putString("channel_sub_title", getString(R.string.format_channel_program, selectedChannel.getPrograms().get(0).getName()));
		ViewRemoteConversationListActivity.start(getActivity(), bundle);
	}
	
	/**
	 * Maps a digit from 0 to 9 to its key number in codeMap and sends it. Any other value, such as
	 * a negative digit, sends nothing.
	 */
	final void sendDigitCode(int digit) {
		Log.e("QuickRemoteFragment", String.valueOf(digit));
		switch (digit) {
		case 0:
			sendCode(16407);
			break;
		case 1:
			sendCode(16387);
			break;
		case 2:
			sendCode(16389);
			break;
		case 3:
			sendCode(16391);
			break;
		case 4:
			sendCode(16393);
			break;
		case 5:
			sendCode(16395);
			break;
		case 6:
			sendCode(16397);
			break;
		case 7:
			sendCode(16399);
			break;
		case 8:
			sendCode(16401);
			break;
		case 9:
			sendCode(16403);
			break;
		default:
			break;
		}

	}

	/**
	 * Splits a code into [hundreds, tens, units]. For example 305 gives [3,0,5], and 1234 gives
	 * [2,3,4] because the thousands digit is dropped. Java's % keeps the sign, so -12 gives
	 * [0,-1,-2].
	 */
	private List<Integer> splitDigits(int digit) {
		Logger.logDebug("QuickRemoteFragment", String.valueOf(digit));
		List<Integer> codes = new ArrayList<Integer>();
		int hundredDigit = (digit / 100) % 10;
		int tenDigit = (digit / 10) % 10;
		int unitsDigit = digit % 10;
		codes.add(hundredDigit);
		codes.add(tenDigit);
		codes.add(unitsDigit);
		return codes;
	}

	/**
	 * Starts the two workers that onDestroyView later stops. One is a background-priority
	 * HandlerThread whose looper drives workHandler for multi-digit sends. The other is a plain
	 * thread running this fragment's run() loop, which reports to minuteHandler.
	 */
	private void startWorkers() {
		HandlerThread sendingThread = new HandlerThread("moresend", Process.THREAD_PRIORITY_BACKGROUND);
		sendingThread.start();
		Looper looper = sendingThread.getLooper();
		// The handler is bound to the new thread's looper, so anything posted to it runs off the
		// UI thread and in posting order.
		workHandler = new QuickRemoteHandler(this, looper);
		minuteHandler = new QuickRemoteTimeHandler(this);
		minuteThread = new Thread(this);
		minuteThread.start();
	}

	/**
	 * Sends one key from codeMap through CodeSender with the running sendIndex, the device port,
	 * the emitter readiness and the wired-headset state.
	 */
	private void sendCode(int key) {
		byte[] code = codeMap.get(key);
		// A key missing from codeMap, for example before onResume has built the map, does nothing
		// at all: no send, no alert and no menu refresh.
		if (code != null) {
			Logger.logDebug("QuickRemoteFragment", code.toString());
			boolean success = CodeSender.send(code, sendIndex, device.getPort(), EmitterManager.getInstance().isReady(),
					AudioController.getInstance().isWiredHeadsetOn());
			// Counted before the result is checked, so failed attempts also advance the index.
			sendIndex++;
			// On failure, the alert text depends on whether RemoteControlUtils reports a
			// connection, which separates a connection problem from a code problem.
			if (!success) {
				if (!RemoteControlUtils.isConnected()) {
					MyApplication.getInstance().showAlert(getResources().getString(R.string.code_send_failed));
				} else {
					MyApplication.getInstance().showAlert(getResources().getString(R.string.code_send_failed_of_code));
				}
			}
			// The instanceof check already rules out a null activity, so the inner null check
			// always passes.
			if (getActivity() instanceof RemoteWorkPageActivity) {
				RemoteWorkPageActivity activity = (RemoteWorkPageActivity) getActivity();
				if (getActivity() != null) {
					activity.refreshMenuIcon();
				}
			}
		}
	}

	/**
	 * Replaces any running server fetch with a new one, so only the newest task is tracked.
	 */
	private void loadRemoteChannels() {
		TaskUtils.cancelTask(channelFetchTask);
		channelFetchTask = new RemoteChannelTask();
		channelFetchTask.execute();
	}

	/**
	 * Replaces any running cache read with a new one; also called by the hour buttons.
	 */
	final void loadLocalChannels() {
		TaskUtils.cancelTask(localLoadTask);
		localLoadTask = new LocalChannelTask();
		localLoadTask.execute();
	}

	/**
	 * Reads the channel list from RemoteCodeCache on a background thread and delivers it filtered
	 * to the adapter.
	 */
	private class LocalChannelTask extends AsyncTask<Void, Void, List<ProgramGroup>> {

		@Override
		protected List<ProgramGroup> doInBackground(Void... params) {
			List<ProgramGroup> channels =null;
			try {
				// Cache key: type 5 uses adminCode only; other types use the room, falling back to
				// adminCode. When neither applies, channels stays null.
				if (device.getType() == 5) {
					if (!TextUtils.isEmpty(adminCode)) {
						channels = RemoteCodeCache.loadChannels(getActivity(), adminCode);
					}
				} else {
					if (!TextUtils.isEmpty(device.getRoom())) {
						channels = RemoteCodeCache.loadChannels(getActivity(), device.getRoom());
					} else if (!TextUtils.isEmpty(adminCode)) {
						channels = RemoteCodeCache.loadChannels(getActivity(), adminCode);
					} 
				}
				return channels;
			} catch (JSONException e) {
				if (device.getType() == 5) {
					if (!TextUtils.isEmpty(adminCode)) {
						RemoteCodeCache.deleteChannels("QuickRemoteFragment", adminCode);
					}
				} else {
					if (!TextUtils.isEmpty(device.getRoom())) {
						RemoteCodeCache.deleteChannels("QuickRemoteFragment", device.getRoom());
					} else if (!TextUtils.isEmpty(adminCode)) {
						RemoteCodeCache.deleteChannels("QuickRemoteFragment", adminCode);
					} 
				}
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<ProgramGroup> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			
			if (result != null) {
				List<ProgramGroup> channelGroups = filterChannelsByHour(result);
				if (channelGroups.size() != 0) {
					// Shares the first filtered channel with the activity through a static field,
					// or clears it when the list is empty.
					RemoteWorkPageActivity.programGroup = channelGroups.get(0);
				} else {
					RemoteWorkPageActivity.programGroup = null;
				}
				adapter.setChannels(channelGroups);
				adapter.notifyDataSetChanged();
			}
		}
	
	}

	/**
	 * Fetches the channel list from the server, stores the raw response in RemoteCodeCache and
	 * parses it. On any failure the cached entry is removed and null is returned.
	 */
	private class RemoteChannelTask extends AsyncTask<Void, Void, List<ProgramGroup>> {
		@Override
		protected List<ProgramGroup> doInBackground(Void... params) {
			new ApiUrls.ApiResponse();
			InputStream input;
			try {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", AccountManager.getInstance().getUidString());
					jsonObject.put("admincode", adminCode);
					// The ky field depends on type: type 1 sends the whole room value, type 8
					// sends the text before its first comma, and everything else sends an empty
					// string.
					if (!TextUtils.isEmpty(device.getRoom())) {
						if (device.getType() == 1) {
							jsonObject.put("ky", device.getRoom());
						} else if (device.getType() == 8 && device.getRoom() != null) {
							String[] kyStr = device.getRoom().split(",");
							jsonObject.put("ky", kyStr[0]);
						} else {
							jsonObject.put("ky", "");
						}
					} else {
						jsonObject.put("ky", "");
					}
					// The token is an MD5 of phone number plus password for registered accounts,
					// and an MD5 of an empty string otherwise.
					if (!AccountManager.getInstance().isRegistered()) {
						jsonObject.put("token", CryptoUtil.Md5Util.md5(""));
					} else {
						jsonObject.put("token", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().tel + AccountManager.getInstance().getAccount().password));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If opening the stream fails, input is left null. The read below still runs on
				// that null input, and any exception it raises lands in the outer catch, which
				// clears the cache.
				input = StreamUtils.openStream(ApiUrls.createChannelListRequest("para", jsonObject.toString(), true),
						MyApplication.getInstance().getRequestParams());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				input = null;
			} catch (IOException e) {
				e.printStackTrace();
				input = null;
			}
			List<ProgramGroup> channels;
			try {
				// A reply that is not a success, or that has no data, returns null before anything
				// is saved.
				ApiUrls.ApiResponse resp = ApiUrls.ApiResponse.parse(StreamUtils.readString(input));
				if (!resp.isSuccess() || resp.data == null) {
					return null;
				}
				Logger.logDebug("QuickRemoteFragment", resp.data);
				// The raw data is saved before parsing, so a later parse failure or an empty
				// result deletes what was just written.
				if (device.getType() == 5) {
					if (!TextUtils.isEmpty(adminCode)) {
						RemoteCodeCache.saveChannels(getActivity(), adminCode, resp.data);
					}
				} else {
					if (!TextUtils.isEmpty(device.getRoom())) {
						RemoteCodeCache.saveChannels(getActivity(), device.getRoom(), resp.data);
					} else if (!TextUtils.isEmpty(adminCode)) {
						RemoteCodeCache.saveChannels(getActivity(), adminCode, resp.data);
					} 
				}
				// An empty parse result still returns the (empty) list, so the adapter is cleared
				// rather than kept.
				channels = ProgramGroupParser.parseGroups(resp.data);
				if (channels == null || channels.size() == 0) {
					if (device.getType() == 5) {
						if (!TextUtils.isEmpty(adminCode)) {
							RemoteCodeCache.deleteChannels("QuickRemoteFragment", adminCode);
						}
					} else {
						if (!TextUtils.isEmpty(device.getRoom())) {
							RemoteCodeCache.deleteChannels("QuickRemoteFragment", device.getRoom());
						} else if (!TextUtils.isEmpty(adminCode)) {
							RemoteCodeCache.deleteChannels("QuickRemoteFragment", adminCode);
						} 
					}
				}
			} catch (Exception e) {
				// Deletes under the same key rule used for saving, then returns null.
				if (device.getType() == 5) {
					if (!TextUtils.isEmpty(adminCode)) {
						RemoteCodeCache.deleteChannels("QuickRemoteFragment", adminCode);
					}
				} else {
					if (!TextUtils.isEmpty(device.getRoom())) {
						RemoteCodeCache.deleteChannels("QuickRemoteFragment", device.getRoom());
					} else if (!TextUtils.isEmpty(adminCode)) {
						RemoteCodeCache.deleteChannels("QuickRemoteFragment", adminCode);
					} 
				}
				e.printStackTrace();
				return null;
			} finally {
				StreamUtils.closeQuietly(input);
			}
			return channels;
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The spinner is hidden only on cancellation here; onPostExecute does not touch it.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<ProgramGroup> result) {
			super.onPostExecute(result);
			// A non-null result is filtered and shown. Null, meaning any failure, replaces the
			// rows with an empty list.
			if (result != null) {
				List<ProgramGroup> channelGroups = filterChannelsByHour(result);
				if (channelGroups.size() != 0) {
					RemoteWorkPageActivity.programGroup = channelGroups.get(0);
				} else {
					RemoteWorkPageActivity.programGroup = null;
				}
				adapter.setChannels(channelGroups);
				adapter.notifyDataSetChanged();
			} else {
				List<ProgramGroup> channelGroups = new ArrayList<ProgramGroup>();
				adapter.setChannels(channelGroups);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private int pendingCount = 0;

	/**
	 * Public entry for replacing the device and adminCode after creation. It re-runs
	 * checkChannelCache at once, so it must only be called after onCreateView, because the loaders
	 * write to adapter and progressBar.
	 */
	public void readArguments(Bundle bundle) {
		mArguments = bundle;
		device = (RemoteDeviceInfo) mArguments.getSerializable("device");
		adminCode = mArguments.getString("adminCode");
		checkChannelCache(device);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mArguments = getArguments();
		if (mArguments != null) {
			device = (RemoteDeviceInfo) mArguments.getSerializable("device");
			adminCode = mArguments.getString("adminCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.r_quick_remote, container, false);
		initViews();
		checkChannelCache(device);
		startWorkers();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (workHandler != null) {
			// Quitting the looper drops any send sequence still waiting in workHandler's queue.
			workHandler.getLooper().quit();
		}
		if (minuteThread != null) {
			// The interrupt either ends the sleep in run(), whose exception is caught and ends the
			// loop, or is seen by the interrupted() check.
			minuteThread.interrupt();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (channelFetchTask != null) {
			TaskUtils.cancelTask(channelFetchTask);
		}
		if (localLoadTask != null) {
			TaskUtils.cancelTask(localLoadTask);
		}
		if (infoTask != null) {
			TaskUtils.cancelTask(infoTask);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (device != null) {
			if (device.getType() == 1) {
				super.onResume();
				// A non-empty map is kept, so the codes are encoded once for the fragment's
				// lifetime.
				if (codeMap.size() == 0) {
					if (device.getIp() != null) {
						codeMap = IrCodeEncoder.buildKeyCodes(device.getIp(), device.getType());
					} else {
						MyApplication.getInstance().showToast(getResources().getString(R.string.no_found_code_match));
					}
				}
			} else {
				// For type 8 the stored string must split on '&' into exactly two parts; any other
				// count shows a failure message and leaves codeMap as it is.
				if (device.getType() == 8) {
					if (device.getIp() != null) {
						// The first character of the second part is the category, and it must be a
						// digit. Only category 1 builds codes, from that part after its first two
						// characters: for a part "1?ABC" the codes come from "ABC".
						String[] remoteCodes = device.getIp().split("&");
						if (remoteCodes.length != 2) {
							MyApplication.getInstance().showMessage("failed");
						} else {
							category = Integer.valueOf(remoteCodes[1].substring(0, 1));
							switch (Integer.valueOf(remoteCodes[1].substring(0, 1))) {
							case 1:
								subCategory = category;
								codeMap = IrCodeEncoder.buildKeyCodes(remoteCodes[1].substring(2), subCategory);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
	}
	
	private ProgramGroup selectedChannel;
	TextView timeLabel;
	private int category, subCategory;
	int currentHour;

	@Override
	public void run() {
		try {
			// 每分钟检查一次, 整点时通知刷新节目
			do {
				Date date = new Date(System.currentTimeMillis());
				AppEnv.getInstance();
				String currentTime = AppEnv.timeFormat.format(date);
				int pos = currentTime.indexOf(":");
				// The minute is the text after the first colon of AppEnv.timeFormat's output.
				currentMinute =  Integer.valueOf(currentTime.substring(pos + 1));
				Thread.sleep(60 * 1000);
				Message msg = new Message();
				// A new Message is created each pass but sent only when the minute was 0.
				if (currentMinute == 0) {
					msg.what = 1;
					minuteHandler.sendMessage(msg);
				}
			} while (!Thread.interrupted());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Holds one row's views and data so that recycled rows skip findViewById.
	 */
	private static final class ChannelViewHolder {
		private TextView titleView;
		private ProgramGroup channel;
		private List<ProgramItem> programs;
		private TextView headerView, programView1, programView2, programView3, programView4;
	}

	/**
	 * Shows one row per channel: the title, plus up to four programme lines, or a header line when
	 * the channel has none.
	 */
	class ChannelAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<ProgramGroup> channels;

		public ChannelAdapter(Context context, List<ProgramGroup> channels) {
			this.channels = channels;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the list reference only; callers must call notifyDataSetChanged afterwards, as
		 * both loaders do.
		 */
		private void setChannels(List<ProgramGroup> channels) {
			this.channels = channels;
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.r_quick_remote_item, null);
				holder = new ChannelViewHolder();

				holder.titleView = (TextView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
				holder.headerView = (TextView) convertView.findViewById(R.id.title0);
				holder.programView1 = (TextView) convertView.findViewById(R.id.title1);
				holder.programView2 = (TextView) convertView.findViewById(R.id.title2);
				holder.programView3 = (TextView) convertView.findViewById(R.id.title3);
				holder.programView4 = (TextView) convertView.findViewById(R.id.title4);
				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
			}

			// The channel's programme list is never null here, because filterChannelsByHour always
			// sets one.
			holder.channel = channels.get(position);
			holder.titleView.setOnClickListener(QuickRemoteFragment.this);
			holder.titleView.setTag(holder.channel);
			if (!TextUtils.isEmpty(holder.channel.getName())) {
				holder.titleView.setText(holder.channel.getName());
			} else {
				holder.titleView.setText(getResources().getString(R.string.error_program));
				Logger.logError("QuickRemoteFragment", holder.channel.getId() + " " + holder.channel.getRemoteCode() + " " + holder.channel.getName());
			}
			// A name or play time that is empty shows the error_program string instead, and for
			// the title this is also logged with the channel's id and code.
			holder.programs = holder.channel.getPrograms();
			if (holder.programs.size() == 0) {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.programView1.setVisibility(View.GONE);
				holder.programView2.setVisibility(View.GONE);
				holder.programView3.setVisibility(View.GONE);
				holder.programView4.setVisibility(View.GONE);
			} else if (holder.programs.size() == 1) {
				holder.programView1.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(0).getName()) && !TextUtils.isEmpty(holder.programs.get(0).getPlayTime())) {
					holder.programView1.setText(holder.programs.get(0).getName() + " " + holder.programs.get(0).getPlayTime());
				} else {
					holder.programView1.setText(getResources().getString(R.string.error_program));
				}
				holder.programView1.setOnClickListener(QuickRemoteFragment.this);
				holder.programView1.setTag(holder.programs.get(0));
				holder.headerView.setVisibility(View.GONE);
				holder.programView2.setVisibility(View.GONE);
				holder.programView3.setVisibility(View.GONE);
				holder.programView4.setVisibility(View.GONE);
			} else if (holder.programs.size() == 2) {
				holder.programView1.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(0).getName()) && !TextUtils.isEmpty(holder.programs.get(0).getPlayTime())) {
					holder.programView1.setText(holder.programs.get(0).getName() + " " + holder.programs.get(0).getPlayTime());
				} else {
					holder.programView1.setText(getResources().getString(R.string.error_program));
				}
				holder.programView1.setOnClickListener(QuickRemoteFragment.this);
				holder.programView1.setTag(holder.programs.get(0));

				holder.programView2.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(1).getName()) && !TextUtils.isEmpty(holder.programs.get(1).getPlayTime())) {
					holder.programView2.setText(holder.programs.get(1).getName() + " " + holder.programs.get(1).getPlayTime());
				} else {
					holder.programView2.setText(getResources().getString(R.string.error_program));
				}
				holder.programView2.setOnClickListener(QuickRemoteFragment.this);
				holder.programView2.setTag(holder.programs.get(1));
				holder.headerView.setVisibility(View.GONE);
				holder.programView3.setVisibility(View.GONE);
				holder.programView4.setVisibility(View.GONE);
			} else if (holder.programs.size() == 3) {
				holder.programView1.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(0).getName()) && !TextUtils.isEmpty(holder.programs.get(0).getPlayTime())) {
					holder.programView1.setText(holder.programs.get(0).getName() + " " + holder.programs.get(0).getPlayTime());
				} else {
					holder.programView1.setText(getResources().getString(R.string.error_program));
				}
				holder.programView1.setOnClickListener(QuickRemoteFragment.this);
				holder.programView1.setTag(holder.programs.get(0));
				
				holder.programView2.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(1).getName()) && !TextUtils.isEmpty(holder.programs.get(1).getPlayTime())) {
					holder.programView2.setText(holder.programs.get(1).getName() + " " + holder.programs.get(1).getPlayTime());
				} else {
					holder.programView2.setText(getResources().getString(R.string.error_program));
				}
				holder.programView2.setOnClickListener(QuickRemoteFragment.this);
				holder.programView2.setTag(holder.programs.get(1));
				
				holder.programView3.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(2).getName()) && !TextUtils.isEmpty(holder.programs.get(2).getPlayTime())) {
					holder.programView3.setText(holder.programs.get(2).getName() + " " + holder.programs.get(2).getPlayTime());
				} else {
					holder.programView3.setText(getResources().getString(R.string.error_program));
				}
				holder.programView3.setOnClickListener(QuickRemoteFragment.this);
				holder.programView3.setTag(holder.programs.get(2));
				holder.headerView.setVisibility(View.GONE);
				holder.programView4.setVisibility(View.GONE);
			} else if (holder.programs.size() >= 4) {
				holder.programView1.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(0).getName()) && !TextUtils.isEmpty(holder.programs.get(0).getPlayTime())) {
					holder.programView1.setText(holder.programs.get(0).getName() + " " + holder.programs.get(0).getPlayTime());
				} else {
					holder.programView1.setText(getResources().getString(R.string.error_program));
				}
				holder.programView1.setOnClickListener(QuickRemoteFragment.this);
				holder.programView1.setTag(holder.programs.get(0));
				
				holder.programView2.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(1).getName()) && !TextUtils.isEmpty(holder.programs.get(1).getPlayTime())) {
					holder.programView2.setText(holder.programs.get(1).getName() + " " + holder.programs.get(1).getPlayTime());
				} else {
					holder.programView2.setText(getResources().getString(R.string.error_program));
				}
				holder.programView2.setOnClickListener(QuickRemoteFragment.this);
				holder.programView2.setTag(holder.programs.get(1));
				
				holder.programView3.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(2).getName()) && !TextUtils.isEmpty(holder.programs.get(2).getPlayTime())) {
					holder.programView3.setText(holder.programs.get(2).getName() + " " + holder.programs.get(2).getPlayTime());
				} else {
					holder.programView3.setText(getResources().getString(R.string.error_program));
				}
				holder.programView3.setOnClickListener(QuickRemoteFragment.this);
				holder.programView3.setTag(holder.programs.get(2));
				
				holder.programView4.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(holder.programs.get(3).getName()) && !TextUtils.isEmpty(holder.programs.get(3).getPlayTime())) {
					holder.programView4.setText(holder.programs.get(3).getName() + " " + holder.programs.get(3).getPlayTime());
				} else {
					holder.programView4.setText(getResources().getString(R.string.error_program));
				}
				holder.programView4.setOnClickListener(QuickRemoteFragment.this);
				holder.programView4.setTag(holder.programs.get(3));
				holder.headerView.setVisibility(View.GONE);
			}
			
			// Even and odd positions alternate between two background colours on the header and
			// programme lines.
			if (position % 2 == 0) {
				holder.headerView.setBackgroundResource(R.color.remote_channel_wite);
				holder.programView1.setBackgroundResource(R.color.remote_channel_wite);
				holder.programView2.setBackgroundResource(R.color.remote_channel_wite);
				holder.programView3.setBackgroundResource(R.color.remote_channel_wite);
				holder.programView4.setBackgroundResource(R.color.remote_channel_wite);
			} else {
				holder.headerView.setBackgroundResource(R.color.remote_channel_grey);
				holder.programView1.setBackgroundResource(R.color.remote_channel_grey);
				holder.programView2.setBackgroundResource(R.color.remote_channel_grey);
				holder.programView3.setBackgroundResource(R.color.remote_channel_grey);
				holder.programView4.setBackgroundResource(R.color.remote_channel_grey);
			}
			return convertView;
		}
	}
	
	/**
	 * Replaces any running info request with a new one for the given channel id.
	 */
	private void requestProgramInfo(String channelId) {
		TaskUtils.cancelTask(infoTask);
		infoTask = new ProgramInfoTask();
		infoTask.execute(channelId);
	}

	/**
	 * Posts the channel id and the current time in milliseconds to the programme-info endpoint and
	 * returns the response data, or null on any failure.
	 */
	private class ProgramInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String info = null;
			new ApiUrls.ApiResponse();
			InputStream input;
			try {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("cid", params[0]);
					jsonObject.put("time", System.currentTimeMillis());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				input = StreamUtils.openStream(ApiUrls.createProgramInfoRequest("para", jsonObject.toString(), true),
						MyApplication.getInstance().getRequestParams());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				input = null;
			} catch (IOException e) {
				e.printStackTrace();
				input = null;
			}
			
			try {
				// A null stream from a failed open, a non-success reply or missing data all end in
				// a null result, and the stream is closed in every case.
				ApiUrls.ApiResponse resp = ApiUrls.ApiResponse.parse(StreamUtils.readString(input));
				if (!resp.isSuccess() || resp.data == null) {
					return info;
				}
				return resp.data;
			} catch (Exception e) {
				e.printStackTrace();
				return info;
			} finally {
				StreamUtils.closeQuietly(input);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
