/*
 * Lets the user pick one of their registered appliance cards, then sends the pick on to a remote
 * control, card view or repair screen. checkIntent keeps the launching extras and keyword, then
 * onCreate turns the uid, keyword and extra filter into an SQL-style selection string. That string
 * is stored in the extras under "bxkfilter", and the bundle is handed to a HomeBaoxiuCardFragment
 * that lists the matching cards. The fragment reports a pick back through onCardSelected, which
 * copies the extras plus the card's ids and chooses the next screen or dialog. The dialogs are
 * built once in onCreate and shown later; their button listeners each receive this activity.
 */
package com.jalrolor.app.browser.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.common.helper.ClingHelper;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.ui.MatchRemoteActivity;
import com.jalrolor.app.remote.ui.MatchRemoteNewActivity;
import com.alnorix.jalrolor.util.Logger;

public class DevicesPickerActivity extends BaseActionbarActivity implements HomeBaoxiuCardFragment.CardSelectListener{

	/**
	 * Extra type read from the bundle in onCreate; onResume acts on it only when it equals
	 * R.id.model_my_card.
	 */
	private int modelType;

	/**
	 * Set only in onCreate, when the launching intent carries the choose-device action.
	 */
	private boolean choosingDevice = false;
	private Bundle extras = null;
	private View clingView = null; //提示信息

	/**
	 * Read from the "ky" extra; it may be null, which TextUtils.isEmpty treats like an empty
	 * string.
	 */
	private String keyword = "";
	/**
	 * Appended to the selection verbatim, joined by " and ".
	 */
	private String extraFilter = "";

	/**
	 * Passed to MatchRemoteActivity as "isPriorityPower"; nothing in this class sets it away from
	 * false.
	 */
	boolean priorityPower = false;

	/**
	 * A null bundle starts the activity with no extras, which checkIntent then rejects.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, DevicesPickerActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// onCreate, onCreateOptionsMenu and onCardSelected all read this bundle without a null
		// check.
		extras = intent.getExtras();
		if (extras == null) {
			Logger.logDebug("DevicesPickerActivity", "you must pass Bundle object in createChooseDevice()");
			return false;
		}
		
		keyword = intent.getStringExtra("ky");
		extraFilter = intent.getStringExtra("extra_filter");
		Logger.logDebug("DevicesPickerActivity", "mKY=" + keyword);
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//当进入一个带Bundle参数的Activity时要重置Bundle相关信息
		AppConstants.setContact(null);
		HomeObject.setCurrentHome(null);

		Logger.logDebug("DevicesPickerActivity", "onCreate()");

		// Everything below reads extras, so it runs only while the activity is not finishing.
		if (!isFinishing()) {
			

			if ("com.jalrolor.app.bjwarrantycard.Intent.ACTION_CHOOSE_DEVICE".equals(getIntent().getAction())) {
				Logger.logDebug("DevicesPickerActivity", "want to choose device");
				choosingDevice = true;
			}

			setContentView(R.layout.devices_picker_activity);
			//标题 这个UI控件可以制定标题名称
			String title = extras.getString("extra_name");
			modelType = BundleFactory.getExtraType(extras);
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}

			//侵入式引导提示
			clingView = ClingHelper.showClingForced("DevicesPickerActivity", this);

			//查询过滤列表
			long uid = extras.getLong("uid", -1);
			// -1 means the bundle named no user, so the logged-in account's uid is used instead.
			if (uid == -1) {
				uid = AccountManager.getInstance().getUid();
			}
			
			String extraSel = "";
			// With no keyword and uid 42, the selection is just uid='42'.
			if (TextUtils.isEmpty(keyword)) {
				extraSel += "uid" + "='" + uid + "'";
			} else {
				/**
				 * 使用keyword的前3个字符筛选
				 */
				if (keyword.indexOf("|") > 0) {
					// Example: keyword "ABC12|XYZ9" with uid 42 gives uid='42' and (data19 like
					// 'ABC%' or data19 like 'XYZ%'). A '|' at index 0 fails the > 0 test, so that
					// keyword takes the single-prefix branch.
					String[] keywords = keyword.split("\\|");
					StringBuilder builder = new StringBuilder();
					builder.append("uid").append("=").append("'").append(uid).append("' and (");
					int index = 0;
					for (String key : keywords) {
						// Each piece needs at least three characters for substring(0, 3); a single
						// quote in the prefix is doubled so it stays inside the SQL literal.
						builder.append("data19").append(" like ").append("'").append(key.substring(0, 3).replace("'", "''")).append("%'");
						// The counter puts " or " only between terms, never after the last one.
						if (index < keywords.length-1) {
							builder.append(" or ");
						}
						index++;
					}
					builder.append(")");
					extraSel += builder.toString();
				} else {
					extraSel += "uid" + "='" + uid + "' and " + "data19" + " like '" + keyword.substring(0, 3).replace("'", "''") + "%'";
				}
			}
			
			// Example: uid='42' plus a filter F becomes uid='42' and F.
			if (!TextUtils.isEmpty(extraFilter)) {
				if (extraSel.length() > 0) {
					extraSel += " and ";
				}
				extraSel += extraFilter;
			}
			
			// Stored in the same bundle that the fragment is created from on the next line.
			extras.putString("bxkfilter", extraSel);

			HomeBaoxiuCardFragment cardFragment = HomeBaoxiuCardFragment.newInstance(extras);
			// Registers this activity so that card picks arrive in onCardSelected.
			cardFragment.setSelectListener(this);
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content, cardFragment, "DevicesPickerActivity")
			.commit();
			
			// Created once here; later code only shows the dialogs, so the builders are not
			// reused.
			chooseDialogBuilder = new AlertDialog.Builder(DevicesPickerActivity.this); 
			chooseDialogBuilder.setIcon(R.drawable.icon_launcher); 
			chooseDialogBuilder.setTitle(getResources().getString(R.string.com_dialog_title));
			chooseDialogBuilder.setMessage(getResources().getString(R.string.com_dialog_content));
			
			chooseDialogBuilder.setPositiveButton(getResources().getString(R.string.com_dialog_selsect1), new DevicesPickerSelectListener(this));
			chooseDialogBuilder.setNeutralButton(getResources().getString(R.string.com_dialog_selsect2), new DevicesPickerShowDialogListener(this));
			chooseDialogBuilder.setNegativeButton("取消", new DevicesPickerCancelListener(this)); 
			
			chooseDialog = chooseDialogBuilder.create();
			
			noDeviceDialogBuilder = new AlertDialog.Builder(DevicesPickerActivity.this); 
			noDeviceDialogBuilder.setIcon(R.drawable.icon_launcher); 
			noDeviceDialogBuilder.setTitle(getResources().getString(R.string.com_dialog2_title));
			noDeviceDialogBuilder.setMessage(getResources().getString(R.string.com_dialog2_content));
			noDeviceDialogBuilder.setPositiveButton(getResources().getString(R.string.com_dialog2_selsect1), new OpenTaobaoItemListener(this));
			noDeviceDialogBuilder.setNegativeButton("取消", new CancelSecondDialogListener(this)); 
			noDeviceDialog = noDeviceDialogBuilder.create();
			
			createRemoteTipDialog();
			
			
		}
	}

	private AlertDialog.Builder chooseDialogBuilder;
	private AlertDialog.Builder noDeviceDialogBuilder;
	AlertDialog chooseDialog;
	AlertDialog noDeviceDialog;
	
	private void createRemoteTipDialog() {
		remoteTipDialogBuilder = new AlertDialog.Builder(DevicesPickerActivity.this); 
		remoteTipDialogBuilder.setIcon(R.drawable.icon_launcher); 
		remoteTipDialogBuilder.setTitle(getResources().getString(R.string.remote_duima_tishi));
		remoteTipDialogBuilder.setMessage(getResources().getString(R.string.remote_duima_content));
		remoteTipDialogBuilder.setPositiveButton(getResources().getString(R.string.remote_duima_yes), new ResetAndReloadListener(this));
		remoteTipDialogBuilder.setNegativeButton(getResources().getString(R.string.remote_duima_no), new SetAndReloadListener(this));
		remoteTipDialog = remoteTipDialogBuilder.create();
	}
	
	/**
	 * Holds the device built in onCardSelected after that method returns, while remoteTipDialog is
	 * open.
	 */
	RemoteDeviceInfo selectedDevice;
	private AlertDialog.Builder remoteTipDialogBuilder;
	AlertDialog remoteTipDialog;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu items depend on the launching extras.
		BundleFactory.addMenuItems(menu, extras);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug("DevicesPickerActivity", "onDestroy()");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; any other item needs a registered account, and otherwise the
		// login prompt is shown and the item still counts as handled.
		boolean keyProcessed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			if (AccountManager.getInstance().isRegistered()) {
				keyProcessed = super.onOptionsItemSelected(item);
			} else {
				MyApplication.getInstance().showLoginRequired(mContext);
			}
			break;

		}
		return keyProcessed;
	}

	@Override
	public void onCardSelected(ContactInfo contactInfo, int menuId) {
		if (choosingDevice) {
		}
		// Only AppConstants picks are handled; any other ContactInfo is ignored.
		if (contactInfo instanceof AppConstants) {
			final AppConstants appConstantInfo = (AppConstants) contactInfo;
			//为跳转其它fragment或者activity做准备
			Bundle createBundle = new Bundle();
			// A fresh copy, so the card's ids never overwrite this activity's own extras.
			createBundle.putAll(extras);
			createBundle.putLong("aid", appConstantInfo.aid);
			createBundle.putLong("bid", appConstantInfo.bid);
			createBundle.putLong("uid", appConstantInfo.uid);
			if (menuId == R.id.model_my_remote) {
				// Built from the card's mac and model with the current uid string and the value 1.
				selectedDevice = RemoteDeviceManager.buildDevice(appConstantInfo.mac, appConstantInfo.model, 
						AccountManager.getInstance().getUidString(), 1);
				//端口和版本都存在时才打开遥控器
				if (selectedDevice.getPort() != 0 && selectedDevice.getVersion() !=null) {
					//这些主板型号直接打开新的遥控器界面，其余型号先提示对码
					if (appConstantInfo.model.substring(0, 3).equals("205")) {
						openMatchRemoteNew(selectedDevice);
					} else if (appConstantInfo.model.substring(0, 3).equals("201")) {
						openMatchRemoteNew(selectedDevice);
					} else if (appConstantInfo.model.substring(0, 3).equals("60D")) {
						openMatchRemoteNew(selectedDevice);
					} else if (appConstantInfo.model.substring(0, 3).equals("E01")) {
						openMatchRemoteNew(selectedDevice);
					} else {
						remoteTipDialog.show();
					}
				} else {
					// A port of 0 or a null version shows noDeviceDialog instead of opening a
					// remote.
					noDeviceDialog.show();
				}
			} else if (menuId == R.id.model_my_card) {
				//查看保修卡
				if (BundleFactory.getExtraType(extras) == R.id.model_my_card) {
					// Opens the card view only when this picker was also launched with the
					// model_my_card type.
					CardViewActivity.start(mContext, createBundle);
				}
			} else if (menuId == R.id.model_repair_appliance) {
				//报修
				RepairActivity.start(mContext, createBundle);
			}
			
		}
	}
	

	//进入面板模拟功能
	public  void openMatchRemote(RemoteDeviceInfo device) {

		// The old remote screen gets the priority-power flag along with the device.
		Bundle deviceBundle = new Bundle();
		deviceBundle.putBoolean("isPriorityPower", priorityPower);
		deviceBundle.putSerializable("device", device);
		MatchRemoteActivity.start(this, deviceBundle);
	}
	
	/**
	 * Unlike openMatchRemote, it passes no priority-power flag and starts from mContext.
	 */
	final void openMatchRemoteNew(RemoteDeviceInfo device) {
		Bundle deviceBundle = new Bundle();
		
		deviceBundle.putSerializable("device", device);
		MatchRemoteNewActivity.start(mContext, deviceBundle);
	}

	@Override
    public void onResume() {
	    super.onResume();
	    // A registered user with home credits never sees the cling; otherwise, for the card type,
	    // the cling's title image is hidden once the account has homes.
	    if (AccountManager.getInstance().isRegistered() && AccountManager.getInstance().hasHomeCredits()) {
	    	if (clingView != null) {
	    		clingView.setVisibility(View.GONE);
	    	}
	    } else {
	    	switch (modelType) {
			case R.id.model_my_card:
				if (AccountManager.getInstance().hasHomes()) {
					clingView.findViewById(R.id.cling_image_title).setVisibility(View.GONE);
				} else {
					clingView.findViewById(R.id.cling_image_title).setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
	    }
    }

}
