/*
 * Loads region rows from a content provider and maps each row to a record of string fields.
 * queryRegions runs the query, and parseRegions walks the returned cursor. It copies the columns
 * by name into a new record for each row and collects the records in row order.
 */
package com.jalrolor.app.remote;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class RegionRecord {

	private String xid = "";
	private String pName = "";
	private String code = "";
	private String pid = "";
	private String pinYin = "";
	private String recordId = "";
	private String tel = "";
	private String sortId = "";
	private String category = "";
	
	/**
	 * Passes a null projection, so every column comes back, and sends sql as the sort order
	 * argument rather than as a statement.
	 */
	public static Cursor queryRegions(Uri uri, ContentResolver cr, String selection, String[] selectionArgs, String sql){
		return cr.query(uri, null, selection, selectionArgs, sql);
	}
	
	public RegionRecord(){
	}
	
	/**
	 * Reads forward from the cursor's current position, so a fresh cursor yields one record per
	 * row. The cursor is left open at its end, and closing it is up to the caller.
	 */
	public static List<RegionRecord> parseRegions(Cursor cursor){
		List<RegionRecord> list = new ArrayList<RegionRecord>();
		while(cursor.moveToNext()){
			RegionRecord item = new RegionRecord();
			item.setRecordId(cursor.getString(cursor.getColumnIndex("_id")));
			item.setCode(cursor.getString(cursor.getColumnIndex("Code")));
			item.setTel(cursor.getString(cursor.getColumnIndex("TEL")));
			item.setPid(cursor.getString(cursor.getColumnIndex("PID")));
			item.setPinYin(cursor.getString(cursor.getColumnIndex("PinYin")));
			item.setSortId(cursor.getString(cursor.getColumnIndex("sortid")));
			item.setPName(cursor.getString(cursor.getColumnIndex("PName")));
			// The category value comes from the column named wy.
			item.setCategory(cursor.getString(cursor.getColumnIndex("wy")));
			item.setXid(cursor.getString(cursor.getColumnIndex("XID")));
			
			list.add(item);
		}
		return list;
	}
	
	public String getXid() {
		return xid;
	}
	public void setXid(String xid) {
		this.xid = xid;
	}
	public String getPName() {
		return pName;
	}
	public void setPid(String pid){
		this.pid = pid;
	}
	public String getPinYin() {
		return pinYin;
	}
	public void setPName(String pName) {
		this.pName = pName;
	}
	public String getCode() {
		return code;
	}
	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}
	public void setCode(String code){
		this.code =code;
	}
	public void setRecordId(String id){
		this.recordId = id;
	}
	public void setTel(String tel){
		this.tel = tel;
	}
	public void setSortId(String sortId){
		this.sortId = sortId;
	}
	public void setCategory(String category){
		this.category =category;
	}
	
	
}
