/*
 * Lets a registered user change the password. start puts the current password into the intent,
 * checkIntent reads it back, and onClick checks the three fields locally before handing the old
 * and new password to ModifyPasswordTask. The task posts a "modifypwd" request and, on success,
 * updates the stored account from the background thread. The UI side then removes the progress
 * dialog and either finishes the activity or shows the message in errorText. A new submit or
 * onDestroy cancels any task still running, so only one request is in flight.
 */
package com.jalrolor.app.browser.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account's password: the old one must match the current password (extra_password),
 * the new one is typed twice. The backend (main endpoint, method "modifypwd") checks the old
 * password again; on success the stored account keeps the new one.
 */
public class ModifyPasswordActivity extends BaseActionbarActivity implements View.OnClickListener {
	/**
	 * The current password from the intent. The old-password field must equal it exactly before
	 * any request is sent.
	 */
	private String password;
	private EditText oldInput, newInput, confirmInput;
	private TextView errorText;
	private ModifyPasswordTask modifyTask;

	public static void start(Context context, String password) {
		Intent intent = new Intent(context, ModifyPasswordActivity.class);
		intent.putExtra("extra_password", password);
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		password = intent.getStringExtra("extra_password");
		// Both a password extra and a registered account are required, since the request needs the
		// account's uid, tel and token.
		return password != null && AccountManager.getInstance().isRegistered();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		setTitle(R.string.title_modify_password);
		oldInput = (EditText) findViewById(R.id.old_password);
		newInput = (EditText) findViewById(R.id.new_password);
		confirmInput = (EditText) findViewById(R.id.new_password_confirm);
		errorText = (TextView) findViewById(R.id.error);
		findViewById(R.id.button_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The old password is compared untrimmed, while the new one and its confirmation are both
		// trimmed. So "abc " and "abc" match as new passwords, but "abc " fails as an old password
		// "abc".
		String oldPassword = oldInput.getText().toString();
		String newPassword = newInput.getText().toString().trim();
		// The checks stop at the first failure: empty fields first, then a wrong old password,
		// then a mismatch. An empty confirmation therefore falls through to the mismatch message.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
			errorText.setText(R.string.msg_password_empty);
		} else if (!oldPassword.equals(password)) {
			errorText.setText(R.string.msg_old_password_wrong);
		} else if (!newPassword.equals(confirmInput.getText().toString().trim())) {
			errorText.setText(R.string.msg_password_not_match);
		} else {
			// Clears any earlier error and cancels a task still in flight, so two requests never
			// race to update the account. The progress dialog stays up until onTaskFinished or
			// onTaskCancelled removes it.
			errorText.setText("");
			TaskUtils.cancelTask(modifyTask);
			showDialog(DIALOG_PROGRESS);
			modifyTask = new ModifyPasswordTask(oldPassword, newPassword);
			modifyTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(modifyTask);
	}

	private class ModifyPasswordTask extends BaseAsyncTask<Void, Void, ApiResult> {
		private final String oldPassword;
		private final String newPassword;

		ModifyPasswordTask(String oldPassword, String newPassword) {
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected ApiResult runInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			try {
				AccountInfo account = AccountManager.getInstance().getAccount();
				JSONObject para = new JSONObject();
				para.put("uid", account.uid);
				para.put("tel", account.tel);
				para.put("key", AccountManager.getInstance().getToken());
				para.put("pwd", oldPassword);
				para.put("newpwd", newPassword);
				// The parameters are nested as a JSON string under "para" inside an envelope
				// naming the method. That envelope is then posted as the form field "para".
				JSONObject json = new JSONObject();
				json.put("method", "modifypwd");
				json.put("para", para.toString());
				in = StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para", json.toString(), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
				// The local password changes only after the server accepted the change, so a
				// failed request leaves the stored one as it was. The in-memory account, the
				// database row and the listeners are updated in that order.
				if (result.isSuccess()) {
					account.password = newPassword;
					ContentValues values = new ContentValues();
					values.put(AccountInfo.PROJECTION[7], newPassword);
					account.update(getContentResolver(), values);
					AccountManager.getInstance().notifyAccountChanged(account);
				}
			} catch (IOException e) {
				// A network failure shows the application's generic network message instead of the
				// exception text.
				result.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				result.message = e.getMessage();
			} finally {
				// Runs on every path, so the response stream is closed whether or not parsing
				// succeeded.
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskCancelled() {
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			removeDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				MyApplication.getInstance().showMessage(R.string.msg_op_successed);
				finish();
			} else {
				errorText.setText(result.message);
			}
		}
	}
}
