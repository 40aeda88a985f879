/*
 * Holds one chat group's fields, filled either by parse and parseArray from server JSON or by
 * getFromBundle from a nested Bundle that addToBundle writes. The two Bundle methods must use the
 * same keys to round-trip. getRongGroupId and toImKitGroup both use mGroupUUID, not mGroupId, as
 * the IM-side group id.
 */
package com.jalrolor.app.rongcloud.object;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import io.rong.app.model.UserInfoV2;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat group, read from the server's group JSON and stored in or restored from a Bundle.
 */
public class RongGroupObject {

  public long mId = -1;
  public String mUid = "";
  public String mGroupId = "";
  public String mGroupName = "";
  public String mGroupAvator = "";
  public String mGroupOwnerUid = "";
  public String mGroupSummary = "";
  /**
   * This default and the other initial values hold only for a plain new object; parse and
   * getFromBundle overwrite them.
   */
  public int mMaxMemberCount = 500;
  public int mCurrentMemberCount = 0;
  public long mCreateTime = -1;
  public String mGroupUUID = "";
  
  
  /**缓存成员*/
  public static List<UserInfoV2> mTempMembersList;
  

  /**
   * Returns null if the bundle is null or has no nested "RongGroupObject" entry; a missing inner
   * key gives null for strings and 0 for numbers, not the field defaults.
   */
  public static RongGroupObject getFromBundle(Bundle bundle){
  	RongGroupObject group = null;
  	if (bundle != null) {
  		Bundle groupBundle = bundle.getBundle("RongGroupObject");
  		if (groupBundle != null) {
  			group = new RongGroupObject();
  			group.mGroupId = groupBundle.getString("mGroupId");
  			group.mGroupName = groupBundle.getString("mGroupName");
  			group.mGroupAvator = groupBundle.getString("mGroupAvator");
  			group.mGroupOwnerUid = groupBundle.getString("mGroupOwnerUid");
  			group.mGroupSummary = groupBundle.getString("mGroupSummary");
  			group.mMaxMemberCount = groupBundle.getInt("mMaxMemberCount");
  			group.mCurrentMemberCount = groupBundle.getInt("mCurrentMemberCount");
  			group.mCreateTime = groupBundle.getLong("mCreateTime");
  			group.mGroupUUID = groupBundle.getString("mGroupUUID");
  			group.mUid = groupBundle.getString("mUid");
  		}
  	}
  	return group;
  }
  
  /**
   * getString and getInt throw JSONException if their key is absent; the opt calls fall back to ""
   * for creatorid, 1 for groupMemberCount and -1 for groupTime.
   */
  public static RongGroupObject parse(JSONObject object) throws JSONException{
    RongGroupObject group = new RongGroupObject();
    group.mGroupId = object.getString("groupId");
    group.mGroupName = object.getString("groupName");
    // The server key groupAddr holds the avatar address.
    group.mGroupAvator = object.getString("groupAddr");
    group.mGroupOwnerUid = object.optString("creatorid");
    group.mGroupSummary = object.getString("groupdesc");
    group.mMaxMemberCount = object.getInt("maxNum");
    group.mCurrentMemberCount = object.optInt("groupMemberCount", 1);
    group.mCreateTime = object.optLong("groupTime", -1);
    group.mGroupUUID = object.getString("groupuuid");
    group.mUid = object.getString("userId");
    return group;
  };
  
  /**
   * An element that fails to parse is logged and skipped, so three entries with one lacking
   * "groupuuid" yield a list of two.
   */
  public static List<RongGroupObject> parseArray(JSONArray jsonArray){
    final int len = jsonArray.length();
    List<RongGroupObject> groups = new ArrayList<RongGroupObject>(len);
    for (int i = 0; i < len; i++) {
      try {
        groups.add(parse(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return groups;
  } 
  
  public void addToBundle(Bundle outState) {
		Bundle groupBundle = new Bundle();
		groupBundle.putString("mGroupId", mGroupId);
		groupBundle.putString("mGroupName", mGroupName);
		groupBundle.putString("mGroupAvator", mGroupAvator);
		groupBundle.putString("mGroupOwnerUid", mGroupOwnerUid);
		groupBundle.putString("mGroupSummary", mGroupSummary);
		groupBundle.putInt("mMaxMemberCount", mMaxMemberCount);
		groupBundle.putInt("mCurrentMemberCount", mCurrentMemberCount);
		groupBundle.putLong("mCreateTime", mCreateTime);
		groupBundle.putString("mGroupUUID", mGroupUUID);
		groupBundle.putString("mUid", mUid);
		
		// Nesting keeps these field keys apart from other entries in outState; a second call
		// replaces the first group.
		outState.putBundle("RongGroupObject", groupBundle);
 }
  
  public String getRongGroupId(){
    return mGroupUUID;
  }
  
  public Group toImKitGroup() {
  	// isEmpty is true for null and "", so Uri.parse only ever gets a non-empty address.
  	if (TextUtils.isEmpty(mGroupAvator)) {
  		return new Group(mGroupUUID, mGroupName, null);
  	}
  	return new Group(mGroupUUID, mGroupName, Uri.parse(mGroupAvator));
  }
  
  @Override
  public String toString(){
    StringBuilder builder = new StringBuilder();
    builder.append("RongGroupObject[mGroupId=").append(mGroupId)
    .append(",mGroupUUID=").append(mGroupUUID)
    .append(",mGroupName=").append(mGroupName)
    .append(",mGroupSummary=").append(mGroupSummary);
    return builder.toString();
  }
}
