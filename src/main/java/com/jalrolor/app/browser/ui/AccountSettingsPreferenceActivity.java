/*
 * Lets the signed-in user edit their username and nickname, open the password screen and log out.
 * onCreate loads both values from AccountManager into EditTextPreferences and listens for changes.
 * A changed, trimmed value starts an update task, which shows the shared progress dialog, calls
 * the server and, on success, writes the new value into the account's stored row and reloads the
 * preference. Each kind of task is kept in a field, cancelled before a new one starts and
 * cancelled again in onDestroy. Logout runs in the background, clears the saved account and closes
 * the screen.
 */
package com.jalrolor.app.browser.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class AccountSettingsPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener{
	private EditTextPreference accountNamePref, nicknamePref;
	private Preference passwordPref, exitPref;
	private UpdateUserNameTask updateUserNameTask;
	private LogoutTask logoutTask;
	/**
	 * Holds the value last loaded from AccountManager; onPreferenceChange compares against it to
	 * skip edits that change nothing.
	 */
	private String accountName;
	/**
	 * Refreshed in onResume and handed to ModifyPasswordActivity when the password row is tapped.
	 */
	private String password;

	
	
	/**
	 * Set in onCreate; the background tasks use it to reach the content resolver, so no task may
	 * start before onCreate.
	 */
	private Context context;
	
	/**
	 * Sends a new username to the server and, on success, stores it in the shared AccountInfo and
	 * its database row; the UI update and the dialog dismissal happen in onPostExecute.
	 */
	private class UpdateUserNameTask extends AsyncTask<Void, Void, ApiResponse>{
		private String username;
		public UpdateUserNameTask(String username) {
			this.username = username;
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			ApiResponse apiResponse = new ApiResponse();
			StringBuilder builder = new StringBuilder("http://www.service.example/app/");
			builder.append("UpdateUserName.ashx?");
			//UserName    string    用户名称
			//UID    int    用户id
			
			String account = AccountManager.getInstance().getAccount().account;
    		String password = AccountManager.getInstance().getAccount().password;
    		long uid = AccountManager.getInstance().getAccount().uid;
			
			// The username is URL-encoded so that spaces and non-ASCII characters survive in the
			// query; key is the MD5 of account followed by password, computed by CryptoUtil.
			builder.append("UserName=").append(URLEncoder.encode(username))
			.append("&key=").append(CryptoUtil.Md5Util.md5(account+password))
			.append("&UID=").append(uid);
			InputStream inputStream = null;
			try {
				inputStream = StreamUtils.openStream(builder.toString(), MyApplication.getInstance().getRequestParams());
				// A null stream leaves the default ApiResponse, which is returned as it is.
				if (inputStream != null) {
					apiResponse = ApiResponse.parse(StreamUtils.readString(inputStream));
					// The local copy changes only after the server reports success: userName on
					// the shared AccountInfo, and the column at index 5 of AccountInfo.PROJECTION.
					if (apiResponse.isSuccess()) {
						AccountInfo accountInfo = AccountManager.getInstance().getAccount();
						accountInfo.userName = username;
						ContentValues values = new ContentValues();
						values.put(AccountInfo.PROJECTION[5], username);
						accountInfo.update(context.getContentResolver(), values);
						
					}
				}
				
			} catch (ClientProtocolException e) {
				// Network failures are caught and their message is put into apiResponse so that
				// onPostExecute can show it.
				e.printStackTrace();
				apiResponse.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				apiResponse.message = e.getMessage();
			}finally{
				StreamUtils.closeQuietly(inputStream);
			}
			return apiResponse;
		}
		
		@Override
		protected void onPostExecute(ApiResponse apiResponse) {
			super.onPostExecute(apiResponse);
			// Both branches reload the name from AccountManager. On success the field shows the
			// new name; on failure the stored name is put back, because onPreferenceChange
			// returned false and did not keep the typed text.
			if (apiResponse.isSuccess()) {
				MyApplication.getInstance().showMessage(R.string.msg_op_successed);
				AccountManager.getInstance().notifyAccountChanged(AccountManager.getInstance().getAccount());
				loadAccountName();
			}else {
				MyApplication.getInstance().showMessage(apiResponse.message);
				loadAccountName();
			}
			// Closes the dialog that startUpdateUserName opened before running the task.
			dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);

		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
			MyApplication.getInstance().showMessage(R.string.msg_op_canceled);
		}
		
	}
	private void loadAccountName() {
		// Shows the stored userName both as the edit field's text and as its summary.
		accountName = AccountManager.getInstance().getAccount().userName;
		accountNamePref.setText(accountName);
		accountNamePref.setSummary(accountName);
	}
	
	private void startUpdateUserName(String name) {
		// Any earlier update still running is cancelled, so only the latest name goes to the
		// server. The dialog is shown before execute so that the task's finish can dismiss it.
		TaskUtils.cancelTask(updateUserNameTask);
		showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		updateUserNameTask = new UpdateUserNameTask(name);
		updateUserNameTask.execute();
	}

	private UpdateNicknameTask updateNicknameTask;
	private String nickname;
	private void loadNickname() {
		// Unlike loadAccountName, this sets only the edit text, not the summary.
		nickname = AccountManager.getInstance().getAccount().nickname;
		nicknamePref.setText(nickname);
	}
	/**
	 * Sends a new nickname as a JSON parameter and, on success, stores it locally and notifies
	 * account listeners.
	 */
	private class UpdateNicknameTask extends BaseAsyncTask<Void, Void, ApiResponse>{
		private String nickname;
		public UpdateNicknameTask(String nickname) {
			this.nickname = nickname;
		}

		@Override
		protected ApiResponse runInBackground(Void... params) {
			ApiResponse apiResponse = new ApiResponse();
			
			InputStream inputStream = null;
			try {
				AccountInfo accountInfo = AccountManager.getInstance().getAccount();
				// The request carries nickname, uid and the AccountManager token as JSON, passed
				// with the string "para" to ApiUrls.getUpdateNicknameUrl.
				JSONObject json = new JSONObject();
				json.put("nickname", nickname);
				json.put("uid", AccountManager.getInstance().getAccount().uid);
				json.put("key", AccountManager.getInstance().getToken());
				inputStream = StreamUtils.openStream(ApiUrls.getUpdateNicknameUrl("para", json.toString()), MyApplication.getInstance().getRequestParams());
				
				if (inputStream != null) {
					apiResponse = ApiResponse.parse(StreamUtils.readString(inputStream));
					// On success the value goes into the column at index 6 of PROJECTION.
					// Listeners are notified from the background thread here, whereas the username
					// task notifies them in onPostExecute.
					if (apiResponse.isSuccess()) {
						AccountInfo accounInfo = AccountManager.getInstance().getAccount();
						accounInfo.nickname = nickname;
						ContentValues values = new ContentValues();
						values.put(AccountInfo.PROJECTION[6], nickname);
						accounInfo.update(context.getContentResolver(), values);
						AccountManager.getInstance().notifyAccountChanged(accounInfo);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				apiResponse.message = MyApplication.getInstance().getErrorMessage(e);
				return apiResponse;
			}finally{
				StreamUtils.closeQuietly(inputStream);
			}
			return apiResponse;
		}
		
		@Override
		protected void onTaskFinished(ApiResponse result) {
			super.onTaskFinished(result);
			// Only success reloads the nickname field; on failure the old text stays, because the
			// change was not saved.
			if (result.isSuccess()) {
				MyApplication.getInstance().showMessage(R.string.msg_op_successed);
				loadNickname();
			}else {
				MyApplication.getInstance().showMessage(result.message);
			}
			dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		}
		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
			MyApplication.getInstance().showMessage(R.string.msg_op_canceled);
		}
	}
	
	
	
	private void startUpdateNickname(String name) {
		TaskUtils.cancelTask(updateNicknameTask);
		showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		updateNicknameTask = new UpdateNicknameTask(name);
		updateNicknameTask.execute();
	}
	
	/**
	 * Calls logoutService, deletes the default account and calls setLastUserTel with an empty
	 * string, all off the UI thread, then closes this screen.
	 */
	private class LogoutTask extends BaseAsyncTask<Void, Void, Void> {

		@Override
		protected Void runInBackground(Void... params) {
			com.jalrolor.app.rongcloud.service.RongCloudService.logoutService(MyApplication.getInstance());
			AccountManager.getInstance().deleteDefaultAccount();
			AccountManager.getInstance().setLastUserTel("");
			return null;
		}
		@Override
		protected void onTaskFinished(Void result) {
			super.onTaskFinished(result);
			removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
			MyApplication.getInstance().showMessage(R.string.msg_op_successed);
			// Closes the settings screen once the account has been removed.
			AccountSettingsPreferenceActivity.this.finish();
		}
		
		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		}
	}
	
	
	final void startLogout() {
		// Same pattern as the update starters: cancel any earlier logout, show the progress
		// dialog, then run a fresh task.
		TaskUtils.cancelTask(logoutTask);
		this.showDialog(BaseActionbarActivity.DIALOG_PROGRESS);
		logoutTask = new LogoutTask();
		logoutTask.execute();
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// All three tasks share this dialog. Because it cannot be cancelled, it stays up until a
		// task finishes or is cancelled.
		case BaseActionbarActivity.DIALOG_PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.msg_progressdialog_wait));
			((ProgressDialog) dialog).setCancelable(false);
			break;
		case BaseActionbarActivity.DIALOG_DATA_NOT_CONNECTED:
			dialog = MyApplication.getInstance().createNoNetworkDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending task so that its finish callbacks, which touch dialogs and
		// preferences, don't run for a finished activity.
		TaskUtils.cancelTask(updateUserNameTask);
		TaskUtils.cancelTask(updateNicknameTask);
		TaskUtils.cancelTask(logoutTask);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
        case android.R.id.home:
            // Respond to the action bar's Up/Home button

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
                // If there is no information to determine the appropriate parent, simply finish.
                finish();
            } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is not part of the application's task, so create a new task
                // with a synthesized back stack.
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                // This activity is part of the application's task, so simply
                // navigate up to the parent activity.
            	NavUtils.navigateUpTo(this, upIntent);
            }
            // Returning true marks the Up press as handled.
            return true;
    }   	
    	return super.onOptionsItemSelected(item);
    }
    


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference fields below are looked up by key in this XML; the casts fail if a key's
		// preference type changes.
		addPreferencesFromResource(R.xml.account_settings_preferences);
		context = this;
		PreferenceScreen preferenceScreen = this.getPreferenceScreen();
		accountNamePref = (EditTextPreference) preferenceScreen.findPreference("preference_key_account_name");
		nicknamePref = (EditTextPreference) preferenceScreen.findPreference("preference_key_account_nickname");
		passwordPref = (Preference) preferenceScreen.findPreference("preference_key_account_password");
		exitPref = (Preference) preferenceScreen.findPreference("preference_key_exit");
		// Both loaders read fields of getAccount() directly, so an account must exist when this
		// screen opens.
		loadAccountName();
		loadNickname();
		accountNamePref.setOnPreferenceChangeListener(this);
		nicknamePref.setOnPreferenceChangeListener(this);
		// When loadFavorValue() returns 1, the nickname row is removed from its category;
		// nicknamePref is still loaded and listened to but is no longer shown.
		if (ProductFavors.getInstance().loadFavorValue() == 1) {
			PreferenceCategory category1 = (PreferenceCategory) preferenceScreen.findPreference("preferences_account_category");
			Preference pref = preferenceScreen.findPreference("preference_key_account_nickname");
			if (pref != null) {
				category1.removePreference(pref);
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == accountNamePref) {
			String value = (String) newValue;
			// The input is trimmed before comparing. For example, with stored name "Bob", typing "
			// Bob " starts nothing, while "Bobby " starts an update with "Bobby".
			if (!accountName.equals(value.trim())) {
				startUpdateUserName(value.trim());
			}
		}else if (preference == nicknamePref) {
			String value = (String) newValue;
			if (!nickname.equals(value.trim())) {
				startUpdateNickname(value.trim());
			}
		}
		// Returning false keeps the preference from saving the typed value; the shown text changes
		// only through the reload after a task.
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference == passwordPref) {
			// Opens the password screen with the password read in onResume and consumes the click.
			ModifyPasswordActivity.start(this, password);
			return true;
		}else if (preference == exitPref) {
			// Logout asks for confirmation first; OK is handled by AccountSettingsDialogListener
			// with this activity, and the click still goes on to super.
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.msg_existing_system_confirm)
					.setPositiveButton(android.R.string.ok, new AccountSettingsDialogListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, with a null guard for when no account is present.
		if (AccountManager.getInstance().getAccount() != null) {
			password = AccountManager.getInstance().getAccount().password;
		}
	}
}
