/*
 * Process-wide singleton holding chat groups and user records in maps, each guarded by
 * synchronizing on the map itself. Group changes post a GroupChangeEvent through the private post
 * helper after the lock is released, so subscribers never run inside the lock. The remaining
 * methods check customer-service uids and give the rongcloud preferences.
 */
package com.jalrolor.app.rongcloud;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.rongcloud.event.GroupChangeEvent;
import com.jalrolor.app.rongcloud.object.RongGroupObject;

import io.rong.app.database.UserInfos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the chat's state in memory: the user's groups, keyed by the id the chat knows them by
 * (getRongGroupId, the UUID), and the chat users seen so far. Every change of a group posts a
 * GroupChangeEvent on the EventBus when asked to notify.
 */
public class DemoContext {
	/** The uid of the app's own customer service, the header card of the customer list. */
	private static final String XY_KEFU_UID = "598997";

	private static final DemoContext INSTANCE = new DemoContext();

	private final HashMap<String, RongGroupObject> groupMap = new HashMap<String, RongGroupObject>();
	private final Map<String, UserInfos> userInfos = new HashMap<String, UserInfos>();

	public static DemoContext getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the live map itself; callers that iterate or change it outside this class do so
	 * without the lock the other methods take.
	 */
	public HashMap<String, RongGroupObject> getGroupMap() {
		return groupMap;
	}

	public RongGroupObject getGroupById(String groupId) {
		synchronized (groupMap) {
			return groupMap.get(groupId);
		}
	}

	public void addOrUpdateGroup(RongGroupObject group, boolean notify) {
		synchronized (groupMap) {
			// Keyed by getRongGroupId, so a group with the same id replaces the earlier entry.
			groupMap.put(group.getRongGroupId(), group);
		}
		if (notify) {
			post(group, GroupChangeEvent.EVENT_TYPE_UPDATE);
		}
	}

	/**
	 * Same as addOrUpdateGroup, including the UPDATE event type.
	 */
	public void updateGroup(RongGroupObject group, boolean notify) {
		addOrUpdateGroup(group, notify);
	}

	public void removeGroup(String groupId, boolean notify) {
		RongGroupObject group;
		synchronized (groupMap) {
			group = groupMap.remove(groupId);
		}
		// Removing an unknown id posts nothing, since there is no group for the event to carry.
		if (notify && group != null) {
			post(group, GroupChangeEvent.EVENT_TYPE_REMOE);
		}
	}

	/** Tells the listeners that the whole group list was reloaded. */
	public void notifyGroupChange(List<RongGroupObject> groups) {
		// The event carries the list rather than a single group, and the map is not touched here.
		post(groups, GroupChangeEvent.EVENT_TYPE_UPDATE);
	}

	private void post(Object object, int type) {
		GroupChangeEvent event = new GroupChangeEvent();
		event.mObject = object;
		event.mEventType = type;
		EventBus.getDefault().post(event);
	}

	/**
	 * Calling equals on the constant makes a null uid simply false.
	 */
	public boolean isXYKefuUid(String uid) {
		return XY_KEFU_UID.equals(uid);
	}

	/** The customer-service chat is opened on the service's own uid. */
	public String getKefuId(String uid) {
		return uid;
	}

	public SharedPreferences getSharedPreferences() {
		// Looked up on every call rather than cached; the application instance must already exist.
		return MyApplication.getInstance().getSharedPreferences("rongcloud", Context.MODE_PRIVATE);
	}

	public void insertOrReplaceUserInfo(UserInfos userInfo) {
		synchronized (userInfos) {
			// Keyed by getUserid; a later record for the same user replaces the earlier one.
			userInfos.put(userInfo.getUserid(), userInfo);
		}
	}
}
