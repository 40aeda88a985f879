/*
 * Maps one car card between four forms: a row of the AppContent.CarCards provider, the server's
 * JSON, an Android Bundle and this object. fromCursor reads columns by position, so it depends on
 * the cursor having been opened with PROJECTION, as queryCars and queryCar do, and saveInDatabase
 * writes back through the same PROJECTION indexes. Stored rows are matched by the pair of uid and
 * server id, never by rowId, which only an insert fills in. A single static slot, currentInfo,
 * holds the card the car screens share until it is replaced or cleared.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.database.AppContent;

import org.json.JSONObject;

/**
 * A car card of an account (AppContent.CarCards), keyed by uid and the server's card id: the car,
 * its maintenance, insurance and inspection dates (milliseconds as text), its shops and the
 * owner's evaluation.
 */
public class CarInfo extends ContactInfo {
	/**
	 * Position i is the column fromCursor reads at index i; 37 is the rating, 38 the evaluation.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"uid",
		"data1", //id
		"data2", //brand
		"data3", //model
		"data4", //modelKy
		"data5", //modelWy
		"data6", //ky
		"data7", //wy
		"data8", //bd
		"data9", //bid
		"data10", //code
		"data11", //type
		"data12", //xinghao
		"data13", //price
		"data14", //plateNumber
		"data15", //engineNumber
		"data16", //frameNumber
		"data17", //buyDate
		"data18", //lastMaintenanceDate
		"data19", //maintenanceMonths
		"data20", //firstMaintenanceMonths
		"data21", //inspectionDate
		"data22", //insuranceDate
		"data23", //imageKey
		"data24", //avatarUrl
		"data25", //servicePhone
		"data26", //sosPhone
		"data27", //zolId
		"data28", //clubUrl
		"data29", //websiteUrl
		"data30", //accessoriesUrl
		"data31", //shop
		"data32", //repairShopPhone
		"data33", //washingShopPhone
		"data34", //chuxianShopPhone
		"data35", //brandName
		"data36", //rating
		"data37", //evaluation
		"data38", //modelName
		"data39", //shop4sPhone
		"data40", //policyId
		"data41", //cardKey
	};
	/** Selects the card with the server id given as argument. */
	public static final String SELECTION = PROJECTION[2] + "=?";
	/**
	 * Restricts a query to one account's cards; queryCar and saveInDatabase join it with SELECTION
	 * by " and ", so its placeholder comes first and the argument array must give uid before id.
	 */
	private static final String WHERE_UID = PROJECTION[1] + "=?";

	/**
	 * Static, so every screen sees the same value until it is set again; it is typed as BaseInfo,
	 * so a caller that needs a car must check or cast what it reads.
	 */
	private static BaseInfo currentInfo;

	/**
	 * The car-only fields start as empty strings, but fromCursor can leave one null when its
	 * column is NULL, because Cursor.getString returns null for a NULL value.
	 */
	public String modelKy = "";
	public String modelWy = "";
	public String bd = "";
	public String bid = "";
	public String type = "";
	public String xinghao = "";
	public String price = "";
	public String plateNumber = "";
	public String engineNumber = "";
	public String frameNumber = "";
	public String lastMaintenanceDate = "";
	/**
	 * The month counts are ints: a missing JSON key or a missing Bundle key gives 0.
	 */
	public int maintenanceMonths = 0;
	public int firstMaintenanceMonths = 0;
	public String inspectionDate = "";
	public String insuranceDate = "";
	public String imageKey = "";
	public String sosPhone = "";
	public String clubUrl = "";
	public String websiteUrl = "";
	public String accessoriesUrl = "";
	public String shop = "";
	public String repairShopPhone = "";
	public String washingShopPhone = "";
	public String chuxianShopPhone = "";
	public String shop4sPhone = "";
	public int rating = 0;
	public String evaluation = "";

	/** Keeps the card the car screens work on; null clears it. */
	public static void setCurrentInfo(BaseInfo info) {
		currentInfo = info;
	}

	public static BaseInfo getCurrentInfo() {
		// Returns whatever was set last, or null before any set or after a clear; nothing here
		// loads it from storage.
		return currentInfo;
	}

	/** The cars of uid, in storage order. */
	public static Cursor queryCars(ContentResolver cr, long uid) {
		// The caller owns the returned cursor and must close it, and ContentResolver.query may
		// return null; once moved to a row, the cursor is ready for fromCursor because it carries
		// PROJECTION's columns.
		return cr.query(AppContent.CarCards.CONTENT_URI, PROJECTION, WHERE_UID, new String[]{String.valueOf(uid)}, null);
	}

	/** The car of uid with the server id, or null. */
	public static CarInfo queryCar(ContentResolver cr, long uid, long id) {
		CarInfo car = null;
		// Filters on both uid and server id, so the same server id under another account is never
		// returned; if several rows match, only the first is read.
		Cursor cursor = cr.query(AppContent.CarCards.CONTENT_URI, PROJECTION, WHERE_UID + " and " + SELECTION,
				new String[]{String.valueOf(uid), String.valueOf(id)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				car = fromCursor(cursor);
			}
			// Closed on both the found and the not-found path, so the returned CarInfo keeps no
			// reference to the cursor.
			cursor.close();
		}
		return car;
	}

	/**
	 * Reads the current row by column position, so the cursor must have been opened with
	 * PROJECTION and moved to a row; index n here is PROJECTION[n], for example getInt(37) reads
	 * data36, the rating. Reordering PROJECTION means changing this method and saveInDatabase
	 * together.
	 */
	public static CarInfo fromCursor(Cursor cursor) {
		CarInfo car = new CarInfo();
		// rowId is the provider's _id, the only field that saveInDatabase does not write back.
		car.rowId = cursor.getLong(0);
		car.uid = cursor.getLong(1);
		car.id = cursor.getLong(2);
		car.brand = cursor.getString(3);
		car.model = cursor.getString(4);
		car.modelKy = cursor.getString(5);
		car.modelWy = cursor.getString(6);
		car.ky = cursor.getString(7);
		car.wy = cursor.getString(8);
		car.bd = cursor.getString(9);
		car.bid = cursor.getString(10);
		car.code = cursor.getString(11);
		car.type = cursor.getString(12);
		car.xinghao = cursor.getString(13);
		car.price = cursor.getString(14);
		car.plateNumber = cursor.getString(15);
		car.engineNumber = cursor.getString(16);
		car.frameNumber = cursor.getString(17);
		car.buyDate = cursor.getString(18);
		car.lastMaintenanceDate = cursor.getString(19);
		car.maintenanceMonths = cursor.getInt(20);
		car.firstMaintenanceMonths = cursor.getInt(21);
		car.inspectionDate = cursor.getString(22);
		car.insuranceDate = cursor.getString(23);
		car.imageKey = cursor.getString(24);
		car.avatarUrl = cursor.getString(25);
		car.servicePhone = cursor.getString(26);
		car.sosPhone = cursor.getString(27);
		car.zolId = cursor.getString(28);
		car.clubUrl = cursor.getString(29);
		car.websiteUrl = cursor.getString(30);
		car.accessoriesUrl = cursor.getString(31);
		car.shop = cursor.getString(32);
		car.repairShopPhone = cursor.getString(33);
		car.washingShopPhone = cursor.getString(34);
		car.chuxianShopPhone = cursor.getString(35);
		car.brandName = cursor.getString(36);
		car.rating = cursor.getInt(37);
		car.evaluation = cursor.getString(38);
		car.modelName = cursor.getString(39);
		car.shop4sPhone = cursor.getString(40);
		car.policyId = cursor.getString(41);
		car.cardKey = cursor.getString(42);
		return car;
	}

	/**
	 * A car card as the server sends it (keys: the field names in lower case), owned by account.
	 */
	public static CarInfo fromJson(JSONObject json, AccountInfo account) {
		CarInfo car = new CarInfo();
		// A given account wins over the JSON, so its uid is used even when the JSON carries
		// another; with no account the JSON's uid is used, or -1 when that key is absent.
		car.uid = account != null ? account.uid : json.optLong("uid", -1);
		// Absent keys leave -1 for id, "" for strings (optString) and 0 for ints (optInt); a
		// number sent where text is expected becomes its text, so 42 becomes "42".
		car.id = json.optLong("id", -1);
		car.brand = json.optString("brand");
		car.model = json.optString("model");
		car.modelKy = json.optString("modelky");
		car.modelWy = json.optString("modelwy");
		car.ky = json.optString("ky");
		car.wy = json.optString("wy");
		car.bd = json.optString("bd");
		car.bid = json.optString("bid");
		car.code = json.optString("code");
		car.type = json.optString("type");
		car.xinghao = json.optString("xinghao");
		car.price = json.optString("price");
		car.plateNumber = json.optString("platenumber");
		car.engineNumber = json.optString("enginenumber");
		car.frameNumber = json.optString("framenumber");
		car.buyDate = json.optString("buydate");
		car.lastMaintenanceDate = json.optString("lastmaintenancedate");
		car.maintenanceMonths = json.optInt("maintenancemonths");
		car.firstMaintenanceMonths = json.optInt("firstmaintenancemonths");
		car.inspectionDate = json.optString("inspectiondate");
		car.insuranceDate = json.optString("insurancedate");
		car.imageKey = json.optString("imagekey");
		car.avatarUrl = json.optString("avatarurl");
		car.servicePhone = json.optString("servicephone");
		car.sosPhone = json.optString("sosphone");
		car.zolId = json.optString("zolid");
		car.clubUrl = json.optString("cluburl");
		car.websiteUrl = json.optString("websiteurl");
		car.accessoriesUrl = json.optString("accessoriesurl");
		car.shop = json.optString("shop");
		car.repairShopPhone = json.optString("repairshopphone");
		car.washingShopPhone = json.optString("washingshopphone");
		car.chuxianShopPhone = json.optString("chuxianshopphone");
		car.brandName = json.optString("brandname");
		car.rating = json.optInt("rating");
		car.evaluation = json.optString("evaluation");
		car.modelName = json.optString("modelname");
		car.shop4sPhone = json.optString("shop4sphone");
		car.policyId = json.optString("policyid");
		car.cardKey = json.optString("cardkey");
		return car;
	}

	/**
	 * Keys are the camelCase field names, not the lower-case JSON keys, and fromBundle reads
	 * exactly these keys, so renaming one here needs the same change there; rowId is included so
	 * it survives the round trip.
	 */
	public void writeToBundle(Bundle bundle) {
		bundle.putLong("rowId", rowId);
		bundle.putLong("uid", uid);
		bundle.putLong("id", id);
		bundle.putString("brand", brand);
		bundle.putString("model", model);
		bundle.putString("modelKy", modelKy);
		bundle.putString("modelWy", modelWy);
		bundle.putString("ky", ky);
		bundle.putString("wy", wy);
		bundle.putString("bd", bd);
		bundle.putString("bid", bid);
		bundle.putString("code", code);
		bundle.putString("type", type);
		bundle.putString("xinghao", xinghao);
		bundle.putString("price", price);
		bundle.putString("plateNumber", plateNumber);
		bundle.putString("engineNumber", engineNumber);
		bundle.putString("frameNumber", frameNumber);
		bundle.putString("buyDate", buyDate);
		bundle.putString("lastMaintenanceDate", lastMaintenanceDate);
		bundle.putInt("maintenanceMonths", maintenanceMonths);
		bundle.putInt("firstMaintenanceMonths", firstMaintenanceMonths);
		bundle.putString("inspectionDate", inspectionDate);
		bundle.putString("insuranceDate", insuranceDate);
		bundle.putString("imageKey", imageKey);
		bundle.putString("avatarUrl", avatarUrl);
		bundle.putString("servicePhone", servicePhone);
		bundle.putString("sosPhone", sosPhone);
		bundle.putString("zolId", zolId);
		bundle.putString("clubUrl", clubUrl);
		bundle.putString("websiteUrl", websiteUrl);
		bundle.putString("accessoriesUrl", accessoriesUrl);
		bundle.putString("shop", shop);
		bundle.putString("repairShopPhone", repairShopPhone);
		bundle.putString("washingShopPhone", washingShopPhone);
		bundle.putString("chuxianShopPhone", chuxianShopPhone);
		bundle.putString("brandName", brandName);
		bundle.putInt("rating", rating);
		bundle.putString("evaluation", evaluation);
		bundle.putString("modelName", modelName);
		bundle.putString("shop4sPhone", shop4sPhone);
		bundle.putString("policyId", policyId);
		bundle.putString("cardKey", cardKey);
	}

	/** The car written by writeToBundle (absent values keep the defaults), or null for no bundle. */
	public static CarInfo fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		CarInfo car = new CarInfo();
		// Ids missing from the bundle come back as -1, as in fromJson. Strings default to "" even
		// when a null was stored, so a null left by fromCursor becomes "" after a round trip.
		car.rowId = bundle.getLong("rowId", -1);
		car.uid = bundle.getLong("uid", -1);
		car.id = bundle.getLong("id", -1);
		car.brand = bundle.getString("brand", "");
		car.model = bundle.getString("model", "");
		car.modelKy = bundle.getString("modelKy", "");
		car.modelWy = bundle.getString("modelWy", "");
		car.ky = bundle.getString("ky", "");
		car.wy = bundle.getString("wy", "");
		car.bd = bundle.getString("bd", "");
		car.bid = bundle.getString("bid", "");
		car.code = bundle.getString("code", "");
		car.type = bundle.getString("type", "");
		car.xinghao = bundle.getString("xinghao", "");
		car.price = bundle.getString("price", "");
		car.plateNumber = bundle.getString("plateNumber", "");
		car.engineNumber = bundle.getString("engineNumber", "");
		car.frameNumber = bundle.getString("frameNumber", "");
		car.buyDate = bundle.getString("buyDate", "");
		car.lastMaintenanceDate = bundle.getString("lastMaintenanceDate", "");
		// getInt without a default gives 0 when the key is missing.
		car.maintenanceMonths = bundle.getInt("maintenanceMonths");
		car.firstMaintenanceMonths = bundle.getInt("firstMaintenanceMonths");
		car.inspectionDate = bundle.getString("inspectionDate", "");
		car.insuranceDate = bundle.getString("insuranceDate", "");
		car.imageKey = bundle.getString("imageKey", "");
		car.avatarUrl = bundle.getString("avatarUrl", "");
		car.servicePhone = bundle.getString("servicePhone", "");
		car.sosPhone = bundle.getString("sosPhone", "");
		car.zolId = bundle.getString("zolId", "");
		car.clubUrl = bundle.getString("clubUrl", "");
		car.websiteUrl = bundle.getString("websiteUrl", "");
		car.accessoriesUrl = bundle.getString("accessoriesUrl", "");
		car.shop = bundle.getString("shop", "");
		car.repairShopPhone = bundle.getString("repairShopPhone", "");
		car.washingShopPhone = bundle.getString("washingShopPhone", "");
		car.chuxianShopPhone = bundle.getString("chuxianShopPhone", "");
		car.brandName = bundle.getString("brandName", "");
		car.rating = bundle.getInt("rating");
		car.evaluation = bundle.getString("evaluation", "");
		car.modelName = bundle.getString("modelName", "");
		car.shop4sPhone = bundle.getString("shop4sPhone", "");
		car.policyId = bundle.getString("policyId", "");
		car.cardKey = bundle.getString("cardKey", "");
		return car;
	}

	/**
	 * Updates the car of uid and server id, or inserts it; cv, when given, is stored too.
	 */
	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		// A fresh ContentValues is built so the caller's cv is never changed.
		ContentValues values = new ContentValues();
		if (cv != null) {
			// cv goes in first, so any of its entries that name a PROJECTION column are
			// overwritten by the fields below; cv can only add other columns.
			values.putAll(cv);
		}
		// _id (PROJECTION[0]) is left out, so the provider chooses it on insert and an update
		// never changes it.
		values.put(PROJECTION[1], uid);
		values.put(PROJECTION[2], id);
		values.put(PROJECTION[3], brand);
		values.put(PROJECTION[4], model);
		values.put(PROJECTION[5], modelKy);
		values.put(PROJECTION[6], modelWy);
		values.put(PROJECTION[7], ky);
		values.put(PROJECTION[8], wy);
		values.put(PROJECTION[9], bd);
		values.put(PROJECTION[10], bid);
		values.put(PROJECTION[11], code);
		values.put(PROJECTION[12], type);
		values.put(PROJECTION[13], xinghao);
		values.put(PROJECTION[14], price);
		values.put(PROJECTION[15], plateNumber);
		values.put(PROJECTION[16], engineNumber);
		values.put(PROJECTION[17], frameNumber);
		values.put(PROJECTION[18], buyDate);
		values.put(PROJECTION[19], lastMaintenanceDate);
		values.put(PROJECTION[20], maintenanceMonths);
		values.put(PROJECTION[21], firstMaintenanceMonths);
		values.put(PROJECTION[22], inspectionDate);
		values.put(PROJECTION[23], insuranceDate);
		values.put(PROJECTION[24], imageKey);
		values.put(PROJECTION[25], avatarUrl);
		values.put(PROJECTION[26], servicePhone);
		values.put(PROJECTION[27], sosPhone);
		values.put(PROJECTION[28], zolId);
		values.put(PROJECTION[29], clubUrl);
		values.put(PROJECTION[30], websiteUrl);
		values.put(PROJECTION[31], accessoriesUrl);
		values.put(PROJECTION[32], shop);
		values.put(PROJECTION[33], repairShopPhone);
		values.put(PROJECTION[34], washingShopPhone);
		values.put(PROJECTION[35], chuxianShopPhone);
		values.put(PROJECTION[36], brandName);
		values.put(PROJECTION[37], rating);
		values.put(PROJECTION[38], evaluation);
		values.put(PROJECTION[39], modelName);
		values.put(PROJECTION[40], shop4sPhone);
		values.put(PROJECTION[41], policyId);
		values.put(PROJECTION[42], cardKey);
		// Uses the same uid-then-id match as queryCar, so saving replaces the car that queryCar
		// would find.
		String where = WHERE_UID + " and " + SELECTION;
		String[] args = new String[]{String.valueOf(uid), String.valueOf(id)};
		// A positive queryId result means the pair is already stored. The row is then updated in
		// place, the result is true only if at least one row changed, and rowId is not refreshed
		// on this path.
		if (AccountTable.queryId(cr, AppContent.CarCards.CONTENT_URI, where, args) > 0) {
			return AccountTable.update(cr, AppContent.CarCards.CONTENT_URI, values, where, args) > 0;
		}
		// Otherwise a new row is inserted, and on success rowId takes the id at the end of the
		// returned Uri; a Uri ending in /17 gives rowId 17.
		Uri uri = AccountTable.insert(cr, AppContent.CarCards.CONTENT_URI, values);
		if (uri != null) {
			rowId = android.content.ContentUris.parseId(uri);
		}
		// Returns false when the insert gave no Uri; rowId then keeps its old value.
		return uri != null;
	}
}
