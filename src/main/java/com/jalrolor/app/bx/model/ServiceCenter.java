/*
 * Read-only access to service-center rows through the application's content resolver. The three
 * query methods return cursors sorted by XH ascending, and fromCursor turns the current row into
 * an object. Callers own the returned cursors and must close them.
 */
package com.jalrolor.app.bx.model;

import android.database.Cursor;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.database.AccountTable;

public class ServiceCenter {
	
	public String name;
	public String tel;
	public String pinyin;
	public String code;
	public String address;

	public static final String[] PROJECTION = new String[]{
		"_id",
		"PName",
		"TEL",
		"PinYin",
		"XH",
	};
    public static Cursor queryAll() {
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(AccountTable.ServiceCenterContent.CONTENT_URI, PROJECTION, null, null, "XH asc");
        return cursor;
    }
    public static Cursor queryByKeyword(String keyword) {
		// Prefix match on either pinyin or name: keyword "be" becomes the pattern "be%" for both
		// columns.
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(AccountTable.ServiceCenterContent.CONTENT_URI, PROJECTION, "PinYin like ? or PName like ?", new String[]{keyword + "%", keyword + "%"}, "XH asc");
        return cursor;
    }
    public static ServiceCenter fromCursor(Cursor cursor) {
		// Reads columns 1 to 4 by position, so the cursor must use PROJECTION.
		ServiceCenter item = new ServiceCenter();
		item.name = cursor.getString(1);
		item.tel = cursor.getString(2);
		item.pinyin = cursor.getString(3);
		item.code = cursor.getString(4);
    	return item;
    }
	public static Cursor queryCatalog() {
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(AccountTable.ServiceCenterContent.CATALOG_URI, PROJECTION, null, null, "XH asc");
		return cursor;
	}
}
