/*
 * Logs a user in with phone number and password. onClick validates the input and runs LoginTask,
 * which posts a login request to the API. On success it stores the returned account and makes it
 * the default, and the screen then closes. A failure with code 0 offers registration; other
 * failures show their message on the form. A new attempt cancels the previous one, and onDestroy
 * cancels the current one.
 */
package com.jalrolor.app.browser.ui;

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
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：用手机号和密码登录，成功后保存为当前账户；手机号未注册时可转到注册。
 */
public class LoginActivity extends BaseActionbarActivity implements View.OnClickListener {
	/**
	 * Never null after checkIntent.
	 */
	Bundle extras;
	private EditText telInput;
	private EditText passwordInput;
	private TextView errorText;
	private LoginTask loginTask;

	/**
	 * Holds the screen for the dialog listeners.
	 */
	static class LoginDialogOwner {
		final LoginActivity activity;

		LoginDialogOwner(LoginActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * extras (may be null) come back to the register screen; extra_tel fills in the phone number.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		PhoneUtils.startIntent(context, intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// Uses an empty bundle when the intent has none, so extras.getString in onCreate and the
		// register hand-off need no null checks.
		extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		telInput = (EditText) findViewById(R.id.tel);
		passwordInput = (EditText) findViewById(R.id.password);
		errorText = (TextView) findViewById(R.id.error_text);
		String tel = extras.getString("extra_tel");
		// An explicit extra_tel wins; otherwise the number last stored by a successful login is
		// used.
		telInput.setText(tel != null ? tel : AccountManager.getInstance().getLastUserTel());
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.button_register).setOnClickListener(this);
		// TestTask starts only in debuggable builds.
		if (MyApplication.getInstance().isDebuggable()) {
			new TestTask(this).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			// The phone number is trimmed but the password is taken as typed, so spaces in a
			// password are kept.
			String tel = telInput.getText().toString().trim();
			String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(tel)) {
				MyApplication.getInstance().showPleaseInput(R.string.usr_tel);
			} else if (TextUtils.isEmpty(password)) {
				MyApplication.getInstance().showPleaseInput(R.string.hint_password);
			} else {
				// Cancels any earlier attempt before starting a new one; on the first attempt
				// loginTask is still null.
				TaskUtils.cancelTask(loginTask);
				// Clears the previous error before the new attempt.
				errorText.setText(null);
				showDialog(DIALOG_PROGRESS);
				loginTask = new LoginTask(tel, password);
				loginTask.execute();
			}
			break;
		case R.id.button_register:
			// Passes the extras on to registration, then closes this screen.
			RegisterLauncher.start(mContext, extras);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(loginTask);
	}

	private class LoginTask extends BaseAsyncTask<Void, Void, ApiResult> {
		private final String tel;
		private final String password;

		LoginTask(String tel, String password) {
			this.tel = tel;
			this.password = password;
		}

		@Override
		protected ApiResult runInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			try {
				// The credentials go as a JSON string inside the outer JSON's para field, next to
				// method login; that outer JSON is posted as the form field para.
				JSONObject para = new JSONObject();
				para.put("tel", tel);
				para.put("pwd", password);
				JSONObject json = new JSONObject();
				json.put("method", "login");
				json.put("para", para.toString());
				in = StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para", json.toString(), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
				// On success, the account is written through the content resolver, the default
				// account is reloaded and the phone number is remembered for the next prefill.
				if (result.isSuccess()) {
					AccountInfo account = AccountInfo.fromJson(result.data);
					account.bindTo(getContentResolver(), null);
					AccountManager.getInstance().reloadDefaultAccount();
					AccountManager.getInstance().setLastUserTel(tel);
				}
			} catch (IOException e) {
				// Any I/O failure becomes code -2 with the app's network error text.
				result.code = -2;
				result.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				// A JSON failure only sets the message; the code keeps its current value.
				result.message = e.getMessage();
			} finally {
				// Runs on every path; in is still null if the request failed before the stream
				// opened.
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskCancelled() {
			// A cancelled attempt still removes the progress dialog.
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			removeDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				MyApplication.getInstance().showMessage(R.string.msg_login_success);
				// A successful login closes the screen.
				finish();
			} else if (result.code == 0) {
				// 手机号尚未注册
				DialogHelper.showConfirmDialog(mContext, result.message, getString(R.string.menu_register), null,
						new LoginExitListener(new LoginDialogOwner(LoginActivity.this)));
			} else {
				// Any other failure, including -2, shows its message in errorText.
				errorText.setText(result.message);
			}
		}
	}
}
