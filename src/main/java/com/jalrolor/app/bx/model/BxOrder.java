/*
 * Holds one service order and moves it between server JSON, its fields and a row of
 * AccountTable.OrderUri, each field at a fixed position of PROJECTION. An order is identified by
 * uid plus order number through WHERE_ORDER: findOrder reads it, update writes chosen columns, and
 * saveInDatabase rewrites every column, updating the existing row or inserting one and recording
 * its rowId. The state field drives the status checks, with isPayExpired also comparing
 * lastModifiedTime against the clock.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A repair, installation, maintenance or cleaning order (AccountTable.OrderUri), keyed by uid and
 * order number. state: 3 waiting for payment, 4 paid, 5 evaluated, 6 cancelled.
 */
public class BxOrder implements BaseEntity {
	/** Orders waiting for payment longer than this are cancelled by the server. */
	public static final long PAY_TIMEOUT = 30 * 60 * 1000L;

	/**
	 * Position i is the column of the field fromCursor reads at index i (2 state, 11 last
	 * modified time, 20 evaluation, 24 coupon price, 26 cancel reason, 44 pay method, 45 pay
	 * amount, 46 rating, 47 order info).
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"uid",
		"data1", //state
		"data2", //orderNo
		"data3", //orderType
		"data4", //categoryCode
		"data5", //typeName
		"data6", //brandName
		"data7", //modelName
		"data8", //productCode
		"data9", //faultDesc
		"data10", //lastModifiedTime
		"data11", //faultImage
		"data12", //photoUrl
		"data13", //createTime
		"data14", //yuyueTime
		"data15", //address
		"data16", //contactName
		"data17", //contactTel
		"data18", //note
		"data19", //evaluation
		"data20", //kuaidiName
		"data21", //kuaidiNo
		"data22", //repairFee
		"data23", //couponPrice
		"data24", //repairFeeNotice
		"data25", //cancelReason
		"data26", //shopName
		"data27", //shopTel
		"data28", //shopAddress
		"data29", //yuyueUserName
		"data30", //yuyueUserTel
		"data31", //yuyueUserAddress
		"data32", //progressJson
		"data33", //billId
		"data34", //avatarUrl
		"data35", //storageKey
		"data36", //discount
		"data37", //totalPrice
		"data38", //orderSource
		"data39", //clrName
		"data40", //clrPhone
		"data41", //clrAddress
		"data42", //model
		"data43", //payMethod
		"data44", //payAmount
		"data45", //rating
		"data46", //orderInfo
	};
	/**
	 * uid is INTEGER and compared as a number; the order number sits in data2, which is
	 * PROJECTION[3], and is compared as text. Arguments go uid first, e.g. {"42", "BX001"}.
	 */
	private static final String WHERE_ORDER = PROJECTION[1] + "=? and " + PROJECTION[3] + "=?";

	/**
	 * -1 until read from a row or set by the insert branch of saveInDatabase.
	 */
	public long rowId = -1;
	public long uid = -1;
	/**
	 * Codes as in the class comment, plus 1 and 2 for orders in progress; 0, the default, matches
	 * none of the checks.
	 */
	public int state = 0;
	public String orderNo = "";
	public int orderType = 0;
	public String categoryCode = "";
	public String typeName = "";
	public String brandName = "";
	public String modelName = "";
	public String productCode = "";
	public String faultDesc = "";
	/**
	 * Taken as milliseconds since the epoch by isPayExpired.
	 */
	public long lastModifiedTime = 0;
	public String faultImage = "";
	public String photoUrl = "";
	public long createTime = 0;
	public long yuyueTime = 0;
	public String address = "";
	public String contactName = "";
	public String contactTel = "";
	public String note = "";
	public String evaluation = "";
	public String kuaidiName = "";
	public String kuaidiNo = "";
	/**
	 * Amounts are doubles here but sit in TEXT columns; getDouble converts the stored text back.
	 */
	public double repairFee = 0;
	public double couponPrice = 0;
	public String repairFeeNotice = "";
	public String cancelReason = "";
	public String shopName = "";
	public String shopTel = "";
	public String shopAddress = "";
	public String yuyueUserName = "";
	public String yuyueUserTel = "";
	public String yuyueUserAddress = "";
	/**
	 * Kept as the raw text from the server; nothing here parses it.
	 */
	public String progressJson = "";
	public String billId = "";
	public String avatarUrl = "";
	public String storageKey = "";
	public double discount = 0;
	public double totalPrice = 0;
	public String orderSource = "";
	public String clrName = "";
	public String clrPhone = "";
	public String clrAddress = "";
	public String model = "";
	public String payMethod = "";
	public String payAmount = "";
	/**
	 * 0 when absent from the JSON.
	 */
	public int rating = 0;
	public String orderInfo = "";

	/**
	 * The order stored for uid with this number, or null.
	 */
	public static BxOrder findOrder(long uid, String orderNo) {
		BxOrder order = null;
		// Uses AccountTable's own resolver, while update and saveInDatabase take one from the
		// caller.
		Cursor cursor = AccountTable.getContentResolver().query(AccountTable.OrderUri.CONTENT_URI, PROJECTION, WHERE_ORDER,
				new String[]{String.valueOf(uid), orderNo}, null);
		if (cursor != null) {
			// Only the first matching row is read; none gives null.
			if (cursor.moveToFirst()) {
				order = fromCursor(cursor);
			}
			// Closed here; only the built order leaves the method.
			cursor.close();
		}
		return order;
	}

	/**
	 * Writes the given columns into the order of uid with this number; true when a row changed.
	 */
	public static boolean update(ContentResolver cr, ContentValues values, long uid, String orderNo) {
		// Only the given columns change; false when uid has no stored order with this number.
		return AccountTable.update(cr, AccountTable.OrderUri.CONTENT_URI, values, WHERE_ORDER, new String[]{String.valueOf(uid), orderNo}) > 0;
	}

	/**
	 * The cursor must use PROJECTION's order: _id, uid, then column data k at index k+1.
	 */
	public static BxOrder fromCursor(Cursor cursor) {
		BxOrder order = new BxOrder();
		order.rowId = cursor.getLong(0);
		order.uid = cursor.getLong(1);
		order.state = cursor.getInt(2);
		order.orderNo = cursor.getString(3);
		order.orderType = cursor.getInt(4);
		order.categoryCode = cursor.getString(5);
		order.typeName = cursor.getString(6);
		order.brandName = cursor.getString(7);
		order.modelName = cursor.getString(8);
		order.productCode = cursor.getString(9);
		order.faultDesc = cursor.getString(10);
		// getLong on a TEXT column converts numeric text, e.g. "123" to 123, and yields 0 for
		// other text.
		order.lastModifiedTime = cursor.getLong(11);
		order.faultImage = cursor.getString(12);
		order.photoUrl = cursor.getString(13);
		order.createTime = cursor.getLong(14);
		order.yuyueTime = cursor.getLong(15);
		order.address = cursor.getString(16);
		order.contactName = cursor.getString(17);
		order.contactTel = cursor.getString(18);
		order.note = cursor.getString(19);
		order.evaluation = cursor.getString(20);
		order.kuaidiName = cursor.getString(21);
		order.kuaidiNo = cursor.getString(22);
		order.repairFee = cursor.getDouble(23);
		order.couponPrice = cursor.getDouble(24);
		order.repairFeeNotice = cursor.getString(25);
		order.cancelReason = cursor.getString(26);
		order.shopName = cursor.getString(27);
		order.shopTel = cursor.getString(28);
		order.shopAddress = cursor.getString(29);
		order.yuyueUserName = cursor.getString(30);
		order.yuyueUserTel = cursor.getString(31);
		order.yuyueUserAddress = cursor.getString(32);
		order.progressJson = cursor.getString(33);
		order.billId = cursor.getString(34);
		order.avatarUrl = cursor.getString(35);
		order.storageKey = cursor.getString(36);
		order.discount = cursor.getDouble(37);
		order.totalPrice = cursor.getDouble(38);
		order.orderSource = cursor.getString(39);
		order.clrName = cursor.getString(40);
		order.clrPhone = cursor.getString(41);
		order.clrAddress = cursor.getString(42);
		order.model = cursor.getString(43);
		order.payMethod = cursor.getString(44);
		order.payAmount = cursor.getString(45);
		order.rating = cursor.getInt(46);
		order.orderInfo = cursor.getString(47);
		return order;
	}

	/**
	 * An order as the server sends it; the keys are the field names in lower case. Absent keys
	 * leave the defaults.
	 */
	public static BxOrder fromJson(JSONObject json) {
		BxOrder order = new BxOrder();
		// A missing uid gives -1, not the logged-in account's uid.
		order.uid = json.optLong("uid", -1);
		order.state = json.optInt("state");
		order.orderNo = json.optString("orderno");
		order.orderType = json.optInt("ordertype");
		order.categoryCode = json.optString("categorycode");
		order.typeName = json.optString("typename");
		order.brandName = json.optString("brandname");
		order.modelName = json.optString("modelname");
		order.productCode = json.optString("productcode");
		order.faultDesc = json.optString("faultdesc");
		// Absent, it stays 0, so isPayExpired counts a state 3 order from the epoch and treats it
		// as expired at once.
		order.lastModifiedTime = json.optLong("lastmodifiedtime");
		order.faultImage = json.optString("faultimage");
		order.photoUrl = json.optString("photourl");
		order.createTime = json.optLong("createtime");
		order.yuyueTime = json.optLong("yuyuetime");
		order.address = json.optString("address");
		order.contactName = json.optString("contactname");
		order.contactTel = json.optString("contacttel");
		order.note = json.optString("note");
		order.evaluation = json.optString("evaluation");
		order.kuaidiName = json.optString("kuaidiname");
		order.kuaidiNo = json.optString("kuaidino");
		// optDouble with 0 keeps the default when the key is absent or not a number.
		order.repairFee = json.optDouble("repairfee", 0);
		order.couponPrice = json.optDouble("couponprice", 0);
		order.repairFeeNotice = json.optString("repairfeenotice");
		order.cancelReason = json.optString("cancelreason");
		order.shopName = json.optString("shopname");
		order.shopTel = json.optString("shoptel");
		order.shopAddress = json.optString("shopaddress");
		order.yuyueUserName = json.optString("yuyueusername");
		order.yuyueUserTel = json.optString("yuyueusertel");
		order.yuyueUserAddress = json.optString("yuyueuseraddress");
		order.progressJson = json.optString("progressjson");
		order.billId = json.optString("billid");
		order.avatarUrl = json.optString("avatarurl");
		order.storageKey = json.optString("storagekey");
		order.discount = json.optDouble("discount", 0);
		order.totalPrice = json.optDouble("totalprice", 0);
		order.orderSource = json.optString("ordersource");
		order.clrName = json.optString("clrname");
		order.clrPhone = json.optString("clrphone");
		order.clrAddress = json.optString("clraddress");
		order.model = json.optString("model");
		order.payMethod = json.optString("paymethod");
		order.payAmount = json.optString("payamount");
		order.rating = json.optInt("rating");
		order.orderInfo = json.optString("orderinfo");
		return order;
	}

	/** A null array gives an empty list. */
	public static List<BxOrder> fromList(JSONArray array) {
		List<BxOrder> list = new ArrayList<BxOrder>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not objects give null and are skipped, so the list can be
				// shorter than the array.
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					list.add(fromJson(json));
				}
			}
		}
		return list;
	}

	/**
	 * Updates the row of uid and order number, or inserts one; cv, when given, is stored too.
	 */
	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		ContentValues values = new ContentValues();
		if (cv != null) {
			// cv is merged first so every field put after it overrides a same-named column; only
			// columns outside the order's fields keep cv's values.
			values.putAll(cv);
		}
		// _id is never put; the database keeps or assigns it.
		values.put(PROJECTION[1], uid);
		values.put(PROJECTION[2], state);
		values.put(PROJECTION[3], orderNo);
		values.put(PROJECTION[4], orderType);
		values.put(PROJECTION[5], categoryCode);
		values.put(PROJECTION[6], typeName);
		values.put(PROJECTION[7], brandName);
		values.put(PROJECTION[8], modelName);
		values.put(PROJECTION[9], productCode);
		values.put(PROJECTION[10], faultDesc);
		values.put(PROJECTION[11], lastModifiedTime);
		values.put(PROJECTION[12], faultImage);
		values.put(PROJECTION[13], photoUrl);
		values.put(PROJECTION[14], createTime);
		values.put(PROJECTION[15], yuyueTime);
		values.put(PROJECTION[16], address);
		values.put(PROJECTION[17], contactName);
		values.put(PROJECTION[18], contactTel);
		values.put(PROJECTION[19], note);
		values.put(PROJECTION[20], evaluation);
		values.put(PROJECTION[21], kuaidiName);
		values.put(PROJECTION[22], kuaidiNo);
		// Doubles go in as REAL values, which the TEXT column stores as text.
		values.put(PROJECTION[23], repairFee);
		values.put(PROJECTION[24], couponPrice);
		values.put(PROJECTION[25], repairFeeNotice);
		values.put(PROJECTION[26], cancelReason);
		values.put(PROJECTION[27], shopName);
		values.put(PROJECTION[28], shopTel);
		values.put(PROJECTION[29], shopAddress);
		values.put(PROJECTION[30], yuyueUserName);
		values.put(PROJECTION[31], yuyueUserTel);
		values.put(PROJECTION[32], yuyueUserAddress);
		values.put(PROJECTION[33], progressJson);
		values.put(PROJECTION[34], billId);
		values.put(PROJECTION[35], avatarUrl);
		values.put(PROJECTION[36], storageKey);
		values.put(PROJECTION[37], discount);
		values.put(PROJECTION[38], totalPrice);
		values.put(PROJECTION[39], orderSource);
		values.put(PROJECTION[40], clrName);
		values.put(PROJECTION[41], clrPhone);
		values.put(PROJECTION[42], clrAddress);
		values.put(PROJECTION[43], model);
		values.put(PROJECTION[44], payMethod);
		values.put(PROJECTION[45], payAmount);
		values.put(PROJECTION[46], rating);
		values.put(PROJECTION[47], orderInfo);
		// Same order as WHERE_ORDER: uid, then the order number.
		String[] args = new String[]{String.valueOf(uid), orderNo};
		// A stored row with this uid and number is overwritten in full; otherwise a new row is
		// inserted.
		if (AccountTable.queryId(cr, AccountTable.OrderUri.CONTENT_URI, WHERE_ORDER, args) > 0) {
			// This branch leaves rowId as it was, -1 for an order from fromJson.
			return AccountTable.update(cr, AccountTable.OrderUri.CONTENT_URI, values, WHERE_ORDER, args) > 0;
		}
		Uri uri = AccountTable.insert(cr, AccountTable.OrderUri.CONTENT_URI, values);
		if (uri != null) {
			// parseId reads the new _id from the URI's last segment.
			rowId = android.content.ContentUris.parseId(uri);
		}
		return uri != null;
	}

	public boolean hasBill() {
		// Null and "" both count as no bill.
		return billId != null && billId.length() > 0;
	}

	public boolean isEvaluated() {
		return state == 5;
	}

	public boolean isCanceled() {
		return state == 6;
	}

	/** Accepted and being handled (state 1 or 2), before the fee is asked for. */
	public boolean isInProgress() {
		// States 3 and above are the payment, evaluation and cancel states of the class comment.
		return state == 1 || state == 2;
	}

	/** Waiting for payment longer than PAY_TIMEOUT since the last change. */
	public boolean isPayExpired() {
		// State 3 with lastModifiedTime 31 minutes ago gives 1,860,000 ms, above PAY_TIMEOUT's
		// 1,800,000, so true; 29 minutes gives false, and any other state is never expired.
		return state == 3 && System.currentTimeMillis() - lastModifiedTime > PAY_TIMEOUT;
	}

	/** The bill image's id on the server (PhotoManager's FaPiao photo id). */
	public String getBillUrl() {
		// Returns billId as it is; no URL is built here.
		return billId;
	}

	/** Name of the bill image in the product image folder. */
	public String getBillFileName() {
		// billId "88" gives "fapiao_88.jpg".
		return AppConstants.getFaPiaoFileName(billId);
	}
}
