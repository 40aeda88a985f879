/*
 * Shows a loading dialog and posts a connect request for the instant-messaging service on the
 * default EventBus, then closes the dialog when a connect callback event arrives. The request
 * carries the caller's call id and object plus the current account's IM token, and subclasses
 * react to the result by overriding onConnectCallback. The fragment registers on the bus in
 * onCreate and unregisters in onDestroy. A single dialog is kept in a field, reused across
 * requests and dismissed on callback or destroy.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.event.ConnectCallbackEvent;
import com.jalrolor.app.rongcloud.event.ConnectEvent;
import com.alnorix.jalrolor.util.Logger;

import io.rong.app.ui.LoadingDialog;

public class RongCloudBaseFragment extends BaseFragment {
	/**
	 * Created lazily and set back to null after each dismissal.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * A plain first connection: isReconnect is false and isConnect is true.
	 */
	protected void connect(int callId, String object) {
		postConnectEvent(callId, object, false, true);
	}

	/**
	 * Shows the dialog first, then posts an event that copies both flags unchanged.
	 */
	protected void postConnectEvent(int callId, String object, boolean isReconnect, boolean isConnect) {
		showConnectImDialog();
        ConnectEvent connectEvent = new ConnectEvent();
        connectEvent.mIsReconnect = isReconnect;
        connectEvent.mIsConnect = isConnect;
        connectEvent.mCallId = callId;
        connectEvent.mObject = object;
        
        // Read on every call, so the event carries whatever token the account holds at that
        // moment.
        connectEvent.mToken = AccountManager.getInstance().getAccount().imToken;
        EventBus.getDefault().post(connectEvent);
	}
	
	protected void onConnectCallback(ConnectCallbackEvent connectCallbackEvent) {
		Logger.logDebug("RongCloudBaseFragment", "onConnectCallback connectCallbackEvent");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Dismisses the dialog before handing the event to the subclass hook.
	 */
	public void onEventMainThread(ConnectCallbackEvent connectCallbackEvent) {
		Logger.logDebug("RongCloudBaseFragment", "onEventMainThread connectCallbackEvent");
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		onConnectCallback(connectCallbackEvent);
	}
	

	/**
	 * Reuses a dialog that is already held and resets its text before showing it.
	 */
	public void showConnectImDialog() {
		Logger.logDebug("RongCloudBaseFragment", "showConnectImDialog");
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.setText(R.string.msg_im_status_logining);
		loadingDialog.show();
	}
}
