/*
 * Maps nearby-shop records between the ContentResolver table and NearbyPoint objects. Two deletes
 * clear rows by type or by an aid and bid pair and return the number of rows removed. fromCursor
 * reads one row at the cursor's current position. parseList turns a JSON array of results into
 * points, reading name, address and phone from each object and distance and detail URL from its
 * nested "detail_info".
 */
package com.jalrolor.app.warranty.utils;

import android.content.ContentResolver;
import android.database.Cursor;

import com.jalrolor.app.bx.database.ContentTables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDataParser {

	/**
	 * 删除附近信息的含有type的数据
	 * @param resolver
	 * @param type
     * @return
     */
    public static int deleteByType(ContentResolver resolver, String type) {
        return resolver.delete(ContentTables.NearbyShop.CONTENT_URI, "type=?", new String[]{type});
    }

	/**
	 * 删除aid与bid都匹配的数据
	 * @param resolver
	 * @param aid
     * @param bid
     * @return
     */
    public static int deleteByPair(ContentResolver resolver, String aid, String bid) {
        // Both values must match for a row to be removed.
        return resolver.delete(ContentTables.NearbyShop.CONTENT_URI, "aid=? and bid=?", new String[]{aid, bid});
    }

	/**
	 * 解析本地数据库的商家信息
	 * @param c
     * @return
     */
    public static NearbyPoint fromCursor(Cursor c) {
        // Reads only the current row; the caller moves the cursor and closes it.
        NearbyPoint shop = new NearbyPoint();
        shop.setName(c.getString(c.getColumnIndex("name")));
        shop.setAddress(c.getString(c.getColumnIndex("address")));
        shop.setPhone(c.getString(c.getColumnIndex("telephone")));
        shop.setDistance(c.getInt(c.getColumnIndex("distance")));
        shop.setDetailUrl(c.getString(c.getColumnIndex("detail_url")));
        shop.latitude=c.getDouble(c.getColumnIndex("lat"));
        shop.longitude=c.getDouble(c.getColumnIndex("lng"));
        // The row's location_id column becomes the point id; parseList never sets an id.
        shop.id = c.getLong(c.getColumnIndex("location_id"));
        return shop;
    }

	/**
	 * 解析json中的商家信息
	 */
    public static List<NearbyPoint> parseList(JSONArray array) throws JSONException {
        List<NearbyPoint> list = new ArrayList<NearbyPoint>();
        if (array != null) {
            // Output keeps the array's order; a null array gives an empty list.
            for (int i=0; i<array.length(); i++) {
                NearbyPoint shop = new NearbyPoint();
                JSONObject data = array.getJSONObject(i);
                // Unlike the other fields, "detail_info" is required: if it is missing this throws
                // JSONException and the whole list is lost.
                JSONObject detailInfo = data.getJSONObject("detail_info");
                // Missing text fields become "", and a missing distance becomes 0.
                shop.setName(data.has("name") ? data.getString("name") : "");
                shop.setAddress(data.has("address") ? data.getString("address") : "");
                shop.setPhone(data.has("telephone") ? data.getString("telephone") : "");
                shop.setDistance(detailInfo.has("distance") ? detailInfo.getInt("distance") : 0);
                shop.setDetailUrl(detailInfo.has("detail_url") ? detailInfo.getString("detail_url") : "");
                // A missing `location` leaves `latitude`/`longitude` at the `NearbyPoint` defaults. A
                // location without `lat` or `lng` sets -1 for that value.
                JSONObject location = data.optJSONObject("location");
                if (location != null) {
                    shop.latitude = location.has("lat") ? location.getDouble("lat") : -1d;
                    shop.longitude = location.has("lng") ? location.getDouble("lng") : -1d;
                }
                list.add(shop);
            }
        }
        return list;
    }
}
