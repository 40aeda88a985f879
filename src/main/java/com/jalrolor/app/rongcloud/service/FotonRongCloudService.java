/*
 * Adds a group-list refresh to the IM connection service. On a RequestGroupEvent, posted after a
 * successful connect, it sends the user's uid and key to the groups endpoint on an EventBus
 * background thread. On success the shared group map in DemoContext is emptied and refilled,
 * change listeners are notified, and when groupSyncEnabled is set the groups are also pushed to
 * the RongIM client. Any failure is printed and shown to the user as a message.
 */
package com.jalrolor.app.rongcloud.service;

import android.util.Log;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.event.RequestGroupEvent;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FotonRongCloudService extends RongCloudService{
	public void onEventBackgroundThread(RequestGroupEvent event){
		Logger.logDebug("FotonRongCloudService", "onEventBackgroundThread RequestGroupEvent");
		InputStream is = null;
		try {
			JSONObject parameters = new JSONObject();
			parameters.put("uid", AccountManager.getInstance().getUidString());
			parameters.put("key", AccountManager.getInstance().getToken());
			String post = ApiUrls.getRequestGroupsUrl("para", parameters.toString());
			is = StreamUtils.openStream(post, null);
			String httpResult = StreamUtils.readString(is);
			ApiResult apiResult = ApiResult.parse(httpResult);
			if (apiResult.isSuccess()) {
				// Cleared before the array is checked, so a successful reply with no groups leaves
				// the map empty.
				DemoContext.getInstance().getGroupMap().clear();
				if (apiResult.jsonArray != null && apiResult.jsonArray.length() > 0) {
					List<RongGroupObject> groups = RongGroupObject.parseArray(apiResult.jsonArray);
					List<io.rong.imlib.model.Group> groupList = new ArrayList<io.rong.imlib.model.Group>(groups.size());
					if (DemoContext.getInstance() != null) {
						for (RongGroupObject groupObject : groups) {
							DemoContext.getInstance().addOrUpdateGroup(groupObject, false);
							groupList.add(groupObject.toImKitGroup());
						}
						// Listeners get one notification for the whole batch, after every group
						// has been added.
						DemoContext.getInstance().notifyGroupChange(groups);
					}
					
					// groupSyncEnabled starts false. The sync callbacks only log, so a failed sync
					// leaves the local map as already updated.
					if (groupSyncEnabled && groupList.size()>0) {
						RongIM.getInstance().getRongIMClient().syncGroup(groupList, new RongIMClient.OperationCallback() {

							@Override
							public void onError(RongIMClient.ErrorCode code) {
								Log.e("FotonRongCloudService", "---syncGroup-onError---");
							}

							@Override
							public void onSuccess() {
								Log.e("FotonRongCloudService", "---syncGroup-onSuccess---");
							}
						});
					}
					

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			StreamUtils.closeQuietly(is);
			MyApplication.getInstance().showMessage(MyApplication.getInstance().getErrorMessage(e));
		}finally{
			StreamUtils.closeQuietly(is);
		}
	
		
		
	}
	
	
	
	
}
