/*
 * Order records that move between server JSON, a content-provider table and cursors. fromJson and
 * listFromJson build orders from a response, and saveInDatabase upserts one row keyed by owner uid
 * and aliId. queryByUid and fromCursor read the rows back, newest first. PROJECTION fixes the
 * column order, so the selection strings, fromCursor's indexes and saveInDatabase's keys all
 * depend on it.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.BaseModel;
import com.alnorix.jalrolor.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 *
 */
public class PayOrder extends BaseModel {
	public static final  String[] PROJECTION = new String[] {
		"_id",
		"uid",
		"data8",
		"data10",
		"data1",
		"data2",
		"data3",
		"data4",
		"data5",
		"data6", //订单的数量
		"data7",
		"data9", //订单号
		"data11", //快递公司
		"data12", 		//快递单号
		"data13", 		//订单状态码
		"date",
	};
	public static final String UID_SELECTION = PROJECTION[1] + "=?";
	/**
	 * Resolves to "uid=? and data8=?", where data8 holds aliId, so the pair identifies one order
	 * of one user.
	 */
	public static final String UID_AND_SID_SELECTION = UID_SELECTION + " and " + PROJECTION[2] + "=?";
	/**
	 * Sorts on "date", the column that saveInDatabase fills with lrTime.
	 */
	public static final String DATE_DESC_ORDER = PROJECTION[15] + " desc";
	
	public long rowId = -1;
	public long uid = -1;
	public long aliId = -1;
	public String productKey = "";
	public String imageAddress = "";//图片地址
	public String brand = "";
	public String seller = "";
	public String sellerPhone = "";
	public String price = "";
	public String expressName = "";
	public String expressNo = "";
	public String orderNo = "";
	public long lrTime = -1;
	public long payTime = -1;//支付的时间
	public int buyCount = 0;
	public int orderStatus = 0;
	
	public PayOrder() {

	}
	
	public static void deleteAllForUid(ContentResolver cr, long uid) {
		int deleted = AccountTable.delete(cr, AccountTable.PayOrderContent.CONTENT_URI, UID_SELECTION, new String[]{String.valueOf(uid)});
		Logger.logDebug("PayOrderObject", "deleteAllCards deleted " + deleted);
	}
	public static int deleteById(ContentResolver cr, long id) {
		int deleted = AccountTable.delete(cr, AccountTable.PayOrderContent.CONTENT_URI, "_id =?", new String[]{String.valueOf(id)});
		Logger.logDebug("PayOrderObject", "deleteQualitCardWithId id= " + id+ " deleted#" + deleted);
		return deleted;
	}
	
	public static Cursor queryByUid(ContentResolver cr, long uid) {
		// Rows come newest lrTime first and in PROJECTION order, ready for fromCursor; the caller
		// closes the cursor.
		final Cursor cursor = cr.query(AccountTable.PayOrderContent.CONTENT_URI, PROJECTION, UID_SELECTION, new String[]{String.valueOf(uid)}, DATE_DESC_ORDER);
		return cursor;
	}
	
	/**
	 * 根据数据库的游标，返回一条订单信息
	 * @param cursor
	 * @return
	 */
	public static PayOrder fromCursor(Cursor cursor) {
		// Expects a cursor positioned on a row with PROJECTION's columns. The indexes are not in
		// field order: payTime is column 7 (data5) and sellerPhone is column 10 (data7), matching
		// where saveInDatabase writes them.
		PayOrder payOrderObject = new PayOrder();
		payOrderObject.rowId = cursor.getLong(0);
		payOrderObject.uid = cursor.getLong(1);
		payOrderObject.aliId = cursor.getLong(2);
		payOrderObject.productKey = cursor.getString(3);
		payOrderObject.imageAddress = cursor.getString(4);
		payOrderObject.brand = cursor.getString(5);
		payOrderObject.seller = cursor.getString(6);
		payOrderObject.sellerPhone = cursor.getString(10);
		payOrderObject.price = cursor.getString(8);
		payOrderObject.buyCount = cursor.getInt(9);
		payOrderObject.payTime = cursor.getLong(7);
		payOrderObject.orderNo = cursor.getString(11);
		payOrderObject.expressName = cursor.getString(12);
		payOrderObject.expressNo = cursor.getString(13);
		payOrderObject.lrTime = cursor.getLong(15);
		payOrderObject.orderStatus = cursor.getInt(14);
		
		return payOrderObject;
	}

    public static PayOrder fromJson(JSONObject detailJson) throws JSONException {
		PayOrder payOrder = new PayOrder();
		// All order fields except imgaddr and lrtime sit in the nested "vout" object, and any
		// missing key throws JSONException to the caller.
		JSONObject detailVoutJson = detailJson.getJSONObject("vout");
		payOrder.aliId = detailVoutJson.getLong("AliID");
		payOrder.productKey = detailVoutJson.getString("pkey");
		payOrder.brand = detailVoutJson.getString("pinpai");
		payOrder.seller = detailVoutJson.getString("shangjia");
		payOrder.sellerPhone = detailVoutJson.getString("shangjiaphone");
		payOrder.price = detailVoutJson.getString("price");
		payOrder.buyCount = detailVoutJson.getInt("buycount");
		String payTimeStr = detailVoutJson.getString("paytime");
		// An empty paytime string stores -1. A non-numeric one makes Long.valueOf throw
		// NumberFormatException, which is not a JSONException.
		if (TextUtils.isEmpty(payTimeStr)) {
			payOrder.payTime = -1;
		} else {
    		payOrder.payTime = Long.valueOf(payTimeStr);
		}
		
		payOrder.orderNo = detailVoutJson.getString("orderno");
		payOrder.expressName = detailVoutJson.getString("EXPRESS_NAME");
		// The literal text "null" is mapped to an empty string, here and for expressNo below.
		if ("null".equals(payOrder.expressName)) {
			payOrder.expressName = "";
		}
		payOrder.expressNo = detailVoutJson.getString("EXPRESS_NO");
		if ("null".equals(payOrder.expressNo)) {
			payOrder.expressNo = "";
		}
		payOrder.orderStatus = detailVoutJson.getInt("orderstatus");
		
		payOrder.imageAddress = detailJson.getString("imgaddr");
		payOrder.lrTime = detailJson.getLong("lrtime");
		return payOrder;
	}
	
	public static List<PayOrder> listFromJson(JSONArray detailJsonArray) {
		List<PayOrder> payOrderObjects = new LinkedList<PayOrder>();
		// A null or empty array yields an empty list. An element that throws JSONException is
		// printed and skipped, so the list can be shorter than the array.
		if (detailJsonArray != null && detailJsonArray.length() != 0) {
			int size = detailJsonArray.length();
			for (int i = 0; i < size; i++) {
				try {
					payOrderObjects.add(fromJson(detailJsonArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return payOrderObjects;
	}
	/**
	 * 根据订单生成 ContentValues，并更新或插入数据库
	 */
	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		boolean result = false;
		// The cv argument is not used; values come only from this order's fields.
		final ContentValues values = new ContentValues();
		
		values.put(PROJECTION[1], uid);
		values.put(PROJECTION[2], aliId);
		values.put(PROJECTION[3], productKey);
		values.put(PROJECTION[4], imageAddress);
		values.put(PROJECTION[5], brand);
		values.put(PROJECTION[6], seller);
		values.put(PROJECTION[7], payTime);
		values.put(PROJECTION[8], price);
		values.put(PROJECTION[9], buyCount);
		values.put(PROJECTION[10], sellerPhone);
		values.put(PROJECTION[11], orderNo);
		values.put(PROJECTION[12], expressName);
		values.put(PROJECTION[13], expressNo);
		values.put(PROJECTION[14], orderStatus);
		values.put(PROJECTION[15], lrTime);

		final String[] selectionArg = new String[]{String.valueOf(uid), String.valueOf(aliId)};
		java.lang.String selectionKey = UID_AND_SID_SELECTION;
		// An id above zero means a row with the same uid and aliId exists, so it is updated in
		// place; otherwise a new row is inserted.
		final long exsitedKeyId = AccountTable.queryId(cr, AccountTable.PayOrderContent.CONTENT_URI, selectionKey, selectionArg);
		Uri saveUri = null;
		if (exsitedKeyId > 0) {
			int updated = AccountTable.update(cr, AccountTable.PayOrderContent.CONTENT_URI, values, selectionKey, selectionArg);
			Logger.logDebug("PayOrderObject", "saveInDatebase update id="+exsitedKeyId+", updated=" + (updated > 0));
			result = updated > 0;
		} else {
			saveUri = AccountTable.insert(cr, AccountTable.PayOrderContent.CONTENT_URI, values);
			if (saveUri != null) {
				// Only the insert path sets rowId, taking the id from the end of the returned URI;
				// after an update, rowId keeps its earlier value.
				rowId = ContentUris.parseId(saveUri);
			}
			result = saveUri != null;
			Logger.logDebug("PayOrderObject", "saveInDatebase insert , uri=" + saveUri);
		}
		
		return result;
	}

	public String getTotalPrice() {
		// Multiplies the count by the parsed price, e.g. buyCount 3 and price "2.5" give "7.5". An
		// empty or non-numeric price makes Float.valueOf throw NumberFormatException.
		return String.valueOf(buyCount * Float.valueOf(price));
	}

	
}
