/*
 * Runs as an Android started service that drives the connection to the RongCloud IM server through
 * an EventBus event chain. The static helpers send intents whose action onStart maps to work:
 * connect and reconnect post a ConnectEvent carrying the stored IM token, and logout disconnects
 * and stops the services. Handlers run on EventBus background threads and feed each other. A
 * ConnectEvent calls RongIM.connect; success posts a result plus a group request, and an invalid
 * token posts GetTokenEvent, which fetches and saves a fresh token and then posts a new
 * ConnectEvent. Registration in onCreate and removal in onDestroy bound when the handlers receive
 * events.
 */
package com.jalrolor.app.rongcloud.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.RongCloudEvent;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.jalrolor.app.rongcloud.event.ConnectCallbackEvent;
import com.jalrolor.app.rongcloud.event.ConnectEvent;
import com.jalrolor.app.rongcloud.event.GetTokenEvent;
import com.jalrolor.app.rongcloud.event.RequestGroupEvent;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用来让客户端连接融云服务器的长耗时service
 */
public class RongCloudService extends Service {

	/**
	 * 是否进行连接到服务器
	 * @param context
	 */
	public static void connect(Context context) {
		Logger.logDebug("RongCloudService", "connect().");
		// setPackage limits the intent to this app. The action string must match one that onStart
		// compares against; the other three helpers follow the same pattern.
		Intent service = new Intent();
		service.setAction("ACTION_CONNECT_SERVICE");
		service.setPackage(context.getPackageName());
		context.startService(service);
	}
	
	/**
	 * 登出的时候也需要停掉该service
	 * @param context
	 */
	public static void logoutService(Context context) {
		Logger.logDebug("RongCloudService", "logoutService().");
		Intent service = new Intent();
		service.setAction("ACTION_LOGOUT_SERVICE");
		service.setPackage(context.getPackageName());
		context.startService(service);
	}
	
	/**
	 * 是否重新连接到服务器
	 * @param context
	 */
	public static void reconnect(Context context) {
		Logger.logDebug("RongCloudService", "reconnect().");
		Intent service = new Intent();
		service.setAction("ACTION_RECONNECT_SERVICE");
		service.setPackage(context.getPackageName());
		context.startService(service);
	}
	
	/**
	 * 启动service
	 * @param context
	 */
	public static void startService(Context context) {
		Logger.logDebug("RongCloudService", "startService().");
		Intent service = new Intent();
		service.setAction("ACTION_START_SERVICE");
		service.setPackage(context.getPackageName());
		context.startService(service);
	}
	
	private Context appContext;
	/**
	 * Read by the subclass's group handler, where it decides whether fetched groups are pushed to
	 * the RongIM client.
	 */
	protected boolean groupSyncEnabled = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		// EventBus finds the onEventBackgroundThread methods by name and runs them off the main
		// thread, so their blocking HTTP calls are allowed. Without this registration no part of
		// the event chain fires.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops a destroyed instance from receiving events and from being held by
		// the bus.
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventBackgroundThread(ConnectCallbackEvent connectCallbackEvent){
		InputStream is = null;
		Logger.logError("RongCloudService", "onEventBackgroundThread getTokenResultEvent code=" + connectCallbackEvent.mCode);
		// Only the navigation resource error leads to a reset request; other codes are just
		// logged. The reply is parsed only for logging, and nothing reconnects from here.
		if(connectCallbackEvent.mCode == RongIMClient.ErrorCode.RC_NAVI_RESOURCE_ERROR.getValue()) {
			//要求该App server也需要重新获取Token
			try {
				Logger.logError("RongCloudService", "onEventBackgroundThread getTokenResultEvent---reset Token in App Service");
				JSONObject parameters = new JSONObject();
				parameters.put("uid", AccountManager.getInstance().getUidString());
				parameters.put("key", AccountManager.getInstance().getToken());
				String post = ApiUrls.getResetTokenUrl("para", parameters.toString());
				is = StreamUtils.openStream(post, null);
				String httpResult = StreamUtils.readString(is);
				ApiResult apiResult = ApiResult.parse(httpResult);
				Logger.logDebug("RongCloudService", "onEventBackgroundThread reset token " + apiResult.isSuccess());
			} catch (Exception e) {
				e.printStackTrace();
				StreamUtils.closeQuietly(is);
			}finally{
				StreamUtils.closeQuietly(is);
			}
		}
	}
	
	public void onEventBackgroundThread(final ConnectEvent event){
		Log.e("RongCloudService", "onEventBackgroudThread ---------connect----------, reconnect="+event.mIsReconnect);
		// The callbacks run later. Each branch copies mCallId and mObject from the captured event,
		// so the receiver can match the outcome to its request.
		RongIM.connect(event.mToken, new RongIMClient.ConnectCallback() {
			@Override
			public void onError(RongIMClient.ErrorCode connectErrorCode) {
				RongCloudUtils.getInstance().setConnected(false);
				ConnectCallbackEvent connectResultEvent = new ConnectCallbackEvent();
				connectResultEvent.mIsConnect = false;
				connectResultEvent.mCallId = event.mCallId;
				connectResultEvent.mObject = event.mObject;
				connectResultEvent.mCode = connectErrorCode.getValue();
				
				if(connectErrorCode == RongIMClient.ErrorCode.RC_NAVI_RESOURCE_ERROR) {
					// A token failure gets its own message. Any other code gets a generic failure
					// text with the code name in brackets, such as "...[RC_CONN_ID_REJECT]".
					connectResultEvent.mErrorMessage = getString(R.string.login_IM_TOKEN_failure);
				} else {
					connectResultEvent.mErrorMessage = getString(R.string.login_IM_failure) + "[" + connectErrorCode.toString() + "]";
				}
				//通知UI界面，你上面让我连接的事情我没干好，结果就是：失败-错误
				EventBus.getDefault().post(connectResultEvent);
				Log.e("RongCloudService", "---------onError ----------:" + connectErrorCode);
			}

			@Override
			public void onSuccess(String s) {
				Log.e("RongCloudService", "---------onSuccess userId----------:" + s);
				RongCloudEvent.getInstance().setOtherListener();
				
				RongCloudUtils.getInstance().setConnected(true);
				ConnectCallbackEvent connectResultEvent = new ConnectCallbackEvent();
				connectResultEvent.mIsConnect = true;
				// 200 marks success in the result event; the token endpoint below uses the same
				// value.
				connectResultEvent.mCode = 200;
				connectResultEvent.mToken = event.mToken;
				connectResultEvent.mObject = event.mObject;
				connectResultEvent.mCallId = event.mCallId;
				//通知UI界面，你上面让我连接的事情我干好了，结果就是：成功了
				EventBus.getDefault().post(connectResultEvent);
				
				//连接成功后就需要同步用户的好友群组
				RequestGroupEvent requestGroupEvent = new RequestGroupEvent();
				// The subclass's RequestGroupEvent handler picks this up and refreshes the group
				// list.
				requestGroupEvent.mObject = event.mObject;
				requestGroupEvent.mCallId = event.mCallId;
				EventBus.getDefault().post(requestGroupEvent);
			}

			@Override
			public void onTokenIncorrect() {
				Log.e("RongCloudService", "---------onTokenIncorrect userId----------:");
				RongCloudUtils.getInstance().setConnected(false);
				//原来的token无效，重新获取新的token
				GetTokenEvent getTokenEvent = new GetTokenEvent();
				// With the GetTokenEvent handler this forms a loop: fetch a token, reconnect, and
				// on another invalid token fetch again.
				getTokenEvent.mCallId = event.mCallId;
				getTokenEvent.mObject = event.mObject;
				EventBus.getDefault().post(getTokenEvent);
			}
		});
	}
	
	
	/**
	 * 请求用户服务器重新获取一个新的token
	 * @param event
	 */
	public void onEventBackgroundThread(GetTokenEvent event){
		InputStream is = null;
		try {
			JSONObject parameters = new JSONObject();
			parameters.put("uid", AccountManager.getInstance().getUidString());
			parameters.put("key", AccountManager.getInstance().getToken());
			String post = ApiUrls.getTokenUrl("para", parameters.toString());
			is = StreamUtils.openStream(post, null);
			String httpResult = StreamUtils.readString(is);
			JSONObject jsonResult = new JSONObject(httpResult);
			int code = jsonResult.getInt("code");
			// A code other than 200 ends the chain with no new connect attempt. A missing code or
			// token key throws JSONException, and its message is shown to the user.
			if (code == 200) {
				String result = jsonResult.getString("token");
				
				//更新数据库和内存中对应用户的融云Token
				AccountManager.getInstance().getAccount().imToken = result;
				
				ContentValues values = new ContentValues();
				values.put(AccountInfo.PROJECTION[10], result);
				// Updates the stored account row for the current uid, so the new token outlasts
				// the process as well as the in-memory account.
				AccountTable.update(appContext.getContentResolver(), AccountTable.AccountUri.CONTENT_URI, values, "uid=?", new String[]{AccountManager.getInstance().getUidString()});
				ConnectEvent connectEvent = new ConnectEvent();
				connectEvent.mIsReconnect = true;
				connectEvent.mIsConnect = false;
				connectEvent.mToken = result;
				connectEvent.mCallId = event.mCallId;
				connectEvent.mObject = event.mObject;
				//重新获取新的Token成功后，又干新的活--请求连接
				EventBus.getDefault().post(connectEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			StreamUtils.closeQuietly(is);
			MyApplication.getInstance().showMessage(MyApplication.getInstance().getErrorMessage(e));
		}finally{
			StreamUtils.closeQuietly(is);
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Logger.logDebug("RongCloudService", "onStart intent=" + intent);
		super.onStart(intent, startId);
		// A restarted service can be handed a null intent; that call is then ignored.
		if (intent != null) {
			if ("ACTION_CONNECT_SERVICE".equals(intent.getAction())) {
				// Connect does nothing when no account is registered or the client is already
				// connected. Reconnect below checks only registration, so it forces a new attempt.
				if (AccountManager.getInstance().isRegistered() && (!RongCloudUtils.getInstance().isConnected())) {
					ConnectEvent connectEvent = new ConnectEvent();
					connectEvent.mIsReconnect = false;
					connectEvent.mIsConnect = true;
					// mCallId and mObject are left unset, so the resulting events carry their
					// default values.
					connectEvent.mToken = AccountManager.getInstance().getAccount().imToken;
					//抛个event通知连接融云服务器
					EventBus.getDefault().post(connectEvent);
				}
				
			} else if("ACTION_RECONNECT_SERVICE".equals(intent.getAction())){
				if (AccountManager.getInstance().isRegistered()) {
					ConnectEvent connectEvent = new ConnectEvent();
					connectEvent.mIsReconnect = true;
					connectEvent.mIsConnect = false;
					connectEvent.mToken = AccountManager.getInstance().getAccount().imToken;
					//抛个event通知强制重新连接融云服务器
					EventBus.getDefault().post(connectEvent);
				}
			} else if("ACTION_LOGOUT_SERVICE".equals(intent.getAction())){
				RongCloudUtils.getInstance().setConnected(false);
				if(RongIM.getInstance()!=null)
				RongIM.getInstance().logout();
				// Stops the companion IMService as well before this service stops itself.
				stopService(new Intent(this, com.jalrolor.app.bx.service.IMService.class));
				stopSelf();
			}
		}
	}
	
}
