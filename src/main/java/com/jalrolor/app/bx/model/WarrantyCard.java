/*
 * Warranty card records read from server JSON and stored per user in a content-provider table.
 * fromJson first builds a card from the DETAIL entry list through fromDetailArray, then overwrites
 * its fields with top-level values, and listFromJson repeats this for each element. saveInDatabase
 * upserts a row keyed by uid and sid, and the query helpers read rows back through fromCursor,
 * which depends on PROJECTION's column order.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.BaseModel;
import com.alnorix.jalrolor.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyCard extends BaseModel {
	public String brandName = "";//品牌
	public String dealerName = "";//经销商
	public String imagePath = "";//图片地址
	public String price = "";//购买价格
	public String dealerPhone = "";//经销商电话
	public String buyUrl = "";
	/**
	 * JSON array text of the detail entries kept for display, without the phone and photo entries.
	 */
	public String detailJson = "";
	public String key = "";
	
	public long rowId = -1;
	public long sid = -1;
	public long uid = -1;
	public long scanDate = -1;

	/**
	 * saveInDatabase also writes by these positions, so reordering the entries changes which
	 * column each field lands in.
	 */
	public static final  String[] PROJECTION = new String[] {
		"_id",
		"uid",
		"data8",
		"data2",
		"data1",
		"data3",
		"data6",
		"data7",
		"data4",
		"data9",
		"data10",
		"data5"
	};
	
	//默认是扫描日期排序，新的在前面
	public static final String SCAN_DATE_DESC_ORDER = PROJECTION[8] + " desc";
	
	public static Cursor queryByUid(ContentResolver cr, long uid) {
		final Cursor cursor = cr.query(AccountTable.WarrantyCardContent.CONTENT_URI, PROJECTION, "uid=?", new String[]{String.valueOf(uid)}, SCAN_DATE_DESC_ORDER);
		return cursor;
	}
	public static WarrantyCard findByUidAndId(ContentResolver cr, long uid, long id) {
		WarrantyCard k = null;
		// Only the first matching row is used. The cursor is closed here, and null is returned
		// when nothing matches or the query gives no cursor.
		final Cursor cursor = cr.query(AccountTable.WarrantyCardContent.CONTENT_URI, PROJECTION, "uid=? and _id=?", new String[]{String.valueOf(uid), String.valueOf(id)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				k = fromCursor(cursor);
			}
			cursor.close();
		}
		return k;
	}
	/**
	 * The user's card with this key; null when none is stored.
	 */
	public static WarrantyCard findByUidAndKey(ContentResolver cr, long uid, String key) {
		WarrantyCard k = null;
		// PROJECTION[10] is data10, the key column, so the selection is "uid=? and data10=?".
		final Cursor cursor = cr.query(AccountTable.WarrantyCardContent.CONTENT_URI, PROJECTION, "uid=? and " + PROJECTION[10] + "=?", new String[]{String.valueOf(uid), key}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				k = fromCursor(cursor);
			}
			cursor.close();
		}
		return k;
	}
	public static WarrantyCard fromCursor(Cursor cursor) {
		// Expects a cursor on a row with PROJECTION's columns, e.g. sid from column 2 (data8) and
		// scanDate from column 8 (data4).
		WarrantyCard k = new WarrantyCard();
		k.brandName = cursor.getString(3);
		k.imagePath = cursor.getString(4);
		k.dealerName = cursor.getString(5);
		k.price = cursor.getString(11);
		k.dealerPhone = cursor.getString(6);
		k.buyUrl = cursor.getString(7);
		k.detailJson = cursor.getString(9);
		k.key = cursor.getString(10);
		k.price = cursor.getString(11);
		k.sid = cursor.getLong(2);
		k.rowId = cursor.getLong(0);
		k.uid = cursor.getLong(1);
		k.scanDate = cursor.getLong(8);
		return k;
	}
	/**
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	public static WarrantyCard fromJson(JSONObject json) throws JSONException {
		
		// Detail entries fill the fields first, and the top-level values assigned after them
		// replace those values, so brand, dealer, price and image come from the top-level keys.
		// Any missing key throws.
		WarrantyCard warrantyCard = fromDetailArray(json.getJSONArray("DETAIL"));
		
		warrantyCard.key = json.getString("KEY");
		warrantyCard.sid = json.getLong("SID");
		warrantyCard.scanDate = json.getLong("SCAN_DATE");
		warrantyCard.buyUrl = json.getString("DEALER_BUY");
		warrantyCard.imagePath = json.getString("PINPAI_IMAGE");
		warrantyCard.dealerName = json.getString("PINPAI_DEALER");
		warrantyCard.price = json.getString("PINPAI_PRICE");
		warrantyCard.dealerPhone = json.getString("DEALER_CELL");
		warrantyCard.brandName = json.getString("PINPAI_NAME");
		
		return warrantyCard;
	}
	
	public static WarrantyCard fromDetailArray(JSONArray jsonArray) throws JSONException {
		WarrantyCard warrantyCard = new WarrantyCard();
		//除电话和照片之外的条目都保留在详情数组中
		String eK = null, eV = null;
		
		int size = jsonArray.length();
		JSONObject jsonobject = new JSONObject();
		JSONArray array = new JSONArray();
		boolean needAppend = true;
		for (int j = 0; j < size; j++) {
			// Each entry object is edited in place: every "<br/>" in its eV is replaced with a
			// newline before the entry is matched and kept.
			jsonobject = jsonArray.getJSONObject(j);
			needAppend = true;
			eK = jsonobject.getString("eK");
			eV = jsonobject.getString("eV").replaceAll("<br/>", "\n");
			jsonobject.put("eV", eV);
			// Entries are matched by their eK label. The phone and photo entries only fill fields
			// and are left out of the detail list, while all others are kept, including
			// unrecognised labels. E.g. a brand entry " X " and a phone entry "123" give brandName
			// "X", dealerPhone "123" and a one-entry detailJson.
			if ("品牌".equals(eK)) {
				warrantyCard.brandName = eV.trim();
			} else if ("经销商".equals(eK)) {
				warrantyCard.dealerName = eV;
			} else if ("价格".equals(eK)) {
				warrantyCard.price = eV;
			} else if ("电话".equals(eK)) {
				warrantyCard.dealerPhone = eV;
				needAppend = false;
			} else if ("购买网址".equals(eK)) {
				warrantyCard.buyUrl = eV;
			} else if ("照片".equals(eK)) {
				warrantyCard.imagePath = eV;
				needAppend = false;
			}
			
			if (needAppend) {
				array.put(jsonobject);
			}
		}
		// Key, sid and scanDate are not in the detail array, so they are reset to defaults for
		// fromJson to set.
		warrantyCard.key = "";
		warrantyCard.sid = -1;
		warrantyCard.detailJson = array.toString();
		warrantyCard.scanDate = -1;
		return warrantyCard;
	}
	public static List<BaseEntity> listFromJson(JSONArray jsonArray) throws JSONException {
		List<BaseEntity> objectList = new ArrayList<BaseEntity>();
		// A null array yields an empty list. An element whose parse throws JSONException is
		// printed and skipped, so the list may be shorter than the input.
		if (jsonArray == null) {
			return objectList;
		}
		final int resultCount = jsonArray.length();
		objectList = new ArrayList<BaseEntity>(resultCount);
		if (resultCount > 0) {
			for (int i = 0; i < resultCount; i++) {
				try {
					objectList.add(fromJson(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return objectList;
	}
	
	public static int deleteById(ContentResolver cr, long id) {
		int deleted = AccountTable.delete(cr, AccountTable.WarrantyCardContent.CONTENT_URI, "_id =?", new String[]{String.valueOf(id)});
		Logger.logDebug("XinghaoObject", "deleteQualitCardWithId id= " + id+ " deleted#" + deleted);
		return deleted;
	}
	
	public static void deleteAllForUid(ContentResolver cr, long uid) {
		int deleted = AccountTable.delete(cr, AccountTable.WarrantyCardContent.CONTENT_URI, "uid=?", new String[]{String.valueOf(uid)});
		Logger.logDebug("XinghaoObject", "deleteAllCards deleted " + deleted);
	}

	@Override
	public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
		final ContentValues values = new ContentValues();
		// Values in cv are copied first, so the card's own fields below replace any entry with the
		// same column name.
		if (cv != null) {
			values.putAll(cv);
		}
		
		values.put(PROJECTION[1], uid);
		values.put(PROJECTION[2], sid);
		values.put(PROJECTION[3], brandName);
		values.put(PROJECTION[4], imagePath);
		values.put(PROJECTION[11], dealerPhone);
		values.put(PROJECTION[5], dealerName);
		values.put(PROJECTION[6], dealerPhone);
		values.put(PROJECTION[7], buyUrl);
		values.put(PROJECTION[8], scanDate);
		values.put(PROJECTION[9], detailJson);
		values.put(PROJECTION[10], key);
		values.put(PROJECTION[11], price);
		//更新或者添加键
		final String selection = "uid=? and data8=?";
		// The upsert key is uid plus sid in data8. An id above zero means the row exists and is
		// updated; otherwise a row is inserted and rowId takes the id from its URI.
		final long exsitedKeyId = AccountTable.queryId(cr, AccountTable.WarrantyCardContent.CONTENT_URI, selection, new String[]{String.valueOf(uid), String.valueOf(sid)});
		Uri saveUri = null;
		int updated = 0;
		if (exsitedKeyId > 0) {
			updated = cr.update(AccountTable.WarrantyCardContent.CONTENT_URI, values, selection, new String[]{String.valueOf(uid), String.valueOf(sid)});
			if (updated > 0) {
				Logger.logDebug("XinghaoObject", "saveInDatebase update exsited mPinpai#" + brandName + ", sid=" + sid);
				return true;
			} else {
				Logger.logDebug("XinghaoObject", "saveInDatebase failly update exsited mPinpai#" + brandName + ", sid=" + sid);
			}
		} else {
			saveUri = cr.insert(AccountTable.WarrantyCardContent.CONTENT_URI, values);
			if (saveUri != null) {
				Logger.logDebug("XinghaoObject", "saveInDatebase insert mPinpai#" + brandName + ", sid=" + sid);
				rowId = ContentUris.parseId(saveUri);
				return true;
			} else {
				Logger.logDebug("XinghaoObject", "saveInDatebase failly insert mPinpai#" + brandName + ", sid=" + sid);
			}
		}
		// Reached only when the update changed no rows or the insert returned no URI.
		return false;
	}
	
	@Override
	public String toString() {
		// Brand, dealer and price, each followed by a newline.
		StringBuilder builder = new StringBuilder();
		builder.append(brandName).append("\n");
		builder.append(dealerName).append("\n");
		builder.append(price).append("\n");
		return builder.toString();
	}

}
