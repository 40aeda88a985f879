/*
 * Shows the signed-in account's coupons as cards, backed by the local coupon table and refreshed
 * from the server through the hooks it overrides from BaseListFragment. A refresh sends a request
 * with uid, token and a seconds timestamp, turns the response rows into CouponObjects and stores
 * each with saveInDatabase. The list reads them back through queryByUid, narrowed by the optional
 * "filter" argument, and CouponAdapter rebuilds a CouponObject per row. Whether to force a refresh
 * depends on a preference flag, a one-shot "extra_refresh" argument and the time stored by
 * onRefreshDone. A RefreshHandler started in onCreate and stopped in onDestroy rebinds rows every
 * minute and forces a refresh every ten minutes.
 */
package com.jalrolor.app.coupon.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseListFragment;
import com.jalrolor.app.coupon.model.CouponObject;
import com.jalrolor.app.coupon.widget.CouponCardView;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends BaseListFragment {

    /**
     * Typed view of the base class's list, set in onViewCreated only when that list is a ListView.
     */
    private ListView listView;
    /**
     * Application resolver set in onCreate; loadCursor queries through it rather than through its
     * own argument.
     */
    private ContentResolver resolver;
    /**
     * Extra selection from the "filter" argument, appended to the uid clause; null means no
     * narrowing.
     */
    private String filter;

    /**
     * Set by createAdapter and cleared in onDestroy; RefreshHandler calls notifyDataSetChanged on
     * it.
     */
    CouponAdapter adapter;

    Handler handler;

    /**
     * Outside listener set through setOnItemClickListener and called by ItemClickRelay.
     */
    AdapterView.OnItemClickListener itemClickListener;

    public static CouponListFragment newInstance(Bundle b) {
        CouponListFragment f = new CouponListFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Counts the entities whose saveInDatabase reported success; a null list gives 0.
     */
    @Override
    protected int saveItems(ContentResolver client, List<? extends BaseEntity> list) {
        int count = 0;
        if (list != null) {
            for (BaseEntity entity : list) {
                if (entity.saveInDatabase(client, null)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Rows of the current uid, narrowed by filter and ordered by couponId descending through
     * queryByUid.
     */
    @Override
    protected Cursor loadCursor(ContentResolver client) {
        return CouponObject.queryByUid(resolver, AccountManager.getInstance().getUid(), filter);
    }

    /**
     * A response ApiResult marks unsuccessful aborts with IllegalArgumentException carrying the
     * server message; otherwise "rows" is parsed and "total" (default 0) goes into loadCallback,
     * and if "rows" is missing the JSONException is printed and an empty list returned.
     */
    @Override
    protected List<? extends BaseEntity> parseResponse(InputStream inputStream, LoadCallback loadCallback) {
        ApiResult result = ApiResult.parse(StreamUtils.readString(inputStream));
        if (!result.isSuccess()) {
            throw new IllegalArgumentException(result.message);
        }

        List<CouponObject> rows = new ArrayList<CouponObject>();
        try {
            result.jsonArray = result.data.getJSONArray("rows");
            loadCallback.total = result.data.optInt("total", 0);
            rows = CouponObject.fromJsonArray(result.jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pull_to_refresh_page_activity;
    }

    /**
     * Forces a refresh in three cases, checked in order: the class-named preference flag is still
     * true (its default, until clearCache sets it false), the one-shot refreshOnResume flag, which
     * is consumed here, or ten minutes or more since the time onRefreshDone stored.
     */
    @Override
    protected boolean isForceRefreshNeeded() {
        boolean isNeed = false;
        if (Preferences.getInstance().getBoolean(CouponListFragment.class.getSimpleName(), true)) {
            isNeed = true;
        } else if (refreshOnResume) {
            refreshOnResume = false;
            isNeed = true;
        } else {
            //长时间没有刷新数据，也需要重新裁判
            final long nowTime = new Date().getTime();
            // A missing stored time defaults to now, giving a delay of 0 and no refresh; a last
            // refresh 12 minutes ago gives 720000 ms, at least 600000, so a refresh is forced, and
            // abs treats a clock set back ten minutes the same way.
            final long lastTime = Preferences.getInstance().sharedPreferences.getLong(CouponListFragment.class.getSimpleName() + ".refreshTime", nowTime);
            long delay = Math.abs(nowTime - lastTime);
            if (delay >= 10 * 60 * 1000) {
                //超过10分钟没有刷新数据
                isNeed = true;
                Logger.logDebug("CouponListFragment", "isNeedForceRefreshOnResume() > WHAT_REFRESH_TIME_DELAY");
            } else {
                isNeed = false;
            }
        }
        return isNeed;
    }

    /**
     * Starts without a cursor; autoRequery true asks CursorAdapter to requery when the content
     * changes.
     */
    @Override
    protected AdapterHolder<? extends BaseAdapter> createAdapter() {
        adapter = new CouponAdapter(getActivity(), null, true);
        return new AdapterHolder<BaseAdapter>(adapter);
    }

    /**
     * Creates the request once and then only replaces its url, built from a JSON object of uid,
     * token and the current time in seconds passed under "para"; if the JSON cannot be built the
     * url is left as it was.
     */
    @Override
    protected HttpRequest buildRequest() {
        if (request == null) {
            request = new HttpRequest();
            request.loadCallback = new LoadCallback();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", AccountManager.getInstance().getUidString());
            obj.put("key", AccountManager.getInstance().getToken());
            obj.put("timeSpan", new Date().getTime() / 1000);
            request.url = ApiUrls.buildUrl("para", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Stores the completion time in milliseconds under the key isForceRefreshNeeded reads.
     */
    @Override
    protected void onRefreshDone() {
        Preferences.getInstance().sharedPreferences.edit().putLong(CouponListFragment.class.getSimpleName() + ".refreshTime", new Date().getTime()).commit();
    }

    /**
     * Clears the first-run flag so later checks fall through to the one-shot and timer cases, then
     * deletes this user's stored coupons.
     */
    @Override
    protected void clearCache() {
        Preferences.getInstance().putBoolean(CouponListFragment.class.getSimpleName(), false);
        CouponObject.deleteAllForUid(MyApplication.getInstance().getContentResolver(), AccountManager.getInstance().getUid());
    }

    /**
     * Stored as the card view's tag in newView and read back in bindView, so a recycled row reuses
     * its card.
     */
    public static class ViewHolder {
        public CouponCardView cardView;
    }

    private HttpRequest request;
    /**
     * Set from the "extra_refresh" argument; isForceRefreshNeeded resets it after its first true
     * answer.
     */
    private boolean refreshOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with resumeImageLoads in onDestroy.
        CouponCardView.cancelImageLoads();
        resolver = MyApplication.getInstance().getContentResolver();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filter = getArguments().getString("filter");
            refreshOnResume = (getArguments().getBoolean("extra_refresh", false));
            // With extra_refresh the user's stored coupons are deleted at once, so nothing stale
            // shows before the refresh refreshOnResume makes isForceRefreshNeeded request.
            if (refreshOnResume) {
                //先清理数据库
                CouponObject.deleteAllForUid(MyApplication.getInstance().getContentResolver(), AccountManager.getInstance().getUid());
            }
        }

        // First rebind after 60 s and first forced refresh after 10 min; each message then
        // re-posts itself in RefreshHandler.
        handler = new RefreshHandler(this);
        handler.sendEmptyMessageDelayed(RefreshHandler.WHAT_LISTVIEW_REFRESH_DELAY, RefreshHandler.WHAT_LISTVIEW_REFRESH_DELAY_TIME);
        handler.sendEmptyMessageDelayed(RefreshHandler.WHAT_REFRESH_TIME_DELAY, RefreshHandler.WHAT_REFRESH_TIME_DELAY_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CouponCardView.resumeImageLoads();
        if (adapter != null) {
            // changeCursor(null) closes the current cursor and detaches it from the adapter.
            adapter.changeCursor(null);
            adapter =null;
        }

        // Removing both messages ends the self-reposting loops, which would otherwise keep calling
        // into this fragment and its cleared adapter.
        handler.removeMessages(RefreshHandler.WHAT_LISTVIEW_REFRESH_DELAY);
        handler.removeMessages(RefreshHandler.WHAT_REFRESH_TIME_DELAY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses a transparent 15 dp divider as spacing between cards and 11 dp padding left, right
        // and bottom with none on top; at density 2.0 that is 30 px and 22 px.
        if (super.listView instanceof ListView) {
            listView = (ListView) super.listView;
            ColorDrawable colorDrawable = new ColorDrawable(0);
            listView.setDivider(colorDrawable);
            listView.setDividerHeight((int)(15 * MyApplication.getInstance().displayMetrics.density));

            int defaultPaddingEdge = (int) (11 * MyApplication.getInstance().displayMetrics.density);
            int defaultPaddingEdgeHor = (int) (11 * MyApplication.getInstance().displayMetrics.density);
            listView.setPadding(defaultPaddingEdge, 0, defaultPaddingEdgeHor, defaultPaddingEdge);
            // Clicks pass through ItemClickRelay, which drops them during a refresh.
            listView.setOnItemClickListener(new ItemClickRelay(this));
        }
    }

    /**
     * Maps each cursor row to a CouponCardView; the cursor comes from loadCursor, so its columns
     * follow CouponObject.COLUMNS as fromCursor needs.
     */
    class CouponAdapter extends CursorAdapter {
        public CouponAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // A fresh CouponObject is built on every bind, so the timed rebinds from
            // RefreshHandler hand each card current row data.
            viewHolder.cardView.setCouponObject(CouponObject.fromCursor(cursor));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.cardView = (CouponCardView) CouponCardView.inflateCard(context, parent, false);
            viewHolder.cardView.setTag(viewHolder);
            return viewHolder.cardView;
        }
    }
}
