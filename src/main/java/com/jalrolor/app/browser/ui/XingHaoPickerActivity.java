/*
 * Lets the user pick a model for one brand code from a letter-sectioned list with a pinned header
 * and search suggestions, and shows a confirmation dialog for the picked entry. The first onResume
 * starts QueryServiceTask, which resolves a missing brand code, makes sure the model file for that
 * code exists locally (downloading and saving it if needed) and then hands over to LoadCachedTask.
 * LoadCachedTask parses the file, sorts the entries by sortKey, groups them into sections and
 * installs IndexedListAdapter on the list. startFilter runs FilterTask over the same in-memory
 * list and feeds a MatrixCursor to SuggestionAdapter. A tap on a list row and a tap on a
 * suggestion both end in showConfirmReturnDialog.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.view.LetterSideBar;
import com.jalrolor.app.common.view.PinnedHeaderListView;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XingHaoPickerActivity extends BaseActionbarActivity implements SearchView.OnSuggestionListener, AdapterView.OnItemClickListener {
    /**
     * Column order is fixed: FilterTask writes key, name, category, price and "-1" in this order,
     * and onSuggestionClick and SuggestionAdapter.bindView read them back by index 0 to 3; the _id
     * column is there because CursorAdapter requires one.
     */
    private static final String[] COLUMNS = {"KY", "MN", "WY", "price", BaseColumns._ID};

    /**
     * Filled from the intent in checkIntent; QueryServiceTask may overwrite pinPaiCode with a
     * looked-up value, and the cached model file is chosen by it.
     */
    private String pinPaiCode = "";
    private String pinPai = "";
    private String leixing = "";
    private String xid = "";
    // 结果集
    public List<ContactQuery> xinghaoList;
    private IndexedListAdapter adapter;
    private LoadCachedTask loadTask;
    private QueryServiceTask queryTask;
    /**
     * Built together in LoadCachedTask: titles in the order first seen in the sorted list, groups
     * keyed by title, and positions holding the list index where each section starts, parallel to
     * sectionTitles.
     */
    private List<String> sectionTitles;
    private Map<String, List<ContactQuery>> sectionGroups;
    private List<Integer> sectionPositions;
    PinnedHeaderListView listView;
    private LetterSideBar letterSideBar;

    /**
     * Maps each title to its start index; with titles A, B and C of sizes 3, 2 and 4 it holds A to
     * 0, B to 3 and C to 5.
     */
    Map<String, Integer> sectionIndexMap;
    android.support.v4.widget.CursorAdapter suggestionAdapter;
    private XingHaoPickerActivity.FilterTask filterTask;
    /**
     * Makes onResume start the fetch only once per activity instance.
     */
    private boolean firstResume = true;


    /**
     * Puts the extras under the keys checkIntent reads; no "mXid" is set, so for intents built
     * here xid is null and the lookup in QueryServiceTask uses leixing.
     */
    public static Intent createIntent(Context context, String pinPaiCode, String leixing, String pinPai) {
        Intent intent = new Intent(context, XingHaoPickerActivity.class);
        intent.putExtra("mPinPaiCode", pinPaiCode);
        intent.putExtra("mLeixing", leixing);
        intent.putExtra("mPinPai", pinPai);

        return intent;
    }

    private void showConfirmReturnDialog(ContactQuery xinghao) {
        DialogHelper.showConfirmDialog(mContext, mContext.getString(R.string.format_confirm_return_xinghao, xinghao.name), mContext.getString(android.R.string.ok), mContext.getString(android.R.string.cancel),
                new XingHaoPickerDialogListener(this, xinghao));
    }

    /**
     * Cancels any earlier LoadCachedTask before starting a new one; called from
     * QueryServiceTask.onPostExecute once the file is in place.
     */
    private void loadCachedXinghao() {
        TaskUtils.cancelTask(loadTask);
        loadTask = new LoadCachedTask();
        loadTask.execute();
    }

    final void fetchXinghaoList() {
        TaskUtils.cancelTask(queryTask);
        queryTask = new QueryServiceTask();
        queryTask.execute();
        // execute() runs onPreExecute synchronously before this line, so the removeDialog there
        // only clears an earlier dialog and the new one shows after it. The dialog is closed on
        // failure or when the cached load begins and ends.
        showDialog(DIALOG_PROGRESS);
    }

    /**
     * Each call replaces the previous FilterTask after cancelling it; FilterTask checks
     * isCancelled between entries and stops early.
     */
    protected void startFilter(String filterString) {
        TaskUtils.cancelTask(filterTask);
        filterTask = new XingHaoPickerActivity.FilterTask();
        filterTask.execute(filterString);
    }

    /**
     * Reads the model file for pinPaiCode in the background and, only while xinghaoList is still
     * null, builds the sorted list and the section tables that IndexedListAdapter needs.
     */
    private class LoadCachedTask extends BaseAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // pinPaiCode has to be resolved already; QueryServiceTask stores the looked-up code in
            // the field before it starts this load.
            File file = MyApplication.getInstance().getXinghaoFile(pinPaiCode);
            InputStream is = null;
            try {
                // A missing or empty file skips parsing and gives false.
                if (file.exists() && file.length() > 0) {
                    Logger.logDebug("XingHaoPickerActivity", "getCachedXinghaoFile exised " + file.getAbsolutePath());
                    is = new FileInputStream(file);
                    Logger.logDebug("XingHaoPickerActivity", "parse cachedXinghaoFile " + file.getAbsolutePath());
                    try {
                        // Parsing runs every time, but the result is used only while xinghaoList
                        // is null; a later run keeps the existing list and returns false.
                        List<BaseEntity> xinghaolist = ContactQuery.parseXinghaoList(is, pinPaiCode);
                        if (xinghaoList == null) {
                            xinghaoList = new ArrayList<ContactQuery>(xinghaolist.size());
                            for (BaseEntity baseEntity : xinghaolist) {
                                // Entries of other BaseEntity types are dropped, so the list can
                                // be shorter than the parsed one.
                                if (baseEntity instanceof ContactQuery) {
                                    xinghaoList.add((ContactQuery) baseEntity);
                                }
                            }
                            // Section starts below are computed from group sizes in title order,
                            // so they match list indices only when each group's entries sit
                            // together in this sorted order.
                            Collections.sort(xinghaoList, new XingHaoNameComparator());
                            sectionTitles = new ArrayList<String>();
                            sectionGroups = new HashMap<String, List<ContactQuery>>();
                            sectionPositions = new ArrayList<Integer>();
                            sectionIndexMap = new HashMap<String, Integer>();

                            for (ContactQuery xinghao : xinghaoList) {

                                // The key is the upper-cased first character of sortKey, e.g. "bmw
                                // x5" gives "B".
                                String key = xinghao.sortKey.substring(0, 1).toUpperCase();
                                // A first character that matches the letter pattern gets its own
                                // section; anything else, such as a digit, goes into the shared
                                // "#" section.
                                if (key.matches("^[a-z,A-Z].*$")) {
                                    // 如果有此key标题
                                    if (sectionTitles.contains(key))
                                        sectionGroups.get(key).add(xinghao);

                                    else {
                                        sectionTitles.add(key);
                                        List<ContactQuery> xinghaol = new ArrayList<ContactQuery>();
                                        xinghaol.add(xinghao);
                                        sectionGroups.put(key, xinghaol);
                                    }
                                } else {
                                    if (sectionTitles.contains("#"))
                                        sectionGroups.get("#").add(xinghao);

                                    else {
                                        sectionTitles.add("#");
                                        List<ContactQuery> xinghaol = new ArrayList<ContactQuery>();
                                        xinghaol.add(xinghao);
                                        sectionGroups.put("#", xinghaol);
                                    }
                                }
                            }

                            // Each section starts at the running sum of the earlier group sizes:
                            // sizes 3, 2 and 4 give starts 0, 3 and 5.
                            int sectionPosition = 0;

                            for (int i = 0; i < sectionTitles.size(); i++) {

                                sectionIndexMap.put(sectionTitles.get(i), sectionPosition);
                                sectionPositions.add(sectionPosition);
                                sectionPosition += sectionGroups.get(sectionTitles.get(i)).size();
                            }
                            // true is returned only when this run built the list.
                            return true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A file that fails to parse is deleted, so the next fetch finds no cache
                        // and downloads it again.
                        boolean deleted = file.delete();
                        Logger.logWarn("XingHaoPickerActivity", "getServiceDataList delete cahed xinghao file " + file.getAbsolutePath() + "deleted " + deleted + ", reason XinghaoObject.parse(is, mPinPaiCode) return error " + e.getMessage());
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            dismissDialog(DIALOG_PROGRESS);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
            // The adapter is rebuilt from xinghaoList whether or not this run built it, so a
            // repeat load rebinds the same data; with no list the view stays empty.
            if (xinghaoList == null) {
                return;
            }
            adapter = new IndexedListAdapter(mContext, xinghaoList, sectionTitles, sectionPositions);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
            // The floating header is inflated from listview_head and given to the list after the
            // adapter, which configurePinnedHeader fills with the current title.
            listView.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.listview_head, listView, false));

        }
    }

    /**
     * True only after a load has installed an adapter holding at least one entry.
     */
    public boolean hasData() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = (Cursor) suggestionAdapter.getItem(position);
        ContactQuery xinghao = new ContactQuery();
        xinghao.name = cursor.getString(1);
        xinghao.key = cursor.getString(0);
        xinghao.category = cursor.getString(2);
        xinghao.price = cursor.getString(3);
        showConfirmReturnDialog(xinghao);
        return true;
    }

    /**
     * Shared by list rows and suggestion rows: list rows fill every view, suggestion rows only
     * titleView; xinghao is the entry a tap on that row confirms.
     */
    public static class ViewHolder {
        private com.jalrolor.app.bx.model.ContactQuery xinghao;
        private TextView headerView, titleView;
        private RelativeLayout headerContainer;
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        pinPaiCode = intent.getStringExtra("mPinPaiCode");
        leixing = intent.getStringExtra("mLeixing");
        pinPai = intent.getStringExtra("mPinPai");
        xid = intent.getStringExtra("mXid");
        if ((TextUtils.isEmpty(leixing) && TextUtils.isEmpty(xid) || TextUtils.isEmpty(pinPai)) && TextUtils.isEmpty(pinPaiCode)) {
            return false;
        }

        return true;
    }

    /**
     * Raw Comparator that casts both sides to ContactQuery and orders by sortKey with
     * String.compareTo, which is case-sensitive, so "B" sorts before "a".
     */
    private class XingHaoNameComparator implements Comparator {

        /**
         * 姓名排序比较方法
         */
        public int compareByName(ContactQuery frienda, ContactQuery friendb) {
            String compara = frienda.sortKey;
            String comparb = friendb.sortKey;
            return compara.compareTo(comparb);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByName((ContactQuery) lhs, (ContactQuery) rhs);
        }
    }


    /**
     * Shows each suggestion row as one line of text; it starts without a cursor, gets one through
     * changeCursor in FilterTask and does not requery by itself.
     */
    public static class SuggestionAdapter extends android.support.v4.widget.CursorAdapter {


        public SuggestionAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The root of simple_list_item_1 is a TextView, so the inflated view itself serves as
            // titleView.
            View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view;
            viewHolder.titleView.setTextColor(Color.parseColor("#ff5a5a5a"));
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // A fresh entry is built per bound row so a tap can read it from the tag.
            ContactQuery xinghao = new ContactQuery();
            xinghao.name = cursor.getString(1);
            xinghao.key = cursor.getString(0);
            xinghao.price = cursor.getString(3);
            xinghao.category = cursor.getString(2);
            viewHolder.xinghao = xinghao;
            viewHolder.titleView.setText(viewHolder.xinghao.name);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only views and listeners are set up here; loading waits for the first onResume.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.activity_xinghao_picker);

        // 初始化视图等组件
        listView = (PinnedHeaderListView) findViewById(R.id.friends_display);
        letterSideBar = (LetterSideBar) findViewById(R.id.friends_myletterlistview);
        // The side bar's letter changes go to XingHaoLetterListener, and the index TextView is
        // handed to the bar to display.
        letterSideBar.setOnTouchingLetterChangedListener(new XingHaoLetterListener(this));
        letterSideBar.setTextView((TextView) findViewById(R.id.index));

        listView.setOnItemClickListener(this);

        setTitle(getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);


        // The string resource id doubles as the menu item id.
        MenuItem searchItem = menu.add(0, R.string.menu_search, 1, R.string.menu_search);
        final SearchView searchView = new SearchView(
                getSupportActionBar().getThemedContext());
        searchView.setIconifiedByDefault(false);
        searchView.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        searchView.setQueryHint(getString(R.string.hint_search_for_xinghao));


        // use reflect to set the threshold to 1, we wanna get suggestion when only 1 character input;
        try {
            java.lang.reflect.Field _SearchAutoComplete = SearchView.class
                    .getDeclaredField("mSearchSrcTextView");
            _SearchAutoComplete.setAccessible(true);
            SearchView.SearchAutoComplete _search = (SearchView.SearchAutoComplete) _SearchAutoComplete
                    .get(searchView);
            _search.setThreshold(1);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        // Created with no cursor; suggestions appear once FilterTask delivers one.
        suggestionAdapter = new XingHaoPickerActivity.SuggestionAdapter(getSupportActionBar().getThemedContext(), null);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(this);


        // Leaves the field expanded but without focus at start.
        searchView.setIconified(false);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new XingHaoSearchListener(this));

        MenuItemCompat.setActionView(searchItem, searchView);
        MenuItemCompat.setShowAsAction(searchItem, 2);

        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels all three tasks, whose completion callbacks touch this activity's dialogs, views
        // and adapters.
        super.onDestroy();
        TaskUtils.cancelTask(queryTask);
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(filterTask);
    }


    /**
     * 异步从网络获取数据
     *
     */
    class QueryServiceTask extends BaseAsyncTask<Void, Void, ApiResult> {
        final XingHaoPickerActivity activity = XingHaoPickerActivity.this;

        @Override
        protected ApiResult doInBackground(Void... arg0) {
            // code becomes 1 when a usable file exists or a download is saved, 0 when saving fails
            // and -1 on other exceptions; message holds the text shown in the retry dialog.
            ApiResult result = new ApiResult();

            Logger.logDebug("XingHaoPickerActivity", "QueryAllXingHaoForPinpaiTask getServiceDataList " + pinPaiCode);
            InputStream is = null;
            OutputStream os = null;
            // A missing brand code is looked up through the content resolver from xid when
            // present, otherwise leixing, together with pinPai; storing it in the field lets
            // LoadCachedTask open the same file.
            if (TextUtils.isEmpty(pinPaiCode)) {
                if (TextUtils.isEmpty(xid)) {
                    pinPaiCode = ContactQuery.queryKy(mContext.getContentResolver(), leixing, pinPai);
                } else {
                    pinPaiCode = ContactQuery.queryKy(mContext.getContentResolver(), xid, pinPai);
                }
            }
            // Still empty after the lookup, so the task fails with the no-list message.
            if (TextUtils.isEmpty(pinPaiCode)) {
                result.message = MyApplication.getInstance().getString(R.string.msg_no_find_xinghao_list);
            } else {

                try {
                    File xinghaoFile = MyApplication.getInstance().getXinghaoFile(pinPaiCode);
                    // A non-empty cached file counts as success without being read here; parsing
                    // is left to LoadCachedTask.
                    if (xinghaoFile.exists() && xinghaoFile.length() > 0) {
                        Logger.logDebug("XingHaoPickerActivity", "getCachedXinghaoFile exised " + xinghaoFile.getAbsolutePath());
                        is = new FileInputStream(xinghaoFile);

                        Logger.logDebug("XingHaoPickerActivity", "parse cachedXinghaoFile " + xinghaoFile.getAbsolutePath());
                        result.code = 1;

                    } else if (!NetworkMonitor.getInstance().isConnected()) {

                        result.message = MyApplication.getInstance().getString(R.string.msg_can_not_access_network);
                    } else {

                        Logger.logDebug("XingHaoPickerActivity", "getCachedXinghaoFile not exised " + xinghaoFile.getAbsolutePath());
                        // The request sends {"code": pinPaiCode} as the "para" parameter.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", pinPaiCode);
                        is = StreamUtils.openStream(ContactQuery.createRequest("para", jsonObject.toString()), MyApplication.getInstance().getRequestParams());

                        if (is == null) {
                            Logger.logDebug("XingHaoPickerActivity", "can't open connection mPinPaiCode=" + pinPaiCode);
                            result.message = MyApplication.getInstance().getString(R.string.msg_download_xinghao_error);
                        } else if (FileUtils.saveStream(is, xinghaoFile)) {
                            result.code = 1;
                        } else {
                            result.code = 0;
                            result.message = MyApplication.getInstance().getString(R.string.msg_error_save_xinghao_list);
                        }

                    }


                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error rather than an Exception, so it needs its own
                    // catch; code keeps its earlier value.
                    e.printStackTrace();
                    result.message = MyApplication.getInstance().getString(R.string.msg_download_xinghao_oom_error);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.code = -1;
                    result.message = MyApplication.getInstance().getErrorMessage(e);
                } finally {
                    // Both streams are closed here on every path.
                    StreamUtils.closeQuietly(is);
                    StreamUtils.closeQuietly(os);
                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            removeDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);

            // On success the file is read back through loadCachedXinghao, whose task closes the
            // progress dialog; on failure the dialog closes here and a retry dialog shows the
            // message.
            if (result.isSuccess()) {
                // 从本地重新读取
                loadCachedXinghao();
            } else {
                dismissDialog(DIALOG_PROGRESS);
                // The retry dialog's listener gets this task.
                DialogHelper.showConfirmDialog(mContext, result.message, mContext.getString(R.string.button_retry), mContext.getString(R.string.button_cancel), new XingHaoPickerDialogListener2(this));

            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ViewHolder viewHolder = (ViewHolder) arg1.getTag();
        if (null != viewHolder) {
            showConfirmReturnDialog(viewHolder.xinghao);
        }

    }


    /**
     * Serves the sorted list with sections: the SectionIndexer methods translate between positions
     * and sections through sectionPositions, getView shows a header inside the first row of each
     * section, and the pinned header methods with onScroll keep the floating header matched to the
     * first visible row.
     */
    public class IndexedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

        private List<ContactQuery> xinghaoList;
        private int selectedSection = -1;
        private LayoutInflater inflater;
        private List<String> sectionTitles;
        private List<Integer> sectionPositions;


        public IndexedListAdapter(Context context, List<ContactQuery> xinghaoList, List<String> sectionTitles, List<Integer> sectionPositions) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.xinghaoList = xinghaoList;
            this.sectionTitles = sectionTitles;
            this.sectionPositions = sectionPositions;
        }

        @Override
        public int getPinnedHeaderState(int arg0) {
            int section = 0;
            int state = 0;
            if (arg0 >= 0 && (selectedSection == -1 || selectedSection != arg0)) {
                selectedSection = -1;
                final int realPosition = arg0;
                section = getSectionForPosition(realPosition);

                final int nextSectionPosition = getPositionForSection(section + 1);
                if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1)
                    state = 2;
                else
                    state = 1;

            }
            return state;
        }

        @Override
        public void configurePinnedHeader(View arg0, int arg1, int arg2) {
            Object[] sections = getSections();
            int section = getSectionForPosition(arg1);
            String title = (String) sections[section];
            TextView textView = (TextView) arg0.findViewById(R.id.friends_list_header_text);

            textView.setText(title);
        }

        @Override
        public int getCount() {
            return xinghaoList.size();
        }

        @Override
        public Object getItem(int position) {

            return xinghaoList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override
        public int getPositionForSection(int section) {
            if (section < 0 || section >= sectionTitles.size())
                return -1;
            return sectionPositions.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position < 0 || position >= getCount())
                return -1;
            int index = Arrays.binarySearch(sectionPositions.toArray(),
                    position);
            return index >= 0 ? index : -index - 2;

        }

        @Override
        public Object[] getSections() {

            return sectionTitles.toArray();
        }

        // 设置主词条及其以下的数据样式
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            int section = getSectionForPosition(position);

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listview_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.headerContainer = (RelativeLayout) convertView.findViewById(R.id.friends_list_header_parant);
                viewHolder.headerView = (TextView) convertView.findViewById(R.id.friends_list_header_text);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.friends_item);

                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // Only a section's first row shows the inline header; others hide it because a
            // recycled view may still show one.
            if (getPositionForSection(section) == position) {

                viewHolder.headerContainer.setVisibility(View.VISIBLE);
                viewHolder.headerView.setText(sectionTitles.get(section));
            } else
                viewHolder.headerContainer.setVisibility(View.GONE);

            viewHolder.xinghao = xinghaoList.get(position);

            viewHolder.titleView.setText(viewHolder.xinghao.name);

            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (view instanceof PinnedHeaderListView)
                ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a suggestion cursor from the in-memory list for one query string in the background
     * and hands it to SuggestionAdapter.
     */
    class FilterTask extends BaseAsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {

            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // Runs over xinghaoList, so filtering works on whatever LoadCachedTask has loaded.
            for (ContactQuery xinghao : xinghaoList) {
                // On cancellation the partly filled cursor is dropped and null is returned.
                if (isCancelled()) {
                    Logger.logDebug("XingHaoPickerActivity", "FilterAsyncTask is canceled by user");
                    cursor = null;
                    break;
                }
                // Case-insensitive substring match on the name: "ab" matches "XAB-1".
                if (xinghao.name.toLowerCase().contains(params[0].toLowerCase())) {
                    // Every row gets "-1" as its _id, so ids do not tell rows apart.
                    cursor.addRow(new String[]{xinghao.key, xinghao.name, xinghao.category, xinghao.price, "-1"});
                }
            }

            return cursor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Cursor result) {
            // changeCursor also closes the previous cursor.
            suggestionAdapter.changeCursor(result);
        }
    }

    @Override
    public void onResume() {
        // The fetch runs only on the first resume, so coming back to this screen does not reload
        // the list.
        super.onResume();
        if (firstResume) {
            firstResume = false;
            fetchXinghaoList();
        }

    }
}
