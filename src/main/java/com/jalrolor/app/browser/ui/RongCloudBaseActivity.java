/*
 * Base activity that asks for an IM connection through EventBus and waits for the answer behind a
 * loading dialog. connect or connectWithOptions shows the dialog, then posts a ConnectEvent
 * carrying the current account's imToken. When a ConnectCallbackEvent arrives, onEventMainThread
 * closes the dialog and hands the event to the onConnectCallback hook. Registration with the
 * default bus lasts from onCreate to onDestroy.
 */
package com.jalrolor.app.browser.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.event.ConnectCallbackEvent;
import com.jalrolor.app.rongcloud.event.ConnectEvent;
import com.alnorix.jalrolor.util.Logger;

import de.greenrobot.event.EventBus;
import io.rong.app.ui.LoadingDialog;

public class RongCloudBaseActivity extends BaseActionbarActivity {
	/**
	 * Created on the first show and reused by later shows; set back to null each time it is
	 * dismissed.
	 */
	private LoadingDialog progressDialog;
	
	
	protected void connect(int callId, String object) {
		// Uses the defaults of not a reconnect and a connect request.
		connectWithOptions(callId, object, false, true);
	}
	protected void connectWithOptions(int mCallId, String mObject, boolean mIsReconnect, boolean mIsConnect) {
		showConnectImDialog();
		ConnectEvent event = new ConnectEvent();
		event.mIsReconnect = mIsReconnect;
		event.mIsConnect = mIsConnect;
		event.mCallId = mCallId;
		event.mObject = mObject;
		event.mToken = AccountManager.getInstance().getAccount().imToken;
		EventBus.getDefault().post(event);
	}
	
	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}
	
	protected void onConnectCallback(ConnectCallbackEvent connectCallbackEvent) {
		Logger.logDebug("RongCloundBaseActivity", "onConnectCallback connectCallbackEvent");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is skipped when the activity is finishing or already registered, because
		// EventBus rejects a second registration of the same subscriber.
		if (!isFinishing() && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Dismissing here keeps a still-visible dialog from outliving the destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the dialog
     * can be touched here.
     */
    public void onEventMainThread(ConnectCallbackEvent connectCallbackEvent) {
    	Logger.logDebug("RongCloundBaseActivity", "onEventMainThread connectCallbackEvent");
    	if (progressDialog != null) {
    		progressDialog.dismiss();
			progressDialog = null;
		}
		onConnectCallback(connectCallbackEvent);
    }
    
	public void showConnectImDialog() {
		Logger.logDebug("RongCloundBaseActivity", "showConnectImDialog");
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(mContext);
		}
		progressDialog.setText(R.string.msg_im_status_logining);
		progressDialog.show();
	}
}
