/*
 * Holds a points total and a per-item value parsed from JSON. saveToAccount writes the total into
 * the current account's database row and its in-memory jfTotal.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentValues;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User Points
 *
 */
public class AccountPoints {
	public int total = -1;
	public int each = -1;
	
	
	/**
	 * Create a AccountPoints object from JSON-object
	 */
	public static AccountPoints fromJson(JSONObject jsonObject){
		AccountPoints accountPoints = new AccountPoints();
		try {
			// A missing or non-integer key stops parsing and leaves the remaining fields at -1;
			// the exception is only printed, so callers always get an object.
			accountPoints.total = jsonObject.getInt("total");
			accountPoints.each = jsonObject.getInt("each");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountPoints;
	}
	
	/**
	 * 将AccountPoints.total存入Account中，Account必须已经注册，否则存储无效。
	 */
	public int saveToAccount(){
		// -1 marks an unparsed value, so nothing is saved unless both values parsed and the
		// current account is registered.
		if (total > -1 && each > -1) {
			if (AccountManager.getInstance().isRegistered()) {
				ContentValues cv = new ContentValues();
				cv.put(AccountInfo.PROJECTION[9], Integer.valueOf(total));
				int count = AccountTable.update(MyApplication.getInstance().getContentResolver(), AccountTable.AccountUri.CONTENT_URI, cv, "uid=?",
						new String[]{AccountManager.getInstance().getUidString()});
				// The in-memory jfTotal changes only when a database row was actually updated.
				if (count > 0) {
					//将更新过的积分同步到当前账户对象
					AccountManager.getInstance().getAccount().jfTotal = total;
				}
				Logger.logDebug("JFObject", "updateAccountJf mTotal="+total+", mEach="+each+", updated "+count);
			}
		}
		// Returns 0 in every case; the outcome shows only in the log and in jfTotal.
		return 0;
	}
}
