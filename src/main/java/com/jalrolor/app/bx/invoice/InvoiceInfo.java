/*
 * Maps invoice records between a content-provider table, JSON items from elsewhere and this
 * in-memory bean. Rows are matched on uid plus the _id column, and are filtered by uid plus the
 * data6 column, which holds the invoice type. fromJson and fromCursor build instances. saveInvoice
 * first looks up an existing row through queryId, then either updates it or inserts a new one.
 * queryInvoices returns rows newest first, and deleteInvoicesForAccount removes every row for a
 * uid and type.
 */
package com.jalrolor.app.bx.invoice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountInfo;
import com.alnorix.jalrolor.util.BaseModel;
import com.alnorix.jalrolor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfo extends BaseModel{
	private static final String TAG = InvoiceInfo.class.getSimpleName();
	/**
	 * Other code reads these positions by index: 0 is the record id, 1 uid, 2 name, 3 model, 4
	 * price, 5 hasDeal, 6 image address, 7 type, 8 bxkId and 13 date. Reordering or inserting
	 * entries would shift every lookup and write here, and data9 to data11 are never mapped.
	 */
	public static final String[] COLUMNS = new String[]{
		"_id",
		"uid",
		"data1",//发票名称
		"data2",
		"data3",
		"data4",
		"data5",
		"data6",
		"data7",
		
		"data8",
		"data9",
		"data10",
		"data11",
		"date",
	};
	/**
	 * The whereArgs must come in this order: the uid first, then the record id stored in _id.
	 */
	public static final String SELECTION_BY_ID = "uid=? and " + InvoiceInfo.COLUMNS[0] + "=?";
	/**
	 * COLUMNS[7] is "data6", the column that holds the invoice type.
	 */
	public static final String SELECTION_BY_UID_AND_FAPIAO_TYPE = "uid=? and " + InvoiceInfo.COLUMNS[7] + "=?";

	private String recordId = "";//发票ID
	/**
	 * Unlike the other string fields, this has no empty-string default, so it stays null until it
	 * is set.
	 */
	private String imageAddress;
	private String name = "";
	private String model = "";
	private String price = "";
	private String recordTime = "";
	private String hasDeal = "";
	private String uid = "";
	/**
	 * New instances default to type "0" until fromCursor, fromJson or the setter replaces it.
	 */
	private String fapiaoType = "0";
	private String bxkId = "";

	public InvoiceInfo() {
	}
	
	
	/**
	 * 通过发票类型删除指定用户名下的所有发票
	 * @param contentResolver
	 * @param uid
	 * @param type
	 * @return 删除的行数
	 */
	public static int deleteInvoicesForAccount(ContentResolver contentResolver, long uid, String type) {
		int delete = contentResolver.delete(AccountTable.Invoice.CONTENT_URI, InvoiceInfo.SELECTION_BY_UID_AND_FAPIAO_TYPE, new String[]{String.valueOf(uid), type});
		Logger.logDebug(TAG, "deleteAllInvoiceInDatabaseForAccount uid#"+uid+", delete "+delete);
		return delete;
	}
	
	
	/**
	 * 按用户和发票类型查询发票，按日期倒序
	 * @param contentResolver
	 * @param uid
	 * @param type
	 * @return cursor
	 */
	public static Cursor queryInvoices(ContentResolver contentResolver, String uid, String type) {
		// The caller owns the returned cursor and must close it. ContentResolver.query may also
		// return null.
		return contentResolver.query(AccountTable.Invoice.CONTENT_URI, InvoiceInfo.COLUMNS, InvoiceInfo.SELECTION_BY_UID_AND_FAPIAO_TYPE, new String[]{uid, type}, "date desc");
	}
	
	/**
	 * 从cursor中解析发票详细信息
	 * @param cursor cursor
	 * @return InvoiceInfo对象
	 */
	public static InvoiceInfo fromCursor(Cursor cursor) {
		// The cursor must already sit on a row and contain each named column, as the projection
		// from queryInvoices does. A column it lacks gives getColumnIndex -1, and the read then
		// fails.
		InvoiceInfo info = new InvoiceInfo();
		info.setName(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[2])));
		info.setHasDeal(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[5])));
		info.setImageAddress(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[6])));
		info.setModel(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[3])));
		info.setRecordTime(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[13])));
		info.setPrice(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[4])));
		info.setRecordId(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[0])));
		info.setUid(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[1])));
		info.setFapiaoType(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[7])));
		info.setBxkId(cursor.getString(cursor.getColumnIndex(InvoiceInfo.COLUMNS[8])));
		return info;
	}
	
	/**
	 * 从json中解析发票详细信息
	 * @param jsonItem json数据
	 * @return InvoiceInfo对象
	 * @throws JSONException 
	 */
	public static InvoiceInfo fromJson(JSONObject jsonItem, AccountInfo account) throws JSONException {
		// JSONObject.getString throws when a key is absent, so all ten keys must be present. A
		// single missing one, for example "bxkID", aborts the whole item.
		InvoiceInfo info = new InvoiceInfo();
		info.setImageAddress(jsonItem.getString("imgaddr"));
		info.setRecordTime(jsonItem.getString("rtime"));
		info.setHasDeal(jsonItem.getString("hasdeal"));
		info.setUid(jsonItem.getString("uid"));
		info.setRecordId(jsonItem.getString("rid"));
		info.setPrice(jsonItem.getString("price"));
		info.setName(jsonItem.getString("name"));
		info.setFapiaoType(jsonItem.getString("fapiaoType"));
		info.setModel(jsonItem.getString("xinghao"));
		info.setBxkId(jsonItem.getString("bxkID"));
		return info;
	}
	/**
	 * 查询发票的id
	 * @param contentResolver 
	 * @param whereArgs 用户id和发票id
	 * @return 发票id，找不到时为-1
	 */
	private static Long queryId(ContentResolver contentResolver, String[] whereArgs) {
		// The result stays -1 when there is no cursor, no matching row, an empty _id or an _id
		// that does not parse as a long.
		Long id = -1l;
		Cursor cursor = contentResolver.query(AccountTable.Invoice.CONTENT_URI,
				InvoiceInfo.COLUMNS, InvoiceInfo.SELECTION_BY_ID, whereArgs, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				// Column 0 is "_id" because the projection is COLUMNS.
				String id_ = cursor.getString(0);
				if (!TextUtils.isEmpty(id_)) {
					try {
						id = Long.valueOf(id_);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}
		return id;
	}
	
	
	/**
	 * 保存发票详细信息，如果新，执行insert操作，否则执行update操作
	 * @param contentResolver 
	 * @param info 发票数据实体
	 * @return 是否保存成功
	 */
	public static boolean saveInvoice(ContentResolver contentResolver, InvoiceInfo info) {
		// The result is true only when an update changes at least one row or an insert returns a
		// non-null Uri.
		boolean result = false;
		if (info == null) {
			return result;
		}
		final ContentValues values = new ContentValues();
		
		if (info != null) {
			// String.valueOf turns a null uid or record id into the text "null", and that text
			// then becomes the match value.
			final String [] whereArgs = new String[]{String.valueOf(info.getUid()), String.valueOf(info.getRecordId())};

			Long id = queryId(contentResolver, whereArgs);
			values.put(COLUMNS[1], info.getUid());
			// The record id is written into _id, so the id from JSON "rid" becomes the row key
			// used by SELECTION_BY_ID.
			values.put(COLUMNS[0], info.getRecordId());
			values.put(COLUMNS[3], info.getModel());
			values.put(COLUMNS[4], info.getPrice());
			values.put(COLUMNS[6], info.getImageAddress());
			values.put(COLUMNS[2], info.getName());
			values.put(COLUMNS[13], info.getRecordTime());
			values.put(COLUMNS[7], info.getFapiaoType());
			values.put(COLUMNS[5], info.getHasDeal());
			values.put(COLUMNS[8], info.getBxkId());
			// Only a positive id counts as an existing row. Both -1 (not found) and an _id of "0"
			// take the insert path.
			if (id > 0) {
				if (contentResolver.update(AccountTable.Invoice.CONTENT_URI, values, InvoiceInfo.SELECTION_BY_ID, whereArgs) > 0) {
					result = true;
				}
			} else {
				Uri uri = contentResolver.insert(AccountTable.Invoice.CONTENT_URI, values);
				if (uri != null) {
					ContentUris.parseId(uri);
					result = true;
				}
			}
		} 
		return result;
	}
	
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
	public String getImageAddress() {
		return imageAddress;
	}
	public void setImageAddress(String imageAddress) {
		this.imageAddress = imageAddress;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	
	
	public String getHasDeal() {
		return hasDeal;
	}
	public void setHasDeal(String hasDeal) {
		this.hasDeal = hasDeal;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * saveInvoice stores this value in data6, and queryInvoices and deleteInvoicesForAccount later
	 * filter on that column.
	 */
	public String getFapiaoType() {
		return fapiaoType;
	}
	public void setFapiaoType(String fapiaoType) {
		this.fapiaoType = fapiaoType;
	}

	public String getBxkId() {
		return bxkId;
	}
	public void setBxkId(String bxkId) {
		this.bxkId = bxkId;
	}

	/**
	 * The cursor, JSON and save paths in this class never read or write this value, so it is held
	 * only in memory.
	 */
	private String syncFlag = "";

	/** The invoice screen sets "0" on an invoice it has just uploaded. */
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
}
