/*
 * Looks up brands through the content resolver and turns a downloaded model list into model
 * objects. The static queries all go through query() with PROJECTION, so a column index such as 4
 * for the code means the same thing in every cursor they return. queryKy reads that code,
 * createRequest builds the model-list request for a brand, and parseXinghaoList reads the reply
 * stream into ContactQuery instances that carry only the model fields.
 */
package com.jalrolor.app.bx.model;

import com.jalrolor.app.bjwarrantycard.ApiUrls;

import android.content.ContentResolver;
import android.database.Cursor;

import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.BaseModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The brand table (AccountTable.BrandTable: brands per product type XID, with their code Code)
 * and, as an instance, one product model of a brand as the model list sends it.
 */
public class ContactQuery extends BaseModel {
	/** 1 brand name, 2 product type (first three characters of a ky), 3 pinyin, 4 code (ky). */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"PName",
		"XID",
		"PinYin",
		"Code",
		"PID",
		"TEL",
		"sortid",
		"wy",
		"display",
	};

	/**
	 * Model fields filled by parseXinghaoList; optString gives "" for a missing key, so a parsed
	 * model never holds null here.
	 */
	public String name = "";
	public String key = "";
	public String category = "";
	public String sortKey = "";
	public String price = "";

	/** Brand rows with PROJECTION's columns; a null selection gives every brand. */
	public static Cursor query(ContentResolver cr, String selection, String[] selectionArgs, String sortOrder) {
		return cr.query(AccountTable.BrandTable.CONTENT_URI, PROJECTION, selection, selectionArgs, sortOrder);
	}

	/** Brands of a product type. */
	public static Cursor queryById(ContentResolver cr, String xid) {
		// Matches the XID column exactly and passes no sort order, so rows come in the provider's
		// order.
		return query(cr, PROJECTION[2] + "=?", new String[]{xid}, null);
	}

	/**
	 * Brands whose name or pinyin starts with args[0], limited by the selection in args[1], by
	 * pinyin.
	 */
	public static Cursor queryByName(ContentResolver cr, String[] args) {
		// The parentheses keep the "and" appended from args[1] applying to both sides of the "or";
		// for args[0] "ha" each placeholder is bound to "ha%".
		String where = "(" + PROJECTION[1] + " like ? or " + PROJECTION[3] + " like ?)";
		if (args.length > 1 && args[1] != null && args[1].length() > 0) {
			where += " and " + args[1];
		}
		return query(cr, where, new String[]{args[0] + "%", args[0] + "%"}, PROJECTION[3] + " asc");
	}

	/**
	 * Code (ky) of the brand of a product type, or null when the table has none. The forms hand on
	 * the type's name, which the table doesn't hold (it keys brands by type code): then the brand's
	 * row gives the code.
	 */
	public static String queryKy(ContentResolver cr, String xid, String brand) {
		String code = null;
		// The glob term is true when xid contains any non-digit character. For xid "105" the XID
		// test stays, so only brand rows of type 105 match; for a type name such as "TV" the XID
		// test no longer matters and any row with that brand name matches. With several matches
		// the first row in provider order wins.
		Cursor cursor = query(cr, "(" + PROJECTION[2] + "=? or ? glob '*[^0-9]*') and " + PROJECTION[1] + "=?", new String[]{xid, xid, brand}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Index 4 is the Code column of PROJECTION.
				code = cursor.getString(4);
			}
			cursor.close();
		}
		return code;
	}

	/** The backend request for the model list of a brand code. */
	public static String createRequest(String name, String value) {
		return ApiUrls.getXinghaoListUrl(name, value);
	}

	/**
	 * The models in a model list: a JSON array (or an object holding it as "data") of {KY, MN, WY,
	 * price, PY} (key, name, category: the warranty years, price, sortKey); pinPaiCode is the brand
	 * the models belong to.
	 */
	public static List<BaseEntity> parseXinghaoList(InputStream in, String pinPaiCode) throws JSONException {
		List<BaseEntity> list = new ArrayList<BaseEntity>();
		// nextValue lets the reply be either a bare array or an object, which the next line tells
		// apart.
		Object value = new JSONTokener(readText(in)).nextValue();
		JSONArray array = value instanceof JSONObject ? ((JSONObject) value).getJSONArray("data") : (JSONArray) value;
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			ContactQuery model = new ContactQuery();
			model.key = json.optString("KY");
			model.name = json.optString("MN");
			model.category = json.optString("WY");
			model.price = json.optString("price");
			// Without PY the model name doubles as the sort key, so sorting still has a value.
			model.sortKey = json.optString("PY", model.name);
			list.add(model);
		}
		return list;
	}

	private static String readText(InputStream in) throws JSONException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop; all bytes are collected
			// before decoding, so a multi-byte UTF-8 character split across two reads stays
			// intact.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Wrapping the IOException lets callers of parseXinghaoList handle one exception type
			// for both read and parse failures.
			throw new JSONException("model list unreadable: " + e);
		}
	}
}
