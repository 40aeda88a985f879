/*
 * Moves one user account between the login JSON, its fields and a row of AccountTable.AccountUri,
 * each field at a fixed index of PROJECTION. Reads go through query, which keeps the first
 * matching row; bindTo first clears the default flag on every row and then writes this account
 * with the flag set, so at most one account is left default. Rows are matched by uid, passed as a
 * string selection argument.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrolor.app.bx.database.AccountTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A user account as stored in AccountTable.AccountUri. The default account (the one that is logged
 * in) is the row whose isdefault column is 1.
 */
public class AccountInfo {
	/** uid of an account that is not logged in. */
	public static final long ANONYMOUS = -1;

	/**
	 * Position i is the column that fromCursor reads at index i: 9 is the points total, 10 the IM
	 * token, 15 the default flag, 16 the photo id.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"uid",
		"data1", //registerId
		"data2", //name
		"data3", //tel
		"data4", //userName
		"data5", //nickname
		"data6", //password
		"data7", //tokenPrefix
		"data8", //jfTotal
		"data9", //imToken
		"data10", //tokenSuffix
		"data11", //keyPrefix
		"data12", //keySuffix
		"data13", //account
		"data14", //isdefault
		"data15", //photoId
	};
	/**
	 * uid is an INTEGER column, so the text argument from String.valueOf compares as a number.
	 */
	private static final String WHERE_UID = PROJECTION[1] + "=?";
	/**
	 * The flag sits at index 15 (data14); fromCursor and toValues skip it, and only bindTo sets
	 * it.
	 */
	private static final String WHERE_DEFAULT = PROJECTION[15] + "=1";

	public long rowId = -1;
	public long uid = ANONYMOUS;
	public long registerId = -1;
	public String name = "";
	public String tel = "";
	public String userName = "";
	public String nickname = "";
	public String password = "";
	public String tokenPrefix = "";
	public String tokenSuffix = "";
	public String keyPrefix = "";
	public String keySuffix = "";
	public String imToken = "";
	public String account = "";
	public String photoId = "";
	public int jfTotal = 0;
	/**
	 * homes, homeCount and homeCredits have no column in PROJECTION, so this class neither stores
	 * nor loads them.
	 */
	public List<HomeObject> homes = new ArrayList<HomeObject>();
	public int homeCount = 0;
	public int homeCredits = 0;

	/**
	 * The default account, or an anonymous one (uid ANONYMOUS, not registered) when no account is
	 * logged in.
	 */
	public static AccountInfo loadDefault(Context context) {
		AccountInfo account = query(context.getContentResolver(), WHERE_DEFAULT, null);
		// Never null: with no default row the caller gets uid ANONYMOUS and should test for it.
		return account != null ? account : new AccountInfo();
	}

	/**
	 * The stored account with this uid, or null.
	 */
	public static AccountInfo getAccountInfo(Context context, long uid) {
		return query(context.getContentResolver(), WHERE_UID, new String[]{String.valueOf(uid)});
	}

	private static AccountInfo query(ContentResolver cr, String selection, String[] args) {
		AccountInfo account = null;
		// No sort order is given, so among several matches the first is whichever the database
		// yields.
		Cursor cursor = cr.query(AccountTable.AccountUri.CONTENT_URI, PROJECTION, selection, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				account = fromCursor(cursor);
			}
			cursor.close();
		}
		return account;
	}

	public static int deleteByUid(ContentResolver cr, long uid) {
		// Removing the default account leaves no row flagged, so loadDefault then returns an
		// anonymous account.
		return AccountTable.delete(cr, AccountTable.AccountUri.CONTENT_URI, WHERE_UID, new String[]{String.valueOf(uid)});
	}

	/**
	 * The cursor must use PROJECTION's column order; index 15, the default flag, is not read.
	 */
	public static AccountInfo fromCursor(Cursor cursor) {
		AccountInfo account = new AccountInfo();
		account.rowId = cursor.getLong(0);
		account.uid = cursor.getLong(1);
		account.registerId = cursor.getLong(2);
		account.name = cursor.getString(3);
		account.tel = cursor.getString(4);
		account.userName = cursor.getString(5);
		account.nickname = cursor.getString(6);
		account.password = cursor.getString(7);
		account.tokenPrefix = cursor.getString(8);
		// data8 is a TEXT column; getInt converts numeric text and yields 0 for other text.
		account.jfTotal = cursor.getInt(9);
		account.imToken = cursor.getString(10);
		account.tokenSuffix = cursor.getString(11);
		account.keyPrefix = cursor.getString(12);
		account.keySuffix = cursor.getString(13);
		account.account = cursor.getString(14);
		account.photoId = cursor.getString(16);
		return account;
	}

	/**
	 * The login answer: uid, rid (register id), name, tel, username, nickname, pwd, tokenprefix,
	 * tokensuffix, keyprefix, keysuffix, imtoken, account, photoid, jf. Absent keys leave the defaults.
	 */
	public static AccountInfo fromJson(JSONObject json) {
		AccountInfo account = new AccountInfo();
		// Without uid the result has uid ANONYMOUS, so it looks like an account that is not logged
		// in.
		account.uid = json.optLong("uid", ANONYMOUS);
		account.registerId = json.optLong("rid", -1);
		// optString gives "" for an absent key, matching the field defaults.
		account.name = json.optString("name");
		account.tel = json.optString("tel");
		account.userName = json.optString("username");
		account.nickname = json.optString("nickname");
		account.password = json.optString("pwd");
		account.tokenPrefix = json.optString("tokenprefix");
		account.tokenSuffix = json.optString("tokensuffix");
		account.keyPrefix = json.optString("keyprefix");
		account.keySuffix = json.optString("keysuffix");
		account.imToken = json.optString("imtoken");
		account.account = json.optString("account");
		account.photoId = json.optString("photoid");
		account.jfTotal = json.optInt("jf");
		return account;
	}

	private ContentValues toValues() {
		ContentValues values = new ContentValues();
		// rowId is left out, so _id stays with the row or is assigned by insert.
		values.put(PROJECTION[1], uid);
		values.put(PROJECTION[2], registerId);
		values.put(PROJECTION[3], name);
		values.put(PROJECTION[4], tel);
		values.put(PROJECTION[5], userName);
		values.put(PROJECTION[6], nickname);
		values.put(PROJECTION[7], password);
		values.put(PROJECTION[8], tokenPrefix);
		values.put(PROJECTION[9], jfTotal);
		values.put(PROJECTION[10], imToken);
		values.put(PROJECTION[11], tokenSuffix);
		values.put(PROJECTION[12], keyPrefix);
		values.put(PROJECTION[13], keySuffix);
		values.put(PROJECTION[14], account);
		values.put(PROJECTION[16], photoId);
		return values;
	}

	/**
	 * Stores this account (by uid) and makes it the default one; extra values, when given, are
	 * stored with it. True when the row was written.
	 */
	public boolean bindTo(ContentResolver cr, ContentValues extra) {
		ContentValues values = toValues();
		if (extra != null) {
			// extra is merged after the fields, so its same-named columns override them; the flag,
			// put below, overrides extra.
			values.putAll(extra);
		}
		ContentValues notDefault = new ContentValues();
		notDefault.put(PROJECTION[15], 0);
		// No selection: every stored account, this one included, loses the flag; it is set on this
		// row only by the write that follows.
		AccountTable.update(cr, AccountTable.AccountUri.CONTENT_URI, notDefault, null, null);
		values.put(PROJECTION[15], 1);
		String[] args = new String[]{String.valueOf(uid)};
		// A positive id from queryId means this uid is stored and gets updated; otherwise a new
		// row is inserted.
		if (AccountTable.queryId(cr, AccountTable.AccountUri.CONTENT_URI, WHERE_UID, args) > 0) {
			return AccountTable.update(cr, AccountTable.AccountUri.CONTENT_URI, values, WHERE_UID, args) > 0;
		}
		return AccountTable.insert(cr, AccountTable.AccountUri.CONTENT_URI, values) != null;
	}

	/**
	 * Writes the given columns into this account's row; the number of rows changed.
	 */
	public int update(ContentResolver cr, ContentValues values) {
		// Matched by uid, not rowId, so an account built by fromJson works too; 0 when the uid is
		// not stored.
		return AccountTable.update(cr, AccountTable.AccountUri.CONTENT_URI, values, WHERE_UID, new String[]{String.valueOf(uid)});
	}

	@Override
	public String toString() {
		// Only uid and tel are printed; password, tokens and keys are not.
		return "AccountInfo[uid=" + uid + ", tel=" + tel + "]";
	}
}
