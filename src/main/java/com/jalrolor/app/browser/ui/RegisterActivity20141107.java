/*
 * Registers a new account from phone, name and password. A tap on the register button checks the
 * fields in order and shakes the first empty one. Otherwise it stores the entry in registerInfo,
 * cancels any earlier RegisterTask, clears the old error, shows progress and starts a new task.
 * The task reads registerInfo on its background thread and posts a "register" request. Success
 * opens a dialog whose only way out is the login button, and failure writes the backend or network
 * message under the form.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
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
 * 注册：手机号、姓名和密码；注册成功后转到登录。
 */
public class RegisterActivity20141107 extends BaseActionbarActivity implements View.OnClickListener {
	/**
	 * onClick ignores every tap while this is true, so a tap during the shake cannot start a
	 * request.
	 */
	boolean animating;
	/**
	 * The entry the running RegisterTask sends; each valid tap replaces it before the new task
	 * starts, since the task reads it only in the background.
	 */
	AccountInfo registerInfo;
	private EditText telInput;
	private EditText nameInput;
	private EditText passwordInput;
	private TextView errorText;
	/**
	 * The latest request; it is cancelled before a new one replaces it and again in onDestroy.
	 */
	private RegisterTask registerTask;

	/**
	 * Holds the screen for the dialog listeners.
	 */
	static class RegisterDialogOwner {
		final RegisterActivity20141107 activity;

		RegisterDialogOwner(RegisterActivity20141107 activity) {
			this.activity = activity;
		}
	}

	/**
	 * Extras are copied only when given, and the launch goes through PhoneUtils.startIntent rather
	 * than the context directly.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, RegisterActivity20141107.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		PhoneUtils.startIntent(context, intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// The screen needs nothing from its intent, so every intent is accepted.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		telInput = (EditText) findViewById(R.id.tel);
		nameInput = (EditText) findViewById(R.id.name);
		passwordInput = (EditText) findViewById(R.id.password);
		errorText = (TextView) findViewById(R.id.error_text);
		findViewById(R.id.button_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.button_register || animating) {
			return;
		}
		AccountInfo info = new AccountInfo();
		// Phone and name are trimmed, but the password is kept as typed, so a password of only
		// spaces counts as filled in.
		info.tel = telInput.getText().toString().trim();
		info.name = nameInput.getText().toString().trim();
		info.password = passwordInput.getText().toString();
		// The first empty field in the order phone, name, password is picked; with a phone typed
		// and name and password empty, only the name field is focused and shaken.
		EditText missing = TextUtils.isEmpty(info.tel) ? telInput : TextUtils.isEmpty(info.name) ? nameInput
				: TextUtils.isEmpty(info.password) ? passwordInput : null;
		if (missing != null) {
			// 未填写的输入框抖动提示
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_y);
			shake.setAnimationListener(new RegisterAnimationListener(this));
			missing.requestFocus();
			missing.startAnimation(shake);
			return;
		}
		// This must be set before execute, because runInBackground reads registerInfo rather than
		// a copy passed in.
		registerInfo = info;
		// Cancelling the earlier task keeps only one request, and one progress dialog, alive at a
		// time.
		TaskUtils.cancelTask(registerTask);
		errorText.setText(null);
		showDialog(DIALOG_PROGRESS);
		registerTask = new RegisterTask();
		registerTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(registerTask);
	}

	private class RegisterTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult runInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			try {
				JSONObject para = new JSONObject();
				para.put("tel", registerInfo.tel);
				para.put("name", registerInfo.name);
				para.put("pwd", registerInfo.password);
				JSONObject json = new JSONObject();
				json.put("method", "register");
				// The inner parameters go as a JSON string inside the envelope, and the whole
				// envelope is posted as the form field "para".
				json.put("para", para.toString());
				in = StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para", json.toString(), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
			} catch (IOException e) {
				// A network failure is marked with code -2 and the app's network message; a JSON
				// failure below keeps the default code and uses the exception text.
				result.code = -2;
				result.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				result.message = e.getMessage();
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskCancelled() {
			// The progress dialog is removed on cancel as well as on finish, so it never outlives
			// the request.
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			removeDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				// The dialog cannot be cancelled, so the only way on after success is the login
				// button.
				new AlertDialog.Builder(mContext).setMessage(R.string.msg_register_success).setCancelable(false)
						.setPositiveButton(R.string.menu_login, new RegisterLoginDialogListener(new RegisterDialogOwner(RegisterActivity20141107.this)))
						.show();
			} else {
				// Failures stay on this screen, with the message shown inline so the user can
				// correct the form.
				errorText.setText(result.message);
			}
		}
	}
}
