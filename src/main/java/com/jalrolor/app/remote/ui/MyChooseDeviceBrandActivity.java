/*
 * Shows the brands for one device type as a grid of logos, and sends a tapped brand to a
 * remote-matching screen or a dialog. On create it fetches the server's supported codes. Only if
 * that returns a list does it read the local brand rows for the type code from the "ky" extra. It
 * keeps the rows whose code is supported and hands them to a cursor adapter. Each bound cell
 * stores an AppConstants on its view holder, which the click handler passes to openDevice for
 * login, network and code-prefix checks. The photo token created in onCreate and removed in
 * onDestroy scopes every logo load made by the adapter.
 */
package com.jalrolor.app.remote.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.bx.service.PhotoManager.PhotoType;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.RemoteUtils;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;
import com.alnorix.jalrolor.util.UrlBuilder;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class MyChooseDeviceBrandActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {
	
	private static final String TAG = MyChooseDeviceBrandActivity.class.getSimpleName();
	private BrandAdapter adapter;
	private LoadDevicesTask loadDevicesTask;
	private LoadBrandsTask loadBrandsTask;
	private Bundle mBundles;
	/**
	 * Type code from the "ky" extra; LoadDevicesTask cuts it to its first three characters before
	 * using it as the XID filter.
	 */
	private String mKy3 = "";
	private AppConstants mTemperInfo;
	AlertDialog errorDialog;
	/**
	 * Written by LoadBrandsTask in the background and read by LoadDevicesTask, which starts only
	 * after the brand task has returned a non-null list.
	 */
	private String[] mSupportedCodes;
	/**
	 * Static, so it is shared by every instance of this screen; it maps column 3 to column 1 of
	 * the unfiltered query, and toDevice looks names up in it by XID.
	 */
	private static HashMap<String, String> brandNames = new HashMap<String, String>();

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context,MyChooseDeviceBrandActivity.class);
		// With CLEAR_TOP, an existing instance of this screen in the task has the activities above
		// it cleared instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		boolean flag = false;
		mBundles = intent.getExtras();
		if (mBundles == null) {
			Logger.logError(TAG, "checkIntent failed, due to mBundles is null");
		} else {
			Logger.logDebug(TAG, "checkIntent true, find mBundles=" + mBundles);
		}
		
		mKy3 = mBundles != null ? mBundles.getString("ky") : null;
		if (TextUtils.isEmpty(mKy3)) {
			Logger.logError(TAG, "checkIntent failed, due to mKy3 is null");
		}else {
			if (mBundles != null) {
				flag = true;
			}
		}

		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoManager.getInstance().createTaskToken(TAG);
		setContentView(R.layout.r_activity_device_choose_bund);
		setTitle(getResources().getString(R.string.title_r_select_bund));

		// Built from the same extras as mKy3; openDevice reloads it before building each remote
		// device.
		mTemperInfo = AppConstants.fromBundle(mBundles);
		
		loadBrands();
		
		GridView gridView = (GridView) findViewById(R.id.gridview);

		// Starts with no cursor, so the grid stays empty until LoadDevicesTask delivers its
		// filtered rows.
		adapter = new BrandAdapter(this, null, true);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		// This dialog is shown when the built remote device has port 0 or no version.
		builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_launcher);
		builder.setTitle(getResources().getString(R.string.com_dialog2_title));
		builder.setMessage(getResources().getString(R.string.com_dialog2_content));
		builder.setPositiveButton(getResources().getString(R.string.com_dialog2_selsect1), new BrandBrowserListener(this));
		builder.setNegativeButton("取消", new BrandDialogCancelListener(this));
		errorDialog = builder.create();
		
		createConfirmDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(loadDevicesTask);
		TaskUtils.cancelTask(loadBrandsTask);
		PhotoManager.getInstance().removeToken(TAG);
		// changeCursor closes the cursor it replaces, so passing null releases the filtered rows.
		adapter.changeCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The holder is attached in newView and its device is filled in bindView, so every bound
		// cell carries the row it shows.
		BrandViewHolder holder = (BrandViewHolder) view.getTag();
		openDevice(holder.device);
	}

	private void openDevice(AppConstants temp) {
		// An unregistered or anonymous account is sent to login with the original extras, so the
		// same type can be reopened afterwards.
		if (!AccountManager.getInstance().isRegistered() || AccountManager.getInstance().getUid() == AccountInfo.ANONYMOUS) {
			MyApplication.getInstance().showLoginRequired(mContext);
			LoginActivity.start(this, mBundles);
		} else {
			if (NetworkMonitor.getInstance().isConnected()) {
				mTemperInfo.reload();
				remoteDevice = RemoteDeviceManager.buildDevice(temp.pName,
						temp.code, AccountManager.getInstance().getUidString(), 1);
				
				// A device counts as usable only with a non-zero port and a version; anything else
				// gets the error dialog.
				if (remoteDevice.getPort() != 0
						&& remoteDevice.getVersion() != null) {
					// Routing uses the first three characters of the code, so the code needs at
					// least three characters, and five for prefix "201"; otherwise substring
					// throws.
					if (temp.code.substring(0, 3).equals("205")) {
						openRemoteMatch(remoteDevice);
					} else if (temp.code.substring(0, 3).equals("201")) {
						// Example: code "201Z0..." opens the confirm dialog, while "201AB..." goes
						// straight to the match screen.
						if(temp.code.substring(3, 5).equals("Z0")){//全部品牌
							unsupportedDialog.show();
						}else{
							openRemoteMatch(remoteDevice);
						}
					} else if (temp.code.substring(0, 3).equals("60D")) {
						openRemoteMatch(remoteDevice);
					} else if (temp.code.substring(0, 3).equals("E01")) {
						openRemoteMatch(remoteDevice);
					} else {
						unsupportedDialog.show();
					}
				} else {
					errorDialog.show();
				}
			} else {
				showDialog(DIALOG_DATA_NOT_CONNECTED);
			}
		}
	}

	AlertDialog unsupportedDialog;
	AlertDialog.Builder builder;
	private AlertDialog.Builder confirmBuilder;
	/**
	 * Sent to the match screens as "isPriorityPower" by openMatch.
	 */
	boolean priorityPower = false;
	
	/**
	 * Blanks the picture URL, area, IP and name before the device is passed on, so the match
	 * screen gets only the remaining fields.
	 */
	public void openMatch(RemoteDeviceInfo info) {
		Bundle bundle = new Bundle();
		info.setPictureUrl("");
		info.setArea("");
		info.setIp("");
		info.setName("");
		// Same rule: a room whose characters 3–4 are "Z0" gets the all-brands name as its mac.
		if(info.getRoom() != null && info.getRoom().length() >= 5 && info.getRoom().substring(3, 5).equals("Z0")){
			info.setMac(getResources().getString(R.string.all_bund_name));
		}
		
		bundle.putBoolean("isPriorityPower", priorityPower);
		bundle.putSerializable("device", info);
		// Types 5 and 2 go to the WANNENG match screen; every other type uses MatchRemoteActivity.
		if (info.getType() == 5 || info.getType() == 2) {
			MatchRemoteWANNENGActivity.start(this, bundle);
		} else {
			MatchRemoteActivity.start(this, bundle);
		}
	}
	
	/**
	 * Passes only the device under "device" to MatchRemoteNewActivity; unlike openMatch, it sends
	 * no priority flag and clears no fields.
	 */
	private void openRemoteMatch(RemoteDeviceInfo info){
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", info);
		MatchRemoteNewActivity.start(mContext, bundle);
	}
	
	RemoteDeviceInfo remoteDevice;
	/**
	 * Builds unsupportedDialog, which openDevice shows for "201…Z0" codes and for unknown
	 * prefixes.
	 */
	private void createConfirmDialog() {
		confirmBuilder = new AlertDialog.Builder(this);
		confirmBuilder.setIcon(R.drawable.icon_launcher);
		confirmBuilder.setTitle(getResources().getString(R.string.remote_duima_tishi));
		confirmBuilder.setMessage(getResources().getString(R.string.remote_duima_content));
		confirmBuilder.setPositiveButton(getResources().getString(R.string.remote_duima_yes), new BrandDisableListener(this));
		confirmBuilder.setNegativeButton(getResources().getString(R.string.remote_duima_no), new BrandEnableListener(this));
		unsupportedDialog = confirmBuilder.create();
	}

	/**
	 * Cancelling first keeps one brand task at a time when loadBrands runs again.
	 */
	private void loadBrands() {
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(loadBrandsTask);
		loadBrandsTask = new LoadBrandsTask();
		loadBrandsTask.execute();
	}

	private void loadDevices() {
		showDialog(DIALOG_PROGRESS);
		TaskUtils.cancelTask(loadDevicesTask);
		loadDevicesTask = new LoadDevicesTask();
		loadDevicesTask.execute();
	}

	private class LoadBrandsTask extends BaseAsyncTask<String, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected String[] doInBackground(String... arg0) {
			InputStream is = null;
			new ApiResult();
			try {
				is = StreamUtils.openStream(ApiUrls.getBrandListUrl(),
						MyApplication.getInstance().getRequestParams());
				ApiResponse response = ApiResponse.parse(StreamUtils
						.readString(is));
				if (response.isSuccess()) {
					mSupportedCodes = RemoteUtils.parseCodes(response.data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(is);
			}
			return mSupportedCodes;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			removeDialog(DIALOG_PROGRESS);

			// With no supported codes, no device query runs and the grid stays empty.
			if (result == null) {
				return;
			}

			loadDevices();
		}

	}

	/**
	 * Copies one cursor row into an AppConstants. The brand name comes from brandNames by the
	 * row's XID and is set only when the map holds a non-empty name.
	 */
	private AppConstants toDevice(Cursor cursor) {
		AppConstants temper = new AppConstants();
		temper.pName = cursor.getString(cursor.getColumnIndex("PName"));
		temper.code = cursor.getString(cursor.getColumnIndex("Code"));
		temper.wy = cursor.getString(cursor.getColumnIndex("wy"));
		temper.tel = cursor.getString(cursor.getColumnIndex("TEL"));
		String brandName = brandNames.get(cursor.getString(cursor.getColumnIndex("XID")));
		if (!TextUtils.isEmpty(brandName)) {
			temper.brandName = brandName;
		}
		return temper;
	}

	private class LoadDevicesTask extends BaseAsyncTask<String, Void, Cursor> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Cursor doInBackground(String... params) {
			Cursor cursor = ContactQuery.query(mContext.getContentResolver(),
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String key = cursor
							.getString(3);
					String value = cursor
							.getString(1);
					brandNames.put(key, value);
				}
				cursor.close();
			}

			// Example: a "ky" of "20512" becomes "205"; a shorter value is used unchanged.
			if(mKy3.length()>=3){
				mKy3 = mKy3.substring(0, 3);
			}
			// Selects visible rows for the type, drops codes 2010N and 2010W, and orders them by
			// PID.
			Cursor originalCursor = ContactQuery.query(getContentResolver(),
					"XID='" + mKy3 + "' and display=1 and Code!='2010N' and Code!='2010W'",
					null,
					"PID");

			String[] columns = {"XID", "PID", "PName", "PinYin", "Code", "_id", "TEL", "wy"};
			MatrixCursor mc = new MatrixCursor(columns);

			// keep only the brands whose code the server reports as supported
			while (originalCursor.moveToNext()) {
				String code = originalCursor.getString(originalCursor.getColumnIndex("Code"));
				// When mSupportedCodes is null, no row is copied and the grid is empty.
				if (mSupportedCodes != null && RemoteUtils.containsCode(mSupportedCodes, code)) {
					mc.addRow(
							new Object[] {
									originalCursor.getString(originalCursor.getColumnIndex("XID")),
									originalCursor.getString(originalCursor.getColumnIndex("PID")),
									originalCursor.getString(originalCursor.getColumnIndex("PName")),
									originalCursor.getString(originalCursor.getColumnIndex("PinYin")),
									originalCursor.getString(originalCursor.getColumnIndex("Code")),
									originalCursor.getString(originalCursor.getColumnIndex("_id")),
									originalCursor.getString(originalCursor.getColumnIndex("TEL")),
									originalCursor.getInt(originalCursor.getColumnIndex("wy"))});
				}
			}
			return mc;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			removeDialog(DIALOG_PROGRESS);
			// Swapping the cursor closes the previous one and redraws the grid.
			adapter.changeCursor(result);
		}
	}

	class BrandViewHolder {
		private ImageView avatar;

		private AppConstants device;
	}

	private class BrandAdapter extends CursorAdapter {

		public BrandAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			AppConstants temper = toDevice(cursor);

			BrandViewHolder vHolder = (BrandViewHolder) view.getTag();
			vHolder.device = temper;
			vHolder.avatar.setTag(vHolder);
			UrlBuilder logoBuilder = new UrlBuilder("http://www.warranty.example/logo/");
			logoBuilder.append("lg").append(temper.code).append(".png");
			File logoFile = MyApplication.getInstance().getAccountDataFile("logoimg", "lg"+temper.code+".png");
			PhotoManager.getInstance().displayPhoto(TAG, vHolder.avatar, PhotoManager.joinCacheKey(logoBuilder.toString(), logoFile.getAbsolutePath()), null,
					PhotoType.IMAGELG);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = LayoutInflater.from(context).inflate(
					R.layout.r_bund_gridview_item, parent, false);

			BrandViewHolder vholder = new BrandViewHolder();
			vholder.avatar = (ImageView) view.findViewById(R.id.avator);

			// The holder is attached to the cell itself, so both bindView and onItemClick can read
			// it.
			view.setTag(vholder);

			return view;
		}

		@Override
		protected void onContentChanged() {
			super.onContentChanged();
		}

	}

}
