/*
 * Contact card data built from JSON: fromJsonString parses the text and hands the object to
 * fromJson, which copies each value by key into the public fields. Nothing is persisted, because
 * saveInDatabase writes nothing and returns false.
 */
package com.jalrolor.app.bx.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.alnorix.jalrolor.util.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCard implements BaseEntity{

    public long sid = -1;
    /**
     * Stays -1 when the JSON has no "rid" key, since fromJson reads it with optLong.
     */
    public long rid = -1;
    public long rowId = -1;

    public String username = "";
    public String imageUrl = "";
    public String nickname = "";
    public String organization = "";
    public String title = "";
    public String workAddress = "";
    public String uid = "";
    public String userId = "";
    public String tag = "";
    public String cellPhone = "";

    @Override
    public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
        return false;
    }

    public static BusinessCard fromJsonString(String jsonString) {
        // Returns null when the text is not valid JSON; the parse error is only printed.
        BusinessCard item = null;
        try {
            item = fromJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
    public static BusinessCard fromJson(JSONObject json) {

        BusinessCard item = new BusinessCard();
        // Every key but "rid" is required. The first missing key stops the copy, so earlier fields
        // keep their parsed values and later ones keep their defaults. The partly filled card is
        // still returned.
        try {
            item.sid = json.getLong("sid");
            item.rid = json.optLong("rid", -1);
            item.username = json.getString("username");
            item.nickname = json.getString("username");
            item.workAddress = json.getString("workaddress");
            item.cellPhone = json.getString("cell");
            item.uid = json.getString("uid");
            item.userId = json.getString("userid");
            item.imageUrl = json.getString("imgadr");
            item.title = json.getString("title");
            item.organization = json.getString("org");
            item.tag = json.getString("tag");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
}
