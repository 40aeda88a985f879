/*
 * Shows the current account's customer list as rows with message and call buttons, cached in a
 * local file between loads. buildRequest builds the request URL. parseResponse writes the raw
 * response to cacheFile before parsing it into BusinessCard objects, and saveItems stores that
 * list. loadCursor re-reads the cache file when it exists and turns the list into a MatrixCursor
 * that KefuAdapter binds. The customers list is shared between saveItems and the cursor build
 * under lock. A preference flag keyed by TAG, cleared in onRefreshDone, and the presence of the
 * cache file decide whether a forced refresh is needed; cacheFile and defaultAvatar are only set
 * in onCreate.
 */
package com.jalrolor.app.rongcloud.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.jalrolor.app.browser.ui.BaseListFragment;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BusinessCard;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.d.f.i;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.UrlBuilder;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomerFragment extends BaseListFragment implements View.OnClickListener{

    private static final String TAG = "MyCustomerFragment";
    /**
     * Raw response body written by parseResponse and read back by loadCursor; isForceRefreshNeeded
     * and hasCacheFile both depend on whether it exists.
     */
    private File cacheFile;

    /**
     * The order here must match the fixed indexes in toCustomer and the row arrays built in
     * loadCursor; CursorAdapter needs the "_id" column, which holds each row's 1-based position.
     */
    private static final String[] COLUMNS = new String[]{
            "_id",
            "uid",
            "name",
            "title",// 职务
            "org",
            "address",
            "avator",
            "labels",
            "cell",
            "suid",
    };

    /**
     * Replaced by saveItems under lock, and by loadCursor whenever the cache file parses.
     */
    private List<BusinessCard> customers =  new ArrayList<BusinessCard>();


    /**
     * Use the current cursor row to create and return a new contact object.
     */
    private BusinessCard toCustomer(Cursor cursor) {
        // Reads by position in COLUMNS; _id is stored as a string, and MatrixCursor.getLong parses
        // it, so "3" becomes rowId 3.
        BusinessCard customer = new BusinessCard();
        customer.userId = cursor.getString(1);
        customer.username = cursor.getString(2);
        customer.title = cursor.getString(3);
        customer.organization = cursor.getString(4);
        customer.workAddress = cursor.getString(5);
        customer.imageUrl = cursor.getString(6);
        customer.tag = cursor.getString(7);
        customer.rowId = cursor.getLong(0);
        customer.cellPhone = cursor.getString(8);
        customer.uid = cursor.getString(9);
        return customer;
    }

    /**
     * An element that fails to parse is logged and skipped, so the result can be shorter than the
     * array; an empty array gives an empty list.
     */
    private List<BusinessCard> parseCustomers(JSONArray jsonArray) {
        int size = jsonArray.length();
        List<BusinessCard> temp = new ArrayList<BusinessCard>(size);
        for(int i = 0; i < size; i++) {
            try {
                temp.add(BusinessCard.fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Fills a row from the customer that bindView or newView put in the holder; each branch sets
     * its view, so a reused row never keeps an earlier customer's text or image.
     */
    private void bindItemView(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.nameView.setText(holder.customer.username);
        if (!TextUtils.isEmpty(holder.customer.tag)) {
            // The tag is split on a literal pipe and joined with two spaces, so "sales|repair"
            // shows "sales  repair"; split drops trailing empty pieces, so "a|b|" shows "a  b".
            String[] skills = holder.customer.tag.split("\\|");
            StringBuilder builder = new StringBuilder();
            int size = skills.length;
            int progress = 0;
            for (String tab : skills) {
                builder.append(tab);
                progress++;
                if (progress < size) {
                    builder.append("  ");
                }
            }
            holder.skillView.setText(builder.toString());
        } else {
            holder.skillView.setText("");
        }

        if (!TextUtils.isEmpty(holder.customer.imageUrl)) {
            // The "xygj" marker selects a bundled drawable, another non-empty value goes to the
            // async image view, and an empty value falls back to defaultAvatar.
            if ("xygj".equals(holder.customer.imageUrl)) {
                holder.avatarView.setImageResource(R.drawable.professor_xygj_avator);
            } else {
                holder.avatarView.setResource(new i(holder.customer.imageUrl));
            }
        } else {
            holder.avatarView.setDefaultDrawable(defaultAvatar);
        }
    }

    /**
     * Guards the customers reference between saveItems and the cursor build in loadCursor.
     */
    private Object lock = new Object();

    @Override
    protected int saveItems(ContentResolver contentResolver, List<? extends BaseEntity> customers) {
        // The unchecked cast relies on the list coming from parseResponse, which only builds
        // BusinessCard lists; the returned count is the list size.
        synchronized (lock) {
            this.customers = (List<BusinessCard>) customers;
        }
        return this.customers.size();
    }

    @Override
    protected Cursor loadCursor(ContentResolver contentResolver) {
        //检查cacheFile文件是否存在, 存在的话读取其中的信息到customers链表中
        if (cacheFile.exists()) {
            try {
                String jsonString = StreamUtils.readString(new FileInputStream(cacheFile));
                if (!TextUtils.isEmpty(jsonString)) {
                    ApiResult result = ApiResult.parse(jsonString);
                    // When the file parses, its list replaces whatever saveItems stored, so the
                    // cursor reflects the cache file.
                    customers = parseCustomers(result.jsonArray);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Row ids count from 1 in list order, so three customers get _id "1", "2" and "3".
        int progress = 0;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        synchronized (lock) {
            for (BusinessCard customer : customers) {
                progress++;
                cursor.addRow(new String[]{String.valueOf(progress),
                        customer.userId,
                        customer.username,
                        customer.title,
                        customer.organization,
                        customer.workAddress,
                        customer.imageUrl,
                        customer.tag,
                        customer.cellPhone,
                        customer.uid});
            }
            return cursor;
        }
    }

    @Override
    protected List<? extends BaseEntity> parseResponse(InputStream inputStream, LoadCallback loadCallback) {
        // The stream is saved first and then parsed back from the file, so the cache holds exactly
        // what was parsed; if saving fails or the stream is null, control falls through to the
        // final throw.
        if (inputStream != null && FileUtils.saveStream(inputStream, cacheFile)) {
            try {
                ApiResult result = ApiResult.parse(StreamUtils.readString(new FileInputStream(cacheFile)));
                if (result.isSuccess()) {
                    int size = result.jsonArray.length();
                    List<BusinessCard> temp = new ArrayList<BusinessCard>(size);
                    for(int i = 0; i < size; i++) {
                        try {
                            temp.add(BusinessCard.fromJson(result.jsonArray.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return temp;
                } else {

                    // Every failure path deletes the cache, so for a registered account the next
                    // isForceRefreshNeeded call returns true.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    // A non-success result surfaces the server's message as the exception text.
                    throw new RuntimeException(result.message);

                }
            } catch (FileNotFoundException e) {
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        throw new RuntimeException("inputStream == null");
    }

    @Override
    protected boolean isForceRefreshNeeded() {
        // An unregistered account never forces a refresh; otherwise the flag, which defaults to
        // true until onRefreshDone, or a missing cache file forces one.
        if (!AccountManager.getInstance().isRegistered()) {
            return false;
        }
        boolean firstRun = Preferences.getInstance().getBoolean(TAG, true) || cacheFile.exists() == false;
        return firstRun;
    }

    @Override
    protected boolean hasCacheFile() {
        return cacheFile.exists();
    }


    /**
     * List adapter to display the customers.
     */
    private class KefuAdapter extends CursorAdapter {
        /**
         * @param context The context the adapter runs in
         * @param cursor  The Cursor containing the query results. to bind to
         *                the list's adapter.
         */
        public KefuAdapter(Context context, Cursor cursor, boolean autoRequery) {
            super(context, cursor, autoRequery);
        }

        /**
         * Rows reused by the list get the cursor's current customer before their views are filled.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((ViewHolder) view.getTag()).customer = toCustomer(cursor);
            bindItemView(view);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View listRow = LayoutInflater.from(context).inflate(R.layout.kefu_list_item, parent, false);
            listRow.setTag(viewHolder);

            // The name view's id is taken from a different R class than the other views in this
            // row.
            viewHolder.nameView = (TextView)listRow.findViewById(com.jalrolor.app.rongimuikit.R.id.name);

            viewHolder.skillView = (TextView)listRow.findViewById(R.id.skill_input);
            viewHolder.avatarView = (AsyncImageView)listRow.findViewById(R.id.avator);
            // The row's customer is kept in this holder (bindView refreshes it for a reused row), and
            // bindItemView and onClick read it from there.
            viewHolder.customer = toCustomer(cursor);

            Button messageButton = (Button)listRow.findViewById(R.id.button_message);
            // Both buttons carry the row's holder as their tag, so onClick can reach that row's
            // customer.
            messageButton.setTag(viewHolder);
            messageButton.setOnClickListener(MyCustomerFragment.this);

            Button callButton = (Button)listRow.findViewById(R.id.button_call);
            callButton.setTag(viewHolder);
            callButton.setOnClickListener(MyCustomerFragment.this);
            return listRow;
        }
    }

    @Override
    protected void onLoadComplete() {

    }

    @Override
    protected void onRefreshDone() {
        // Once cleared, isForceRefreshNeeded depends only on the cache file and registration.
        Preferences.getInstance().putBoolean(TAG, false);
    }

    @Override
    protected AdapterHolder<? extends BaseAdapter> createAdapter() {
        // The adapter starts with no cursor and auto-requery enabled.
        return (AdapterHolder<? extends BaseAdapter>) new AdapterHolder<>(new KefuAdapter(getActivity(), null, true));
    }

    @Override
    protected HttpRequest buildRequest() {
        // If a JSON put fails, the exception is printed and the request is returned without a url
        // set.
        HttpRequest updateRequest = new HttpRequest();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", AccountManager.getInstance().getUidString());
            jsonObject.put("key", AccountManager.getInstance().getToken());
            // Milliseconds are turned into whole seconds, so 1234567 ms gives timeSpan 1234.
            jsonObject.put("timeSpan", new Date().getTime()/1000);

            UrlBuilder builder = new UrlBuilder();
            // The JSON object, holding the uid and token, is appended after the base URL as the
            // para value.
            builder.append(ApiUrls.getBaseUrl()).append("para=").append(jsonObject.toString());
            updateRequest.url = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any loading method, since they all use cacheFile; it sits in the
        // "im" directory.
        cacheFile = MyApplication.getInstance().getFileInDirectory("im", "my_customer.cache");
        defaultAvatar = getResources().getDrawable(R.drawable.baoxiuka_avator_default_scan);
    }

    private Drawable defaultAvatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * One instance per row, shared by the row tag and both button tags.
     */
    public static class ViewHolder {
        private TextView nameView;
        private TextView skillView;
        private AsyncImageView avatarView;
        private BusinessCard customer;
    }

    @Override
    public void onClick(View view) {
        // Both cases read the customer stored in the tapped button's holder.
        ViewHolder holder = (ViewHolder)view.getTag();
        switch (view.getId()) {
            case R.id.button_message: {
                // Messaging needs a RongIM instance and a live connection; otherwise the tap is
                // only logged.
                if (RongIM.getInstance() != null && RongCloudUtils.getInstance().isConnected()) {
                    // Uids that DemoContext treats as customer service open a customer-service
                    // chat with the mapped id; any other uid opens a private chat.
                    if (DemoContext.getInstance().isXYKefuUid(holder.customer.uid)) {
                        String kefuId = DemoContext.getInstance().getKefuId(holder.customer.uid);
                        RongIM.getInstance().startCustomerServiceChat(getActivity(),
                                kefuId, "在线客服");
                    } else {
                        RongIM.getInstance().startPrivateChat(getActivity(), holder.customer.uid, "在线客服");
                    }
                } else {
                    Logger.logError(TAG, "button_message onClick ignore");
                }
            }
            break;
            case R.id.button_call: {
                // Dials the customer's cell phone number.
                PhoneUtils.dial(getActivity(), holder.customer.cellPhone);
            }
            break;
        }
    }
}
