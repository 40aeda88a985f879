/*
 * Lets the user pick one TV record and one set-top-box record from the local remote-device content
 * provider and join them into a single combined device, which is uploaded, then saved locally, and
 * then opened in RemoteWorkPageActivity. Tapping the TV or STB row sets mDeviceType and calls
 * showPopup, which starts DeviceQueryTask and builds the popup. The query result fills mAdapter
 * and shows the popup, and tapping a list row stores that record in mTvDevice or mStbDevice. The
 * next button needs both records, builds mCombinDevice from their fields and runs SubmitComboTask,
 * which posts JSON, inserts or updates the row and sets id. onDestroy releases the adapter's
 * cursor and passes both tasks to TaskUtils.cancelTask.
 */
package com.jalrolor.app.remote.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.remote.db.RemoteContract;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinationRemoteActivity extends BaseActionbarActivity implements
		OnClickListener, OnItemClickListener {

	private EditText mNameEdit;
	private Button mNext;

	private View mTvView;
	private View mStbView;
	private PopupWindow mPopupWindow;
	private DeviceCursorAdapter mAdapter;

	/**
	 * Holds 5 for the TV picker or 1 for the STB picker. onClick sets it before showPopup, and
	 * both the popup title switch and the background query read it, so it must be set first.
	 */
	private int mDeviceType;

	private ContentResolver mResolver;
	private RemoteDeviceInfo mTvDevice;
	private RemoteDeviceInfo mStbDevice;
	/**
	 * Built on the UI thread in onClick, then read and given an owner inside SubmitComboTask's
	 * background work.
	 */
	private RemoteDeviceInfo mCombinDevice;

	private DeviceQueryTask mQueryTask;
	private SubmitComboTask mSubmitComboTask;

	private TextView mTvNameEdit;
	private TextView mStbNameEdit;

	/**
	 * Stays -1 until a successful upload stores a row id. onTaskFinished only leaves this screen
	 * when the value has changed.
	 */
	private Long id = (long) -1;

	@Override
	protected boolean checkIntent(Intent intent) {
		// Returns true for every intent, so no extras are inspected before the screen opens.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.title_r_zuhe));
		setContentView(R.layout.r_remote_combination);
		mResolver = getContentResolver();

		// The no_support_studycode message is shown each time the activity is created, before the
		// views are looked up.
		MyApplication.getInstance().showMessage(getResources().getString(R.string.no_support_studycode));
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			// changeCursor(null) detaches the adapter and closes the cursor it held from the last
			// query.
			mAdapter.changeCursor(null);
		}
		if (mSubmitComboTask != null) {
			TaskUtils.cancelTask(mSubmitComboTask);
		}
		if (mQueryTask != null) {
			TaskUtils.cancelTask(mQueryTask);
		}
	}

	private void initUI() {
		mNameEdit = (EditText) findViewById(R.id.combinat_remote_name_ed);
		mTvView = findViewById(R.id.combinat_thetv);
		mTvView.setOnClickListener(this);
		mStbView = findViewById(R.id.combinat_thestb);
		mStbView.setOnClickListener(this);
		mNext = (Button) findViewById(R.id.combinat_remote_next);
		mNext.setOnClickListener(this);
		mTvNameEdit = (TextView) findViewById(R.id.combinat_remote_name_tv);
		mStbNameEdit = (TextView) findViewById(R.id.combinat_remote_name_stb);

	}

	/**
	 * The bundle is optional; with null, the intent carries no extras.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, CombinationRemoteActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		context.startActivity(intent);
	}

	private void showPopup() {
		// The query starts before the adapter and popup exist. This still works because
		// onPostExecute runs on the main thread only after this method returns, and by then
		// mAdapter and mPopupWindow are assigned.
		loadDevices();
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.r_reomte_popwindow, null);
		TextView title = (TextView) layout
				.findViewById(R.id.combinat_device_type);
		// onClick only ever sets 5 or 1 here, so the title reads TV or STB.
		switch (mDeviceType) {
		case 4:
			title.setText("DVD");
			break;
		case 1:
			title.setText("STB");
		case 7:
			title.setText("STB");
			break;
		case 2:
			title.setText("PRJ");
			break;
		case 5:
			title.setText("TV");
			break;
		default:
			break;
		}

		ListView deviceList = (ListView) layout
				.findViewById(R.id.combinat_device_list);
		// A fresh adapter with no cursor is made for each popup. The cursor arrives later from
		// DeviceQueryTask.onQueryResult.
		mAdapter = new DeviceCursorAdapter(this, null, true);
		deviceList.setAdapter(mAdapter);
		deviceList.setOnItemClickListener(this);

		mPopupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	private void loadDevices() {
		// Any earlier query is handed to cancelTask before the field is replaced, so only the
		// newest result fills the adapter.
		TaskUtils.cancelTask(mQueryTask);
		mQueryTask = new DeviceQueryTask();
		mQueryTask.execute();
	}

	private void submitCombination() {

		// The progress dialog is closed again in onTaskFinished or onTaskCancelled.
		showDialog(DIALOG_PROGRESS);

		TaskUtils.cancelTask(mSubmitComboTask);
		mSubmitComboTask = new SubmitComboTask();
		mSubmitComboTask.execute();

	}

	/**
	 * Each row's view tag carries the record bound to it, so onItemClick reads the device from the
	 * tapped view instead of moving the cursor.
	 */
	private static final class DeviceViewHolder {
		public RemoteDeviceInfo device;
		private TextView nameView;
	}

	private class DeviceCursorAdapter extends CursorAdapter {

		public DeviceCursorAdapter(Context context, Cursor c, boolean autoQuery) {
			super(context, c, autoQuery);

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Each row's record is rebuilt from the cursor's current position by
			// RemoteDeviceManager.fromCursor.
			RemoteDeviceInfo deviceInfo = RemoteDeviceManager
					.fromCursor(cursor);
			DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
			holder.device = deviceInfo;

			// Map the device type to its label in TYPE_INDEX_STR
			switch (holder.device.getType()) {
			case 4:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[1];
				break;
			case 1:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[4];
				break;
			case 7:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[6];
				break;
			case 2:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[2];
				break;
			case 5:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[3];
				break;
			case 6:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[0];
				break;
			case 3:
				typeLabel =
						context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[5];
			default:
				break;
			}

			// With no address, the row shows the first comma-separated part of the mac plus the
			// type label. For example, mac "A,B" gives "A" followed by the label. Otherwise the
			// row shows address, full mac and label joined together.
			if (holder.device.getAddress() == null) {
				holder.nameView.setText(holder.device.getMac().split(",")[0]
						.toString() + typeLabel);
			} else {
				holder.nameView.setText(holder.device.getAddress().toString()
						+ deviceInfo.getMac().toString() + typeLabel);

			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// bindView casts the tag set here, so every row view must come from this method.
			View view = LayoutInflater.from(context).inflate(
					R.layout.r_device_item_combination, parent, false);
			final DeviceViewHolder holder = new DeviceViewHolder();

			holder.nameView = (TextView) view
					.findViewById(R.id.item_device_name_combin);
			view.setTag(holder);
			return view;
		}

		@Override
		protected void onContentChanged() {
			super.onContentChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceViewHolder holder = (DeviceViewHolder) view.getTag();
		RemoteDeviceInfo deviceInfo = holder.device;
		// Type 5 fills the TV slot and types 1 or 7 fill the STB slot; the mac string is shown as
		// the chosen name. The popup is dismissed whatever the type.
		if (deviceInfo.getType() == 5) {
			mTvNameEdit.setText(deviceInfo.getMac());
			mTvDevice = deviceInfo;
		} else if (deviceInfo.getType() == 1
				|| deviceInfo.getType() == 7) {
			mStbNameEdit.setText(deviceInfo.getMac());
			mStbDevice = deviceInfo;
		}

		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

	}

	/**
	 * Written by bindView for each row and appended to that row's text.
	 */
	private String typeLabel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.combinat_thetv:
			mDeviceType = 5;
			showPopup();
			break;
		case R.id.combinat_thestb:
			mDeviceType = 1;
			showPopup();
			break;
		case R.id.combinat_remote_next:
			String name = mNameEdit.getText().toString().trim();
			// Both slots must be filled. The typed name may be empty, in which case
			// SubmitComboTask uses the mac as the tag.
			if (mTvDevice == null || mStbDevice == null) {
				MyApplication.getInstance().showMessage(getResources().getString(R.string.combin_erorr));
			} else {

				mCombinDevice = new RemoteDeviceInfo();
				mCombinDevice
						.setRemark(AccountManager.getInstance().getUidString());
				mCombinDevice.setPort(mTvDevice.getPort());
				mCombinDevice.setVersion(mTvDevice.getVersion());
				mCombinDevice.setAddress(name);
				// The ip becomes tvIp&stbType,stbIp, with an empty ip written as nothing. A TV ip
				// "a", STB type 1 and empty STB ip give "a&1,".
				StringBuffer ipBuffer = new StringBuffer();
				if (TextUtils.isEmpty(mTvDevice.getIp())) {
					ipBuffer.append("").append("&");
				} else {
					ipBuffer.append(mTvDevice.getIp()).append("&");
				}
				ipBuffer.append(mStbDevice.getType()).append(",");
				if (TextUtils.isEmpty(mStbDevice.getIp())) {
					ipBuffer.append("");
				} else {
					ipBuffer.append(mStbDevice.getIp());
				}
				// The name follows the same pattern as the ip: tvName&stbType,stbName.
				StringBuffer mGeShi = new StringBuffer();
				if (TextUtils.isEmpty(mTvDevice.getName())) {
					mGeShi.append("").append("&");
				} else {
					mGeShi.append(mTvDevice.getName()).append("&");
				}
				mGeShi.append(mStbDevice.getType()).append(",");
				if (TextUtils.isEmpty(mStbDevice.getName())) {
					mGeShi.append("");
				} else {
					mGeShi.append(mStbDevice.getName());
				}
				StringBuffer room = new StringBuffer();

				// Room lists the STB first and then the TV, the reverse of the ip and name order.
				room.append(mStbDevice.getRoom()).append(",")
						.append(mTvDevice.getRoom());

				// Each empty picture url is replaced by "noCodeProtocol", and the two parts are
				// joined with "&". An empty TV url and an STB url "p" give "noCodeProtocol&p".
				StringBuffer pictureUrl = new StringBuffer();
				if (TextUtils.isEmpty(mTvDevice.getPictureUrl())) {
					pictureUrl.append("noCodeProtocol").append(
							"&");
				} else {
					pictureUrl.append(mTvDevice.getPictureUrl()).append("&");
				}
				if (TextUtils.isEmpty(mStbDevice.getPictureUrl())) {
					pictureUrl.append("noCodeProtocol");
				} else {
					pictureUrl.append(mStbDevice.getPictureUrl());
				}

				mCombinDevice.setRoom(room.toString());
				mCombinDevice.setIp(ipBuffer.toString());
				mCombinDevice.setName(mGeShi.toString());
				mCombinDevice.setMac(getResources().getString(R.string.combin_tv));
				// The combined record gets type 8 and state 1. Its owner is filled in later from
				// the server's reply.
				mCombinDevice.setType(8);
				mCombinDevice
						.setState(1);
				mCombinDevice.setPictureUrl(pictureUrl.toString());
				
				submitCombination();
			}

			break;

		default:
			break;
		}

	}

	private class SubmitComboTask extends BaseAsyncTask<String, Void, ApiResponse> {

		@Override
		protected ApiResponse runInBackground(String... params) {
			InputStream result = null;
			try {
				// The payload holds uid, type, tag, token and a "zhs" array. The array holds the
				// TV object first and the STB object second.
				JSONObject jo = new JSONObject();
				JSONArray mArray = new JSONArray();
				JSONObject dJo1 = new JSONObject();
				JSONObject dJo2 = new JSONObject();
				try {
					jo.put("uid", AccountManager
							.getInstance().getUidString());
					jo.put("type",
							mCombinDevice.getType());
					String numberString = "";

					// tag is the typed name when it is non-empty, otherwise the mac. onClick
					// always sets the mac, so tag is always present.
					if (!TextUtils.isEmpty(mCombinDevice.getAddress())) {
						numberString = mCombinDevice.getAddress();
						jo.put("tag", numberString);
					} else if (mCombinDevice.getMac() != null) {
						numberString = mCombinDevice.getMac();
						jo.put("tag", numberString);
					}

					// token is the MD5 of the account's tel string followed directly by its
					// password.
					String tokenString =
							AccountManager.getInstance().getAccount().tel
									+ AccountManager.getInstance().getAccount().password;
					String token = CryptoUtil.Md5Util.md5(tokenString);
					jo.put("token", token);
					// For each device, "ma" is the ip when the picture url is empty and the name
					// otherwise. "mageshi" carries the picture url or an empty string.
					dJo1.put("mkey",
							mStbDevice.getRoom());
					dJo1.put("mageshi", TextUtils.isEmpty(mStbDevice.getPictureUrl()) ? "" : mStbDevice.getPictureUrl());
					dJo1.put(
							"ma",
							TextUtils.isEmpty(mStbDevice.getPictureUrl())? mStbDevice.getIp():mStbDevice.getName());
					dJo1.put("mac",
							mStbDevice.getVersion());
					dJo1.put("bid",
							mStbDevice.getLocation());

					dJo2.put("mkey",
							mTvDevice.getRoom());
					dJo2.put("mageshi", TextUtils.isEmpty(mTvDevice.getPictureUrl()) ? "" : mTvDevice.getPictureUrl());
					dJo2.put(
							"ma",
							TextUtils.isEmpty(mTvDevice.getPictureUrl())? mTvDevice.getIp():mTvDevice.getName());
					dJo2.put("mac",
							mTvDevice.getVersion());
					dJo2.put("bid",
							mTvDevice.getLocation());
					mArray.put(dJo2);
					mArray.put(dJo1);

					jo.put("zhs", mArray);

				} catch (JSONException e) {
					// A JSONException stops filling the object, and the fields put so far are
					// still sent.
					e.printStackTrace();
				}
				String jsonStr = jo.toString();

				// The request itself carries the login token, so only the devices are logged
				Logger.logDebug("CombinationRemoteActivity", mArray.toString());

				// The JSON goes in the "para" field, wrapped by buildRequestParam with the action
				// "AddNZuHe". Network exceptions are only printed, which leaves result null.
				result = StreamUtils.openPostStream(ApiUrls.getRemoteServiceUrl(), "para",
						MyApplication.buildRequestParam(jsonStr, "AddNZuHe"),
						MyApplication.getInstance().getRequestParams());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ApiResponse response =
					ApiResponse.parse(StreamUtils.readString(result));
			// Only a successful reply with non-null data stores anything. A record without an id
			// is inserted and the new row id is parsed from the returned uri; a record with an id
			// is updated and keeps it. These provider writes run on the background thread.
			if (response.isSuccess()) {
				String id = response.data;
				if (id != null) {
					mCombinDevice.setOwner(id);
					if (mCombinDevice.getId() == null) {
						Uri uri = RemoteDeviceDao.insert(mResolver, mCombinDevice);
						Logger.logDebug("CombinationRemoteActivity", "uri" + uri);
						CombinationRemoteActivity.this.id = ContentUris.parseId(uri);
					} else {
						RemoteDeviceDao.update(mResolver, mCombinDevice, AccountManager.getInstance().getUidString());
						CombinationRemoteActivity.this.id = mCombinDevice.getId();
					}
				}
			}
			return response;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			// Closes the dialog opened in submitCombination when the task is cancelled.
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResponse result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			// When a row id was stored, the work page opens with it under "Id" and this activity
			// finishes. While id is still -1, only the dialog closes and the user stays on this
			// screen.
			if (id != -1) {
				 if (!result.isSuccess()) {
					 MyApplication.getInstance().showMessage(getResources().getString(R.string.upload_failed));
				 }
				Bundle bundle = new Bundle();
				bundle.putLong("Id", id);
				RemoteWorkPageActivity.start(mContext, bundle);
				finish();
			}

		}

	}

	private class DeviceQueryTask
			extends AsyncTask<Void, Void, Cursor> {
		protected Cursor queryDevices(Void... params) {
			Cursor cursor = null;
			// Rows are filtered by type, state 1 and the current uid. Any mDeviceType other than 5
			// or 1 leaves the cursor null, which onQueryResult reports as no devices found.
			if (mDeviceType == 5) {
				cursor =
						mResolver.query(RemoteContract.RemoteDeviceUris.CONTENT_URI, null,
								"type=? and state=? and _uid=?",
								new String[] {
										String.valueOf(5),
										String.valueOf(1),
										String.valueOf(AccountManager
												.getInstance().getUidString()) },
								null);
			} else if (mDeviceType == 1) {
				cursor =
						mResolver.query(RemoteContract.RemoteDeviceUris.CONTENT_URI, null,
								"type=? and state=? and _uid=?",
								new String[] {
										String.valueOf(1),
										String.valueOf(1),
										String.valueOf(AccountManager
												.getInstance().getUidString()) },
								null);

			}
			return cursor;
		}

		protected void onQueryResult(Cursor cursor) {
			super.onPostExecute(cursor);
			// A null or empty cursor shows not_found_device_list, and the popup is never
			// displayed.
			if (cursor == null || cursor.getCount() <= 0) {

				MyApplication.getInstance().showMessage(
						getResources().getString(R.string.not_found_device_list));

			} else {
				// The adapter takes over the cursor, so onDestroy or the next changeCursor closes
				// it. The popup is then centred over the root layout.
				mAdapter.changeCursor(cursor);
				mPopupWindow.showAtLocation((View) findViewById(R.id.r_remote_combinat),
						Gravity.CENTER, 0, 0);

			}
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Runs the provider query off the main thread; onPostExecute then hands the cursor to
			// onQueryResult on the main thread.
			return queryDevices(params);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			onQueryResult(result);
		}

	}

}
