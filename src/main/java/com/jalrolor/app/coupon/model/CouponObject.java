/*
 * Maps a single coupon between four forms: a server JSON object, a row in the account coupon table
 * reached through a ContentResolver, an Android Bundle, and plain public fields. JSON arrives
 * through fromJsonArray and fromJson. saveInDatabase writes it as an insert-or-update keyed on
 * user id and coupon id, and the query helpers plus fromCursor read it back. The table columns are
 * generic (data1, data2, ...), so the index of each field in COLUMNS is the shared contract
 * between saveInDatabase, fromCursor and every selection string. toBundle/putToBundle and
 * fromBundle use matching keys to pass a coupon between components, and the date and status
 * helpers decide whether it can be used now.
 */
package com.jalrolor.app.coupon.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrolor.app.bx.database.AccountTable;
import com.alnorix.jalrolor.util.BaseModel;
import com.alnorix.jalrolor.util.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponObject extends BaseModel {


    /**
     * Local row id; stays -1 until fromCursor or fromBundle fills it or an insert in
     * saveInDatabase succeeds, and fromJson never sets it.
     */
    public long id = -1;
    /**
     * Owner account id; queryValid treats -1 as no user filter at all.
     */
    public long uid = -1;
    /**
     * Server-side coupon id; together with uid it picks the row saveInDatabase updates, and list
     * queries sort on it descending.
     */
    public long couponId=-1;
    /**
     * Start of the validity window in milliseconds since the epoch, the same scale as the
     * Date.getTime() value isNotStarted compares against.
     */
    public long dateBegin=-1;
    /**
     * End of the validity window in milliseconds; the valid-selection strings keep only rows whose
     * end is later than the current time.
     */
    public long dateEnd=-1;
    /**
     * Status code; 1 is the only value selectionValid and isUsable accept.
     */
    public int status = 0;
    /**
     * 优惠券序号
     */
    public String number = "";
    public String code = "";
    /**
     * 优惠
     */
    public String coinValue = "";
    /**
     * 优惠数字
     */
    public double realCoinValue;
    /**
     * 店名
     */
    public String sellerName = "";
    /**
     * LOGO
     */
    public String sellerLogo = "";
    /**
     * 背景色
     */
    public String sellerBg = "";

    /**
     * 优惠券分类
     */
    public String category = "0";

    /**
     * Projection for every query here; index i names the column fromCursor reads at cursor index
     * i: 2 status, 3 couponId, 4 dateBegin, 5 dateEnd, 6 code, 7 coinValue, 8 sellerName, 9
     * sellerLogo, 10 sellerBg, 11 number, 12 realCoinValue, 14 category.
     */
    public static final String[] COLUMNS = {
            "_id", "uid", "data1", "data2", "data3", "data4", "data5", "data6", "data7",
            "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15", "data16", "data17", "data18",
            "data19", "data20", "data21", "data22"
    };

    /**
     * Placeholder fragments expect their arguments in order, uid first and then couponId, as
     * saveInDatabase passes them.
     */
    public static final String selectionUid = COLUMNS[1]+"=?";
    public static final String selectionCoupon = COLUMNS[3]+"=?";
    public static final String selectionUidAndCoupon = selectionUid + " and " + selectionCoupon;
    /**
     * Status is matched against a literal 1, so this fragment needs no argument.
     */
    public static final String selectionValid = COLUMNS[2]+"=1";

    public static final String selectionUidValid = selectionUid + " and " + selectionValid;
    /**
     * Orders by couponId, highest first.
     */
    public static final String sortOrder = COLUMNS[3] + " desc";

    /**
     * Returns status-1 coupons whose dateEnd is still in the future, for one user or, when uid is
     * -1, for every user; the caller owns and must close the cursor.
     */
    public static Cursor queryValid(ContentResolver resolver, long uid) {
        if (uid == -1) {
            // The cut-off is written into the selection as a literal millisecond value, so it
            // reflects the moment of this call.
            return resolver.query(AccountTable.CouponTable.CONTENT_URI, COLUMNS, selectionValid + " and " + COLUMNS[5] + ">" + new Date().getTime(), null, sortOrder);
        } else {
            return resolver.query(AccountTable.CouponTable.CONTENT_URI, COLUMNS, selectionUidValid + " and " + COLUMNS[5] + ">" + new Date().getTime(), new String[]{String.valueOf(uid)}, sortOrder);
        }
    }

    /**
     * Builds a complete selection, e.g. category "2" gives "data1=1 and data4>NOW and data13='2'"
     * with NOW the current milliseconds, ready to pass to queryByUid.
     */
    public static String selectionByCategory(String category) {
        return validSelectionAnd(COLUMNS[14] + "='" + category + "'");
    }

    /**
     * Each call captures the current time, so a string kept from earlier still admits coupons that
     * have expired since; build it per query.
     */
    public static String validSelection() {
        return selectionValid + " and " + COLUMNS[5] + ">" + new Date().getTime();
    }

    public static String validSelectionAnd(String selection) {
        return validSelection() + " and " + selection;
    }

    /**
     * Coupons of one user narrowed by an extra selection; the extra text must carry no ?
     * placeholders, because only the uid argument is supplied.
     */
    public static Cursor queryByUid(ContentResolver resolver, long uid, String selection) {
        // Null or empty becomes the always-true 1=1 so the joined "and" clause stays well formed.
        if (TextUtils.isEmpty(selection)) {
            selection = "1=1";
        }
        return resolver.query(AccountTable.CouponTable.CONTENT_URI, COLUMNS, selectionUid + " and " + selection, new String[]{String.valueOf(uid)}, sortOrder);
    }

    /**
     * Reads the row at the cursor's current position by index, so the cursor must come from a
     * query with COLUMNS as its projection; realCoinValue sits at 12 and category at 14, out of
     * field order.
     */
    public static CouponObject fromCursor(Cursor cursor) {
        CouponObject couponObject = new CouponObject();
        couponObject.id = cursor.getLong(0);
        couponObject.uid = cursor.getLong(1);
        couponObject.status = cursor.getInt(2);
        couponObject.couponId = cursor.getLong(3);
        couponObject.dateBegin = cursor.getLong(4);
        couponObject.dateEnd = cursor.getLong(5);
        couponObject.code = cursor.getString(6);
        couponObject.coinValue = cursor.getString(7);
        couponObject.realCoinValue = cursor.getDouble(12);
        couponObject.sellerName = cursor.getString(8);
        couponObject.sellerLogo = cursor.getString(9);
        couponObject.sellerBg = cursor.getString(10);
        couponObject.number = cursor.getString(11);
        couponObject.category = cursor.getString(14);
        return couponObject;
    }

    /**
     * Nests the coupon under the key "CouponObject", which fromBundle looks up.
     */
    public static void putToBundle(Bundle b, CouponObject couponObject) {
        b.putBundle("CouponObject", couponObject.toBundle());
    }

    /**
     * Reverses putToBundle: the outer bundle must hold the nested "CouponObject" bundle, and each
     * key matches one written by toBundle.
     */
    public static CouponObject fromBundle(Bundle bundle) {
        Bundle b = bundle.getBundle("CouponObject");
        CouponObject couponObject = new CouponObject();
        couponObject.id = b.getLong("mId");
        couponObject.uid = b.getLong("mUID");
        couponObject.status = b.getInt("mStatus");
        couponObject.couponId = b.getLong("mCouponId");
        couponObject.dateBegin = b.getLong("mDateBegin");
        couponObject.dateEnd = b.getLong("mDateEnd");
        couponObject.code = b.getString("mCouponCode");
        couponObject.coinValue = b.getString("mCouponCoinValue");
        couponObject.realCoinValue = b.getDouble("mCouponRealCoinValue");
        couponObject.sellerName = b.getString("mSellerName");
        couponObject.sellerLogo = b.getString("mSellerLogo");
        couponObject.sellerBg = b.getString("mSellerBg");
        couponObject.number = b.getString("mCouponNumber");
        couponObject.category = b.getString("mCategory");
        return couponObject;
    }

    /**
     * Removes every stored coupon of the user whatever its status or dates, and logs how many rows
     * went.
     */
    public static void deleteAllForUid(ContentResolver resolver, long uid) {
        int deleted = AccountTable.delete(resolver, AccountTable.CouponTable.CONTENT_URI, selectionUid, new String[]{String.valueOf(uid)});
        Logger.logDebug("CouponObject", "deleteAllCards deleted " + deleted);
    }

    /**
     * Builds an unsaved coupon (id stays -1) from one server record; the get calls throw
     * JSONException on a missing or mistyped key, while the opt calls fall back to empty text or
     * NaN, so only display value, amount and seller name may be absent.
     */
    public static CouponObject fromJson(JSONObject object) throws JSONException {
        CouponObject couponObject = new CouponObject();
        couponObject.uid = object.getLong("uid");
        couponObject.status = object.getInt("youhuistatus");
        couponObject.couponId = object.getLong("");
        couponObject.dateBegin = object.getLong("startDate");
        couponObject.dateEnd = object.getLong("endDate");
        couponObject.code = object.getString("code");
        couponObject.coinValue = object.optString("quanShowValue");
        couponObject.realCoinValue = object.optDouble("quanValue");
        couponObject.sellerName = object.optString("zsongfang");
        couponObject.sellerLogo = object.getString("logourl");
        StringBuilder colorString = new StringBuilder();
        // The background field holds a JSON object encoded as a string, so it is parsed a second
        // time; its three integers are joined as "r/g/b", e.g. 250, 80, 0 gives "250/80/0", the
        // form color() splits.
        JSONObject backgroundJsonObject = new JSONObject(object.getString("background"));
        colorString.append(backgroundJsonObject.getInt(""));
        colorString.append("/").append(backgroundJsonObject.getInt(""));
        colorString.append("/").append(backgroundJsonObject.getInt(""));
        couponObject.sellerBg = colorString.toString();
        couponObject.number = object.getString("number");
        couponObject.category = object.getString("category");
        return couponObject;
    }

    /**
     * Parses each element on its own: one that fails is printed and skipped while the rest are
     * kept, and a null array gives an empty list.
     */
    public static List<CouponObject> fromJsonArray(JSONArray jsonArray) {
        List<CouponObject> result = new LinkedList<CouponObject>();
        if (jsonArray != null) {
            final int length = jsonArray.length();
            JSONObject couponJson = new JSONObject();
            for (int i = 0; i < length; i++) {
                try {
                    couponJson = jsonArray.getJSONObject(i);
                    result.add(CouponObject.fromJson(couponJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Insert-or-update keyed on (uid, couponId): when queryId reports a positive id for that pair
     * the row is updated in place and id is left as it was, otherwise a new row is inserted and
     * its id copied here; returns true if at least one row changed or the insert returned a Uri.
     */
    @Override
    public boolean saveInDatabase(ContentResolver cr, ContentValues cv) {
        // Each put must target the same COLUMNS index fromCursor reads back; moving one without
        // the other shifts fields on reload.
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], uid);
        values.put(COLUMNS[2], status);
        values.put(COLUMNS[4], dateBegin);
        values.put(COLUMNS[5], dateEnd);
        values.put(COLUMNS[6], code);
        values.put(COLUMNS[7], coinValue);
        values.put(COLUMNS[3], couponId);
        values.put(COLUMNS[11], number);
        values.put(COLUMNS[8], sellerName);
        values.put(COLUMNS[9], sellerLogo);
        values.put(COLUMNS[10], sellerBg);
        values.put(COLUMNS[12], realCoinValue);
        values.put(COLUMNS[14], category);
        boolean result = false;
        String[] selectArg = new String[]{String.valueOf(uid), String.valueOf(couponId)};
        long savedId = AccountTable.queryId(cr, AccountTable.CouponTable.CONTENT_URI, selectionUidAndCoupon, selectArg);
        if (savedId > 0) {
            int update = AccountTable.update(cr, AccountTable.CouponTable.CONTENT_URI, values, selectionUidAndCoupon, selectArg);
            Logger.logDebug("CouponObject", "saveInDatebase update id=" + savedId + ", updated=" + (update > 0));
            result = update > 0;
        } else {
            Uri insertUri = AccountTable.insert(cr, AccountTable.CouponTable.CONTENT_URI, values);
            if (insertUri != null) {
                // parseId takes the trailing numeric path segment of the returned Uri as the new
                // row id.
                id = ContentUris.parseId(insertUri);
            }
            Logger.logDebug("CouponObject", "saveInDatebase insert , uri=" + insertUri);
            result = insertUri != null;
        }
        return result;
    }

    /**
     * Turns sellerBg "r/g/b" into an opaque color, e.g. "250/80/0" gives argb(255, 250, 80, 0); a
     * value without three integer parts makes the parse or array access throw.
     */
    public int color() {
        String[] array = sellerBg.split("/");
        int __r = Integer.valueOf(array[0]);
        int __g = Integer.valueOf(array[1]);
        int __b = Integer.valueOf(array[2]);
        return Color.argb(255, __r, __g, __b);
    }

    /**
     * True once the current time is strictly past dateEnd; at exactly dateEnd the coupon still
     * counts as current.
     */
    public boolean isExpired() {
        long now = new Date().getTime();
        long diff = now - dateEnd;
        return diff > 0;
    }

    /**
     * True while dateBegin still lies strictly in the future.
     */
    public boolean isNotStarted() {
        long now = new Date().getTime();
        long diff = dateBegin - now;
        return diff > 0;
    }

    /**
     * Usable only when status is 1, dateBegin has been reached and dateEnd has not passed; any
     * other status, such as 0 or 3, gives false.
     */
    public boolean isUsable() {
        boolean isExpired = isExpired();
        return !isNotStarted() && status != 0 && !isExpired && status != 3 && status == 1;
    }

    /**
     * Keys here must stay in step with fromBundle; a new field needs an entry in both.
     */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putLong("mUID", uid);
        b.putLong("mId", id);
        b.putInt("mStatus", status);
        b.putLong("mDateBegin", dateBegin);
        b.putLong("mDateEnd", dateEnd);
        b.putString("mCouponCode", code);
        b.putString("mCouponCoinValue", coinValue);
        b.putLong("mCouponId", couponId);
        b.putString("mCouponNumber", number);
        b.putString("mSellerName", sellerName);
        b.putString("mSellerLogo", sellerLogo);
        b.putString("mSellerBg", sellerBg);
        b.putDouble("mCouponRealCoinValue", realCoinValue);
        b.putString("mCategory", category);
        return b;
    }

}
