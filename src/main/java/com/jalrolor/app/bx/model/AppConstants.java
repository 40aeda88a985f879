/*
 * Holds one appliance card of an account and moves it between server JSON, a Bundle passed between
 * screens, and a row of AccountTable.CardUri, each field mapping by position to COLUMNS. A card is
 * identified by the triple of uid, home id aid and server id id through WHERE_CARD; saveInDatabase
 * updates the row with that triple or inserts one and records the new rowId, which reload then
 * uses to read it back. A static field keeps the last picked card for the whole process, and
 * static helpers build titles and bill file names and start the camera for bill photos.
 */
package com.jalrolor.app.bx.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jalrolor.app.bx.database.AccountTable;

import java.io.File;

import org.json.JSONObject;

/**
 * An appliance card (warranty card / home device) of an account's home, stored in
 * AccountTable.CardUri and keyed by uid, home id (aid) and the server's card id (id). remote: 0 no
 * remote control set up, 1 matched, 2 one-key.
 */
public class AppConstants extends ContactInfo {
	/**
	 * Position i is the column fromCursor reads at index i; 30 is the remote state.
	 */
	public static final String[] COLUMNS = new String[] {
		"_id",
		"uid",
		"data1", //id
		"data2", //aid
		"data3", //bid
		"data4", //ky
		"data5", //wy
		"data6", //buyDate
		"data7", //xinghao
		"data8", //price
		"data9", //brand
		"data10", //brandName
		"data11", //productType
		"data12", //model
		"data13", //modelId
		"data14", //modelName
		"data15", //pName
		"data16", //code
		"data17", //tel
		"data18", //mac
		"data19", //title
		"data20", //repairCode
		"data21", //category
		"data22", //subCategory
		"data23", //avatarUrl
		"data24", //servicePhone
		"data25", //typeName
		"data26", //warranty
		"data27", //key
		"data28", //zolId
		"data29", //remote
		"data30", //cardKey
		"data31", //policyId
	};
	/**
	 * Compares uid, then data2 (aid), then data1 (the server id), so arguments must go uid, aid,
	 * id. data1 and data2 are TEXT columns holding the ids as text, so String.valueOf matches
	 * them: an unset id is stored and matched as "-1".
	 */
	private static final String WHERE_CARD = COLUMNS[1] + "=? and " + COLUMNS[3] + "=? and " + COLUMNS[2] + "=?";

	/**
	 * One card shared by the whole process; it stays until setContact is called again.
	 */
	private static AppConstants contact;

	/**
	 * -1 until set from JSON, a Bundle or a row.
	 */
	public long aid = -1;
	public long bid = -1;
	public String xinghao = "";
	public String price = "";
	public String productType = "";
	public String modelId = "";
	public String pName = "";
	public String tel = "";
	public String mac = "";
	public String title = "";
	public String repairCode = "";
	public String subCategory = "";
	public String warranty = "";
	/**
	 * 0, 1 or 2; isMatched and isOnekey test it.
	 */
	public int remote = 0;

	public static AppConstants createEmpty() {
		// A card with all defaults (ids -1, strings "", remote 0) and no row; rowId stays -1 until
		// saveInDatabase inserts it.
		return new AppConstants();
	}

	/** Keeps the device the user picked last; null clears it. */
	public static void setContact(AppConstants device) {
		// The reference itself is kept, so later changes to the card show through getContact.
		contact = device;
	}

	public static AppConstants getContact() {
		// Null until setContact has been called.
		return contact;
	}

	/**
	 * Cards of the account, filter being a selection on COLUMNS (null for all), newest first.
	 */
	public static Cursor queryAll(ContentResolver cr, String filter, String[] filterArgs, String sortOrder) {
		// _id desc lists the most recently inserted rows first; the returned cursor may be null
		// and is the caller's to close.
		return cr.query(AccountTable.CardUri.CONTENT_URI, COLUMNS, filter, filterArgs, sortOrder != null ? sortOrder : COLUMNS[0] + " desc");
	}

	/** The card of uid in home aid with the server id, or null. */
	public static AppConstants queryCard(ContentResolver cr, long uid, long aid, long id) {
		AppConstants card = null;
		Cursor cursor = cr.query(AccountTable.CardUri.CONTENT_URI, COLUMNS, WHERE_CARD,
				new String[]{String.valueOf(uid), String.valueOf(aid), String.valueOf(id)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first matching row is read; none gives null.
				card = fromCursor(cursor);
			}
			cursor.close();
		}
		return card;
	}

	public static int deleteByUid(ContentResolver cr, long uid) {
		// Removes the cards of every home of this uid.
		return AccountTable.delete(cr, AccountTable.CardUri.CONTENT_URI, COLUMNS[1] + "=?", new String[]{String.valueOf(uid)});
	}

	public static AppConstants fromCursor(Cursor cursor) {
		AppConstants card = new AppConstants();
		card.read(cursor);
		return card;
	}

	/**
	 * Indexes follow COLUMNS: _id, uid, then column data k at index k+1. A cursor with another
	 * projection fills the wrong fields.
	 */
	private void read(Cursor cursor) {
		rowId = cursor.getLong(0);
		uid = cursor.getLong(1);
		// id, aid and bid live in TEXT columns; getLong converts numeric text back, e.g. "1001" to
		// 1001.
		id = cursor.getLong(2);
		aid = cursor.getLong(3);
		bid = cursor.getLong(4);
		ky = cursor.getString(5);
		wy = cursor.getString(6);
		buyDate = cursor.getString(7);
		xinghao = cursor.getString(8);
		price = cursor.getString(9);
		brand = cursor.getString(10);
		brandName = cursor.getString(11);
		productType = cursor.getString(12);
		model = cursor.getString(13);
		modelId = cursor.getString(14);
		modelName = cursor.getString(15);
		pName = cursor.getString(16);
		code = cursor.getString(17);
		tel = cursor.getString(18);
		mac = cursor.getString(19);
		title = cursor.getString(20);
		repairCode = cursor.getString(21);
		category = cursor.getString(22);
		subCategory = cursor.getString(23);
		avatarUrl = cursor.getString(24);
		servicePhone = cursor.getString(25);
		typeName = cursor.getString(26);
		warranty = cursor.getString(27);
		key = cursor.getString(28);
		zolId = cursor.getString(29);
		// Read as int; see isMatched and isOnekey.
		remote = cursor.getInt(30);
		cardKey = cursor.getString(31);
		policyId = cursor.getString(32);
	}

	/** Reads this card's stored row again; a card that is not stored stays as it is. */
	public void reload() {
		// Matched by rowId, which only read and the insert branch of saveInDatabase set; a card
		// saved through the update branch without being read keeps rowId -1, and reload then finds
		// nothing.
		Cursor cursor = AccountTable.getContentResolver().query(AccountTable.CardUri.CONTENT_URI, COLUMNS, COLUMNS[0] + "=?",
				new String[]{String.valueOf(rowId)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				read(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * A card as the server sends it (keys: the field names in lower case), owned by account.
	 */
	public static AppConstants fromJson(JSONObject json, AccountInfo account) {
		AppConstants card = new AppConstants();
		// An account passed in wins over the JSON's uid; without one a missing uid gives -1.
		card.uid = account != null ? account.uid : json.optLong("uid", -1);
		card.id = json.optLong("id", -1);
		card.aid = json.optLong("aid", -1);
		card.bid = json.optLong("bid", -1);
		card.ky = json.optString("ky");
		card.wy = json.optString("wy");
		card.buyDate = json.optString("buydate");
		card.xinghao = json.optString("xinghao");
		card.price = json.optString("price");
		card.brand = json.optString("brand");
		card.brandName = json.optString("brandname");
		card.productType = json.optString("producttype");
		card.model = json.optString("model");
		card.modelId = json.optString("modelid");
		card.modelName = json.optString("modelname");
		card.pName = json.optString("pname");
		card.code = json.optString("code");
		card.tel = json.optString("tel");
		card.mac = json.optString("mac");
		card.title = json.optString("title");
		card.repairCode = json.optString("repaircode");
		card.category = json.optString("category");
		card.subCategory = json.optString("subcategory");
		card.avatarUrl = json.optString("avatarurl");
		card.servicePhone = json.optString("servicephone");
		card.typeName = json.optString("typename");
		card.warranty = json.optString("warranty");
		card.key = json.optString("key");
		card.zolId = json.optString("zolid");
		// optInt gives 0 when remote is absent, i.e. no remote set up.
		card.remote = json.optInt("remote");
		card.cardKey = json.optString("cardkey");
		card.policyId = json.optString("policyid");
		return card;
	}

	public void writeToBundle(Bundle bundle) {
		// The keys here must match those fromBundle reads; a field added to the card needs a line
		// in both.
		bundle.putLong("rowId", rowId);
		bundle.putLong("uid", uid);
		bundle.putLong("id", id);
		bundle.putLong("aid", aid);
		bundle.putLong("bid", bid);
		bundle.putString("ky", ky);
		bundle.putString("wy", wy);
		bundle.putString("buyDate", buyDate);
		bundle.putString("xinghao", xinghao);
		bundle.putString("price", price);
		bundle.putString("brand", brand);
		bundle.putString("brandName", brandName);
		bundle.putString("productType", productType);
		bundle.putString("model", model);
		bundle.putString("modelId", modelId);
		bundle.putString("modelName", modelName);
		bundle.putString("pName", pName);
		bundle.putString("code", code);
		bundle.putString("tel", tel);
		bundle.putString("mac", mac);
		bundle.putString("title", title);
		bundle.putString("repairCode", repairCode);
		bundle.putString("category", category);
		bundle.putString("subCategory", subCategory);
		bundle.putString("avatarUrl", avatarUrl);
		bundle.putString("servicePhone", servicePhone);
		bundle.putString("typeName", typeName);
		bundle.putString("warranty", warranty);
		bundle.putString("key", key);
		bundle.putString("zolId", zolId);
		bundle.putInt("remote", remote);
		bundle.putString("cardKey", cardKey);
		bundle.putString("policyId", policyId);
	}

	/** The card written by writeToBundle (absent values keep the defaults), or null for no bundle. */
	public static AppConstants fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		AppConstants card = new AppConstants();
		// Missing longs fall back to -1, as the field defaults do; missing strings to "".
		card.rowId = bundle.getLong("rowId", -1);
		card.uid = bundle.getLong("uid", -1);
		card.id = bundle.getLong("id", -1);
		card.aid = bundle.getLong("aid", -1);
		card.bid = bundle.getLong("bid", -1);
		// getString with a default also replaces a stored null, so a null field comes back as "".
		card.ky = bundle.getString("ky", "");
		card.wy = bundle.getString("wy", "");
		card.buyDate = bundle.getString("buyDate", "");
		card.xinghao = bundle.getString("xinghao", "");
		card.price = bundle.getString("price", "");
		card.brand = bundle.getString("brand", "");
		card.brandName = bundle.getString("brandName", "");
		card.productType = bundle.getString("productType", "");
		card.model = bundle.getString("model", "");
		card.modelId = bundle.getString("modelId", "");
		card.modelName = bundle.getString("modelName", "");
		card.pName = bundle.getString("pName", "");
		card.code = bundle.getString("code", "");
		card.tel = bundle.getString("tel", "");
		card.mac = bundle.getString("mac", "");
		card.title = bundle.getString("title", "");
		card.repairCode = bundle.getString("repairCode", "");
		card.category = bundle.getString("category", "");
		card.subCategory = bundle.getString("subCategory", "");
		card.avatarUrl = bundle.getString("avatarUrl", "");
		card.servicePhone = bundle.getString("servicePhone", "");
		card.typeName = bundle.getString("typeName", "");
		card.warranty = bundle.getString("warranty", "");
		card.key = bundle.getString("key", "");
		card.zolId = bundle.getString("zolId", "");
		// Without a default, an absent remote gives 0.
		card.remote = bundle.getInt("remote");
		card.cardKey = bundle.getString("cardKey", "");
		card.policyId = bundle.getString("policyId", "");
		return card;
	}

	/**
	 * Updates the card of uid, home and server id, or inserts it; cv, when given, is stored too.
	 */
	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		ContentValues values = new ContentValues();
		if (cv != null) {
			// cv is merged first so the card's own fields, put after it, override any same-named
			// column; only columns outside the card's fields keep cv's values.
			values.putAll(cv);
		}
		// _id is never put; the database keeps or assigns it.
		values.put(COLUMNS[1], uid);
		values.put(COLUMNS[2], id);
		values.put(COLUMNS[3], aid);
		values.put(COLUMNS[4], bid);
		values.put(COLUMNS[5], ky);
		values.put(COLUMNS[6], wy);
		values.put(COLUMNS[7], buyDate);
		values.put(COLUMNS[8], xinghao);
		values.put(COLUMNS[9], price);
		values.put(COLUMNS[10], brand);
		values.put(COLUMNS[11], brandName);
		values.put(COLUMNS[12], productType);
		values.put(COLUMNS[13], model);
		values.put(COLUMNS[14], modelId);
		values.put(COLUMNS[15], modelName);
		values.put(COLUMNS[16], pName);
		values.put(COLUMNS[17], code);
		values.put(COLUMNS[18], tel);
		values.put(COLUMNS[19], mac);
		values.put(COLUMNS[20], title);
		values.put(COLUMNS[21], repairCode);
		values.put(COLUMNS[22], category);
		values.put(COLUMNS[23], subCategory);
		values.put(COLUMNS[24], avatarUrl);
		values.put(COLUMNS[25], servicePhone);
		values.put(COLUMNS[26], typeName);
		values.put(COLUMNS[27], warranty);
		values.put(COLUMNS[28], key);
		values.put(COLUMNS[29], zolId);
		values.put(COLUMNS[30], remote);
		values.put(COLUMNS[31], cardKey);
		values.put(COLUMNS[32], policyId);
		// Same order as WHERE_CARD; uid 42, aid 3 and id 1001 give {"42", "3", "1001"}.
		String[] args = new String[]{String.valueOf(uid), String.valueOf(aid), String.valueOf(id)};
		// A positive row id means this triple is stored, so it is updated; otherwise it is
		// inserted.
		if (AccountTable.queryId(cr, AccountTable.CardUri.CONTENT_URI, WHERE_CARD, args) > 0) {
			// This branch leaves rowId as it was, -1 for a card built by fromJson.
			return AccountTable.update(cr, AccountTable.CardUri.CONTENT_URI, values, WHERE_CARD, args) > 0;
		}
		Uri uri = AccountTable.insert(cr, AccountTable.CardUri.CONTENT_URI, values);
		if (uri != null) {
			// parseId reads the new _id from the returned URI's last segment, e.g. .../57 gives
			// 57.
			rowId = android.content.ContentUris.parseId(uri);
		}
		return uri != null;
	}

	public boolean isMatched() {
		return remote == 1;
	}

	public boolean isOnekey() {
		return remote == 2;
	}

	/** "category subCategory", or the one that is set. */
	public static String getTitle(String category, String subCategory) {
		boolean hasCategory = category != null && category.length() > 0;
		boolean hasSub = subCategory != null && subCategory.length() > 0;
		// ("Air conditioner", "Split") gives "Air conditioner Split"; (null, "Split") gives
		// "Split"; both null or empty give "".
		if (hasCategory && hasSub) {
			return category + " " + subCategory;
		}
		return hasCategory ? category : hasSub ? subCategory : "";
	}

	/** File name of a bill (fapiao) image with this id. */
	public static String getFaPiaoFileName(String id) {
		// Id "88" gives "fapiao_88.jpg".
		return "fapiao_" + id + ".jpg";
	}

	/** Request code of the camera started by takePicture. */
	public static final int REQUEST_TAKE_PICTURE = 102;

	/** Opens the camera to take a photo into file; the result comes as REQUEST_TAKE_PICTURE. */
	public static void takePicture(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to file instead of returning a
		// thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// The result reaches the activity's onActivityResult under this request code.
		activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
	}
}
